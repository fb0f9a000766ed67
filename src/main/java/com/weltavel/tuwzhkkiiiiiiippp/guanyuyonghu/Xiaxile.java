/*
 * About screen: shows a fixed title and fills the banben view with this package's versionName.
 */
package com.weltavel.tuwzhkkiiiiiiippp.guanyuyonghu;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.weltavel.tuwzhkkiiiiiiippp.Biaotiye;
import com.weltavel.tuwzhkkiiiiiiippp.R;

//详细了解：应用的用途和版本
public class Xiaxile extends Biaotiye {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shezhiJiemian(R.layout.xiaxi_le, "详细了解");
        TextView banben = findViewById(R.id.banben);
        try {
            // If the lookup throws NameNotFoundException, the trace is printed and banben keeps
            // whatever text the layout gave it.
            banben.setText("版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
