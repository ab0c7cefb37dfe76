/*
 * Drives the host's panel_text view for one panel. It shows the default text on the neutral color,
 * or the prompt text on the prompt color when the generator asks for this panel's own key. The
 * view is looked up on every show, so it follows whatever layout the host has at that moment.
 */
package com.velvovex.cleaner.apps.boost;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.bridazo.test.main.function.MainFunctionGenerator;

/**
 * Shows the home panel's default text, or the prompt of the panel's own key.
 */
public class PanelViewHelper implements MainFunctionGenerator.ViewHelper {

    private final MainHost host;
    private final int defaultText;
    private final int promptText;
    private final String ownKey;

    PanelViewHelper(MainHost host, int defaultText, int promptText, String ownKey) {
        this.host = host;
        this.defaultText = defaultText;
        this.promptText = promptText;
        this.ownKey = ownKey;
    }

    private void show(int text, int color) {
        TextView panel = (TextView) host.findViewById(R.id.panel_text);
        panel.setText(text);
        panel.setBackgroundColor(ContextCompat.getColor(host, color));
    }

    @Override
    public void onShowDefault() {
        show(defaultText, R.color.panel);
    }

    @Override
    public void onShowFunction(String key) {
        // Keys of other panels are ignored, and the current text stays as it is.
        if (ownKey.equals(key)) {
            onHideFunctions();
        }
    }

    @Override
    public void onSelectPage(int fromId) {
    }

    @Override
    public void onHideFunctions() {
        show(promptText, R.color.panel_prompt);
    }
}
