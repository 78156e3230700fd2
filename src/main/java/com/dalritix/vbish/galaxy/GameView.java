package com.dalritix.vbish.galaxy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GameView extends View {

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(int[] bitmapIds) {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }
}
