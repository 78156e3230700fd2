/*
 * An EnemyPlane whose constructor fixes its power at 10 and its value at 30000.
 */
package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;

public class BigEnemyPlane extends EnemyPlane {
    public BigEnemyPlane(Bitmap bitmap) {
        super(bitmap);
        setPower(10);
        setValue(30000);
    }
}
