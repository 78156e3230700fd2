package com.dalritix.vbish;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Chronometer;

import com.dalritix.vbish.activity.BouncyActivity;
import com.dalritix.vbish.views.PinballView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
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
    public void threeDrainedBallsEndTheGameAndATapStartsANewOne() throws Exception {
        Chronometer clock = activity.findViewById(R.id.chronometer);
        for (int left = 3; left > 0; left--) {
            assertEquals(left, get("balls"));
            ball(0.5f, 1.2f, 0, 0);
            run(1000);
        }
        assertEquals(true, get("over"));
        long played = SystemClock.elapsedRealtime() - clock.getBase();
        run(3000);
        touch(MotionEvent.ACTION_DOWN, 10);
        assertEquals(3, get("balls"));
        assertEquals(false, get("over"));
        long counted = SystemClock.elapsedRealtime() - clock.getBase();
        // the clock stopped at the end (after 2-3 s of play) and goes on from there
        assertTrue(counted >= 2000 && counted <= played);
    }

    @Test
    public void ballBouncesOffWallsBumpersAndRaisedFlippers() throws Exception {
        ball(0.05f, 0.9f, -0.04f, 0);
        run(25);
        assertTrue((float) get("vx") > 0);
        ball(0.7f, 0.53f, 0, -0.03f);
        run(25);
        assertTrue((float) get("vy") > 0);
        assertEquals(10, get("score"));
        ball(0.38f, 1.3f, 0, 0);
        touch(MotionEvent.ACTION_DOWN, 10);
        run(25);
        assertTrue((float) get("vy") < -0.04f);
    }

    private void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void touch(int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    private void ball(float x, float y, float vx, float vy) throws Exception {
        set("x", x);
        set("y", y);
        set("vx", vx);
        set("vy", vy);
    }

    private Object get(String name) throws Exception {
        return field(name).get(view);
    }

    private void set(String name, Object value) throws Exception {
        field(name).set(view, value);
    }

    private static Field field(String name) throws Exception {
        Field field = PinballView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
