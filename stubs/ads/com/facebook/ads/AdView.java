/*
 * Stand-in for Facebook Audience Network's banner view, which cannot reach Facebook's servers
 * here: it takes its place in the layout, loads nothing and shows nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** An ad that did not load takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Does nothing here, whereas the SDK's loadAd requests a banner.
     */
    public void loadAd() {
    }
}
