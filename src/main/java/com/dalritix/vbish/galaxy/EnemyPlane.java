/*
 * Counts down the hits an enemy can still take and carries the score GameView adds when it
 * explodes.
 */
package com.dalritix.vbish.galaxy;

import android.graphics.Bitmap;

/**
 * A falling enemy: its power is the number of bullet hits it takes, its value the points it
 * scores when it explodes. The defaults are a small enemy's.
 */
public class EnemyPlane extends AutoSprite {
    private int power = 1;
    private int value = 1000;

    public EnemyPlane(Bitmap bitmap) {
        super(bitmap);
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Takes one bullet hit; returns true when no power is left. */
    public boolean hit() {
        // Predecrement: a middle enemy with power 4 returns false for three hits and true on the
        // fourth.
        return --power == 0;
    }
}
