/*
 * Draws a filled circle in a fixed colour, sized to the smaller side of the view. It also supplies
 * a one-second animator that lifts the view by 16 dp and brings it back.
 */
package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The boost ball, which bobs up and back once while the games are cleaned.
 */
public class GameBoostFloatBallView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameBoostFloatBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 229, 255));
    }

    /**
     * The lift is converted from dp using the display density: at a density of 3 the ball rises 48
     * px, then ends back at translationY 0.
     */
    public Animator getFloatBallAnimator() {
        return ObjectAnimator.ofFloat(this, "translationY", 0f, -getResources().getDisplayMetrics().density * 16, 0f)
                .setDuration(1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
