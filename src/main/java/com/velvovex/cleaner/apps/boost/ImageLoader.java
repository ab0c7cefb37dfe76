/*
 * Takes a package name and sets that app's icon on a view through AppIconLoader, on the caller's
 * thread. Each call to get returns a new loader and does not use the context.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts an app's icon into an image view: get(context).load(packageName).into(view).
 */
public class ImageLoader {

    private String packageName;

    public static ImageLoader get(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * load must be called first; otherwise the package name passed on is null.
     */
    public void into(ImageView view) {
        view.setImageDrawable(AppIconLoader.loadIcon(packageName));
    }
}
