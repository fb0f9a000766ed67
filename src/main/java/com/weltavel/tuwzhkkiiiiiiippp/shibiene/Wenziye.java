/*
 * Editable text page that starts its text at the top-start corner and draws no background.
 */
package com.weltavel.tuwzhkkiiiiiiippp.shibiene;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;

//识别结果的一页：可以编辑的文字
public class Wenziye extends EditText {

    public Wenziye(Context context) {
        super(context);
        setGravity(Gravity.TOP | Gravity.START);
        setBackground(null);
    }
}
