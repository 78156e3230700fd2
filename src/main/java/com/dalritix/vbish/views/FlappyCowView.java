/*
 * A loop posted every 25 ms steps the round and redraws it until hit ends the round. A tap flaps
 * the cow, or after a crash starts a new round. All state is kept in fractions, and onDraw
 * multiplies by the view's width and height, so play is the same at any size. The view must sit in
 * a GameActivity, whose clock it stops on a crash and restarts with a new round.
 */
package com.dalritix.vbish.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalritix.vbish.activity.GameActivity;

import java.util.Random;

/**
 * Flappy Cow: the cow falls, a tap flaps it up, and it must fly through the gaps of the obstacle
 * pairs coming from the right. Positions are fractions of the view's width (x) and height (y).
 */
public class FlappyCowView extends View {

    /**
     * GAP is the opening's height, 0.3 of the view, and the cow's left edge stays at 0.2 of the
     * width.
     */
    static final float COW_X = 0.2f, COW_W = 0.12f, COW_H = 0.06f, PIPE_W = 0.15f, GAP = 0.3f;
    private static final float GRAVITY = 0.0015f, FLAP = -0.02f, PIPE_SPEED = 0.008f;
    private static final int STEP_MS = 25;

    /** The round: cow top and speed, left edge of the pair, top of its gap, score, ended. */
    float cowY, speed, pipeX, gapY;
    int score;
    boolean over;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Random random = new Random();
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            step();
            invalidate();
            if (!over)
                postDelayed(this, STEP_MS);
        }
    };

    public FlappyCowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        newRound();
    }

    /**
     * Also posts the loop, which is how the constructor's call starts the first round.
     */
    private void newRound() {
        cowY = 0.4f;
        speed = 0;
        score = 0;
        over = false;
        newPair();
        postDelayed(loop, STEP_MS);
    }

    private void newPair() {
        pipeX = 1;
        // gapY falls between 0.1 and 0.6, so the gap stays between 0.1 and 0.9 of the height.
        // Example: a random 0.5 gives a gap from 0.35 to 0.65.
        gapY = 0.1f + random.nextFloat() * (0.8f - GAP);
    }

    /** Moves the round on by one frame: the cow falls, the pair comes nearer, passing it scores. */
    void step() {
        // A flap sets speed to -0.02, and gravity brings it back to 0 in about 13 frames, lifting
        // the cow about 0.12 of the height.
        speed += GRAVITY;
        cowY += speed;
        pipeX -= PIPE_SPEED;
        // A pair leaves after about (1 + 0.15) / 0.008 = 144 frames, and a new one enters at the
        // right edge. Otherwise a point is scored on the single frame in which the pair's right
        // edge moves past COW_X.
        if (pipeX < -PIPE_W)
            newPair();
        else if (pipeX + PIPE_W < COW_X && pipeX + PIPE_W + PIPE_SPEED >= COW_X)
            score++;
        if (hit()) {
            over = true;
            ((GameActivity) getContext()).stopClock();
        }
    }

    /** Whether the cow touches the top, the ground, or the pair anywhere but its gap. */
    boolean hit() {
        // && binds tighter than ||. The top or the ground always hit; the pair hits only while it
        // overlaps the cow horizontally and the cow is not wholly inside the gap. With a gap from
        // 0.35 to 0.65, the cow is safe for cowY between 0.35 and 0.59.
        return cowY <= 0 || cowY + COW_H >= 1 || pipeX <= COW_X + COW_W && pipeX + PIPE_W >= COW_X
                && (cowY <= gapY || cowY + COW_H >= gapY + GAP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // After a crash, the next tap restarts both the round and the activity's clock; while
            // playing, it sets the upward speed.
            if (over) {
                newRound();
                ((GameActivity) getContext()).startClock();
            } else {
                speed = FLAP;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(Color.rgb(135, 206, 235));
        paint.setColor(Color.rgb(46, 139, 87));
        // The pair is drawn as two rectangles, one above the gap and one below it down to the
        // bottom, with fractions scaled by w and h.
        canvas.drawRect(pipeX * w, 0, (pipeX + PIPE_W) * w, gapY * h, paint);
        canvas.drawRect(pipeX * w, (gapY + GAP) * h, (pipeX + PIPE_W) * w, h, paint);
        paint.setColor(Color.WHITE);
        rect.set(COW_X * w, cowY * h, (COW_X + COW_W) * w, (cowY + COW_H) * h);
        canvas.drawOval(rect, paint);
        paint.setColor(Color.rgb(120, 70, 30));
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.height() / 4, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(w / 12f);
        // The text size is a twelfth of the width. Only the score shows while playing; after a
        // crash, the game-over line shows with the score.
        canvas.drawText(over ? "Game over! Score " + score : String.valueOf(score), w / 2f, h / 8f, paint);
    }
}
