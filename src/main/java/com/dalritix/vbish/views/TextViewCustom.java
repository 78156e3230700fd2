/*
 * A plain AppCompatTextView: the constructor used when inflating from XML only forwards its
 * arguments.
 */
package com.dalritix.vbish.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The TextView the layouts use.
 */
public class TextViewCustom extends AppCompatTextView {

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
