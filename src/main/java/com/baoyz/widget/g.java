package com.baoyz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import java.security.InvalidParameterException;

/**
 * Draws a filled cubic Bezier curve whose depth follows the pull distance, and cycles through four
 * colours while running. Each tick is this object's own run().
 */
class g extends RefreshDrawable implements Runnable {


    // pulled distance
    private int j;
    // width of the bounds
    private int k;
    // distance pulled beyond the final offset
    private int l;

    // animation time, runs from 0 to 10000
    private int c;
    private boolean p;
    private Handler o = new Handler();

    private Paint h = new Paint();

    // number of colour steps in one animation cycle
    private static final float a = a_2.values().length;
    // animation time taken by one colour step
    private static final float b = 10000.0F / g.a;

    // start point, the two bezier control points and end point
    private Point d, f, g_2, e;
    private Path i;
    // colour scheme
    private int[] m;


    private enum a_2 {
        ONE, TWO, TREE, FOUR
    }

    // current colour step
    private a_2 n;


    public g(Context context, PullRefreshLayout layout) {
        super(context, layout);
        h.setColor(Color.BLUE);
        h.setStyle(Paint.Style.FILL);
        h.setAntiAlias(true);

        i = new Path();
        d = new Point();
        e = new Point();
        f = new Point();
        g_2 = new Point();
    }


    /**
     * Blends each ARGB channel linearly. For example, red 0 to 200 at fraction 0.25 gives 50. The
     * fraction should stay within 0..1 to keep each channel within 0..255.
     */
    private int a(float fraction, int start, int end) {
        int alpha1 = (start >> 24) & 0xff;
        int red1 = (start >> 16) & 0xff;
        int green1 = (start >> 8) & 0xff;
        int blue1 = start & 0xff;

        int alpha2 = (end >> 24) & 0xff;
        int red2 = (end >> 16) & 0xff;
        int green2 = (end >> 8) & 0xff;
        int blue2 = end & 0xff;

        int a = alpha1 + (int) ((alpha2 - alpha1) * fraction);
        int r = red1 + (int) ((red2 - red1) * fraction);
        int g = green1 + (int) ((green2 - green1) * fraction);
        int b = blue1 + (int) ((blue2 - blue1) * fraction);

        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Caps the offset at the final offset so the curve stops deepening there. With width 1000,
     * final offset 100 and offset 50: offsetHeight is 250, the ends are (250,0) and (750,0), and
     * the controls are (450,50) and (550,50).
     */
    private void a() {
        int correctOffset = j;
        int correctWidth = k;

        if (correctOffset > getRefreshLayout().getFinalOffset()) {
            correctOffset = getRefreshLayout().getFinalOffset();
        }

        int offsetHeight = (int) ((float) correctOffset / getRefreshLayout().getFinalOffset() * (correctWidth / 2));
        d.set(offsetHeight, 0);
        e.set(correctWidth - offsetHeight, 0);
        f.set(correctWidth / 2 - correctOffset, correctOffset);
        g_2.set(correctWidth / 2 + correctOffset, correctOffset);
    }


    /**
     * A time of 10000 would give step 4, which is past the four entries, so it wraps to 0. For
     * example, time 6000 gives step 2 and fraction 0.4, blending m[2] towards m[3]. Step 3 wraps
     * to m[0].
     */
    private void b(int time) {
        if (time == 10000.0F) {
            time = 0;
        }
        int step = (int) (time / b);

        n = a_2.values()[step];
        float fraction = time % 2500 / 2500.0F;
        int start = m[step];
        int end = m[(step + 1) % a_2.values().length];

        int newColor = a(fraction, start, end);

        h.setColor(newColor);
    }

    @Override
    public void setPercent(float fraction) {
        h.setColor(a(fraction, m[0], m[1]));
    }

    /**
     * The offset is a delta added to the total. l turns positive only past the final offset, and
     * draw() shifts the curve down by that amount.
     */
    @Override
    public void offsetTopAndBottom(int offset) {
        this.j += offset;

        l = this.j - getRefreshLayout().getFinalOffset();

        a();
        invalidateSelf();
    }


    @Override
    public void setColorSchemeColors(int[] colors) {
        // b() indexes m[0] to m[3], so fewer than four colours are rejected and any extras are
        // ignored.
        if (colors == null || colors.length < 4) {
            throw new InvalidParameterException("The color scheme length must be 4");
        }
        h.setColor(colors[0]);
        this.m = colors;
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, l > 0 ? l : 0);
        i.reset();
        i.moveTo(d.x, d.y);
        i.cubicTo(f.x, f.y, g_2.x, g_2.y, e.x, e.y);
        canvas.drawPath(i, h);
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return this.p;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The width must be stored before a() runs, because every point is derived from it.
        k = bounds.width();
        a();
        super.onBoundsChange(bounds);
    }

    @Override
    public void run() {
        // Starting from 2500, the value reaches exactly 10000 after 125 ticks, and b() wraps that
        // value to step 0.
        c += 60;
        if (c > 10000.0F) {
            c = 0;
        }

        // A tick is reposted every 20 ms only while p is set.
        if (p) {
            o.postDelayed(this, 20);
            b(c);
            invalidateSelf();
        }


    }

    @Override
    public void start() {
        // Animation time 2500 is the start of the second colour step.
        c = 2500;
        p = true;
        o.postDelayed(this, 20);
    }

    @Override
    public void stop() {
        p = false;
        o.removeCallbacks(this);
    }
}
