/*
 * Game state lives in sprites, score, bombs and status. step alone adds enemies, awards and
 * bullets, checks hits and drops destroyed sprites. onTouchEvent pauses, resumes, drops a bomb or
 * moves the plane. start must run before anything else, because it creates the bitmaps, plane and
 * frame the rest reads. GalaxyShooterActivity's static chronometer is stopped on pause or game
 * over and set back on resume.
 */
package com.dalritix.vbish.galaxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.dalritix.vbish.activity.GalaxyShooterActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Galaxy Shooter: the player's plane follows the finger and fires by itself at enemies falling
 * at random; a blue award gives double bullets for a while, a red one a bomb that destroys every
 * enemy on screen. While playing, a loop posted on the view steps the game into a screen-sized
 * off-screen frame that onDraw shows under the score, the bombs and the pause/play button.
 */
public class GameView extends View {

    /**
     * Only PLAYING reposts the loop. PAUSED returns to PLAYING through the button, and nothing in
     * this view leaves OVER.
     */
    private static final int PLAYING = 0, PAUSED = 1, OVER = 2;

    Random random = new Random();
    List<Sprite> sprites = new ArrayList<>();
    int score = 0;
    int bombs = 0;
    private int status = PLAYING;
    /**
     * Frames of double bullets left. A pickup sets 300, which is at least 9 s with the 30 ms loop
     * delay.
     */
    private int doubleFrames = 0;
    /**
     * Counts steps so that fire runs on every sixth one.
     */
    private long frames = 0;
    /**
     * Chronometer milliseconds at the last stop, used to set its base on resume.
     */
    private long played = 0;
    private Bitmap[] bitmaps;
    private Sprite plane;
    /**
     * The off-screen bitmap that step draws into through canvas and that onDraw copies to the
     * screen.
     */
    private Bitmap frame;
    private Canvas canvas;
    private Paint paint = new Paint();

