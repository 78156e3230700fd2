/*
 * Adds nothing to AppCompatEditText. Its only constructor is the two-argument one that layout
 * inflation calls.
 */
package com.dalritix.vbish.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The EditText the layouts use.
 */
public class EditTextCustom extends AppCompatEditText {

    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
