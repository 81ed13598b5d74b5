/*
 * Turns touch input into a scroll position made of a current item index and a pixel offset, and
 * draws the adapter's items around the middle from those two values. Drags and the animation
 * runnable both feed pixel deltas into moveBy, which steps the current item whenever the offset
 * passes half an item. On release, a VelocityTracker chooses a fling or a settle. The runnable
 * polls the Scroller every frame until it stops, then settles once more if the offset is not 0.
 * startScrolling and finishScrolling notify listeners only when the scrolling flag changes, so a
 * drag followed by a fling reports one start.
 */
package com.xh.module.taskrewardstu.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the items of its adapter in a column, the current item in the middle between
 * two lines. Dragging moves the column and the item that reaches the middle becomes the current
 * item; on release the wheel flings or settles on the nearest item. A tap above or below the middle
 * scrolls that item to the middle. Scroll listeners hear when a drag starts and when the wheel has
 * come to rest.
 */
public class WheelView extends View {

    /**
     * Rows the wheel asks for when the parent does not fix its height; with the 40dp default item
     * height that is 200dp.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int DEFAULT_WIDTH_DP = 80;
    /**
     * Length of a settle animation; a tap on another row uses twice this, 400 ms.
     */
    private static final int JUSTIFY_DURATION_MS = 200;
    /**
     * Delay between animation steps of scrollStep, roughly 60 steps a second.
     */
    private static final int FRAME_MS = 16;
    private static final int LINE_COLOR = 0x1A000000;

    private AbstractWheelTextAdapter viewAdapter;
    /**
     * Index of the item in the middle; normalize keeps it within 0..count-1 whenever the adapter
     * has items.
     */
    private int currentItem;
    private boolean cyclic;
    private boolean drawLine = true;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /** How far the items are drawn below their rest place, in pixels. */
    private int scrollOffset;
    /**
     * True from startScrolling until finishScrolling or stopScrolling; listeners hear only its
     * changes.
     */
    private boolean scrolling;
    private boolean dragging;
    /**
     * True while the Scroller runs a settle rather than a fling; scrollStep then skips the end
     * check and ends the scroll instead of settling again.
     */
    private boolean justifying;
    /**
     * Touch-down position, used only to measure the slop before a drag begins.
     */
    private float downY;
    /**
     * Finger position already applied to the items; it advances by the whole-pixel delta only, so
     * fractions carry over to the next move.
     */
    private float lastTouchY;
    /**
     * Scroller position already applied; both animations start the Scroller at 0, so this is reset
     * to 0 with each.
     */
    private int lastScrollerY;
    /**
     * Obtained on the first handled event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint.FontMetrics metrics = new Paint.FontMetrics();

    /**
     * One animation frame: applies the Scroller's change since the last frame through moveBy, then
     * reposts itself, starts a settle, or ends the scroll.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the Scroller to the current time; getCurrY then reads
            // that position, and more says whether it is still moving.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                moveBy(delta);
            }
            // Only a fling is cut short here, when it pushes a non-cyclic wheel past its first or
            // last item; moveBy has already held the offset at half an item.
            if (!justifying && !cyclic && atEnd(delta)) {
                scroller.forceFinished(true);
                more = false;
            }
            invalidate();
            // A fling that stops off an item's rest place is followed by a settle; a finished
            // settle, or a fling stopping exactly on an item, zeroes the offset and tells
            // listeners.
            if (more) {
                postDelayed(this, FRAME_MS);
            } else if (!justifying && scrollOffset != 0) {
                justify();
            } else {
                justifying = false;
                scrollOffset = 0;
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Touch slop and fling velocity limits come from ViewConfiguration, scaled for the screen
     * density.
     */
    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(dp(1));
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * A running scroll is dropped without a finished notification and the index is brought into
     * the new adapter's range; layout is requested because the item height, and so the measured
     * height, may change.
     */
    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        stopScrolling();
        currentItem = normalize(currentItem);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows the item at index in the middle at once, without telling the scroll listeners. A cyclic
     * wheel wraps an index out of range; any other wheel clamps it.
     */
    public void setCurrentItem(int index) {
        // Cancels any fling or settle and zeroes the offset, so the item sits exactly in the
        // middle.
        stopScrolling();
        currentItem = normalize(index);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Turning cycling off clamps the index; turning it on leaves an in-range index as it is.
        currentItem = normalize(currentItem);
        invalidate();
    }

