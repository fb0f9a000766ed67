/*
 * Settings screen with two rows: tapping the service-agreement row or the privacy-policy row loads
 * that string resource into the shared neirong text view, replacing whatever the other row put
 * there.
 */
package com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.fwxyyszc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltavel.tuwzhkkiiiiiiippp.Biaotiye;
import com.weltavel.tuwzhkkiiiiiiippp.R;

//设置：服务协议和隐私政策，点哪个显示哪个
public class Shezhil extends Biaotiye {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shezhiJiemian(R.layout.shezhi_l, "设置");
        xianshi(R.id.fuwuxieyi, R.string.fuwu_xieyi);
        xianshi(R.id.yinsizhengce, R.string.yinsi_zhengce);
    }

    /**
     * wenben is a string resource id, resolved by setText(int); it is final so the listener can
     * capture it.
     */
    private void xianshi(int hang, final int wenben) {
        findViewById(hang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView neirong = findViewById(R.id.neirong);
                neirong.setText(wenben);
            }
        });
    }
}
