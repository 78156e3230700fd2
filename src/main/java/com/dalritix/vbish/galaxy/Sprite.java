package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A bitmap on the game's canvas.
 */
public class Sprite {
    private Bitmap bitmap;
    private float x, y;
    private boolean destroyed = false;

    public Sprite(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void move(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public RectF getRectF() {
        return new RectF(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void draw(Canvas canvas, Paint paint, GameView view) {
        beforeDraw(canvas, paint, view);
        afterDraw(canvas, paint, view);
    }

    protected void beforeDraw(Canvas canvas, Paint paint, GameView view) {
    }

    protected void afterDraw(Canvas canvas, Paint paint, GameView view) {
    }
}
