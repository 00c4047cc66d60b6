/*
 * RecyclerView decoration that paints its dividers after the rows are drawn, so each line covers
 * the row's own bottom pixels instead of adding space. It adds no item offsets, so the layout is
 * unchanged.
 */
package com.lanbevio.victor97.transcopy.translatepack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbevio.victor97.transcopy.R;

/**
 * Draws a grey line of the given height in pixels over the bottom of each row but the last.
 */
public class OverlayDivider extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    private int height;

    public OverlayDivider(Context context, int height) {
        this.height = height;
        paint.setColor(ContextCompat.getColor(context, R.color.colorBackgroundGrey));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached child views are visited, so the last visible row gets no line even when
        // more rows follow off screen.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // With height 2 and a child bottom of 120, this fills y from 118 to 120, inset by the
            // parent's left and right padding.
            c.drawRect(parent.getPaddingLeft(), child.getBottom() - height,
                    parent.getWidth() - parent.getPaddingRight(), child.getBottom(), paint);
        }
    }
}
