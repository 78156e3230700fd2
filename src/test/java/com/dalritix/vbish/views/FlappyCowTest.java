/*
 * Robolectric tests of FlappyCowView, where cow and pipe positions are fractions of the screen.
 * The first test plays FlappyCowActivity by idling the main looper, tapping whenever the cow sinks
 * more than 0.2 below gapY. It then checks game over, score and the chronometer. The second test
 * builds the view alone and probes hit() 0.01 on either side of each edge of the gap, the pipe and
 * the screen.
 */
package com.dalritix.vbish.views;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Chronometer;

import com.dalritix.vbish.R;
import com.dalritix.vbish.activity.FlappyCowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.dalritix.vbish.views.FlappyCowView.COW_H;
import static com.dalritix.vbish.views.FlappyCowView.COW_W;
import static com.dalritix.vbish.views.FlappyCowView.COW_X;
import static com.dalritix.vbish.views.FlappyCowView.PIPE_W;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlappyCowTest {

    private FlappyCowView view;

    /**
     * Runs every main-looper task due within ms; this is how game time passes in these tests.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void tap() {
        // A down event at the origin: only the action is set, and the position stays at 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void cowFallsWithoutTapsAndScoresThroughGapsWithTaps() {
        FlappyCowActivity activity = Robolectric.buildActivity(FlappyCowActivity.class).setup().get();
        view = activity.findViewById(R.id.gameView);
        Chronometer clock = activity.findViewById(R.id.chronometer);
        // With no taps, the game must be over within 3 s, with no points.
        idle(3000);
        assertTrue(view.over);
        assertEquals(0, view.score);
        // The tap starts again, and right after it the chronometer must read more than 500 and
        // less than 1000 ms.
        tap();
        long played = SystemClock.elapsedRealtime() - clock.getBase();
        assertTrue(played > 500 && played < 1000);
        // 400 rounds of 25 ms make 10 s of play. Tapping only while cowY is more than 0.2 below
        // gapY must keep the cow alive and take it through at least two gaps.
        for (int i = 0; i < 400; i++) {
            if (view.cowY > view.gapY + 0.2f)
                tap();
            idle(25);
        }
        assertFalse(view.over);
        assertTrue(view.score >= 2);
    }

    @Test
    public void gapLetsTheCowThroughButNotTheEdges() {
        view = new FlappyCowView(RuntimeEnvironment.getApplication(), null);
        // With gapY at 0.4, the assertions place the gap from 0.4 to 0.7: a cow top at 0.39 hits,
        // and so does a cow bottom at 0.71.
        view.gapY = 0.4f;
        assertFalse(hits(0.5f, COW_X));
        assertTrue(hits(0.39f, COW_X));
        assertTrue(hits(0.7f - COW_H + 0.01f, COW_X));
        // The pipe overlaps the cow while its left side lies between COW_X - PIPE_W and COW_X +
        // COW_W, and it misses 0.01 outside either end.
        assertTrue(hits(0.2f, COW_X + COW_W - 0.01f));
        assertFalse(hits(0.2f, COW_X + COW_W + 0.01f));
        assertTrue(hits(0.2f, COW_X - PIPE_W + 0.01f));
        assertFalse(hits(0.2f, COW_X - PIPE_W - 0.01f));
        // With the pipe at 1, clear of the cow, leaving the screen still counts as a hit: a top
        // above 0 or a bottom below 1 hits, while 0.2 does not.
        assertTrue(hits(-0.01f, 1));
        assertTrue(hits(1 - COW_H + 0.01f, 1));
        assertFalse(hits(0.2f, 1));
    }

    private boolean hits(float cowY, float pipeX) {
        // Sets the cow and pipe fields directly and asks hit() about that single position, with no
        // frame run.
        view.cowY = cowY;
        view.pipeX = pipeX;
        return view.hit();
    }
}
