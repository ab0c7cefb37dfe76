/*
 * Inflates one row from layout ga, loads the package's icon through ImageLoader, sets the name and
 * the click listener, and appends the row to the given list.
 */
package com.velvovex.cleaner.apps.boost;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rows of app icon and name (layout ga) for the game lists outside the Game Boost grid.
 */
public class AppItemViews {

    public static View add(LinearLayout list, String packageName, CharSequence name, View.OnClickListener onClick) {
        // Passing the list as parent with attachToRoot false gives the row LinearLayout layout
        // parameters before addView attaches it.
        View row = LayoutInflater.from(list.getContext()).inflate(R.layout.ga, list, false);
        ImageLoader.get(list.getContext()).load(packageName).into((ImageView) row.findViewById(R.id.a6y));
        ((TextView) row.findViewById(R.id.a6z)).setText(name);
        row.setOnClickListener(onClick);
        list.addView(row);
        return row;
    }
}
