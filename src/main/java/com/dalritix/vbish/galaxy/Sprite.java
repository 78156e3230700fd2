/*
 * Keeps a bitmap's top-left corner and a destroyed flag. Its rectangle is rebuilt from the
 * bitmap's size on each call, and GameView uses it for hits. draw is a template whose beforeDraw
 * and afterDraw hooks subclasses fill.
 */
package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A bitmap on the game's canvas, at a position; each frame draws it until it is destroyed.
 */
public class Sprite {
    private Bitmap bitmap;
    /**
     * Top-left corner; both start at 0.
     */
    private float x, y;
    private boolean destroyed = false;

    public Sprite(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Moves relative to the current position; on a new sprite, that amounts to placing it.
     */
    public void move(float dx, float dy) {
        x += dx;
        y += dy;
    }

    /** Moves the sprite so that its centre is at (cx, cy). */
    public void centerTo(float cx, float cy) {
        // Example: a 40 by 20 bitmap centred at (100, 50) gets its corner at (80, 40).
        x = cx - bitmap.getWidth() / 2f;
        y = cy - bitmap.getHeight() / 2f;
    }

    public RectF getRectF() {
        // Returns a new RectF on each call, built from the current corner and bitmap size.
        return new RectF(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
    }

    /**
     * Nothing in this class clears the flag again.
     */
    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** One frame of the sprite: beforeDraw, onDraw, then afterDraw; nothing once destroyed. */
    public void draw(Canvas canvas, Paint paint, GameView view) {
        if (!destroyed) {
            beforeDraw(canvas, paint, view);
            onDraw(canvas, paint, view);
            afterDraw(canvas, paint, view);
        }
    }

    protected void beforeDraw(Canvas canvas, Paint paint, GameView view) {
    }

    protected void onDraw(Canvas canvas, Paint paint, GameView view) {
        canvas.drawBitmap(bitmap, x, y, paint);
    }

    protected void afterDraw(Canvas canvas, Paint paint, GameView view) {
    }
}
