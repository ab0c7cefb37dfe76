// Stand-in for the ad service (not rebuilt here): it answers every request with no fill.
// The ad's icon view.
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AcbNativeAdIconView extends ImageView {
    public AcbNativeAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapConfig(Bitmap.Config config) {
    }
}
