/*
 * Draws a background bitmap with a smaller dot bitmap that circles a fixed point, and drives that
 * motion with two ten-second linear animators started together. One moves an angle from 1170 to 90
 * degrees, which is three full turns, and hides the dot on the last frame; when it ends, the
 * listener is notified. The other reports progress from 0 to 100. Both bitmaps are built on the
 * first draw from the measured size. stopAnimation works only after startAnimation.
 */
package com.bridazo.test.main.splash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velvovex.cleaner.apps.boost.BitmapUtils;
import com.velvovex.cleaner.apps.boost.R;

public class SecurityCircleView extends View {

    public static final int ANIMATION_DURATION = 10 * 1000;
    private static final float DOT_SCALE = 0.5f;
    private static final int START_ANGLE = 360 * 3 + 90;
    private static final int END_ANGLE = 90;
    /**
     * Offset radius in raw pixels with no dp conversion; at 90 degrees the offset is (0, 16).
     */
    private static final int RADIUS = 16;
    /**
     * is mark visible
     */
    boolean showDot;
    private int viewWidth;
    private int viewHeight;
    private Bitmap backgroundBitmap;
    private Bitmap dotBitmap;
    private float dotOffsetX;
    private float dotOffsetY;
    ValueAnimator angleAnimator;
    ValueAnimator fractionAnimator;
    private AnimationListener listener;

    public SecurityCircleView(Context context) {
        super(context);
        initialize();
    }

    public SecurityCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SecurityCircleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        showDot = true;
    }

    public void setSecurityCircleViewListener(AnimationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built once and kept, so later size changes don't resize it. Opaque drawables use RGB_565
        // and others use ARGB_8888 to keep alpha.
        if (backgroundBitmap == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.a07);
            backgroundBitmap = BitmapUtils.toBitmap(drawable,
                    viewWidth, viewHeight, (drawable.getOpacity() != PixelFormat.OPAQUE) ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);

        if (dotBitmap == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.a1j);
            // The dot is square and half the view width, so a 200 px wide view gives a 100 px dot.
            int dotSize = (int) (viewWidth * DOT_SCALE);
            dotBitmap = BitmapUtils.toBitmap(drawable,
                    dotSize, dotSize, Bitmap.Config.ARGB_8888);
        }
        if (showDot) {
            // The dot's top-left corner sits at 51% of the width and 47% of the height, plus the
            // circular offset.
            canvas.drawBitmap(dotBitmap, viewWidth * 0.51f + dotOffsetX,
                    viewHeight * 0.47f + dotOffsetY, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void startAnimation() {
        angleAnimator = ValueAnimator.ofInt(START_ANGLE, END_ANGLE);
        angleAnimator.setDuration(ANIMATION_DURATION);
        angleAnimator.setInterpolator(new LinearInterpolator());
        angleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt with a LinearInterpolator makes the angle fall evenly, about 108 degrees
                // per second, so the dot hides on the frame where it is exactly 90.
                int angle = (Integer) animation.getAnimatedValue();
                dotOffsetX = (float) (RADIUS * Math.cos(Math.toRadians(angle)));
                dotOffsetY = (float) (RADIUS * Math.sin(Math.toRadians(angle)));
                if (angle == END_ANGLE) {
                    showDot = false;
                }
                invalidate();
            }
        });
        angleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after cancel, so stopAnimation still
                // reports that the animation finished.
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        angleAnimator.start();

        fractionAnimator = ValueAnimator.ofFloat(0, 1);
        fractionAnimator.setDuration(ANIMATION_DURATION);
        fractionAnimator.setInterpolator(new LinearInterpolator());
        fractionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                if (listener != null) {
                    // The cast truncates, so a fraction of 0.999 reports 99 and 100 comes only on
                    // the last frame.
                    listener.onAnimationProgress((int) (100 * animation.getAnimatedFraction()));
                }
            }
        });
        fractionAnimator.start();
    }

    public void stopAnimation() {
        // Both animators are null until startAnimation has run.
        angleAnimator.cancel();
        fractionAnimator.cancel();
    }

    public interface AnimationListener {
        void onAnimationFinished();

        void onAnimationProgress(int progress);
    }
}
