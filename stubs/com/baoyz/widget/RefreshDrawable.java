// Stand-in for the PullRefreshLayout library, which no registry here serves: only what the app and
// its WaterDropDrawable use.
package com.baoyz.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * The drawable that a PullRefreshLayout shows above its list while it is pulled and refreshing.
 */
public abstract class RefreshDrawable extends Drawable implements Animatable {

    private final PullRefreshLayout layout;

    public RefreshDrawable(Context context, PullRefreshLayout layout) {
        this.layout = layout;
    }

    /** The layout that shows this drawable. */
    public PullRefreshLayout getRefreshLayout() {
        return layout;
    }

    /** The pull so far, from 0 to 1 at the final offset. */
    public abstract void setPercent(float fraction);

    /** The list moved down by offset pixels (up where negative). */
    public abstract void offsetTopAndBottom(int offset);

    /** The four colours to show. */
    public abstract void setColorSchemeColors(int[] colors);

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
