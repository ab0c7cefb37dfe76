/*
 * A TextView used as a badge. setDotText passes the text straight to setText, with no formatting
 * or length limit.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A red badge with a short text, shown on a home tile.
 */
public class RedDotView extends TextView {

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotText(String text) {
        setText(text);
    }
}
