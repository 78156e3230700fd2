/*
 * AutoSprite set to speed -15, so each frame it moves in negative y.
 */
package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;

public class Bullet extends AutoSprite {
    public Bullet(Bitmap bitmap) {
        super(bitmap);
        setSpeed(-15f);
    }
}
