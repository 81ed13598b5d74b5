/*
 * Stand-in for recyclerview-flexibledivider's HorizontalDividerItemDecoration
 * (com.yqritc.recyclerviewflexibledivider): a horizontal line of one colour under every item but
 * the last of a vertical RecyclerView, inset by the margin on both sides.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    /** Line height in pixels; the callers give no size. */
    private static final int DEFAULT_SIZE = 2;

    private final Paint paint = new Paint();
    private final int margin;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        margin = builder.margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, isLast(position, state) ? 0 : DEFAULT_SIZE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(parent.getChildAdapterPosition(child), state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            float top = child.getBottom() + params.bottomMargin + child.getTranslationY();
            c.drawRect(child.getLeft() + child.getTranslationX() + margin, top,
                    child.getRight() + child.getTranslationX() - margin, top + DEFAULT_SIZE, paint);
        }
    }

    private static boolean isLast(int position, RecyclerView.State state) {
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }

    public static class Builder {
        /**
         * When color() is not called, this stub draws a gray line and ignores the Context given to
         * the Builder. The library instead falls back to the theme's list divider drawable, which
         * it reads through that Context.
         */
        private int color = Color.GRAY;
        private int margin;

        public Builder(Context context) {
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** The same inset on the left and on the right. */
        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
