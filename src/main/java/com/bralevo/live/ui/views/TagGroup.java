/*
 * Wraps children into rows in two passes that must agree. onMeasure walks the visible children to
 * find the widest row and the sum of the row heights. onLayout then walks them again in the same
 * order, placing each at its measured size and breaking rows at the same points. Both passes skip
 * GONE children. Both put spacing between neighbours in a row and between rows, never at an edge.
 */
package com.bralevo.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralevo.live.R;

/**
 * Lays its children out in rows, left to right in the order they were added, starting a new row
 * when the next child does not fit. Children are spaced by config_tag_spacing.
 */
public class TagGroup extends ViewGroup {

    private final int spacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = getResources().getDimensionPixelSize(R.dimen.config_tag_spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every child fits in one row. Otherwise a row may use the given width
        // minus the horizontal padding.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // A child that does not fit starts a new row, but only when the row already holds
            // something, so a child wider than maxWidth still gets a row of its own. Example:
            // maxWidth 100, spacing 8 and widths 40, 40, 30 give rows of 88 and 30, so usedWidth
            // is 88.
            if (rowWidth > 0 && rowWidth + spacing + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                usedHeight += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? spacing : 0) + childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row is closed here, with no spacing after it.
        usedWidth = Math.max(usedWidth, rowWidth);
        usedHeight += rowHeight;

        // resolveSize keeps the wanted size within an AT_MOST limit and takes an EXACTLY size as
        // given.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already includes the spacing after the previous child, so this is the same test as
            // in onMeasure when the group gets the width it measured; the first child of a row is
            // never moved down.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + spacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }
}
