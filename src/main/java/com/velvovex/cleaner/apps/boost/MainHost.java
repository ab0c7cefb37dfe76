/*
 * Hosts the home screen. MainFunctionGenerator loads the tiles once in onCreate, refreshes their
 * state on every resume and saves it on every pause. showDefault and showFunction pass panel
 * changes to the view helper that the generator currently holds.
 */
package com.velvovex.cleaner.apps.boost;

import android.os.Bundle;

import com.bridazo.test.main.function.MainFunctionGenerator;

/**
 * The home screen: the function panel over the function tiles.
 */
public class MainHost extends BaseThemeActivity {

    private MainFunctionGenerator functionGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_host);
        // The layout must place a MainFunctionGenerator under this id; otherwise the cast fails.
        functionGenerator = (MainFunctionGenerator) findViewById(R.id.main_function);
        functionGenerator.loadFunctions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        functionGenerator.updateState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        functionGenerator.saveState();
    }

    public void showDefault() {
        functionGenerator.getViewHelper().onShowDefault();
    }

    public void showFunction(String key) {
        functionGenerator.getViewHelper().onShowFunction(key);
    }
}
