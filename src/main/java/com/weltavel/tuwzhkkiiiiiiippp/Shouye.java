/*
 * Launcher screen: it makes sure the application holds a user-info object, lists saved results
 * from JluProvider newest first, and opens a tapped row in Shibihou with that row's path, text and
 * id so it can be edited. The wode button opens Gerenqk. The cursor is loaded in onResume rather
 * than onCreate, so the list is read again each time the screen comes back to the front.
 */
package com.weltavel.tuwzhkkiiiiiiippp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Yonghuxinxil;
import com.weltavel.tuwzhkkiiiiiiippp.jilu.JluProvider;
import com.weltavel.tuwzhkkiiiiiiippp.shibiene.Shibihou;
import com.weltavel.tuwzhkkiiiiiiippp.yonghu.Gerenqk;

//首页：保存过的识别结果，和“我的”入口
public class Shouye extends Biaotiye {
    /**
     * Created in onCreate with a null cursor; onResume supplies the cursor, and changeCursor
     * closes the one it replaces.
     */
    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Quanjubianli app = (Quanjubianli) getApplication();
        // Only created when absent, so a user object that is already filled is kept.
        if (app.getUserInfo() == null) {
            app.setUserInfo(new Yonghuxinxil());  //全局用户信息，登录和注册时填入
        }
        shezhiJiemian(R.layout.shouye, getString(R.string.app_name));

        findViewById(R.id.wode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Shouye.this, Gerenqk.class));
            }
        });

        // CursorAdapter needs a column named _id, which the jilu table supplies; each row shows
        // idd on the first line and wenzi on the second.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{"idd", "wenzi"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        ListView list = findViewById(R.id.jilulb);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //打开这条结果继续修改
                Cursor row = (Cursor) parent.getItemAtPosition(position);
                Intent intent = new Intent(Shouye.this, Shibihou.class);
                intent.putExtra("kkiuu", "mkkid");
                intent.putExtra("lujing", row.getString(row.getColumnIndexOrThrow("pathd")));
                intent.putExtra("neirong", row.getString(row.getColumnIndexOrThrow("wenzi")));
                // This is the text column id, not the numeric _id key.
                intent.putExtra("iddd", row.getString(row.getColumnIndexOrThrow("id")));
                startActivity(intent);
            }
        });
    }

    //每次回到首页都重新读取，显示刚保存的结果
    @Override
    protected void onResume() {
        super.onResume();
        // A null projection returns every column, which the click handler needs for pathd and id;
        // _id DESC puts the most recently inserted rows first because _id is AUTOINCREMENT.
        adapter.changeCursor(getContentResolver().query(JluProvider.CONTENT_URI, null, null, null, "_id DESC"));
    }
}
