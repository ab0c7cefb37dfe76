/*
 * Draws a filled circle that spans the smaller side of the view and supplies animators that scale
 * the whole view between full size and BOOSTED_SCALE. The boost and reset animators mirror each
 * other, so playing boost and then reset leaves the view at scale 1 again.
 */
package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The disc behind the boost ball: it shrinks away when a boost starts and grows back at the reset.
 */
public class GameBoostCleanBackgroundView extends View {

    /**
     * Scale at the end of the boost animator: a 200 px wide disc shrinks to 40 px.
     */
    private static final float BOOSTED_SCALE = 0.2f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameBoostCleanBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(48, 63, 159));
    }

    public Animator createBoostAnimator(long duration) {
        return scaleAnimator(1f, BOOSTED_SCALE, duration);
    }

    public Animator createResetAnimator(long duration) {
        return scaleAnimator(BOOSTED_SCALE, 1f, duration);
    }

    /**
     * scaleX and scaleY move together around the view's pivot, which defaults to its centre, so
     * the disc shrinks in place. The caller must start the returned animator.
     */
    private Animator scaleAnimator(float from, float to, long duration) {
        return ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", from, to),
                PropertyValuesHolder.ofFloat("scaleY", from, to)).setDuration(duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
