/*
 * Runs a pinball table in table units, 1 wide and H high, with y growing down. A loop posted every
 * 25 ms while the view is attached calls step and redraws. step moves the ball under gravity, then
 * hit checks each wall and flipper segment and the bumper loop checks distance; both correct the
 * ball through bounce. onTouchEvent only sets the up flags that tip and the flipper kicks read.
 */
package com.dalritix.vbish.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalritix.vbish.activity.GameActivity;

/**
 * Virtual Pin's table, 1 wide and H high, scaled to the view: walls, round bumpers scoring 10 a
 * hit and two flippers over the drain, raised while a finger is down on their half of the view.
 * Three balls a game; when it is over a tap starts a new one.
 */
public class PinballView extends View {

    /**
     * Per 25 ms step in table units: R is the ball radius, G the gravity, KICK the flipper throw
     * speed, and DEPTH how far past a segment a ball can be and still bounce back.
     */
    private static final float H = 1.5f, R = 0.03f, BUMPER = 0.08f, G = 0.0012f, KICK = 0.06f, DEPTH = 0.12f;
    /** Wall points, joined in order; the table lies on the side (dy, -dx) of each segment. */
    private static final float[] WALLS = {0.7f, 1.3f, 1, 1.1f, 1, 0, 0, 0, 0, 1.1f, 0.3f, 1.3f};
    private static final float[][] BUMPERS = {{0.3f, 0.4f}, {0.7f, 0.4f}, {0.5f, 0.7f}};

    float x, y, vx, vy;
    int score, balls;
    boolean over;
    private boolean[] up = new boolean[2];
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Runnable loop = new Runnable() {
        @Override
        public void run() {
            step();
            invalidate();
            postDelayed(this, 25);
        }
    };

    public PinballView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        newGame();
    }

    private void newGame() {
        score = 0;
        balls = 3;
        over = false;
        serve();
    }

    private void serve() {
        x = 0.1f + (float) Math.random() * 0.8f;
        y = 0.1f;
        vx = (float) Math.random() * 0.02f - 0.01f;
        vy = 0;
    }

    private float tip(int side) {
        // The raised tip sits at y 1.23 and the resting tip at 1.37. The pivots are at (0.3, 1.3)
        // and (0.7, 1.3), and the tips at x 0.43 and 0.57 leave the drain gap between them.
        return up[side] ? 1.23f : 1.37f;
    }

    /** Moves the ball one step (25 ms) and bounces it off what it touches. */
    private void step() {
        if (over)
            return;
        vy += G;
        x += vx;
        y += vy;
        // Consecutive points give five segments: two lower slopes, both side walls and the top.
        for (int i = 0; i < WALLS.length - 2; i += 2)
            hit(WALLS[i], WALLS[i + 1], WALLS[i + 2], WALLS[i + 3], false);
        hit(0.3f, 1.3f, 0.43f, tip(0), up[0]);
        hit(0.57f, tip(1), 0.7f, 1.3f, up[1]);
        for (float[] b : BUMPERS) {
            float dx = x - b[0], dy = y - b[1], d = (float) Math.hypot(dx, dy);
            // Scores only when bounce reflected an approaching ball.
            if (d < R + BUMPER && bounce(dx / d, dy / d, R + BUMPER - d))
                score += 10;
        }
        if (y > H) {
            if (--balls > 0) {
                serve();
            } else {
                over = true;
                ((GameActivity) getContext()).stopClock();
            }
        }
    }

    /** Bounces the ball off segment a-b if it touches it from the table side; a raised flipper throws it. */
    private void hit(float ax, float ay, float bx, float by, boolean kick) {
        float dx = bx - ax, dy = by - ay, len = (float) Math.hypot(dx, dy);
        // t runs from 0 at a to 1 at b; d is the signed distance along the normal (dy, -dx) / len,
        // positive on the table side.
        float t = ((x - ax) * dx + (y - ay) * dy) / (len * len);
        float d = ((x - ax) * dy - (y - ay) * dx) / len;
        // Contact allows the centre up to DEPTH past the line, so a fast ball that crossed it is
        // pulled back; bounce then moves it to exactly R off the line.
        if (t < 0 || t > 1 || d > R || d < -DEPTH)
            return;
        bounce(dy / len, -dx / len, R - d);
        if (kick) {
            // A raised flipper sets the velocity to KICK along its normal, even if the ball was
            // already leaving.
            vx = dy / len * KICK;
            vy = -dx / len * KICK;
        }
    }

    /** Pushes the ball depth along the normal n; if it moves against n, reflects it and returns true. */
    private boolean bounce(float nx, float ny, float depth) {
        x += nx * depth;
        y += ny * depth;
        // Reflection flips the normal part: vy = 0.05 against n = (0, -1) becomes -0.05.
        float vn = vx * nx + vy * ny;
        if (vn >= 0)
            return false;
        vx -= 2 * vn * nx;
        vy -= 2 * vn * ny;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        // Flags are rebuilt from the pointers still down, so lifting one finger lowers only its
        // own side.
        up[0] = up[1] = false;
        for (int i = 0; i < e.getPointerCount(); i++)
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
                    && (action != MotionEvent.ACTION_POINTER_UP || i != e.getActionIndex()))
                up[e.getX(i) < getWidth() / 2 ? 0 : 1] = true;
        if (over && action == MotionEvent.ACTION_DOWN) {
            newGame();
            ((GameActivity) getContext()).startClock();
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(loop);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loop);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // s maps table units to pixels so that 1 by H fits the view, centred horizontally; stroke
        // widths are given in table units.
        float s = Math.min(getWidth(), getHeight() / H);
        canvas.save();
        canvas.translate((getWidth() - s) / 2, 0);
        canvas.scale(s, s);
        paint.setStrokeWidth(0.02f);
        paint.setColor(0xFF3A7BD5);
        for (int i = 0; i < WALLS.length - 2; i += 2)
            canvas.drawLine(WALLS[i], WALLS[i + 1], WALLS[i + 2], WALLS[i + 3], paint);
        paint.setColor(Color.RED);
        for (float[] b : BUMPERS)
            canvas.drawCircle(b[0], b[1], BUMPER, paint);
        paint.setStrokeWidth(0.03f);
        paint.setColor(up[0] ? Color.YELLOW : 0xFFFF8800);
        canvas.drawLine(0.3f, 1.3f, 0.43f, tip(0), paint);
        paint.setColor(up[1] ? Color.YELLOW : 0xFFFF8800);
        canvas.drawLine(0.57f, tip(1), 0.7f, 1.3f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, R, paint);
        canvas.restore();
        // After restore, the text is sized in pixels.
        paint.setTextSize(s * 0.05f);
        canvas.drawText("Score " + score + "   Balls " + balls, s * 0.05f, s * 0.1f, paint);
        if (over)
            canvas.drawText("Game over - tap to play again", s * 0.05f, s * 0.18f, paint);
    }
}
