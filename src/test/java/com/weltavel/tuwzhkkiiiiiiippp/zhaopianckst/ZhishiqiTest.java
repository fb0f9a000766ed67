/*
 * Checks the dot indicator Zhishiqi on its own, with a ViewPager over three plain views and no
 * activity. The test links it to the pager with setViewPager and then calls setIndicators(3, 0),
 * which gives three dots with dot 0 highlighted; from there, page changes must recolour the dots
 * and a tap on a dot must turn the pager.
 */
package com.weltavel.tuwzhkkiiiiiiippp.zhaopianckst;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.weltavel.tuwzhkkiiiiiiippp.FuwuqiCeshi;
import com.weltavel.tuwzhkkiiiiiiippp.R;
import com.weltavel.tuwzhkkiiiiiiippp.shibiebianji.YemianAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZhishiqiTest extends FuwuqiCeshi {

    @Test
    public void dotsFollowThePagerAndATapTurnsIt() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        YemianAdapter adapter = new YemianAdapter();
        adapter.setData(Arrays.asList(new View(context), new View(context), new View(context)));
        pager.setAdapter(adapter);
        Zhishiqi dots = new Zhishiqi(context);
        dots.setViewPager(pager);
        dots.setIndicators(3, 0);
        int current = ContextCompat.getColor(context, R.color.ttghhgg);
        int other = ContextCompat.getColor(context, R.color.bbbddee);
        assertEquals(current, yanse(dots.getChildAt(0)));

        // The highlight moves straight from dot 0 to dot 2 when page 1 is skipped.
        pager.setCurrentItem(2);
        assertEquals(other, yanse(dots.getChildAt(0)));
        assertEquals(current, yanse(dots.getChildAt(2)));

        // Tapping dot 0 sets the pager back to page 0, and the two colours swap back.
        dots.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(current, yanse(dots.getChildAt(0)));
        assertEquals(other, yanse(dots.getChildAt(2)));
    }
}
