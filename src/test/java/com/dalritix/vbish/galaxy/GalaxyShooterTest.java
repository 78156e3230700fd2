/*
 * Robolectric tests play the shooter's GameView inside GalaxyShooterActivity and check sprites,
 * score, bombs and the activity's static chronometer. They drive the view with touch events, fake
 * frame time on the main looper, and direct step() and fire() calls. setUp replaces the view's
 * random so every nextInt(bound) returns bound - 1, empties the sprite list and moves the plane to
 * (160, 300). Each test therefore sees only the enemies, bullets and awards it adds itself. shoot
 * and pickUp both end with exactly one step(), and bulletsFired clears the sprites before each
 * fire(), so its count covers only the new bullets.
 */
package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalritix.vbish.R;
import com.dalritix.vbish.activity.GalaxyShooterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalaxyShooterTest {

    /**
     * One 8 by 18 image serves as the picture for every bullet and award the tests build by hand.
     */
    private final Bitmap icon = Bitmap.createBitmap(8, 18, Bitmap.Config.ARGB_8888);
    private GameView view;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume before the view is looked up
        // by id.
        view = (GameView) Robolectric.buildActivity(GalaxyShooterActivity.class).setup().get().findViewById(R.id.gameView);
        view.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1; // nothing falls but what a test places
            }
        };
        view.sprites.clear();
        touch(MotionEvent.ACTION_MOVE, 160, 300); // the plane follows the finger
    }

    @Test
    public void playing() {
        // A kind-0 enemy straight above the plane at x 160 must be shot down within 20 frames (600
        // ms of looper time) and score 1000, the first row of kinds in the next test.
        EnemyPlane enemy = view.enemy(0);
        enemy.centerTo(160, 150);
        view.sprites.add(enemy);
        frames(20);
        assertTrue(enemy.isDestroyed());
        assertEquals(1000, view.score);

        // This is the time on the clock at the moment of the pause, kept to prove that paused time
        // is not counted.
        long played = SystemClock.elapsedRealtime() - GalaxyShooterActivity.chronometer.getBase();
        touch(MotionEvent.ACTION_DOWN, 20, 20); // pause
        // 100 frames are 3000 ms of looper time spent paused.
        frames(100);
        assertFalse(clockRuns());
        int explosions = 0;
        for (Sprite sprite : view.sprites)
            explosions += sprite instanceof Explosion ? 1 : 0;
        assertEquals(1, explosions); // still shown: no frame ran while paused
        long now = SystemClock.elapsedRealtime();
        touch(MotionEvent.ACTION_DOWN, 20, 20); // play
        assertTrue(clockRuns());
        // Resuming must move the chronometer base forward by the paused span, so elapsed time
        // equals played again rather than played + 3000.
        assertEquals(played, now - GalaxyShooterActivity.chronometer.getBase());

        // A kind-2 enemy centred on the plane collides with it in the first frame, which must end
        // the game and stop the clock.
        EnemyPlane big = view.enemy(2);
        big.centerTo(160, 300);
        view.sprites.add(big);
        frames(1);
        assertFalse(clockRuns());
        // Once the game is over, further frames must leave enemies where they are, so the top edge
        // is compared exactly, with a delta of 0.
        float top = big.getRectF().top;
        frames(10);
        assertEquals(top, big.getRectF().top, 0);
        // ShadowCanvas records each drawText call in order, so indexes 2 and 3 are the third and
        // fourth texts drawn on this 320 by 480 canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shown = shadowOf(canvas);
        assertEquals("Game over", shown.getDrawnTextEvent(2).text);
        assertEquals("Score: 1000", shown.getDrawnTextEvent(3).text);
    }

    @Test
    public void eachEnemyTakesItsPowerInHitsAndScoresItsValue() {
        // Each row is {hits needed, points} for enemy kind k: 1 hit for 1000, 4 hits for 6000, 10
        // hits for 30000.
        int[][] kinds = {{1, 1000}, {4, 6000}, {10, 30000}};
        for (int k = 0; k < 3; k++) {
            EnemyPlane enemy = view.enemy(k);
            enemy.move(100, 20);
            view.sprites.add(enemy);
            int score = view.score;
            // kinds[k][0] - 1 bullets land in one step and must neither destroy the enemy nor
            // score; the next single bullet must do both. For example, kind 2 takes 9 bullets and
            // then a tenth for +30000.
            shoot(enemy, kinds[k][0] - 1);
            assertFalse(enemy.isDestroyed());
            assertEquals(score, view.score);
            shoot(enemy, 1);
            assertTrue(enemy.isDestroyed());
            assertEquals(score + kinds[k][1], view.score);
        }
    }

    @Test
    public void blueAwardGivesDoubleBulletsForAWhile() {
        // fire() must add one bullet normally, two after the blue award, and one again after 300
        // steps.
        assertEquals(1, bulletsFired());
        pickUp(new BulletAward(icon));
        assertEquals(2, bulletsFired());
        for (int i = 0; i < 300; i++)
            view.step();
        assertEquals(1, bulletsFired());
    }

    @Test
    public void bombFromRedAwardDestroysEveryEnemyForItsPoints() {
        pickUp(new BombAward(icon));
        assertEquals(1, view.bombs);
        // The three kinds go at x 20, 110 and 200, and the bomb must destroy them all for 1000 +
        // 6000 + 30000 = 37000 points.
        EnemyPlane[] enemies = {view.enemy(0), view.enemy(1), view.enemy(2)};
        for (int k = 0; k < 3; k++) {
            enemies[k].move(20 + 90 * k, 20);
            view.sprites.add(enemies[k]);
        }
        RectF bomb = view.bombRect();
        // A down event at the centre of the bomb button must use the bomb at once, with no frame
        // run in between.
        touch(MotionEvent.ACTION_DOWN, bomb.centerX(), bomb.centerY());
        for (EnemyPlane enemy : enemies)
            assertTrue(enemy.isDestroyed());
        assertEquals(37000, view.score);
        assertEquals(0, view.bombs);
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the position vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void frames(int n) {
        // Each frame counts as 30 ms of main-looper time, so frames(20) idles 600 ms and runs
        // every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30 * n));
    }

    private boolean clockRuns() {
        // Chronometer keeps whether it was started in its private field mStarted, which is read
        // here by reflection.
        return ReflectionHelpers.getField(GalaxyShooterActivity.chronometer, "mStarted");
    }

    private void shoot(EnemyPlane enemy, int bullets) {
        for (int i = 0; i < bullets; i++) {
            Bullet bullet = new Bullet(icon);
            // Every bullet is centred on the enemy so that all of them overlap it on the single
            // step that follows.
            bullet.centerTo(enemy.getRectF().centerX(), enemy.getRectF().centerY());
            view.sprites.add(bullet);
        }
        view.step();
    }

    private void pickUp(Award award) {
        award.centerTo(160, 300);
        view.sprites.add(award);
        view.step();
    }

    private int bulletsFired() {
        // Clearing first makes the size exactly the number of bullets one fire() adds.
        view.sprites.clear();
        view.fire();
        return view.sprites.size();
    }
}
