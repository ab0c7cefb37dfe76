// Stand-in for the ad service (not rebuilt here): it answers every request with no fill.
package com.velvovex.cleaner.apps.boost;

import android.content.Context;
import android.widget.FrameLayout;

public class ExpressAdView extends FrameLayout {
    public ExpressAdView(Context context, String placement) {
        super(context);
    }

    public void setCustomUiAssetsPath(String path) {
    }

    public void setAutoSwitchAd(int seconds) {
    }

    public void setExpressAdViewListener(ExpressAdListener listener) {
    }

    public void loadAd(ExpressAdLoadListener listener) {
        listener.onAdFailed(this, new AdLoadError("no fill"));
    }

    public void destroy() {
    }

    public interface ExpressAdListener {
        void onAdShown(ExpressAdView view);

        void onAdClicked(ExpressAdView view);
    }

    public interface ExpressAdLoadListener {
        void onAdLoaded(ExpressAdView view);

        void onAdFailed(ExpressAdView view, AdLoadError error);
    }
}
