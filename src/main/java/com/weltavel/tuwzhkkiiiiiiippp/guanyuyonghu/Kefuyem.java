/*
 * Support-contact screen: every direct child of the fangshi layout opens Lianxifs and passes that
 * child's text under the extra aaaaa.
 */
package com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltavel.tuwzhkkiiiiiiippp.Biaotiye;
import com.weltavel.tuwzhkkiiiiiiippp.R;
import com.weltavel.tuwzhkkiiiiiiippp.yonghu.Lianxifs;

//联系客服：每种联系方式打开联系页面，显示它的说明
public class Kefuyem extends Biaotiye {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shezhiJiemian(R.layout.kefu_ye, "联系客服");
        LinearLayout fangshi = findViewById(R.id.fangshi);
        // Each tapped child is cast to TextView, so every child of fangshi must be a TextView; a
        // child of another type throws ClassCastException when tapped.
        for (int i = 0; i < fangshi.getChildCount(); i++) {
            fangshi.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Kefuyem.this, Lianxifs.class);
                    intent.putExtra("aaaaa", ((TextView) v).getText().toString());
                    startActivity(intent);
                }
            });
        }
    }
}
