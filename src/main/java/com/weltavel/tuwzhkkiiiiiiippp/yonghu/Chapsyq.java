/*
 * Usage screen: copies the remaining count and expiry date from the shared user info into two text
 * views.
 */
package com.weltavel.tuwzhkkiiiiiiippp.yonghu;

import android.os.Bundle;
import android.widget.TextView;

import com.weltavel.tuwzhkkiiiiiiippp.Biaotiye;
import com.weltavel.tuwzhkkiiiiiiippp.Quanjubianli;
import com.weltavel.tuwzhkkiiiiiiippp.R;
import com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu.Yonghuxinxil;

//使用情况：用户的可用次数和到期时间
public class Chapsyq extends Biaotiye {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shezhiJiemian(R.layout.chap_syq, "使用情况");
        // Expects the object the launcher stores; if the application holds none, the next calls
        // throw NullPointerException.
        Yonghuxinxil userInfo = ((Quanjubianli) getApplication()).getUserInfo();
        TextView cishu = findViewById(R.id.cishu);
        TextView shijian = findViewById(R.id.shijian);
        cishu.setText(userInfo.getKeyongcishu());
        shijian.setText(userInfo.getDaoqishijian());
    }
}
