/*
 * Folder picker for export: it starts at the external storage root, lists only the subfolders of
 * the current folder, moves into a tapped row, and on confirm returns result code 100 with the
 * chosen folder joined to the typed name. wenjianjia and the adapter are filled together in
 * xianshi, so row n of the list is entry n of wenjianjia. The ".." row is only offered below the
 * root.
 */
package com.weltavel.tuwzhkkiiiiiiippp.wenjianxuanze;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltavel.tuwzhkkiiiiiiippp.Biaotiye;
import com.weltavel.tuwzhkkiiiiiiippp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//选择导出位置：在外部存储里逐层选择文件夹，输入文件名，
//返回结果码100，result_pick为文件夹加文件名（不带扩展名）
public class FilePickerdeActivity extends Biaotiye {
    private File gen;        //外部存储根目录
    private File dangqian;   //当前文件夹
    private List<File> wenjianjia = new ArrayList<File>();  //列表里每一行对应的文件夹
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shezhiJiemian(R.layout.wenjian_xuanze, "选择保存位置");
        gen = Environment.getExternalStorageDirectory();
        dangqian = gen;
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView mulu = findViewById(R.id.mulu);
        mulu.setAdapter(adapter);
        mulu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping ".." picks the parent File stored for row 0, so moving up and moving
                // down use the same path.
                dangqian = wenjianjia.get(position);
                xianshi();
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText mingcheng = findViewById(R.id.mingcheng);
                String name = mingcheng.getText().toString().trim();
                // A name of only spaces is trimmed to empty and rejected here.
                if (name.isEmpty()) {
                    Toast.makeText(FilePickerdeActivity.this, "请输入文件名", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                // For example, dangqian /sdcard/Doc and name report give /sdcard/Doc/report.
                intent.putExtra("result_pick", new File(dangqian, name).getAbsolutePath());
                // 100 is a custom result code rather than RESULT_OK, so the caller must test for
                // 100.
                setResult(100, intent);
                finish();
            }
        });
        xianshi();
    }

    //显示当前文件夹和它的子文件夹，不在根目录时第一行“..”回到上一层
    private void xianshi() {
        TextView lujing = findViewById(R.id.lujing);
        lujing.setText(dangqian.getAbsolutePath());
        wenjianjia.clear();
        adapter.clear();
        if (!dangqian.equals(gen)) {
            wenjianjia.add(dangqian.getParentFile());
            adapter.add("..");
        }
        // listFiles returns null when dangqian cannot be listed, which leaves at most the ".."
        // row.
        File[] files = dangqian.listFiles();
        if (files != null) {
            // File sorts by path name, so folders appear in name order, which is case-sensitive on
            // Unix-like systems.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    wenjianjia.add(file);
                    adapter.add(file.getName());
                }
            }
        }
    }
}