    /**
     * Whether the two lines above and below the middle item are drawn.
     */
    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * @return the item height in pixels: the adapter's, or 40dp
     */
    public int getItemHeight() {
        if (viewAdapter != null && viewAdapter.getItemHeight() > 0) {
            return viewAdapter.getItemHeight();
        }
        return Math.round(dp(DEFAULT_ITEM_HEIGHT_DP));
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * With 10 items, cyclic -1 gives ((-1 % 10) + 10) % 10 = 9 and 23 gives 3; non-cyclic -1 gives
     * 0 and 23 gives 9. With no items it only keeps the index from going negative.
     */
    private int normalize(int index) {
        int count = getItemsCount();
        if (count <= 0) {
            return Math.max(index, 0);
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.min(Math.max(index, 0), count - 1);
    }

    /**
     * True when this step moved further past the first item (offset above 0, moving down) or past
     * the last item (offset below 0, moving up).
     */
    private boolean atEnd(int delta) {
        int count = getItemsCount();
        return (delta > 0 && currentItem == 0 && scrollOffset > 0)
                || (delta < 0 && currentItem == count - 1 && scrollOffset < 0);
    }

    /**
     * Moves the items down by delta pixels (up if negative); the item that passes the middle becomes
     * the current item. A wheel that is not cyclic stops half an item past either end.
     */
    private void moveBy(int delta) {
        int count = getItemsCount();
        if (count <= 0) {
            return;
        }
        int half = getItemHeight() / 2;
        int height = getItemHeight();
        scrollOffset += delta;
        // One pass per item crossed, so a large fling step still moves the index one item at a
        // time. With 80 px items, offset 30 plus delta 25 is 55, past the half of 40, so the item
        // above becomes current and the offset becomes -25, the same drawn place measured from the
        // new item.
        while (scrollOffset > half) {
            if (!cyclic && currentItem == 0) {
                scrollOffset = half;
                break;
            }
            currentItem = normalize(currentItem - 1);
            scrollOffset -= height;
        }
        while (scrollOffset < -half) {
            if (!cyclic && currentItem == count - 1) {
                scrollOffset = -half;
                break;
            }
            currentItem = normalize(currentItem + 1);
            scrollOffset += height;
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            // Iterates a copy, so a listener that adds a listener from its callback does not
            // disturb the loop.
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Redraws in any case, but notifies only if a start was reported.
     */
    private void finishScrolling() {
        invalidate();
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Resets the motion flags and the offset without notifying listeners; used when the item or
     * adapter is set from code.
     */
    private void stopScrolling() {
        removeCallbacks(scrollStep);
        scroller.forceFinished(true);
        justifying = false;
        dragging = false;
        scrolling = false;
        scrollOffset = 0;
    }

    /** Settles on the item in the middle. */
    private void justify() {
        // Already at rest: no animation, only the finished notification.
        if (scrollOffset == 0) {
            finishScrolling();
            return;
        }
        // Animates the offset back to 0; e.g. an offset of -25 starts a 25 px move down over 200
        // ms.
        smoothScrollBy(-scrollOffset, JUSTIFY_DURATION_MS);
    }

    /**
     * Starts the Scroller from 0 toward distance; scrollStep applies its progress as deltas, and
     * the justifying flag keeps a second settle from following.
     */
    private void smoothScrollBy(int distance, int duration) {
        removeCallbacks(scrollStep);
        justifying = true;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, duration);
        post(scrollStep);
    }

    private void fling(int velocityY) {
        removeCallbacks(scrollStep);
        justifying = false;
        lastScrollerY = 0;
        // The fling starts at 0 with bounds of about half the int range either way, so in practice
        // friction ends it; the ends of a non-cyclic wheel are handled by atEnd and moveBy.
        scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        post(scrollStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without items, or when disabled, touch falls back to the View default and no velocity is
        // tracked.
        if (!isEnabled() || getItemsCount() <= 0) {
            return super.onTouchEvent(event);
        }
        // The tracker sees every event of the gesture, the down included, so the release velocity
        // covers the whole drag.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch down halts any fling or settle where it is, leaving the offset for the
                // drag or a later settle.
                removeCallbacks(scrollStep);
                scroller.forceFinished(true);
                justifying = false;
                downY = y;
                lastTouchY = y;
                // A wheel caught while moving is dragged on at once.
                dragging = scrolling;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the gesture once the finger moves.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    // The whole way from the touch down counts, so the items keep under the finger.
                    dragging = true;
                    startScrolling();
                }
                if (dragging) {
                    // The cast truncates toward zero: 2.7 px moves the items 2 px and the 0.7
                    // waits for the next event.
                    int delta = (int) (y - lastTouchY);
                    if (delta != 0) {
                        lastTouchY += delta;
                        moveBy(delta);
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Velocity in pixels per second, capped at the system maximum; a positive
                    // value moves the items down.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(velocity);
                    } else {
                        justify();
                    }
                } else {
                    // A tap picks a row by its distance from the middle: with 80 px items in a 400
                    // px view, a tap at y 330 gives round(130 / 80) = 2, so the items move up 160
                    // px minus the current offset and the item two below becomes current.
                    int rows = Math.round((y - getHeight() / 2f) / getItemHeight());
                    if (rows != 0) {
                        startScrolling();
                        smoothScrollBy(-rows * getItemHeight() - scrollOffset, JUSTIFY_DURATION_MS * 2);
                    } else if (scrolling) {
                        justify();
                    }
                    // Calls any click listener set on the view.
                    performClick();
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles on the nearest item; a still touch on a resting
                // wheel needs nothing.
                if (dragging || scrolling) {
                    dragging = false;
                    justify();
                }
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation loop so it no longer posts to a detached view.
        removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 80dp wide and five item heights tall unless the parent's spec fixes or limits
        // the size.
        int width = resolveSize(Math.round(dp(DEFAULT_WIDTH_DP)), widthMeasureSpec);
        int height = resolveSize(getItemHeight() * DEFAULT_VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        float middle = getHeight() / 2f;
        if (count > 0 && itemHeight > 0) {
            // Rows drawn on each side of the middle: half the rows that fit plus two, so items
            // sliding in during a scroll are drawn; e.g. 400 px of 80 px rows gives 400 / 80 / 2 +
            // 2 = 4.
            int reach = getHeight() / itemHeight / 2 + 2;
            for (int i = -reach; i <= reach; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    // A cyclic wheel wraps its neighbours, so with few items one item may appear
                    // in several rows.
                    index = normalize(index);
                } else if (index < 0 || index >= count) {
                    continue;
                }
                CharSequence text = viewAdapter.getDisplayText(index);
                if (text == null) {
                    continue;
                }
                // Row i is drawn i item heights from the middle, shifted by the scroll offset.
                float itemMiddle = middle + i * itemHeight + scrollOffset;
                // Skips rows lying more than one item height outside the view.
                if (itemMiddle < -itemHeight || itemMiddle > getHeight() + itemHeight) {
                    continue;
                }
                textPaint.setTextSize(sp(viewAdapter.getTextSizeOf(index)));
                int color = viewAdapter.getTextColor();
                // Items fade towards the top and bottom edges.
                float distance = middle > 0 ? Math.min(1f, Math.abs(itemMiddle - middle) / middle) : 0f;
                textPaint.setColor(color);
                // Alpha falls linearly to 30% of the color's own alpha at the edges; an item
                // halfway from middle to edge gets 1 - 0.7 * 0.5 = 65% of it.
                textPaint.setAlpha(Math.round(Color.alpha(color) * (1f - 0.7f * distance)));
                textPaint.getFontMetrics(metrics);
                // Centres the glyphs on the row: ascent is negative, so subtracting the mean of
                // ascent and descent puts the baseline below the row's middle by half the text
                // height.
                float baseline = itemMiddle - (metrics.ascent + metrics.descent) / 2f;
                canvas.drawText(text.toString(), getWidth() / 2f, baseline, textPaint);
            }
        }
        if (drawLine) {
            // The two lines bound the middle row, one item height apart.
            float top = middle - itemHeight / 2f;
            float bottom = middle + itemHeight / 2f;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
