/*
 * Base for the app's activities. Subclasses return a style from getCurrentTheme and may override
 * setStatusBarColor.
 */
package com.velvovex.cleaner.apps.boost;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Applies the page's theme before the page is created, then colours its status bar.
 */
public class BaseThemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate so the style is in effect when the window and
        // its views are created.
        setTheme(getCurrentTheme());
        super.onCreate(savedInstanceState);
        setStatusBarColor();
    }

    protected int getCurrentTheme() {
        return R.style.dl;
    }

    protected void setStatusBarColor() {
        StatusBarHelper.setColor(this, ContextCompat.getColor(this, R.color.f7));
    }
}
