/*
 * Draws a centered row of dot indicators for a ViewPager and keeps it in step with a PhotoView.
 * setIndicators builds the dots and marks one, and setViewPager attaches a page listener. Both
 * page changes and dot clicks recolor the old and new dots and decode the matching image file into
 * the PhotoView. selectedIndex is shared by the listener and the click handlers and is clamped
 * before each use, since the dot list can be rebuilt between events. Page index, dot index and
 * image index are treated as the same number.
 */
package com.weltavel.tuwzhkkiiiiiiippp.shibiene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.weltavel.tuwzhkkiiiiiiippp.R;
import com.weltavel.tuwzhkkiiiiiiippp.zhaopianckst.Zhishidian;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Dfuudddd extends LinearLayout{
    private ViewPager mViewPager;
    private PhotoView photoView;
    private List<File> imageFiles;
    private List<Zhishidian> indicators = new ArrayList<Zhishidian>();
    private int otherColor;
    private int currentColor;
    /**
     * Index of the dot last set to currentColor; that dot is set back to otherColor when another
     * dot is chosen.
     */
    private int selectedIndex = 0;

    public Dfuudddd(Context context) {
        this(context, null);
    }
    public Dfuudddd(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public Dfuudddd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setGravity(Gravity.CENTER);
        otherColor = getResources().getColor(R.color.bbbddee) ;
        currentColor = getResources().getColor(R.color.ttghhgg) ;
    }

    /**
     * Must run before any dot click, since the click handlers use mViewPager, photoView and
     * imageFiles; each call adds another listener to the pager.
     */
    public void setViewPager(ViewPager viewPager, PhotoView photoView, List<File> imageFiles) {
        this.mViewPager = viewPager;
        this.photoView = photoView;
        this.imageFiles = imageFiles;
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                // With no dots built there is nothing to recolor, and image loading is skipped
                // too.
                if ( indicators.isEmpty() ) {
                    return ;
                }
                // Clamp the old index first, because setIndicators may have rebuilt the row with
                // fewer dots since the last selection.
                if ( selectedIndex >= indicators.size() ) {
                    selectedIndex = indicators.size() -1 ;
                } else if ( selectedIndex < 0 ) {
                    selectedIndex =0 ;
                }
                indicators.get(selectedIndex).setColor(otherColor);
                indicators.get(selectedIndex).invalidate();
                // Page i is used directly as a dot index, so the row must have at least as many
                // dots as the pager has pages.
                indicators.get(i).setColor(currentColor);
                indicators.get(i).invalidate();
                selectedIndex = i ;
                if ( Dfuudddd.this.imageFiles.isEmpty() ) {
                    return ;
                }
                // Decoded synchronously on the UI thread; decodeFile returns null for a file it
                // cannot decode, and the PhotoView then gets null.
                Bitmap bitmap = BitmapFactory.decodeFile(Dfuudddd.this.imageFiles.get(selectedIndex).getAbsolutePath());
                Dfuudddd.this.photoView.setImageBitmap(bitmap);
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Clears the row, then adds size dots of 30 by 30 pixels with 10-pixel side margins and marks
     * the clamped selectedIndex; a selectedIndex of -1 leaves the row empty. For example, size 3
     * with selectedIndex 5 marks dot 2, and selectedIndex -2 marks dot 0.
     */
    public void setIndicators(int size, int selectedIndex) {
        this.removeAllViews();
        indicators.clear();
        if ( selectedIndex == -1 ) {
            return ;
        }
        for (int i = 0; i < size; i++) {
            Zhishidian indicator = new Zhishidian(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30,30);
            lp.setMargins(10, 2, 10, 2);
            indicator.setLayoutParams(lp);
            this.addView(indicator);
            indicators.add(indicator);
        }
        // A size of 0 or less builds no dots and leaves the previous selectedIndex as it was.
        if ( indicators.isEmpty() ) {
            return ;
        }
        this.selectedIndex = selectedIndex;
        if ( this.selectedIndex >= indicators.size() ) {
            this.selectedIndex = indicators.size() -1 ;
        } else if ( this.selectedIndex < 0 ) {
            this.selectedIndex =0 ;
        }
        indicators.get(this.selectedIndex).setColor(currentColor);
        indicators.get(this.selectedIndex).invalidate();
        // Every child is a dot here, because removeAllViews ran first and only dots were added.
        int count = getChildCount();
        for (int j = 0; j<count ; j++){
            final int k = j;
            View view = getChildAt(j);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ( indicators.isEmpty() ) {
                        return ;
                    }
                    if ( Dfuudddd.this.selectedIndex >= indicators.size() ) {
                        Dfuudddd.this.selectedIndex = indicators.size() -1 ;
                    } else if ( Dfuudddd.this.selectedIndex < 0 ) {
                        Dfuudddd.this.selectedIndex =0 ;
                    }
                    // setViewPager must have run before any dot is clicked. If the page changes,
                    // the pager listener also recolors and reloads the image. The steps below
                    // still leave dot k in currentColor.
                    mViewPager.setCurrentItem(k);

                    indicators.get(Dfuudddd.this.selectedIndex).setColor(otherColor);
                    indicators.get(Dfuudddd.this.selectedIndex).invalidate();
                    indicators.get(k).setColor(currentColor);
                    indicators.get(k).invalidate();

                    Dfuudddd.this.selectedIndex = k  ;

                    if ( imageFiles.isEmpty() ) {
                        return ;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFiles.get(Dfuudddd.this.selectedIndex).getAbsolutePath());
                    photoView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
