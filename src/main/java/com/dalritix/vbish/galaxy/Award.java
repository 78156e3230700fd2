/*
 * Adds no behaviour to AutoSprite; GameView tells award kinds apart by their subclass.
 */
package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;

/**
 * A falling supply that the player's plane picks up by touching it.
 */
public class Award extends AutoSprite {
    public Award(Bitmap bitmap) {
        super(bitmap);
    }
}
