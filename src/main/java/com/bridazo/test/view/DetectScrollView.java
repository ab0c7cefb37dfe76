/*
 * Passes every scroll-position change of the NestedScrollView on to one optional listener, with
 * the new and old left and top offsets.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.widget.NestedScrollView;

/**
 * A NestedScrollView that tells a listener of each scroll change.
 */
public class DetectScrollView extends NestedScrollView {

    private OnScrollChangedListener onScrollChangedListener;

    public DetectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        // The base class handles the change first. When no listener is set, the change is simply
        // not reported.
        super.onScrollChanged(l, t, oldL, oldT);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldL, oldT);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldL, int oldT);
    }
}
