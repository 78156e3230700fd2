/*
 * Award subtype that only passes its bitmap to the Award constructor.
 */
package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;

//炸弹补给
public class BombAward extends Award {
    public BombAward(Bitmap bitmap) {
        super(bitmap);
    }
}
