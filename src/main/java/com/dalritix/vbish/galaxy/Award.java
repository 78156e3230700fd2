package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;

public class Award extends AutoSprite {
    public Award(Bitmap bitmap) {
        super(bitmap);
    }
}
