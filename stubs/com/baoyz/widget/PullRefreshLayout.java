// Stand-in for the PullRefreshLayout library, which no registry here serves: only what the app and
// its WaterDropDrawable use.
package com.baoyz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds one child, the list. A downward drag while the list is at its top moves the list down and
 * shows the refresh drawable above it; a release past the final offset starts refreshing.
 */
public class PullRefreshLayout extends ViewGroup {

    private static final float DRAG_RATE = 0.5f;

    private final RefreshDrawable drawable;
    private final int finalOffset;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private int offset;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        finalOffset = (int) (64 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Always a WaterDropDrawable with these fixed colours; the library lets the app choose the
        // refresh style and its colours.
        drawable = new WaterDropDrawable(context, this);
        drawable.setColorSchemeColors(new int[]{0xFF3B5998, 0xFF43A047, 0xFFFB8C00, 0xFFE53935});
        drawable.setCallback(this);
    }

    public interface OnRefreshListener {

        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The pull, in pixels, past which a release starts refreshing. */
    public int getFinalOffset() {
        return finalOffset;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            drawable.start();
            moveTo(finalOffset);
        } else {
            drawable.stop();
            moveTo(0);
        }
    }

    private View list() {
        return getChildAt(0);
    }

    /**
     * Jumps to the new offset in one step; the library animates the list back to the top and into
     * the refreshing position.
     */
    private void moveTo(int newOffset) {
        int delta = newOffset - offset;
        offset = newOffset;
        list().offsetTopAndBottom(delta);
        drawable.offsetTopAndBottom(delta);
        drawable.setPercent(Math.min(1f, (float) offset / finalOffset));
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return !refreshing && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - downY > touchSlop && !list().canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0, (int) ((event.getY() - downY) * DRAG_RATE)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset > finalOffset) {
                    setRefreshing(true);
                    listener.onRefresh();
                } else {
                    moveTo(0);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        list().measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        list().layout(0, offset, r - l, offset + b - t);
        drawable.setBounds(0, 0, r - l, finalOffset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }
}
