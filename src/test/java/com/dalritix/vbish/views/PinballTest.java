/*
 * Robolectric tests of PinballView inside BouncyActivity, checking drains, ball count, game over,
 * the chronometer, and bounces off a wall, a bumper and a flipper. ball() sets the ball's position
 * and velocity fields directly, run() lets game time pass by idling the main looper, and touch()
 * sends an event at a chosen x.
 */
package com.dalritix.vbish.views;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Chronometer;

import com.dalritix.vbish.R;
import com.dalritix.vbish.activity.BouncyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinballTest {

    private BouncyActivity activity;
    private PinballView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BouncyActivity.class).setup().get();
        view = activity.findViewById(R.id.gameView);
    }

    @Test
    public void threeDrainedBallsEndTheGameAndATapStartsANewOne() {
        Chronometer clock = activity.findViewById(R.id.chronometer);
        // Each ball, put at y 1.2 with no speed, must drain within a second, taking balls from 3
        // down to 0.
        for (int left = 3; left > 0; left--) {
            assertEquals(left, view.balls);
            ball(0.5f, 1.2f, 0, 0);
            run(1000);
        }
        assertEquals(true, view.over);
        long played = SystemClock.elapsedRealtime() - clock.getBase();
        // 3000 ms more pass after the end, which the clock must not count.
        run(3000);
        // A down event at x 10 on the finished game must start a new one with three balls.
        touch(MotionEvent.ACTION_DOWN, 10);
        assertEquals(3, view.balls);
        assertEquals(false, view.over);
        long counted = SystemClock.elapsedRealtime() - clock.getBase();
        // the clock stopped at the end (after 2-3 s of play) and goes on from there
        assertTrue(counted >= 2000 && counted <= played);
    }

    @Test
    public void ballBouncesOffWallsBumpersAndRaisedFlippers() {
        // Next to the left wall and moving left, one 25 ms run must turn vx positive.
        ball(0.05f, 0.9f, -0.04f, 0);
        run(25);
        assertTrue(view.vx > 0);
        // At (0.7, 0.53) and moving up, the ball meets a bumper, which must turn vy downward and
        // add 10 points.
        ball(0.7f, 0.53f, 0, -0.03f);
        run(25);
        assertTrue(view.vy > 0);
        assertEquals(10, view.score);
        // The ball is placed at x 0.38 with no speed. The touch at x 10 raises a flipper, which
        // must throw the ball upward faster than 0.04.
        ball(0.38f, 1.3f, 0, 0);
        touch(MotionEvent.ACTION_DOWN, 10);
        run(25);
        assertTrue(view.vy < -0.04f);
    }

    private void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void touch(int action, float x) {
        // y is fixed at 10; only the action and x vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    private void ball(float x, float y, float vx, float vy) {
        view.x = x;
        view.y = y;
        view.vx = vx;
        view.vy = vy;
    }
}
