/*
 * Sprite that moves itself along y before each draw, by its speed times the view's density. After
 * each draw it destroys itself once its rect no longer overlaps the canvas.
 */
package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class AutoSprite extends Sprite {
    /**
     * Y offset per frame before density scaling; at density 2 the default moves 4 units per frame.
     */
    private float speed = 2;

    public AutoSprite(Bitmap bitmap) {
        super(bitmap);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    protected void beforeDraw(Canvas canvas, Paint paint, GameView view) {
        if (!isDestroyed())
            move(0, speed * view.getDensity());
    }

    @Override
    protected void afterDraw(Canvas canvas, Paint paint, GameView view) {
        // Any overlap keeps the sprite alive, so it is removed only once it is fully off the
        // canvas.
        if (!isDestroyed() && !RectF.intersects(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), getRectF())) {
            destroy();
        }
    }
}
