/*
 * Base activity for screens with a custom toolbar: subclasses call shezhiJiemian from onCreate,
 * and the toolbar's close icon then leaves the screen through the normal back handling.
 */
package com.weltavel.tuwzhkkiiiiiiippp;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

//带自定义标题栏和关闭图标的界面，布局里要包含biaotilan
public class Biaotiye extends AppCompatActivity {

    //设置状态栏颜色、布局和标题
    protected void shezhiJiemian(int layout, String title) {
        getWindow().setStatusBarColor(getResources().getColor(R.color.ucrop_color_toolbar));
        setContentView(layout);
        // The layout must contain a Toolbar with id toolbaraa that holds a TextView with id
        // toolbar_titleaa; otherwise findViewById returns null and the following calls throw.
        Toolbar toolbar = findViewById(R.id.toolbaraa);
        TextView titleView = toolbar.findViewById(R.id.toolbar_titleaa);
        titleView.setText(title);
        toolbar.setNavigationIcon(R.drawable.ucrop_ic_cross);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null after setSupportActionBar, so this must stay after
        // that call; hiding the built-in title leaves only titleView showing.
        getSupportActionBar().setDisplayShowTitleEnabled(false); // 隐藏默认标题
    }

    //关闭图标和返回键一样
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
