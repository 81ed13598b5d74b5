/*
 * Stand-in for the calendar library's (NCalendar-style, company build) folding calendar: a month
 * page that folds up to a week page, and the one child view declared inside it (the content),
 * which sits below the calendar and follows the fold. A vertical drag folds or unfolds it; in
 * week state with week hold enabled, only a drag that starts on the week row unfolds it.
 * It opens unfolded unless its XML says app:calendarState="week".
 */
package com.necer.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarStateChangedListener;
import com.necer.painter.CalendarBackground;
import com.necer.painter.CalendarPainter;
import com.necer.painter.XHPainter;

import org.joda.time.LocalDate;

import java.util.List;

public class Miui9Calendar extends FrameLayout implements ICalendar {
    private final CheckedDates checkedDates = new CheckedDates();
    private final CalendarPageView monthView;
    private final CalendarPageView weekView;
    private final int monthHeight;
    private final int weekHeight;
    private final int touchSlop;
    private CalendarPainter calendarPainter;
    private CalendarState calendarState = CalendarState.MONTH;
    private boolean weekHoldEnable;
    private OnCalendarChangedListener onCalendarChangedListener;
    private OnCalendarStateChangedListener onCalendarStateChangedListener;
    /** Top of the content view: monthHeight unfolded, weekHeight folded. */
    private float contentTop;
    private ValueAnimator animator;
    private float downX;
    private float downY;
    private boolean dragging;

