/*
 * Indicator dot view that fills the largest circle fitting its bounds with one paint colour,
 * bbbddee by default.
 */
package com.weltavel.tuwzhkkiiiiiiippp.zhaopianckst;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.weltavel.tuwzhkkiiiiiiippp.R;

//指示圆点
public class Zhishidian extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Zhishidian(Context context) {
        super(context);
        paint.setColor(getResources().getColor(R.color.bbbddee));
    }

    /**
     * Only changes the paint; the caller must invalidate the view for the new colour to appear.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 30×30 view the centre is (15,15) with radius 15; a 40×20 view gets radius 10.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
