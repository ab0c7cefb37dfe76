/*
 * Starts the home screen through the launch intent and checks what its tiles open and how
 * successive resumes walk the prompts. Device state is set before each resume: battery through a
 * sticky broadcast, memory through the activity manager's memory info, and junk through a file in
 * the cache dir. config() loads the shipped config and hands back its Application object for a
 * test to edit in place. The @After hook drops the cached copy so those edits do not reach the
 * next test.
 */
package com.velvovex.cleaner.apps.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.function.MainFunctionGenerator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void rereadConfig() {
        ConfigManager.config = null;
    }

    /** Loads the shipped config and returns its Application object, to change for one test. */
    static JSONObject config() throws Exception {
        // Called only for its side effect of loading ConfigManager.config; the returned object is
        // live, so edits change what later reads see.
        ConfigManager.getString("", "Application");
        return ConfigManager.config.getJSONObject("Application");
    }

    private ActivityController<MainHost> startHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The app's launcher entry must be MainHost itself.
        assertEquals(MainHost.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainHost.class, launch).setup();
    }

    private static String opened(MainHost host, View view) {
        view.performClick();
        // getNextStartedActivity returns each started intent once; implicit intents have no
        // component, so their action is returned instead.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    private static View dot(MainHost host, String tile) {
        // Tiles are found by their tag, so the tag strings must match the function names.
        return host.findViewById(R.id.p9).findViewWithTag(tile).findViewById(R.id.zw);
    }

    private static String text(MainHost host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private void battery(int temperatureTenths, int level, int status) {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 450 means 45.0 and 300 means
        // 30.0; with a scale of 100 the level is a percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperatureTenths)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    private void memoryUsedPercent(int percent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 1000;
        // With a total of 1000, 90 percent used leaves 100 available and 20 percent leaves 800.
        info.availMem = 1000 - percent * 10;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private static void resume(ActivityController<MainHost> home) throws Exception {
        // Pausing and resuming is what makes the home screen walk its prompts again.
        home.pause().resume();
        // The junk scan runs on the background thread.
        GameBoostTest.waitForBackground();
    }

    @Test
    public void launcherOpensHomeWhosePanelAndTilesOpenTheirTargets() {
        MainHost host = startHome().get();
        // AppContext must hand out the same Application as Robolectric through both getters.
        assertSame(app, AppContext.get());
        assertSame(app, AppContext.getContext());
        String[] tiles = {"Security", "JunkClean", "CpuCooler", "BatterySaver"};
        String[] titles = {"Security", "Junk Clean", "CPU Cooler", "Battery Saver"};
        String[] targets = {PermissionGuideActivity.class.getName(), StorageManager.ACTION_MANAGE_STORAGE,
                Settings.ACTION_APPLICATION_SETTINGS, Settings.ACTION_BATTERY_SAVER_SETTINGS};
        for (int i = 0; i < tiles.length; i++) {
            View tile = host.findViewById(R.id.p9).findViewWithTag(tiles[i]);
            assertEquals(titles[i], ((TextView) tile.findViewById(R.id.zv)).getText().toString());
            // Security opens an activity by class name; the other tiles open system settings
            // screens by action.
            assertEquals(targets[i], opened(host, tile));
        }
        assertEquals(GameBoostActivity.class.getName(), opened(host, host.findViewById(R.id.main_function)));
        ((MainFunctionGenerator) host.findViewById(R.id.main_function)).loadFunctions();
        assertEquals(5, ((android.view.ViewGroup) host.findViewById(R.id.p9)).getChildCount());
    }

    @Test
    public void resumesWalkThePromptsAndHideThemOnceCleared() throws Exception {
        // An interval of zero lets every resume walk the prompts.
        config().getJSONObject("FunctionState").put("PromptIntervalMinutes", 0);
        // 45.0 degrees and 90 percent memory use start the device hot and busy.
        battery(450, 80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        memoryUsedPercent(90);
        ActivityController<MainHost> home = startHome();
        MainHost host = home.get();
        // The first resume lets the panel show its own prompt.
        assertEquals("Phone is slow: tap to boost", text(host, R.id.panel_text));

        resume(home);
        assertEquals(View.VISIBLE, dot(host, "Security").getVisibility());
        assertEquals("Unsafe", text(host, R.id.zw));
        assertEquals("Memory Boost", text(host, R.id.panel_text));

        // With the call assistant on, Security no longer prompts, and the walk moves on to the hot
        // CPU.
        CallAssistantSettings.setCallAssistantEnabled(app, true);
        resume(home);
        assertEquals(View.GONE, dot(host, "Security").getVisibility());
        assertEquals("Overheat", ((TextView) dot(host, "CpuCooler")).getText().toString());

        battery(300, 10, BatteryManager.BATTERY_STATUS_DISCHARGING);
        File junk = new File(app.getCacheDir(), "junk");
        try (RandomAccessFile file = new RandomAccessFile(junk, "rw")) {
            // 60 x 1024 x 1024 bytes is 60.0 in 1024-based megabytes, which is the text the
            // JunkClean dot must show.
            file.setLength(60L * 1024 * 1024);
        }
        // At 30.0 degrees the CPU no longer prompts, so the junk tile takes its turn.
        resume(home);
        assertEquals(View.GONE, dot(host, "CpuCooler").getVisibility());
        assertEquals("60.0 MB", ((TextView) dot(host, "JunkClean")).getText().toString());

        // Scanned within the interval, the junk prompt gives way to the battery one.
        resume(home);
        assertEquals(View.GONE, dot(host, "JunkClean").getVisibility());
        assertEquals("Draining", ((TextView) dot(host, "BatterySaver")).getText().toString());

        // Once the device is charging, the battery prompt goes and no dot is left, so the panel
        // falls back to its own prompt.
        battery(300, 10, BatteryManager.BATTERY_STATUS_CHARGING);
        resume(home);
        assertEquals(View.GONE, dot(host, "BatterySaver").getVisibility());
        assertEquals("Phone is slow: tap to boost", text(host, R.id.panel_text));

        // A recorded boost turns the panel from the slow prompt back to plain Memory Boost.
        BoostManager.updateBoostState();
        resume(home);
        assertEquals("Memory Boost", text(host, R.id.panel_text));
    }

    @Test
    public void securityModeShowsItsPanelAndTheMemoryBoostDot() throws Exception {
        JSONObject config = config();
        // Security becomes the main button and MemoryBoost joins the tile list, so there are still
        // five tiles.
        config.getJSONObject("MainPage").getJSONObject("MainButton").put("Function", "Security");
        config.getJSONObject("MainPage").put("FunctionList",
                new JSONArray("[\"MemoryBoost\", \"Security\", \"JunkClean\", \"CpuCooler\", \"BatterySaver\"]"));
        config.getJSONObject("FunctionState").put("PromptIntervalMinutes", 0);
        CallAssistantSettings.setCallAssistantEnabled(app, true);
        new File(app.getCacheDir(), "none").mkdirs();
        memoryUsedPercent(90);
        ActivityController<MainHost> home = startHome();
        MainHost host = home.get();
        // Before the first walk, the panel shows its own unprotected prompt even though the call
        // assistant is on.
        assertEquals("Calls are unprotected: tap to fix", text(host, R.id.panel_text));
        assertEquals(5, ((android.view.ViewGroup) host.findViewById(R.id.p9)).getChildCount());

        resume(home);
        assertEquals("Calls are protected", text(host, R.id.panel_text));
        // At 90 percent memory use the MemoryBoost dot reads Slow.
        assertEquals("Slow", ((TextView) dot(host, "MemoryBoost")).getText().toString());
        // A boost clears the shown boost prompt: the next walk takes its dot away.
        BoostManager.updateBoostState();
        ((MainFunctionGenerator) host.findViewById(R.id.main_function)).updateState();
        assertEquals(View.GONE, dot(host, "MemoryBoost").getVisibility());

        memoryUsedPercent(20);
        resume(home);
        // At 20 percent memory use the dot stays away.
        assertEquals(View.GONE, dot(host, "MemoryBoost").getVisibility());
        // In Security mode the main button opens the permission guide.
        assertEquals(PermissionGuideActivity.class.getName(), opened(host, host.findViewById(R.id.main_function)));
    }

    @Test
    public void promptsWaitForTheIntervalAfterOneWasShown() throws Exception {
        // There is no interval override here, so the shipped interval applies after the first
        // walk.
        memoryUsedPercent(90);
        ActivityController<MainHost> home = startHome();
        resume(home);
        assertEquals(View.VISIBLE, dot(home.get(), "Security").getVisibility());
        CallAssistantSettings.setCallAssistantEnabled(app, true);
        resume(home);
        // Inside the 30 minutes the walk does not run again: the dot stays, no new prompt.
        assertEquals(View.VISIBLE, dot(home.get(), "Security").getVisibility());
        assertEquals("Memory Boost", text(home.get(), R.id.panel_text));
    }
}