    public Miui9Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        weekHeight = (int) (50 * density);
        monthHeight = weekHeight * 6;
        contentTop = monthHeight;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        monthView = new CalendarPageView(context, pageHost(false), false);
        weekView = new CalendarPageView(context, pageHost(true), true);
        weekView.setVisibility(INVISIBLE);
        addView(monthView);
        addView(weekView);
        setPivot(LocalDate.now());
        initCalendarPainter();
        // app:calendarState="week" opens it folded
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("calendarState".equals(attrs.getAttributeName(i)) && attrs.getAttributeIntValue(i, 1) == 0) {
                setState(CalendarState.WEEK);
            }
        }
    }

    private CalendarPageView.Host pageHost(boolean week) {
        return new CalendarPageView.Host() {
            @Override
            public CalendarPainter painter() {
                return calendarPainter;
            }

            @Override
            public CheckedDates checkedDates() {
                return checkedDates;
            }

            @Override
            public void onDayClick(LocalDate date) {
                onDayTapped(date);
            }

            @Override
            public void onSwipe(int direction) {
                onPageSwiped(week, direction);
            }
        };
    }

    /** Installs the default painter; called once from the constructor. */
    protected void initCalendarPainter() {
        setCalendarPainter(new XHPainter(getContext(), this));
    }

    public void setCalendarPainter(CalendarPainter calendarPainter) {
        this.calendarPainter = calendarPainter;
        notifyCalendar();
    }

    /** Background behind the week page: this calendar draws none. */
    public void setWeekCalendarBackground(CalendarBackground calendarBackground) {
    }

    /** When true, in week state only a drag on the week row unfolds the month. */
    public void setWeekHoldEnable(boolean weekHoldEnable) {
        this.weekHoldEnable = weekHoldEnable;
    }

    public void setCheckMode(CheckModel checkModel) {
        checkedDates.checkModel = checkModel;
        notifyCalendar();
    }

    /** Shows the date "yyyy-MM-dd" and checks it in SINGLE_DEFAULT_UNCHECKED mode; no listener call. */
    public void setInitializeDate(String formatDate) {
        LocalDate date = checkedDates.clamp(new LocalDate(formatDate));
        checkedDates.initialize(date);
        setPivot(date);
    }

    /** Checks the date and shows it; the date listener gets API. Dates outside the interval are ignored. */
    public void jumpDate(LocalDate localDate) {
        if (!checkedDates.isAvailable(localDate)) {
            return;
        }
        checkedDates.check(localDate);
        setPivot(localDate);
        dispatch(localDate, DateChangeBehavior.API);
    }

    public void toToday() {
        jumpDate(LocalDate.now());
    }

    /** Folds to the week of the checked (or shown) date. */
    public void toWeek() {
        animateTo(weekHeight, CalendarState.WEEK);
    }

    public void toMonth() {
        animateTo(monthHeight, CalendarState.MONTH);
    }

    @Override
    public void notifyCalendar() {
        monthView.invalidate();
        weekView.invalidate();
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        onCalendarChangedListener = listener;
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener listener) {
        onCalendarStateChangedListener = listener;
    }

    public CalendarState getCalendarState() {
        return calendarState;
    }

    public int getWeekHeight() {
        return weekHeight;
    }

    public int getMonthHeight() {
        return monthHeight;
    }

    /** This calendar does not stretch beyond the month, so this is the month height. */
    public int getStretchMonthHeight() {
        return monthHeight;
    }

    private View content() {
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    private void setPivot(LocalDate date) {
        monthView.setPivot(date);
        weekView.setPivot(date);
        applyContentTop();
    }

    private void onDayTapped(LocalDate date) {
        if (!checkedDates.isAvailable(date)) {
            return;
        }
        checkedDates.click(date);
        setPivot(date);
        dispatch(checkedDates.dates.contains(date) ? date : null, DateChangeBehavior.CLICK);
    }

    private void onPageSwiped(boolean week, int direction) {
        LocalDate pivot = monthView.getPivot();
        LocalDate first;
        LocalDate last;
        if (week) {
            first = pivot.minusDays(pivot.getDayOfWeek() - 1).plusWeeks(direction);
            last = first.plusDays(6);
        } else {
            first = pivot.withDayOfMonth(1).plusMonths(direction);
            last = first.plusMonths(1).minusDays(1);
        }
        if (last.isBefore(checkedDates.start) || first.isAfter(checkedDates.end)) {
            return;
        }
        List<LocalDate> onPage = checkedDates.within(first, last);
        LocalDate today = LocalDate.now();
        LocalDate newPivot;
        if (!onPage.isEmpty()) {
            newPivot = onPage.get(0);
        } else if (!today.isBefore(first) && !today.isAfter(last)) {
            newPivot = today;
        } else {
            newPivot = week ? pivot.plusWeeks(direction) : first;
        }
        setPivot(checkedDates.clamp(newPivot));
        dispatch(onPage.isEmpty() ? null : onPage.get(0), DateChangeBehavior.PAGE);
    }

    private void dispatch(LocalDate date, DateChangeBehavior behavior) {
        if (onCalendarChangedListener != null) {
            LocalDate pivot = monthView.getPivot();
            onCalendarChangedListener.onCalendarChange(this, pivot.getYear(), pivot.getMonthOfYear(), date, behavior);
        }
    }

    /** Stops a running fold and shows the month page, which moves while folding. */
    private void showMonthPage() {
        if (animator != null) {
            animator.cancel();
        }
        weekView.setVisibility(INVISIBLE);
        monthView.setVisibility(VISIBLE);
    }

    private void animateTo(float target, CalendarState endState) {
        showMonthPage();
        animator = ValueAnimator.ofFloat(contentTop, target);
        animator.setDuration(240);
        animator.addUpdateListener(animation -> {
            contentTop = (float) animation.getAnimatedValue();
            applyContentTop();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    setState(endState);
                }
            }
        });
        animator.start();
    }

    private void setState(CalendarState state) {
        contentTop = state == CalendarState.WEEK ? weekHeight : monthHeight;
        applyContentTop();
        weekView.setVisibility(state == CalendarState.WEEK ? VISIBLE : INVISIBLE);
        monthView.setVisibility(state == CalendarState.WEEK ? INVISIBLE : VISIBLE);
        if (state != calendarState) {
            calendarState = state;
            if (onCalendarStateChangedListener != null) {
                onCalendarStateChangedListener.onCalendarStateChange(state);
            }
        }
    }

    /** Places the content at contentTop and slides the month so the pivot's row meets the top as it folds. */
    private void applyContentTop() {
        float progress = (monthHeight - contentTop) / (monthHeight - weekHeight);
        int row = monthView.rowOf(monthView.getPivot());
        monthView.setTranslationY(-row * (monthHeight / 6f) * progress);
        View content = content();
        if (content != null) {
            content.setTranslationY(contentTop - weekHeight);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? monthHeight : MeasureSpec.getSize(heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        monthView.measure(exactWidth, MeasureSpec.makeMeasureSpec(monthHeight, MeasureSpec.EXACTLY));
        weekView.measure(exactWidth, MeasureSpec.makeMeasureSpec(weekHeight, MeasureSpec.EXACTLY));
        View content = content();
        if (content != null) {
            content.measure(exactWidth, MeasureSpec.makeMeasureSpec(Math.max(height - weekHeight, 0), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        monthView.layout(0, 0, width, monthHeight);
        weekView.layout(0, 0, width, weekHeight);
        View content = content();
        if (content != null) {
            content.layout(0, weekHeight, width, weekHeight + content.getMeasuredHeight());
        }
        applyContentTop();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != monthView) {
            return super.drawChild(canvas, child, drawingTime);
        }
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), contentTop);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    /**
     * Folding follows only the touches intercepted here; the library's folding calendars are
     * nested-scrolling parents that also fold as their content scrolls.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /** Follows a vertical fold drag; true once the drag belongs to this view. */
    private boolean track(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = calendarState == CalendarState.MONTH ? dy < 0
                            : dy > 0 && (downY < weekHeight || !weekHoldEnable && !canScrollUp(content(), downX, downY));
                    if (dragging) {
                        showMonthPage();
                    }
                }
                if (dragging) {
                    float start = calendarState == CalendarState.MONTH ? monthHeight : weekHeight;
                    contentTop = Math.max(weekHeight, Math.min(monthHeight, start + dy));
                    applyContentTop();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A quarter of the way is enough to switch; otherwise it springs back.
                    float moved = calendarState == CalendarState.MONTH ? monthHeight - contentTop : contentTop - weekHeight;
                    boolean toOther = moved > (monthHeight - weekHeight) / 4f;
                    boolean week = (calendarState == CalendarState.WEEK) != toOther;
                    if (week) {
                        toWeek();
                    } else {
                        toMonth();
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    /** Whether a view under (x, y) (in this view's coordinates offset by the view's position) can scroll up. */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        float localX = x - view.getLeft() - view.getTranslationX();
        float localY = y - view.getTop() - view.getTranslationY();
        if (localX < 0 || localY < 0 || localX > view.getWidth() || localY > view.getHeight()) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScrollUp(group.getChildAt(i), localX + group.getScrollX(), localY + group.getScrollY())) {
                    return true;
                }
            }
        }
        return false;
    }
}
