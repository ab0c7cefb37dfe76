/*
 * Drives the Game Boost pages end to end. install registers packages, each with a launcher
 * activity, an icon and a running process; open reaches the page from the home screen;
 * waitForBackground drains the shared single-thread executor between steps. Tests read the list
 * through names, act through tap, restart or direct clicks, and check stored state in BoostPrefs
 * and BoostManager. Apps must be installed before open, because the list is built when the page
 * opens and changes show only after restart.
 */
package com.velvovex.cleaner.apps.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.gameboost.GameBoostPopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBoostTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every installed app is added here, and the whole list is handed to the activity manager
     * again, so all installed apps appear to run at once.
     */
    private final List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();

    private void install(String packageName, String name, boolean game) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = name;
        // FLAG_IS_GAME is the only thing that sets games apart from other apps here; Notes is
        // installed with no flags.
        info.applicationInfo.flags = game ? ApplicationInfo.FLAG_IS_GAME : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // A main activity with a launcher filter lets getLaunchIntentForPackage resolve the app,
        // which the launch assertions rely on.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        // Process ids start at 100 and grow with the list, so each one is different.
        running.add(new ActivityManager.RunningAppProcessInfo(packageName, 100 + running.size(), new String[]{packageName}));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running);
    }

    /** Runs what the main thread and the background thread hand each other, twice over. */
    static void waitForBackground() throws Exception {
        // Each round idles the main looper so it can queue background work, then waits on an empty
        // task. The executor runs tasks in order, so get() returns only after everything queued
        // before it has run. Two rounds cover work that goes from main to background to main to
        // background.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ThreadPools.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        }
        // The final three seconds run delayed main-thread posts, not just the pending ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Opens Game Boost the way a user does: the home panel in its MemoryBoost mode. */
    private ActivityController<GameBoostActivity> open() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainHost host = Robolectric.buildActivity(MainHost.class, launch).setup().get();
        host.findViewById(R.id.main_function).performClick();
        // The page is built from the intent the home screen actually started, so it sees the same
        // extras.
        ActivityController<GameBoostActivity> page = Robolectric.buildActivity(GameBoostActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        waitForBackground();
        return page;
    }

    private static View cell(GameBoostActivity page, int i) {
        // RecyclerView counts only attached children, so a row has to be laid out to be found.
        return ((RecyclerView) page.findViewById(R.id.ll)).getChildAt(i);
    }

    private static List<String> names(GameBoostActivity page) {
        List<String> names = new ArrayList<>();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.ll);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) cell(page, i).findViewById(R.id.a6z)).getText().toString());
        }
        return names;
    }

    private static void tap(GameBoostActivity page, int i) {
        cell(page, i).findViewById(R.id.a6y).performClick();
        // Two seconds let delayed work after the click, such as the launch checked by callers, run
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void restart(ActivityController<GameBoostActivity> page) {
        // The full lifecycle from pause through resume mirrors leaving the page and coming back,
        // which is when the tests expect the list to be rebuilt.
        page.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void listsRunningGamesMostLaunchedFirstAndLaunchesThem() throws Exception {
        install("com.abe.game", "Abe", true);
        install("com.zed.game", "Zed", true);
        install("com.notes", "Notes", false);
        ActivityController<GameBoostActivity> page = open();
        // Only the two games are listed, with the add entry last, and both are saved; afterwards
        // the list no longer needs an update.
        assertEquals(Arrays.asList("Abe", "Zed", "Add game"), names(page.get()));
        assertEquals(Arrays.asList("com.abe.game", "com.zed.game"), BoostPrefs.getSavedApps());
        assertFalse(BoostPrefs.isAppListNeedUpdate());

        for (int i = 0; i < 5; i++) {
            // Index 1 is Zed, and each tap must launch Zed's package.
            tap(page.get(), 1);
            assertEquals("com.zed.game", shadowOf(page.get()).getNextStartedActivity().getComponent().getPackageName());
        }
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Zed is boosted by \\d+%"));
        restart(page);
        // After five launches Zed outranks Abe, which has none, so Zed moves first once the page
        // reloads.
        assertEquals(Arrays.asList("Zed", "Abe", "Add game"), names(page.get()));
    }

    @Test
    public void editModeRemovesSelectedGamesAndBackLeavesItFirst() throws Exception {
        install("com.abe.game", "Abe", true);
        install("com.zed.game", "Zed", true);
        GameBoostActivity page = open().get();
        View remove = page.findViewById(R.id.lv);
        // A long press enters edit mode, which shows the remove button and blanks the title.
        cell(page, 0).findViewById(R.id.a6y).performLongClick();
        assertEquals(View.VISIBLE, remove.getVisibility());
        assertEquals("", page.getSupportActionBar().getTitle().toString());
        // The first back press only leaves edit mode and restores the title; the page stays open.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, remove.getVisibility());
        assertEquals("Game Boost", page.getSupportActionBar().getTitle().toString());
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        // Pressed twice, an app is selected once, so one tap deselects it and leaves edit mode.
        for (int i = 0; i < 2; i++) {
            cell(page, 0).findViewById(R.id.a6y).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        cell(page, 0).findViewById(R.id.a6y).performClick();
        assertEquals(View.INVISIBLE, remove.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();

        cell(page, 0).findViewById(R.id.a6y).performLongClick();
        // Removing the selected Abe drops it from the list and from the saved apps.
        remove.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Zed", "Add game"), names(page));
        assertEquals(Arrays.asList("com.zed.game"), BoostPrefs.getSavedApps());

        // The edit-mode add button opens the dialog over the selection; a tap there removes it.
        cell(page, 0).findViewById(R.id.a6y).performLongClick();
        page.findViewById(R.id.lw).performClick();
        ViewGroup dialogList = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.app_list);
        dialogList.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the add entry remains and the remove button is hidden again, so with edit mode left
        // the next back press finishes the page.
        assertEquals(Arrays.asList("Add game"), names(page));
        assertNull(((ImageView) page.findViewById(R.id.lq)).getDrawable());
        assertEquals(View.INVISIBLE, remove.getVisibility());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void boostBallBoostsAndShowsThePercentHint() throws Exception {
        install("com.abe.game", "Abe", true);
        GameBoostActivity page = open().get();
        // before must already be positive, so a boost time was stored before this click, and the
        // click must not move it backwards.
        long before = BoostManager.getLastBoostTime();
        page.findViewById(R.id.li).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(BoostManager.getLastBoostTime() >= before && before > 0);
        TextView percentHint = (TextView) page.findViewById(R.id.ln);
        assertEquals(View.VISIBLE, percentHint.getVisibility());
        assertTrue(percentHint.getText().toString().matches("Games run \\d+% faster"));
    }

    @Test
    public void withNoGamesTheBallShowsTheAddHintAndBoostingBallToasts() throws Exception {
        GameBoostActivity page = open().get();
        // With nothing installed, only the add entry is listed.
        assertEquals(Arrays.asList("Add game"), names(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lo).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.lm).getVisibility());

        // While a memory scan runs, the ball only says that a boost is under way.
        final Object gate = new Object();
        // The main thread holds gate's lock, so the queued task cannot notify until gate.wait()
        // releases it. The notify can never come before the wait, and the executor's one thread
        // stays busy on this task until then.
        synchronized (gate) {
            ThreadPools.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (gate) {
                        gate.notify();
                    }
                }
            });
            // The scan starts while the executor's thread is held, and a ball click during the
            // scan must only show the toast.
            MemoryScanner.getInstance().start(ScanOptions.create(false));
            page.findViewById(R.id.li).performClick();
            assertEquals("Games were just boosted", ShadowToast.getTextOfLatestToast());
            gate.wait();
        }
        // Draining afterwards lets the scan complete, and no boost may be left running.
        waitForBackground();
        assertFalse(BoostManager.isBoosting());
    }

    @Test
    public void shortcutOpensThePopUpThatLaunchesGames() throws Exception {
        install("com.abe.game", "Abe", true);
        GameBoostActivity page = open().get();
        // The click must pin exactly one shortcut, and that shortcut's intent must target the
        // pop-up activity.
        page.findViewById(R.id.ls).performClick();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(GameBoostPopActivity.class.getName(), shortcut.getComponent().getClassName());

        // Building the pop-up from the shortcut's own intent opens it the way the shortcut would.
        GameBoostPopActivity pop = Robolectric.buildActivity(GameBoostPopActivity.class, shortcut).setup().get();
        ViewGroup list = (ViewGroup) pop.findViewById(R.id.app_list);
        assertEquals("Abe", ((TextView) list.getChildAt(0).findViewById(R.id.a6z)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("com.abe.game", shadowOf(pop).getNextStartedActivity().getComponent().getPackageName());
        // A launch from the pop-up counts toward the launch order and closes the pop-up.
        assertEquals(1, BoostPrefs.getLaunchCount("com.abe.game"));
        assertTrue(pop.isFinishing());
    }

    @Test
    public void addEntrySavesAnAppThatTheListThenShows() throws Exception {
        install("com.abe.game", "Abe", true);
        install("com.notes", "Notes", false);
        ActivityController<GameBoostActivity> page = open();
        // With one game listed, index 1 is the add entry, which starts the add page.
        tap(page.get(), 1);
        Intent addGame = shadowOf(page.get()).getNextStartedActivity();
        AddGameActivity add = Robolectric.buildActivity(AddGameActivity.class, addGame).setup().get();
        ViewGroup list = (ViewGroup) add.findViewById(R.id.app_list);
        // Only Notes is offered; Abe, already on the list, is not.
        assertEquals(1, list.getChildCount());
        assertEquals("Notes", ((TextView) list.getChildAt(0).findViewById(R.id.a6z)).getText().toString());
        list.getChildAt(0).performClick();
        assertTrue(add.isFinishing());
        // The choice is saved and shows up after a reload, ahead of the add entry.
        restart(page);
        assertEquals(Arrays.asList("Abe", "Notes", "Add game"), names(page.get()));
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp-mdpi")
    public void scrollingMovesTheParallaxLayerAndFadesTheTitleIn() throws Exception {
        GameBoostActivity page = open().get();
        View title = page.findViewById(R.id.lt);
        // The 320 by 240 dp screen is short enough to scroll. At 150 px the layer's top margin
        // must be -50, a third of the scroll in the opposite direction, and the title must be
        // fully shown.
        page.findViewById(R.id.lc).scrollTo(0, 150);
        assertEquals(-50, ((FrameLayout.LayoutParams) page.findViewById(R.id.l9).getLayoutParams()).topMargin);
        assertEquals(1f, title.getAlpha(), 0.001f);
        // At mdpi dp(37) is 37 px, so this scrolls to 55 px, where the title is expected at about
        // half alpha.
        page.findViewById(R.id.lc).scrollTo(0, DimenUtils.dp(37) + DimenUtils.dp(37) / 2);
        assertEquals(0.5f, title.getAlpha(), 0.05f);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void withManyGamesThePageScrollsToTheAddEntry() throws Exception {
        // Nine games plus the add entry make ten rows.
        for (int i = 0; i < 9; i++) {
            install("com.game" + i, "Game " + i, true);
        }
        GameBoostActivity page = open().get();
        assertEquals(10, names(page).size());
        // Scrolling far past the end stops at the bottom of the content.
        page.findViewById(R.id.lc).scrollTo(0, 10000);
        Rect shown = new Rect();
        // The visible rect must cover the last row's whole height, so the row is fully on screen
        // and not merely attached.
        assertTrue(cell(page, 9).getGlobalVisibleRect(shown) && shown.height() == cell(page, 9).getHeight());
        tap(page, 9);
        assertEquals(AddGameActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDisabledModuleSaysSoAndKeepsTheListFlagged() throws Exception {
        // The config object is shared and cached, so the finally block clears ConfigManager.config
        // and later tests load it again.
        HomeTest.config().getJSONObject("Modules").put("GameBoost", false);
        try {
            install("com.abe.game", "Abe", true);
            GameBoostActivity page = open().get();
            assertEquals("Game Boost is off", ((TextView) page.findViewById(R.id.lr)).getText().toString());
            // While the module is off, the page keeps the needs-update flag set and lists only the
            // add entry.
            assertTrue(BoostPrefs.isAppListNeedUpdate());
            assertEquals(Arrays.asList("Add game"), names(page));
        } finally {
            ConfigManager.config = null;
        }
    }
}
