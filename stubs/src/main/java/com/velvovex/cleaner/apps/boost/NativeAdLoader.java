// Stand-in for the ad service (not rebuilt here): it answers every request with no fill.
package com.velvovex.cleaner.apps.boost;

import java.util.List;

public class NativeAdLoader {
    public void loadAds(int count, NativeAdLoaderListener listener) {
        listener.onAdFailed(this, new AdLoadError("no fill"));
    }

    public void destroy() {
    }

    public interface NativeAdLoaderListener {
        void onAdLoaded(NativeAdLoader adLoader, List<NativeAd> ads);

        void onAdFailed(NativeAdLoader adLoader, AdLoadError error);
    }
}
