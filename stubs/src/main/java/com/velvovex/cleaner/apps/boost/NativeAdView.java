// Stand-in for the ad service (not rebuilt here): it answers every request with no fill.
package com.velvovex.cleaner.apps.boost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void attachView(View view) {
        addView(view);
    }

    public void setAdActionView(View view) {
    }

    public void setAdBodyView(TextView view) {
    }

    public void setAdIconView(AcbNativeAdIconView view) {
    }

    public void setAdTitleView(TextView view) {
    }

    public void setAdChoiceView(ViewGroup view) {
    }

    public void bind(NativeAd ad) {
    }
}
