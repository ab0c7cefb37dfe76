/*
 * Keeps its own copy of the scanned apps' memory records and, while its clean animator runs, draws
 * dots on a ring that closes in on the centre. The animator drives progress from 0 to 1 and
 * redraws on every frame. onDraw reads progress and the list size to place the dots. At progress
 * 1, which is the value before any animation and after one ends, nothing is drawn.
 */
package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ihs.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * The clean animation: one bubble for each scanned app (up to eight) is drawn into the centre of
 * the view. The listener hears when the animation starts, with the centre's x.
 */
public class GameBoostCleanView extends View {

    private static final long CLEAN_DURATION = 1000;
    private static final int MAX_BUBBLES = 8;
    /**
     * Only the size of this list is read when drawing. It is filled by addAll, so later changes to
     * the caller's list do not change the count.
     */
    private final List<HSAppMemory> appMemories = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CleanAnimationListener cleanAnimationListener;
    /**
     * Starts at 1 so that nothing is drawn until an animator has run.
     */
    private float progress = 1f;

    public GameBoostCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setHsAppMemories(List<HSAppMemory> list) {
        appMemories.clear();
        appMemories.addAll(list);
        invalidate();
    }

    public void setCleanAnimationListener(CleanAnimationListener listener) {
        cleanAnimationListener = listener;
    }

    /**
     * Each call builds a new animator, which the caller must start. The listener is read at start
     * time and gets the view's centre x as an integer, for example 541 for a width of 1083.
     */
    public Animator getCleanAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CLEAN_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (cleanAnimationListener != null) {
                    cleanAnimationListener.onCleanAnimationStart(getWidth() / 2);
                }
            }
        });
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 1f) {
            return;
        }
        int count = Math.min(appMemories.size(), MAX_BUBBLES);
        // The ring's radius shrinks linearly to zero. For a 400 x 300 view at progress 0.25 it is
        // 150 × 0.75 = 112.5.
        float radius = Math.min(getWidth(), getHeight()) / 2f * (1f - progress);
        for (int i = 0; i < count; i++) {
            // Dots are spaced evenly around the ring; with 4 apps they sit at 0, 90, 180 and 270
            // degrees. With no apps the loop does not run, so count is never a zero divisor. Each
            // dot's radius is one fortieth of the view's width.
            double angle = 2 * Math.PI * i / count;
            canvas.drawCircle(getWidth() / 2f + (float) (radius * Math.cos(angle)),
                    getHeight() / 2f + (float) (radius * Math.sin(angle)), getWidth() / 40f, paint);
        }
    }

    public interface CleanAnimationListener {
        void onCleanAnimationStart(int positionX);
    }
}
