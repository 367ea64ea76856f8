/*
 * Turns the owning layout's pull into a curved dip along the top of the bounds and, once started,
 * cycles its fill colour. offsetTopAndBottom() adds each pull delta to a running total, recomputes
 * the Bezier points and the overshoot, and invalidates; draw() then rebuilds the path from those
 * points. setPercent() tints the paint during the pull; start() then hands over to run(), whose
 * ticks let updateColor() set the paint until stop(). The curve needs a width from
 * onBoundsChange(), and setPercent() and the ticks both need setColorSchemeColors() to have run.
 */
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
class WaterDropDrawable extends RefreshDrawable implements Runnable {


    // pulled distance
    private int offset;
    // width of the bounds
    private int width;
    // distance pulled beyond the final offset
    private int overshoot;

    // animation time, runs from 0 to 10000
    private int animationTime;
    private boolean running;
    /**
     * The no-argument Handler binds to the looper of the constructing thread and throws if it has
     * none, so the drawable must be built on a looper thread; every tick runs there.
     */
    private Handler handler = new Handler();

    private Paint paint = new Paint();

    // number of colour steps in one animation cycle
    private static final float STEPS = ColorStep.values().length;
    // animation time taken by one colour step
    private static final float STEP_TIME = 10000.0F / STEPS;

    // start point, the two bezier control points and end point
    private Point startPoint, controlPoint1, controlPoint2, endPoint;
    private Path path;
    // colour scheme
    private int[] colors;


    private enum ColorStep {
        ONE, TWO, TREE, FOUR
    }

    // current colour step
    private ColorStep colorStep;


    public WaterDropDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        path = new Path();
        startPoint = new Point();
        endPoint = new Point();
        controlPoint1 = new Point();
        controlPoint2 = new Point();
    }


    /**
     * Blends each ARGB channel linearly. For example, red 0 to 200 at fraction 0.25 gives 50. The
     * fraction should stay within 0..1 to keep each channel within 0..255.
     */
    private int blend(float fraction, int start, int end) {
        int alpha1 = (start >> 24) & 0xff;
        int red1 = (start >> 16) & 0xff;
        int green1 = (start >> 8) & 0xff;
        int blue1 = start & 0xff;

        int alpha2 = (end >> 24) & 0xff;
        int red2 = (end >> 16) & 0xff;
        int green2 = (end >> 8) & 0xff;
        int blue2 = end & 0xff;

        // The cast truncates toward zero, so a falling channel rounds up: red 10 to 0 at fraction
        // 0.25 gives 10 + (int) -2.5 = 8.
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
    private void computePoints() {
        int correctOffset = offset;

        if (correctOffset > getRefreshLayout().getFinalOffset()) {
            correctOffset = getRefreshLayout().getFinalOffset();
        }

        // Dividing as floats first keeps the ratio from truncating to 0; width / 2 is still
        // integer division, so an odd width drops half a pixel.
        int offsetHeight = (int) ((float) correctOffset / getRefreshLayout().getFinalOffset() * (width / 2));
        startPoint.set(offsetHeight, 0);
        endPoint.set(width - offsetHeight, 0);
        // With both controls at depth correctOffset, the cubic's midpoint lies at 3/8 + 3/8 = 3/4
        // of it, so offset 50 gives a dip 37.5 pixels deep.
        controlPoint1.set(width / 2 - correctOffset, correctOffset);
        controlPoint2.set(width / 2 + correctOffset, correctOffset);
    }


    /**
     * A time of 10000 would give step 4, which is past the four entries, so it wraps to 0. For
     * example, time 6000 gives step 2 and fraction 0.4, blending colors[2] towards colors[3].
     * Step 3 wraps to colors[0].
     */
    private void updateColor(int time) {
        // Only exactly 10000 needs this, because run() resets anything above it to 0, so step
        // stays within 0..3.
        if (time == 10000.0F) {
            time = 0;
        }
        int step = (int) (time / STEP_TIME);

        colorStep = ColorStep.values()[step];
        float fraction = time % STEP_TIME / STEP_TIME;
        int start = colors[step];
        int end = colors[(step + 1) % ColorStep.values().length];

        int newColor = blend(fraction, start, end);

        paint.setColor(newColor);
    }

    @Override
    public void setPercent(float fraction) {
        // At fraction 0.5 the paint sits halfway between the first two colours; a running
        // animation overrides it on its next tick.
        paint.setColor(blend(fraction, colors[0], colors[1]));
    }

    /**
     * The offset is a delta added to the total. overshoot turns positive only past the final
     * offset, and draw() shifts the curve down by that amount.
     */
    @Override
    public void offsetTopAndBottom(int offset) {
        this.offset += offset;

        // With final offset 100, a total of 130 gives overshoot 30, so the capped curve is drawn
        // 30 pixels lower; a total of 80 gives -20, which draw() treats as 0.
        overshoot = this.offset - getRefreshLayout().getFinalOffset();

        computePoints();
        invalidateSelf();
    }


    @Override
    public void setColorSchemeColors(int[] colors) {
        // updateColor() indexes colors[0] to colors[3], so fewer than four colours are rejected and
        // any extras are ignored.
        if (colors == null || colors.length < 4) {
            throw new InvalidParameterException("The color scheme length must be 4");
        }
        paint.setColor(colors[0]);
        this.colors = colors;
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, overshoot > 0 ? overshoot : 0);
        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        // Both ends lie on y = 0, so the fill closes the open path with a straight line along the
        // top edge.
        path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, endPoint.x, endPoint.y);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The width must be stored before computePoints() runs, because every point is derived from
        // it.
        width = bounds.width();
        computePoints();
        super.onBoundsChange(bounds);
    }

    @Override
    public void run() {
        // Starting from 2500, the value reaches exactly 10000 after 125 ticks, and updateColor()
        // wraps that value to step 0.
        animationTime += 60;
        if (animationTime > 10000.0F) {
            animationTime = 0;
        }

        // A tick is reposted every 20 ms only while running is set.
        if (running) {
            // At 60 per 20 ms tick, a full cycle of 10000 takes about 167 ticks, roughly 3.3
            // seconds before processing time.
            handler.postDelayed(this, 20);
            updateColor(animationTime);
            invalidateSelf();
        }


    }

    @Override
    public void start() {
        // Animation time 2500 is the start of the second colour step.
        animationTime = 2500;
        // Each call posts one more self-reposting tick, so two calls without stop() run two
        // chains; stop() ends both, as removeCallbacks() drops every pending post of this
        // runnable.
        running = true;
        handler.postDelayed(this, 20);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }
}
