package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;

public class EnemyPlane extends AutoSprite {
    private int power = 1;
    private int value = 0;

    public EnemyPlane(Bitmap bitmap) {
        super(bitmap);
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
