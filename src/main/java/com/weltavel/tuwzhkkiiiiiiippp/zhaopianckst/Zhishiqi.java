/*
 * Builds a centred row of Zhishidian dots and keeps one highlighted to mirror a ViewPager's
 * current page. setIndicators rebuilds the dots and marks the starting index. The listener added
 * by setViewPager moves the highlight when the page changes, and each dot's click handler moves
 * both the pager and the highlight. selectedIndex is shared by these paths and is clamped before
 * use, because a rebuild can leave it past the end of the new dots.
 */
package com.weltavel.tuwzhkkiiiiiiippp.zhaopianckst;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.weltavel.tuwzhkkiiiiiiippp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of indicator dots kept in step with a ViewPager. dots holds the same views, in the same
 * order, as the children added by setIndicators.
 */
public class Zhishiqi extends LinearLayout {

    private List<Zhishidian> dots = new ArrayList<>();

    /**
     * Set by setViewPager and used by the dot click handlers, so setViewPager must be called
     * before any dot is tapped.
     */
    private ViewPager mViewPager;

    /**
     * The highlighted dot's index may lag behind a rebuild, so each reader clamps it first.
     */
    private int selectedIndex = 0;
    private int selectedColor;
    private int unselectedColor;

    public Zhishiqi(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER);
        // The colours are fixed at construction and applied through setColor as the selection
        // moves.
        unselectedColor = getResources().getColor(R.color.bbbddee);
        selectedColor = getResources().getColor(R.color.ttghhgg);
    }

    public Zhishiqi(Context context) {
        this(context, null);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // While there are no dots, for example after setIndicators(..., -1), page changes
                // are ignored.
                if (dots.isEmpty()) return;
                // 大于可选范围重置为最后一位
                if (selectedIndex >= dots.size()) {
                    // For example, with 3 dots and selectedIndex 5, dot 2 is unhighlighted before
                    // position is highlighted.
                    selectedIndex = dots.size() - 1;
                } else if (selectedIndex < 0) {
                    selectedIndex = 0;
                }

                // 还原上次选中位置的状态
                dots.get(selectedIndex).setColor(unselectedColor);
                dots.get(selectedIndex).invalidate();
                // 设置本次选中位置状态
                dots.get(position).setColor(selectedColor);
                dots.get(position).invalidate();

                // position indexes dots directly, so this requires the pager to have no more pages
                // than there are dots.
                selectedIndex = position;
                System.out.println("有没有位置："+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 创建指示点并设置选中的指示点
     *
     * @param size  指示器的数量
     * @param index 选中指示点下标
     */
    public void setIndicators(int size, int index) {
        // Old dots and their click listeners are discarded on every call.
        this.removeAllViews();
        // 清空原数据
        dots.clear();
        // 如果设置-1就不设置指示器
        if (index == -1) {
            // Returning here keeps the previous selectedIndex, and the clamps elsewhere bring it
            // back into range later.
            return;
        }
        for(int i =0 ;i<size;i++){
            Zhishidian dotView = new Zhishidian(getContext());
            // Sizes and margins are in pixels: each dot takes 30 px plus 10 px on each side, so
            // five dots need 250 px of width.
            LayoutParams layoutParams = new LayoutParams(30, 30);
            layoutParams.setMargins(10, 2, 10, 2);
            dotView.setLayoutParams(layoutParams);
            this.addView(dotView);
            dots.add(dotView);
        }

        // 没有指示点时不设置选中位置
        if (dots.isEmpty()) return;
        // 每次调用重置选中指示点位置
        selectedIndex = index;
        // 大于可选范围重置为最后一位
        if (selectedIndex >= dots.size()) {
            selectedIndex = dots.size() - 1;
        } else if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        // For example, size 4 with index 9 highlights dot 3, and index -2 highlights dot 0; the
        // other dots keep the colour they were created with.
        dots.get(selectedIndex).setColor(selectedColor);
        dots.get(selectedIndex).invalidate();
        // 每次setIndicators()都应该设置点击事件
        for (int i = 0; i < this.getChildCount(); i++) {
            final int position = i;
            this.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 没有指示点时不处理
                    if (dots.isEmpty()) return;
                    // 大于可选范围重置为最后一位
                    if (selectedIndex >= dots.size()) {
                        selectedIndex = dots.size() - 1;
                    } else if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }

                    // setCurrentItem can itself trigger onPageSelected, so selectedIndex may
                    // already equal position below; unhighlighting first and highlighting second
                    // still leaves this dot highlighted.
                    mViewPager.setCurrentItem(position);

                    // 还原上次点击位置的状态
                    dots.get(selectedIndex).setColor(unselectedColor);
                    dots.get(selectedIndex).invalidate();
                    // 设置本次点击位置状态
                    dots.get(position).setColor(selectedColor);
                    dots.get(position).invalidate();

                    selectedIndex = position;
                }
            });
        }
    }
}
