/*
 * Award subtype with no members beyond its bitmap constructor.
 */
package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;

//子弹补给
public class BulletAward extends Award {
    public BulletAward(Bitmap bitmap) {
        super(bitmap);
    }
}
