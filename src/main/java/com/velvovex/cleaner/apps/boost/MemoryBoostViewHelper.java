/*
 * Sets up the boost panel with its default and prompt texts. The prompt shows only for the
 * PREF_KEY_BOOST key.
 */
package com.velvovex.cleaner.apps.boost;

public class MemoryBoostViewHelper extends PanelViewHelper {
    public MemoryBoostViewHelper(MainHost host) {
        super(host, R.string.boost_panel_default, R.string.boost_panel_prompt, "PREF_KEY_BOOST");
    }

    /**
     * Back to the default once the boost prompt is cleared.
     */
    public void reset() {
        onShowDefault();
    }
}
