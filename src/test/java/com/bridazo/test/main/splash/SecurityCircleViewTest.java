/*
 * Runs a SecurityCircleView inside a bare activity and records every progress value and finish
 * callback it reports. It then checks both a full run and an early stop. Both tests share the
 * startedView setup, which gives the view 200 by 200 pixels before starting the animation.
 */
package com.bridazo.test.main.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityCircleViewTest {

    private final List<Integer> progress = new ArrayList<>();
    private int finished;

    private SecurityCircleView startedView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityCircleView view = new SecurityCircleView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        view.setSecurityCircleViewListener(new SecurityCircleView.AnimationListener() {
            @Override
            public void onAnimationFinished() {
                finished++;
            }

            @Override
            public void onAnimationProgress(int value) {
                progress.add(value);
            }
        });
        // Idling first runs any pending layout before the animation starts.
        shadowOf(Looper.getMainLooper()).idle();
        view.startAnimation();
        return view;
    }

    @Test
    public void dotOrbitsReportingRisingProgressThenFinishes() {
        SecurityCircleView view = startedView();
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Drawing once before any time passes checks that the dot shows as soon as the animation
        // starts.
        view.draw(new Canvas(picture));
        assertTrue(view.showDot);
        assertEquals(0, finished);

        // Robolectric plays the whole ten-second run when the looper idles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SecurityCircleView.ANIMATION_DURATION));
        // The run must report more than 100 callbacks that never fall and go from 0 to exactly
        // 100, followed by one finish with the dot hidden.
        assertTrue(progress.size() > 100);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) >= progress.get(i - 1));
        }
        assertEquals(0, (int) progress.get(0));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(1, finished);
        assertTrue(!view.showDot);
    }

    @Test
    public void stopReportsFinishedToo() {
        SecurityCircleView view = startedView();
        // Stopping at once must still report one finish, and progress must never have reached 100.
        view.stopAnimation();
        assertEquals(1, finished);
        assertTrue(progress.isEmpty() || progress.get(progress.size() - 1) < 100);
    }
}