    /**
     * Reposts itself 30 ms after each step while playing. pause and destroy remove the pending
     * post, and a status change inside step ends the chain.
     */
    private Runnable loop = new Runnable() {
        @Override
        public void run() {
            step();
            if (status == PLAYING)
                postDelayed(this, 30);
        }
    };

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // Text size is scaled by density so the score keeps its physical size across screens.
        paint.setTextSize(20 * getDensity());
    }

    /**
     * Loads the bitmaps of plane, explosion, yellow and blue bullets, small, middle and big
     * enemies, blue and red awards, pause, play and bomb, and starts playing.
     */
    public void start(int[] bitmapIds) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inDensity set to the default density, decodeResource treats every image as drawn
        // for that density and scales it to the screen's density.
        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        bitmaps = new Bitmap[bitmapIds.length];
        for (int i = 0; i < bitmapIds.length; i++)
            bitmaps[i] = BitmapFactory.decodeResource(getResources(), bitmapIds[i], options);
        plane = new Sprite(bitmaps[0]);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The frame matches the display, not the view, so step's spawn range uses the display
        // width.
        frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(frame);
        post(loop);
    }

    /** Pauses the game and the chronometer. */
    public void pause() {
        // Only a playing game pauses; a second call, or a call after game over, does nothing.
        if (status == PLAYING) {
            status = PAUSED;
            removeCallbacks(loop);
            stopClock();
            invalidate();
        }
    }

    public void destroy() {
        removeCallbacks(loop);
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Puts the plane's centre at mid-width, one plane height above the bottom. It reads plane,
        // so start must already have run.
        plane.centerTo(w / 2f, h - plane.getRectF().height());
    }

    /** One frame: new enemies and awards, the plane's fire, every sprite moved and drawn, hits. */
    void step() {
        // r runs from 0 to 999, and r below 40 spawns, so 4% of frames spawn. 0 gives a
        // double-bullet award, 1 a bomb award, 2 to 29 a small enemy, 30 to 37 a middle one and 38
        // to 39 a big one.
        int r = random.nextInt(1000);
        if (r < 40) {
            Sprite s = r == 0 ? new BulletAward(bitmaps[7]) : r == 1 ? new BombAward(bitmaps[8])
                    : enemy(r < 30 ? 0 : r < 38 ? 1 : 2);
            RectF rect = s.getRectF();
            // A new sprite sits at 0,0, so move places it at a random x that keeps it inside the
            // width, just above the top edge.
            s.move(random.nextInt(frame.getWidth() - (int) rect.width()), -rect.height());
            sprites.add(s);
        }
        // Every sixth frame fires, which is about every 180 ms or more with the loop delay.
        if (++frames % 6 == 0)
            fire();
        if (doubleFrames > 0)
            doubleFrames--;
        // Clearing first means that sprites which stop drawing, such as destroyed ones, vanish
        // from the frame.
        frame.eraseColor(Color.TRANSPARENT);
        plane.draw(canvas, paint, this);
        // Drawing comes before the hit checks, so a sprite destroyed in this frame was still shown
        // in it.
        for (int i = 0; i < sprites.size(); i++)
            sprites.get(i).draw(canvas, paint, this);
        for (int i = 0; i < sprites.size(); i++) {
            Sprite s = sprites.get(i);
            if (s instanceof EnemyPlane) {
                // Each bullet touching the enemy is used up and takes one hit. Once the enemy
                // explodes, hits sees it destroyed, and the remaining bullets are left alone.
                for (int j = 0; j < sprites.size(); j++) {
                    if (sprites.get(j) instanceof Bullet && hits(sprites.get(j), s)) {
                        sprites.get(j).destroy();
                        if (((EnemyPlane) s).hit())
                            explode((EnemyPlane) s);
                    }
                }
                // Touching any live enemy ends the game. The loop sees OVER after this step and
                // stops reposting.
                if (hits(plane, s)) {
                    status = OVER;
                    stopClock();
                }
            } else if (s instanceof Award && hits(plane, s)) {
                s.destroy();
                // A bomb award adds one bomb; any other award restarts 300 frames of double
                // bullets.
                if (s instanceof BombAward)
                    bombs++;
                else
                    doubleFrames = 300;
            }
        }
        // Destroyed sprites are removed only here, through the iterator, so the index loops above
        // never skip an element. Explosions added during those loops stay.
        Iterator<Sprite> it = sprites.iterator();
        while (it.hasNext()) {
            if (it.next().isDestroyed())
                it.remove();
        }
        invalidate();
    }

    /** A new enemy: small (0), middle (1) or big (2). */
    EnemyPlane enemy(int kind) {
        // Big enemies come from BigEnemyPlane. Small ones keep EnemyPlane's defaults, and middle
        // ones take 4 hits for 6000 points.
        if (kind == 2)
            return new BigEnemyPlane(bitmaps[6]);
        // Bitmap 4 is the small enemy and bitmap 5 the middle one.
        EnemyPlane enemy = new EnemyPlane(bitmaps[4 + kind]);
        if (kind == 1) {
            enemy.setPower(4);
            enemy.setValue(6000);
        }
        return enemy;
    }

    /** Fires from the plane: one yellow bullet, or two blue ones while double bullets last. */
    void fire() {
        RectF p = plane.getRectF();
        // n bullets are spread evenly along the plane's top edge: one at its centre, or two at a
        // third and two thirds of its width. bitmaps[n + 1] picks yellow (2) or blue (3).
        int n = doubleFrames > 0 ? 2 : 1;
        for (int i = 1; i <= n; i++) {
            Bullet bullet = new Bullet(bitmaps[n + 1]);
            bullet.centerTo(p.left + p.width() * i / (n + 1), p.top);
            sprites.add(bullet);
        }
    }

    private boolean hits(Sprite a, Sprite b) {
        // Destroyed sprites never hit, so a used bullet or an exploded enemy can't count twice.
        return !a.isDestroyed() && !b.isDestroyed() && RectF.intersects(a.getRectF(), b.getRectF());
    }

    /** Destroys an enemy for its value, leaving an explosion in its place. */
    private void explode(EnemyPlane enemy) {
        // The explosion is centred where the enemy was, and step first draws it on the following
        // frame.
        enemy.destroy();
        score += enemy.getValue();
        Sprite explosion = new Explosion(bitmaps[1]);
        explosion.centerTo(enemy.getRectF().centerX(), enemy.getRectF().centerY());
        sprites.add(explosion);
    }

    private void stopClock() {
        // Keeps the chronometer's elapsed time so onTouchEvent can set a matching base on resume.
        // Example: 40000 ms played makes the new base now minus 40000.
        played = SystemClock.elapsedRealtime() - GalaxyShooterActivity.chronometer.getBase();
        GalaxyShooterActivity.chronometer.stop();
    }

    private RectF button() {
        // The pause/play button sits 10 dp from the top left and is sized by the pause bitmap.
        float d = 10 * getDensity();
        return new RectF(d, d, d + bitmaps[9].getWidth(), d + bitmaps[9].getHeight());
    }

    /** Where the bomb icon is: bottom left. */
    RectF bombRect() {
        float d = 10 * getDensity();
        // The bomb icon sits 10 dp in from the left and bottom edges of the view.
        return new RectF(d, getHeight() - d - bitmaps[11].getHeight(), d + bitmaps[11].getWidth(), getHeight() - d);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Only ACTION_DOWN presses the buttons. A bomb spends one charge and explodes every enemy
        // in sprites, each adding its value.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (status == PLAYING && button().contains(x, y)) {
                pause();
            } else if (status == PAUSED && button().contains(x, y)) {
                status = PLAYING;
                // The base is set back by played so the clock continues from where pause stopped
                // it.
                GalaxyShooterActivity.chronometer.setBase(SystemClock.elapsedRealtime() - played);
                GalaxyShooterActivity.chronometer.start();
                post(loop);
            } else if (status == PLAYING && bombs > 0 && bombRect().contains(x, y)) {
                bombs--;
                for (int i = 0; i < sprites.size(); i++) {
                    if (sprites.get(i) instanceof EnemyPlane)
                        explode((EnemyPlane) sprites.get(i));
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && status == PLAYING) {
            plane.centerTo(x, y);
        }
        // Returning true keeps this view receiving the ACTION_MOVE events that drag the plane.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(frame, 0, 0, null);
        RectF button = button();
        RectF bomb = bombRect();
        float d = getDensity();
        // Bitmap 9 (pause) shows while playing and 10 (play) otherwise. The score sits right of
        // the button and the bomb count right of the bomb icon.
        canvas.drawBitmap(bitmaps[status == PLAYING ? 9 : 10], button.left, button.top, null);
        canvas.drawText("Score: " + score, button.right + 10 * d, button.centerY() + 7 * d, paint);
        canvas.drawBitmap(bitmaps[11], bomb.left, bomb.top, null);
        canvas.drawText("x " + bombs, bomb.right + 5 * d, bomb.centerY() + 7 * d, paint);
        if (status == OVER) {
            // The shared paint switches to centre alignment for the game-over lines and back to
            // LEFT, because the score texts above expect left alignment on the next draw.
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("Game over", getWidth() / 2f, getHeight() / 2f, paint);
            canvas.drawText("Score: " + score, getWidth() / 2f, getHeight() / 2f + 30 * d, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
