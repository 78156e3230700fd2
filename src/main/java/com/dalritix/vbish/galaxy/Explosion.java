/*
 * Draws one bitmap and destroys itself after a fixed number of frames.
 */
package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An explosion shown for a few frames where an enemy was destroyed.
 */
public class Explosion extends Sprite {
    private int frames = 0;

    public Explosion(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected void afterDraw(Canvas canvas, Paint paint, GameView view) {
        // The count rises after each drawing, so the explosion appears in exactly 15 frames before
        // Sprite.draw stops showing it.
        if (++frames == 15)
            destroy();
    }
}
