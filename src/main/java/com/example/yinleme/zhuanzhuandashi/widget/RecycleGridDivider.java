/*
 * Item decoration that gives every grid cell the same inset on all four sides.
 */
package com.example.yinleme.zhuanzhuandashi.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距：每个条目四周各留一半间距，相邻条目之间即为一个完整间距
 */
public class RecycleGridDivider extends RecyclerView.ItemDecoration {

    private final int space;

    public RecycleGridDivider(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Halving uses integers: a space of 15 gives 7 per side, so 14 between cells and 7 at the
        // edges.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
