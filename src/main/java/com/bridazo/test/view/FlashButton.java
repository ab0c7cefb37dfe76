/*
 * Animates the view's alpha between 1 and 0.3 with a reversing ObjectAnimator. startFlash always
 * cancels a running flash first, and stopFlash leaves the text fully opaque.
 */
package com.bridazo.test.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button text that flashes (fades out and back in) a set number of times.
 */
public class FlashButton extends TextView {

    private static final long FLASH_DURATION = 600;
    /**
     * Number of flashes. At 0 or below, the animator still plays a single fade out and stays at
     * alpha 0.3.
     */
    private int repeatCount;
    private ObjectAnimator flashAnimator;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void startFlash() {
        stopFlash();
        flashAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f);
        flashAnimator.setDuration(FLASH_DURATION);
        // Reverse mode makes every odd repeat fade back up. For 3 flashes the repeat count is 5,
        // which gives six half-cycles ending at alpha 1.
        flashAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Each flash is one fade out and one fade in.
        flashAnimator.setRepeatCount(Math.max(0, repeatCount * 2 - 1));
        flashAnimator.start();
    }

    public void stopFlash() {
        if (flashAnimator != null) {
            flashAnimator.cancel();
            flashAnimator = null;
        }
        setAlpha(1f);
    }
}
