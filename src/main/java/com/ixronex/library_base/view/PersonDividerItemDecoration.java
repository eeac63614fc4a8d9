package com.ixronex.library_base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider for the personal-centre list: a thin grey line under each row (right of each column for
 * a horizontal list), indented on the leading side like a settings list. No line after the last row.
 */
public class PersonDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOrientation;
    private final int mThickness;
    private final int mInset;

    public PersonDividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        float density = context.getResources().getDisplayMetrics().density;
        mThickness = Math.max(1, Math.round(density * 0.5f));
        mInset = Math.round(density * 16);
        mPaint.setColor(0xFFE5E5E5);
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                float top = child.getBottom() + child.getTranslationY();
                c.drawRect(parent.getPaddingLeft() + mInset, top, parent.getWidth() - parent.getPaddingRight(), top + mThickness, mPaint);
            } else {
                float left = child.getRight() + child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop() + mInset, left + mThickness, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mThickness);
        } else {
            outRect.set(0, 0, mThickness, 0);
        }
    }
}
