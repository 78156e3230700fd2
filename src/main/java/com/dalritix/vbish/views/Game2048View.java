/*
 * Runs a 2048 game on a 16-int board. onTouchEvent turns a drag into a direction, and swipe calls
 * move, adds a tile when the board changed and then checks canMove. onDraw paints the grid and the
 * score. move and cell share one traversal, so a single loop serves all four directions. The score
 * lives in AppConstants.totalScore2048. When the game ends, the host GameActivity's clock stops,
 * and a later tap restarts both the game and the clock.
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
import com.dalritix.vbish.constants.AppConstants;

import java.util.Arrays;
import java.util.Random;

/**
 * The 4x4 board of 2048, row by row: a swipe slides the tiles, equal tiles merge once per move
 * into their sum (added to AppConstants.totalScore2048) and a move that changed the board adds a
 * 2 or 4. With no move left the game is over; a tap then starts a new one.
 */
public class Game2048View extends View {

    /**
     * Row-major: cell k is row k / 4, column k % 4, and 0 means empty.
     */
    final int[] board = new int[16];
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minSwipe;
    private boolean over;
    private float downX, downY;

    public Game2048View(Context context, AttributeSet attrs) {
        super(context, attrs);
        minSwipe = 30 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        newGame();
    }

    /** Slides and merges the tiles towards (dx, dy); returns whether the board changed. */
    boolean move(int dx, int dy) {
        boolean changed = false;
        for (int i = 0; i < 4; i++) {
            int[] line = new int[4];
            int n = 0;
            // Only a tile taken straight from the board can absorb the next one, so moving left on
            // 2 2 4 0 gives 4 4 0 0, not 8.
            boolean mergeable = false;
            for (int j = 0; j < 4; j++) {
                int v = board[cell(dx, dy, i, j)];
                if (v == 0)
                    continue;
                // Moving left on 2 2 2 0: the second 2 doubles the first and scores 4, and the
                // third takes the next slot, giving 4 2 0 0.
                if (mergeable && line[n - 1] == v) {
                    line[n - 1] = 2 * v;
                    AppConstants.totalScore2048 += 2 * v;
                    mergeable = false;
                } else {
                    line[n++] = v;
                    mergeable = true;
                }
            }
            for (int j = 0; j < 4; j++) {
                int k = cell(dx, dy, i, j);
                // A change always leaves some cell empty, which addTile relies on.
                changed |= board[k] != line[j];
                board[k] = line[j];
            }
        }
        return changed;
    }

    /** The j-th cell, counted from the side the tiles slide to, of line i. */
    private static int cell(int dx, int dy, int i, int j) {
        // Left or up (dx + dy < 0) counts from 0, and right or down counts from 3; dx != 0 walks
        // row i, otherwise column i. Right with i = 2, j = 0 gives cell 11.
        int step = dx + dy < 0 ? j : 3 - j;
        return dx != 0 ? i * 4 + step : step * 4 + i;
    }

    private boolean canMove() {
        for (int k = 0; k < 16; k++) {
            // && binds before ||, so a cell allows a move if it is empty, equals its right
            // neighbour when not on the last column, or equals the cell below when not on the last
            // row.
            if (board[k] == 0 || k % 4 < 3 && board[k] == board[k + 1] || k < 12 && board[k] == board[k + 4])
                return true;
        }
        return false;
    }

    private void addTile() {
        int[] empty = new int[16];
        int n = 0;
        for (int k = 0; k < 16; k++) {
            if (board[k] == 0)
                empty[n++] = k;
        }
        // n is at least 1, since this runs on a fresh board or after a change; one new tile in ten
        // is a 4.
        board[empty[random.nextInt(n)]] = random.nextInt(10) == 0 ? 4 : 2;
    }

    private void newGame() {
        Arrays.fill(board, 0);
        AppConstants.totalScore2048 = 0;
        over = false;
        addTile();
        addTile();
        invalidate();
    }

    private void swipe(int dx, int dy) {
        if (over)
            return;
        if (move(dx, dy))
            addTile();
        // This is checked even when nothing moved, so a locked full board ends the game.
        over = !canMove();
        if (over)
            ((GameActivity) getContext()).stopClock();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX, dy = event.getY() - downY;
            // The larger axis wins and a tie goes vertical; a positive dy is a swipe down.
            if (Math.max(Math.abs(dx), Math.abs(dy)) < minSwipe) {
                if (over) {
                    newGame();
                    ((GameActivity) getContext()).startClock();
                }
            } else if (Math.abs(dx) > Math.abs(dy)) {
                swipe((int) Math.signum(dx), 0);
            } else {
                swipe(0, (int) Math.signum(dy));
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) / 4f;
        float left = (getWidth() - 4 * size) / 2, top = (getHeight() - 4 * size) / 2;
        paint.setTextSize(size / 3);
        for (int k = 0; k < 16; k++) {
            float x = left + k % 4 * size, y = top + k / 4 * size;
            int v = board[k];
            // Hue steps 29 degrees per doubling: a 2 gets 29 and a 2048 gets 319.
            paint.setColor(v == 0 ? Color.DKGRAY
                    : Color.HSVToColor(new float[]{Integer.numberOfTrailingZeros(v) * 29, 0.6f, 1f}));
            canvas.drawRect(x + 4, y + 4, x + size - 4, y + size - 4, paint);
            paint.setColor(Color.BLACK);
            if (v != 0)
                canvas.drawText(String.valueOf(v), x + size / 2, y + size * 2 / 3, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 5);
        canvas.drawText("Score " + (int) AppConstants.totalScore2048, getWidth() / 2f, top - size / 5, paint);
        if (over)
            canvas.drawText("Game over - tap to play again", getWidth() / 2f, top + 4 * size + size / 3, paint);
    }
}
