/*
 * Runs a game-boost screen: a grid of saved games plus an extra add tile, an animated boost ball
 * driven by a memory scan, a home-screen shortcut built from up to four game icons, and an ad
 * slot. onCreate wires the views, listeners and two animator chains, and onStart reloads the saved
 * list. After 700 ms, onStart starts the intro chain unless a boost is running. The chain fades
 * out the ball's background, plays the clean and float-ball animators, then on the clean view's
 * start callback fades everything back in and hands off to the hint text animations. The mode and
 * normalMode fields switch the grid between launching games and selecting them for removal, while
 * the ready and boosting flags coordinate the chains. A native ad is tried first, and an express
 * ad is the fallback when it fails.
 */
package com.velvovex.cleaner.apps.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.common.HSAppInfo;
import com.bridazo.test.module.gameboost.GameBoostPopActivity;
import com.bridazo.test.module.gameboost.view.GameBoostCleanBackgroundView;
import com.bridazo.test.module.gameboost.view.GameBoostCleanView;
import com.bridazo.test.module.gameboost.view.GameBoostFloatBallView;
import com.bridazo.test.view.DetectScrollView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

/**
 * Activity for the boost page; its theme and status bar colour come from the overrides near the
 * end.
 */
public class GameBoostActivity extends BaseThemeActivity {
    // Marks values of the page mode (MODE_NORMAL / MODE_EDIT)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * Page modes stored in mode: normal launches games on tap, edit selects them for removal.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_EDIT = 2;
    /**
     * Shared durations in milliseconds for the hint (short), boost-out (medium) and reset (long)
     * animations.
     */
    public static final long ANIMATION_DURATION_SHORT = 200L;
    public static final long ANIMATION_DURATION_MEDIUM = 300L;
    public static final long ANIMATION_DURATION_LONG = 500L;

    public static final String LOG_TAG = "GameBoostLog";

    private AppCompatImageView bgImage;
    private AppCompatImageView rotatingImage;
    private AppCompatImageView iconsImage;
    private AppCompatImageView glowImage;
    private Animator cleanAnimator;
    private Animator floatBallAnimator;

    private AppListAdapter appAdapter;
    private GameBoostCleanView cleanView;
    private GameBoostCleanBackgroundView cleanBackgroundView;
    private GameBoostFloatBallView floatBallView;

    private TextView statusText;
    private AppCompatImageView ringImage;

    /**
     * Counts shortcut-button taps in this activity instance; each tap is logged with the running
     * total.
     */
    private int clickCount = 0;
    /**
     * Set true 700 ms after onStart and cleared when the reset fade ends; picks which reset set
     * runs when the clean animation starts.
     */
    private boolean ready;
    /**
     * True from the start of the boost background fade until the reset background fade ends;
     * blocks new boosts and the delayed intro.
     */
    private boolean boosting;
    /**
     * Kept opposite to mode == MODE_EDIT by enterEditMode and exitEditMode; the boost ball ignores
     * taps while it is false.
     */
    private boolean normalMode = true;
    /**
     * Composite of up to four game icons, rebuilt by refreshShortcutIcon; null when composing
     * fails, which turns shortcut creation off.
     */
    private Bitmap shortcutBitmap;
    private ActionBar actionBar;
    private TextView firstHintText;
    private TextView secondHintText;
    private TextView thirdHintText;

    /**
     * Created with the activity on the main thread, so delayed runnables posted here touch views
     * safely.
     */
    private Handler handler = new Handler();

    private View shortcutButton;
    private Intent shortcutIntent;

    private View addGameButton;
    private View removeButton;
    private View titleBar;
    private View titleBarShadow;
    private ExpressAdView expressAdView;
    private NativeAdLoader adLoader;
    /**
     * Every native ad received is kept here so onDestroy can release it.
     */
    private List<NativeAd> nativeAds = new ArrayList<>();
    private View parallaxView;
    /**
     * Last vertical scroll position, kept so exitEditMode can restore the title bar alpha that
     * edit mode overrode.
     */
    private int scrollOffset;
    private AppSelectDialog selectDialog;
    private int mode = MODE_NORMAL;
    private ViewGroup nativeAdContainer;
    private ViewGroup expressAdContainer;

    /**
     * The intro and restart sets share child animators built in prepareBoostAnimators, and the
     * clean-result and reset sets share those built in prepareResetAnimators.
     */
    private AnimatorSet introAnimators = new AnimatorSet();
    private AnimatorSet cleanResultAnimators = new AnimatorSet();
    private AnimatorSet restartAnimators = new AnimatorSet();
    private AnimatorSet resetAnimators = new AnimatorSet();

    /**
     * Filled by startHintAnimation: out fades and slides the first hint away, in fades and slides
     * the second hint into place.
     */
    private AnimationSet hintOutAnimation = new AnimationSet(true);
    private AnimationSet hintInAnimation = new AnimationSet(true);
    /**
     * Random figure like "32%" set when the second hint appears; stays null until then, so the
     * launch toast falls back to "30%".
     */
    private String boostPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b9);

        // Drops the window background so it is not drawn under the full-screen layout.
        getWindow().setBackgroundDrawable(null);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.mh);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow acts like the back key: it leaves edit mode if active,
                // otherwise it closes the page.
                switch (mode) {
                    case MODE_NORMAL:
                        finish();
                        break;
                    case MODE_EDIT:
                        exitEditMode();
                        break;
                    default:
                        finish();
                }
            }
        });

        titleBar = findViewById(R.id.lt);
        titleBarShadow = findViewById(R.id.lu);
        // The title bar starts transparent and fades in with scrolling through updateTitleAlpha.
        titleBar.setAlpha(0);
        titleBarShadow.setAlpha(0);

        nativeAdContainer = (ViewGroup) findViewById(R.id.ld);
        // Both ad containers stay hidden until an ad loads; the load callbacks show the one that
        // succeeded.
        nativeAdContainer.setVisibility(View.GONE);
        expressAdContainer = (ViewGroup) findViewById(R.id.le);
        expressAdContainer.setVisibility(View.GONE);

        if (ConfigManager.getBoolean(true, "Application", "Modules", "GameBooster", "EnableAdsInApp")) {
            loadNativeAd();
        }

        appAdapter = new AppListAdapter();

        parallaxView = findViewById(R.id.l9);
        DetectScrollView scrollView = (DetectScrollView) findViewById(R.id.lc);
        scrollView.setOnScrollChangedListener(new DetectScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldL, int oldT) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parallaxView.getLayoutParams();
                // Moves the header up by a third of the scroll distance for a parallax effect; for
                // example t = 90 gives a top margin of -30, and integer division turns t = 100
                // into -33.
                params.topMargin = t * -1 / 3;
                parallaxView.setLayoutParams(params);
                scrollOffset = t;
                // Edit mode forces an opaque title bar, so scrolling only records the offset
                // there.
                if (mode != MODE_EDIT) {
                    updateTitleAlpha(t);
                }
            }
        });

        RecyclerView appList = (RecyclerView) findViewById(R.id.ll);
        appList.setAdapter(appAdapter);
        appList.setHasFixedSize(true);
        // Three-column grid whose vertical scrolling is turned off, leaving the outer scroll view
        // to do all scrolling.
        appList.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        appList.setFocusable(false);

        // Arriving from a notification logs the click and, when the notification carried non-empty
        // content text, records it.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", false)) {
            String title = getIntent().getStringExtra("INTENT_EXTRA_FROM_NOTIFICATION_SYSTEM_CONTENT");
            Analytics.logEvent("GameBoost_Notification_Clicked");
            if (!TextUtils.isEmpty(title)) {
                BoostPrefs.recordNotificationClick(title);
            }
        }

        // Runs only when the feature is on and the saved game list is flagged stale; the list of
        // running packages is read off the main thread.
        if (BoostFeature.isEnabled() && BoostPrefs.isAppListNeedUpdate()) {
            new AsyncTask<Void, Void, ArrayList<String>>() {
                @Override
                protected void onPreExecute() {

                }

                @Override
                protected ArrayList<String> doInBackground(Void... voids) {
                    return loadRunningPackages(voids);
                }

                @Override
                protected void onPostExecute(ArrayList<String> runningPackages) {
                    // onPostExecute runs on the main thread, so building the list can touch the
                    // adapter and views.
                    buildAppList(runningPackages);
                }

                protected ArrayList<String> loadRunningPackages(Void... voids) {
                    return RunningAppFilter.filter(AppDataManager.getInstance().getRunningPackages());
                }

                // Keeps only packages that have both an icon and a display name, each stored with
                // a zero and the current time. It saves the package list and clears the stale flag
                // so later visits skip this rebuild. It refreshes the shortcut icon, and when at
                // least one game exists it creates the shortcut automatically a second later.
                protected void buildAppList(ArrayList<String> runningPackages) {
                    List<AppEntry> loadedApps = new ArrayList<>();
                    for (String packageName : runningPackages) {
                        Drawable icon = AppIconLoader.loadIcon(packageName);
                        String name = AppDataManager.getInstance().getAppName(packageName);
                        if (icon != null && name != null) {
                            loadedApps.add(new AppEntry(packageName, 0, System.currentTimeMillis(), name));
                        }
                    }

                    appAdapter.setApps(loadedApps);
                    appAdapter.notifyDataSetChanged();

                    ArrayList<String> packages = new ArrayList<>();
                    for (AppEntry entry : loadedApps) {
                        packages.add(entry.packageName);
                    }

                    BoostPrefs.saveAppList(packages);
                    BoostPrefs.setAppListNeedUpdate(false);

                    refreshShortcutIcon();

                    if (appAdapter.getApps().size() > 0 && shortcutBitmap != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // shortcutBitmap is read when the runnable runs, one second later,
                                // not when it is posted; by then the games may all be removed.
                                if (shortcutBitmap != null) {
                                    BoostManager.createShortcut(AppContext.get(), shortcutIntent, shortcutBitmap, getString(R.string.md));
                                    Toaster.makeText(AppContext.get(), R.string.m_, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, 1000);
                    }

                    Analytics.logEvent("GameBoost_MainPage_Viewed", "Amount", String.valueOf(loadedApps.size()));
                }
            }.executeOnExecutor(ThreadPools.getInstance().getExecutor());
        }

        iconsImage = (AppCompatImageView) findViewById(R.id.lq);
        shortcutButton = findViewById(R.id.ls);
        statusText = (TextView) findViewById(R.id.lr);

        // Fetches the boost views; glowImage starts invisible and fades in with the reset
        // animation.
        cleanView = (GameBoostCleanView) findViewById(R.id.li);
        floatBallView = (GameBoostFloatBallView) findViewById(R.id.lp);

        bgImage = (AppCompatImageView) findViewById(R.id.lg);

        rotatingImage = (AppCompatImageView) findViewById(R.id.lh);
        ringImage = (AppCompatImageView) findViewById(R.id.lj);
        glowImage = (AppCompatImageView) findViewById(R.id.lk);
        glowImage.setAlpha(0f);

        cleanBackgroundView = (GameBoostCleanBackgroundView) findViewById(R.id.lf);
        // The clean background view draws on a software layer rather than a hardware one.
        cleanBackgroundView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        firstHintText = (TextView) findViewById(R.id.lm);
        secondHintText = (TextView) findViewById(R.id.ln);
        thirdHintText = (TextView) findViewById(R.id.lo);

        addGameButton = findViewById(R.id.lw);
        removeButton = findViewById(R.id.lv);

        // Starts a memory scan. When it finishes, the clean view gets the per-app memory list, the
        // hint animations are built, and the boost state is updated; scan errors are ignored.
        MemoryScanner.getInstance().start(ScanOptions.create(false));
        MemoryScanner.getInstance().addListener(new MemoryScanner.MemoryScanListener() {
            @Override
            public void onScanFinished(List<HSAppMemory> list, long totalSize) {
                cleanView.setHsAppMemories(list);
                startHintAnimation();
                BoostManager.updateBoostState();
            }

            @Override
            public void onScanError(int errorCode, String errorMessage) {

            }
        });

        // The animator chains are built once here and reused on every boost, so later starts
        // replay the same rotation targets.
        bindCleanAnimators();
        prepareBoostAnimators();
        prepareResetAnimators();

        addGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog starts from the games currently ticked in edit mode, as a copy of the
                // adapter's selection.
                List<HSAppInfo> appList = new ArrayList<>();
                for (String pkgName : appAdapter.getSelectedPackages()) {
                    appList.add(new HSAppInfo(pkgName));
                }

                selectDialog = new AppSelectDialog(GameBoostActivity.this, appList, new AppSelectDialog.AppSelectListener() {
                    @Override
                    public void onAppRemoved(HSAppInfo app) {
                        // A game removed in the dialog is dropped from the adapter and from saved
                        // storage. refreshAppList then reloads the list from BoostManager, the
                        // shortcut icon is rebuilt, and edit mode ends.
                        appAdapter.removeApp(app.getPackageName());
                        appAdapter.notifyDataSetChanged();
                        refreshAppList();
                        refreshShortcutIcon();
                        exitEditMode();
                    }

                    @Override
                    public void onAppAdded(HSAppInfo app) {

                    }

                    @Override
                    public void onSelectionChanged(int appCount) {

                    }
                });
                selectDialog.show();
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // exitEditMode only schedules a rebind through notifyDataSetChanged; the bind that
                // clears the selection runs on a later layout pass, so removeSelectedApps below
                // still sees the ticked packages.
                exitEditMode();

                appAdapter.removeSelectedApps();
                appAdapter.notifyDataSetChanged();
                refreshAppList();
                refreshShortcutIcon();
            }
        });

        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap handling for the ball, in order: edit mode and a running boost only log, a
                // boost running in BoostManager shows a toast, and an empty list shows the third
                // hint instead of boosting.
                if (!normalMode) {
                    Analytics.logEvent("GameBoost_MainPage_BoostBall_Clicked", "Type", "EditState");
                    return;
                }

                if (boosting) {
                    Analytics.logEvent("GameBoost_MainPage_BoostBall_Clicked", "Type", "Boosting");
                } else if (BoostManager.isBoosting()) {
                    Toaster.makeText(getApplicationContext(), R.string.mj, Toast.LENGTH_SHORT).show();
                } else {
                    // getItemCount includes the add tile, so a count of 1 or less means no games
                    // are listed.
                    if (appAdapter.getItemCount() <= 1) {
                        firstHintText.setVisibility(View.INVISIBLE);
                        secondHintText.setVisibility(View.INVISIBLE);
                        thirdHintText.setVisibility(View.VISIBLE);
                    } else {
                        firstHintText.setVisibility(View.VISIBLE);
                        secondHintText.setVisibility(View.INVISIBLE);
                        thirdHintText.setVisibility(View.INVISIBLE);
                        glowImage.setAlpha(0f);

                        // The restart chain differs from the intro chain: it omits the icon
                        // rotation and the ring fade.
                        restartAnimators.start();
                        BoostManager.updateBoostState();
                        Analytics.logEvent("GameBoost_MainPage_BoostBall_Clicked", "Type", "Boosted");
                    }
                }
            }
        });

        // The shortcut launches the pop-up boost activity; the same intent identifies the shortcut
        // when checking for, or removing, an existing one.
        shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClass(AppContext.get(), GameBoostPopActivity.class);
        shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d(LOG_TAG, "createShortcutView.onClick() shortCutBitmap = " + String.valueOf(shortcutBitmap));
                clickCount++;
                Analytics.logEvent("GameBoost_MainPage_CreateFolder_Clicked", "Times", String.valueOf(clickCount));

                // With no composed icon the tap is only logged. Otherwise any existing shortcut
                // with this name and intent is removed first, so a single shortcut is re-created
                // with the current icons.
                if (shortcutBitmap != null) {
                    String name = getString(R.string.md);
                    if (BoostManager.shortcutExists(AppContext.get(), name, shortcutIntent)) {
                        Logger.d(LOG_TAG, "createShortcutView.onClick() The shortCut is exist!");
                        BoostManager.removeShortcut(shortcutIntent, name);
                    }

                    BoostManager.createShortcut(AppContext.get(), shortcutIntent, shortcutBitmap, name);
                    // The confirmation toast is shown only below API level 26.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Toaster.makeText(AppContext.get(), R.string.m9, Toast.LENGTH_SHORT).show();
                    }
                }

                Logger.d(LOG_TAG, "createShortcutView.onClick() End!");
            }
        });

        // When the GameBoost module check fails, the status line shows two joined strings instead
        // of its layout text.
        if (!ModuleChecker.isModuleEnabled("GameBoost")) {
            String statusContent = getString(R.string.mf)
                                   + " "
                                   + getString(R.string.gt);
            statusText.setText(statusContent);
        }

        Analytics.logEvent("GameBoost_MainPage_Showed");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads games on every start so additions made in AddGameActivity appear on return;
        // refreshShortcutIcon must follow because it reads the adapter's list.
        refreshAppList();
        refreshShortcutIcon();

        // After 700 ms the page counts as ready, and unless a boost is already running the hints
        // are reset and the intro chain starts, or the third hint shows if there are no games.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;

                if (!boosting) {
                    if (appAdapter.getItemCount() <= 1) {
                        firstHintText.setVisibility(View.INVISIBLE);
                        secondHintText.setVisibility(View.INVISIBLE);
                        thirdHintText.setVisibility(View.VISIBLE);
                    } else {

                        firstHintText.setVisibility(View.VISIBLE);
                        secondHintText.setVisibility(View.INVISIBLE);
                        thirdHintText.setVisibility(View.INVISIBLE);
                        glowImage.setAlpha(0f);

                        introAnimators.start();
                    }
                }
            }
        }, 700);

        // A view is logged for whichever ad container is visible, with the native ad checked
        // first; nothing is logged when neither is visible.
        if (nativeAdContainer != null && nativeAdContainer.getVisibility() == View.VISIBLE) {
            Analytics.logEvent("GameBoost_GameAD_Viewed", "From", "MainPage", "AdType", "Native");
        } else if (expressAdContainer != null && expressAdContainer.getVisibility() == View.VISIBLE) {
            Analytics.logEvent("GameBoost_GameAD_Viewed", "From", "MainPage", "AdType", "Express");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (selectDialog != null) {
            selectDialog.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a native load still in flight, releases every native ad received and destroys the
        // express view.
        if (adLoader != null) {
            adLoader.destroy();
        }

        for (NativeAd nativeAd : nativeAds) {
            nativeAd.release();
        }
        if (expressAdView != null) {
            expressAdView.destroy();
            expressAdView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Back is always consumed: edit mode ends instead of the page closing, and any other mode
        // finishes the activity. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (mode) {
                case MODE_NORMAL:
                    finish();
                    break;
                case MODE_EDIT:
                    exitEditMode();
                    break;
                default:
                    finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void refreshAppList() {
        // Sorts the saved entries with sortComparator, most frequently launched first, before
        // handing them to the adapter; setApps copies them into its own list.
        List<AppEntry> entries = BoostManager.getAppEntries();
        Collections.sort(entries, sortComparator);

        appAdapter.setApps(entries);
        appAdapter.notifyDataSetChanged();

        Analytics.logEvent("GameBoost_MainPage_Viewed", "Amount", String.valueOf(entries.size()));
    }

    private void bindCleanAnimators() {
        // When the clean animation starts, one of two reset sets runs. Both play the same child
        // animators, so ready only decides which set object is started.
        cleanView.setCleanAnimationListener(new GameBoostCleanView.CleanAnimationListener() {
            @Override
            public void onCleanAnimationStart(int positionX) {
                if (ready) {
                    cleanResultAnimators.start();
                } else {
                    resetAnimators.start();
                }
            }
        });

        // These two animators are played together when the boost background fade ends.
        cleanAnimator = cleanView.getCleanAnimator();
        floatBallAnimator = floatBallView.getFloatBallAnimator();
    }

    private void prepareBoostAnimators() {
        // The rotating image starts at a random angle from -190 to -217 degrees, and the intro
        // rotates it 60 degrees forward; a start of -199 ends at -139.
        float startRotation = randomStartRotation();
        rotatingImage.setRotation(startRotation);

        final ObjectAnimator iconRotation = ObjectAnimator.ofFloat(rotatingImage, "rotation", startRotation + 60);
        iconRotation.setDuration(ANIMATION_DURATION_MEDIUM);

        final ObjectAnimator iconAlpha = ObjectAnimator.ofFloat(rotatingImage, "alpha", 1f, 0f);
        iconAlpha.setDuration(ANIMATION_DURATION_MEDIUM);

        final ObjectAnimator ringAlpha = ObjectAnimator.ofFloat(ringImage, "alpha", 1f, 0f);
        ringAlpha.setDuration(ANIMATION_DURATION_MEDIUM);

        final ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(bgImage, "alpha", 1f, 0f);
        bgAlpha.setDuration(ANIMATION_DURATION_MEDIUM);
        // Marks the boost as running when the background starts fading. When the fade ends it
        // starts the clean and float-ball animators, which in turn fire the clean view's start
        // callback.
        bgAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                boosting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(cleanAnimator, floatBallAnimator);
                set.start();
            }
        });

        Animator ballAnimator = cleanBackgroundView.createBoostAnimator(ANIMATION_DURATION_MEDIUM);

        // Both sets share iconAlpha, bgAlpha and ballAnimator, so either one triggers the same
        // bgAlpha listener.
        introAnimators.playTogether(iconRotation, iconAlpha, ringAlpha, bgAlpha, ballAnimator);
        restartAnimators.playTogether(iconAlpha, bgAlpha, ballAnimator);
    }

    private void prepareResetAnimators() {
        // The end angle is 0 to -27 degrees in steps of 3, and the icon spins 60 degrees into it
        // over 600 ms; an end of -12 runs from -72 to -12.
        float endRotation = randomEndRotation();

        final ObjectAnimator iconRotation = ObjectAnimator.ofFloat(rotatingImage, "rotation", endRotation - 60, endRotation);
        iconRotation.setDuration(600);

        final ObjectAnimator iconAlpha = ObjectAnimator.ofFloat(rotatingImage, "alpha", 0f, 1f);
        iconAlpha.setDuration(ANIMATION_DURATION_LONG);

        final ObjectAnimator glowAlpha = ObjectAnimator.ofFloat(glowImage, "alpha", 0f, 1f);
        glowAlpha.setDuration(ANIMATION_DURATION_LONG);

        final ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(bgImage, "alpha", 0f, 1f);
        bgAlpha.setDuration(ANIMATION_DURATION_LONG);
        // When the background has faded back in, the first hint slides out, the boost is over, and
        // ready is cleared. The next boost then runs resetAnimators unless onStart sets ready
        // again.
        bgAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                firstHintText.startAnimation(hintOutAnimation);

                boosting = false;
                if (ready) {
                    ready = false;
                }
            }
        });

        Animator ballAnimator = cleanBackgroundView.createResetAnimator(ANIMATION_DURATION_LONG);

        cleanResultAnimators.playTogether(iconRotation, iconAlpha, glowAlpha, bgAlpha, ballAnimator);
        resetAnimators.playTogether(iconRotation, iconAlpha, glowAlpha, bgAlpha, ballAnimator);
    }

    private void startHintAnimation() {
        // Builds the hint animations used after a boost; it must run before the reset fade ends,
        // because that fade starts hintOutAnimation.
        final AlphaAnimation textOutAnimation = new AlphaAnimation(1f, 0f);
        textOutAnimation.setDuration(ANIMATION_DURATION_SHORT);
        // fillAfter keeps the text transparent after the fade, until onAnimationEnd also marks it
        // invisible.
        textOutAnimation.setFillAfter(true);

        textOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                firstHintText.setVisibility(View.INVISIBLE);

                // With no games the second hint is skipped and the third shows; otherwise the
                // second hint animates in.
                if (appAdapter.getItemCount() <= 1) {
                    thirdHintText.setVisibility(View.VISIBLE);
                    secondHintText.setVisibility(View.INVISIBLE);
                } else {
                    secondHintText.startAnimation(hintInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The hint slides 8 pixels left as it fades out, and the incoming hint slides from 8
        // pixels right back to its place.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -8, 0, 0);
        translateAnimation.setDuration(ANIMATION_DURATION_SHORT);

        hintOutAnimation.addAnimation(textOutAnimation);
        hintOutAnimation.addAnimation(translateAnimation);

        final AlphaAnimation textInAnimation = new AlphaAnimation(0f, 1f);
        textInAnimation.setDuration(ANIMATION_DURATION_SHORT);
        textInAnimation.setFillAfter(true);

        textInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Random random = new Random();
                // Picks a whole percent from 25 to 34: nextInt(10) gives 0 to 9, times 10 then
                // divided by 10 leaves it unchanged, plus 25. For example 7 gives "32%".
                float percent = random.nextInt(10) * 10f / 10 + 25;
                boostPercent = (int) percent + "%";

                secondHintText.setVisibility(View.VISIBLE);
                secondHintText.setText(getResources().getString(R.string.m7, boostPercent));
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        TranslateAnimation translateBackAnimation = new TranslateAnimation(8, 0, 0, 0);
        translateBackAnimation.setDuration(ANIMATION_DURATION_SHORT);

        hintInAnimation.addAnimation(textInAnimation);
        hintInAnimation.addAnimation(translateBackAnimation);
    }

    private void enterEditMode() {
        // Edit mode recolours the status and title bars, makes the title bar opaque whatever the
        // scroll offset, and blanks the title. It shows the add and remove buttons, and rebinds
        // the grid so check marks appear.
        StatusBarHelper.setColor(GameBoostActivity.this, getResources().getColor(R.color.f6));

        mode = MODE_EDIT;
        normalMode = false;
        titleBar.setBackgroundColor(getResources().getColor(R.color.f9));
        titleBar.setAlpha(1);
        titleBarShadow.setAlpha(1);
        actionBar.setTitle("");

        removeButton.setVisibility(View.VISIBLE);
        addGameButton.setVisibility(View.VISIBLE);
        appAdapter.notifyDataSetChanged();
    }

    private void exitEditMode() {
        // Leaving edit mode restores the colours and the scroll-based title alpha and hides both
        // buttons. The rebind makes each item bind clear the selection.
        StatusBarHelper.setColor(GameBoostActivity.this, getResources().getColor(R.color.f7));

        mode = MODE_NORMAL;
        normalMode = true;
        titleBar.setBackgroundColor(getResources().getColor(R.color.f_));

        updateTitleAlpha(scrollOffset);

        actionBar.setTitle(R.string.mh);

        removeButton.setVisibility(View.INVISIBLE);
        addGameButton.setVisibility(View.INVISIBLE);
        appAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarHelper.setColor(this, getResources().getColor(R.color.f_));
    }

    private float randomStartRotation() {
        Random rand = new Random();
        // Returns -190 minus a random multiple of 3 up to 27: nextInt(10) = 4 gives -190 + -12 =
        // -202.
        return -190f + -30f * rand.nextInt(10) / 10f;
    }

    private float randomEndRotation() {
        Random rand = new Random();
        return -30f * rand.nextInt(10) / 10f;
    }

    private void refreshShortcutIcon() {
        List<AppEntry> entries = appAdapter.getApps();
        // With no games the shortcut button is made unclickable and shows the other background.
        // This runs after onCreate set its click listener, which had made it clickable, so the
        // setting here wins.
        if (entries.size() < 1) {
            shortcutButton.setClickable(false);
            shortcutButton.setBackgroundResource(R.drawable.p1);
        } else {
            shortcutButton.setClickable(true);
            shortcutButton.setBackgroundResource(R.drawable.ob);
        }

        List<Bitmap> bitmaps = new ArrayList<>();
        // Uses at most the first four games, in list order; icons that fail to convert to a bitmap
        // are skipped.
        for (int i = 0; i < Math.min(entries.size(), 4); i++) {
            Drawable drawable = AppIconLoader.loadIcon(entries.get(i).packageName);
            Bitmap bmp = BitmapUtils.fromDrawable(drawable);
            if (bmp != null) {
                bitmaps.add(bmp);
            }
        }

        // The image view is cleared before the old bitmap is recycled, so it never draws a
        // recycled bitmap.
        if (shortcutBitmap != null && !shortcutBitmap.isRecycled()) {
            iconsImage.setImageDrawable(null);
            shortcutBitmap.recycle();
            System.gc();
        }
        shortcutBitmap = BoostIconComposer.compose(this, bitmaps);
        if (shortcutBitmap != null) {
            iconsImage.setImageBitmap(shortcutBitmap);
        }
    }

    private void updateTitleAlpha(int offset) {
        // Title alpha is 0 below dp(37), 1 above dp(74), and linear between. Writing d for dp(37),
        // an offset of 1.5d gives (1.5d - d) / d = 0.5.
        if (offset < DimenUtils.dp(37)) {
            titleBar.setAlpha(0);
            titleBarShadow.setAlpha(0);
        } else if (offset > DimenUtils.dp(74)) {
            titleBar.setAlpha(1.0f);
            titleBarShadow.setAlpha(1.0f);
        } else {
            float alpha = (offset - DimenUtils.dp(37)) * 1f / DimenUtils.dp(37);
            titleBar.setAlpha(alpha);
            titleBarShadow.setAlpha(alpha);
        }
    }

    private void loadNativeAd() {
        // A null adLoader means no native load is in flight, so at most one load runs at a time;
        // both callbacks clear it so a later call can start another.
        if (adLoader == null) {
            Logger.i("UPDATE_AD", "GameBoostActivity, start load ad");
            adLoader = AdLoaderFactory.create("ManyInOne");
            adLoader.loadAds(1, new NativeAdLoader.NativeAdLoaderListener() {

                @Override
                public void onAdLoaded(NativeAdLoader adLoader, List<NativeAd> ads) {
                    GameBoostActivity.this.adLoader = null;
                    if (ads == null || ads.isEmpty()) {
                        return;
                    }

                    Logger.i("UPDATE_AD", "GameBoostActivity, ad received");
                    // Keeps every ad received for release in onDestroy, though only the first one
                    // is bound to the card.
                    nativeAds.addAll(ads);

                    NativeAdView nativeAdView = new NativeAdView(AppContext.get());
                    View cardContentView = LayoutInflater.from(AppContext.get()).inflate(R.layout.fi, null);
                    nativeAdView.attachView(cardContentView);

                    nativeAdView.setAdActionView(cardContentView.findViewById(R.id.vn));
                    nativeAdView.setAdBodyView((TextView) cardContentView.findViewById(R.id.vq));
                    AcbNativeAdIconView adIconView = (AcbNativeAdIconView) cardContentView.findViewById(R.id.ee);
                    adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
                    nativeAdView.setAdIconView(adIconView);
                    nativeAdView.setAdTitleView((TextView) cardContentView.findViewById(R.id.ef));
                    nativeAdView.setAdChoiceView((ViewGroup) cardContentView.findViewById(R.id.vp));

                    // Clicking the shown ad logs the click and starts a fresh native load, which
                    // can replace this card when it arrives.
                    ads.get(0).setClickListener(new NativeAd.NativeAdClickListener() {
                        @Override
                        public void onAdClicked(NativeAdInfo nativeAdInfo) {
                            Logger.i("UPDATE_AD", "GameBoostActivity, ad clicked");
                            loadNativeAd();
                            Analytics.logEvent("GameBoost_MainPage_GameAD_Clicked", "From", "MainPage", "AdType", "Native");
                        }
                    });

                    // A native ad takes precedence: any express ad is removed, hidden and
                    // destroyed before the native card is shown.
                    expressAdContainer.removeAllViews();
                    expressAdContainer.setVisibility(View.GONE);
                    if (expressAdView != null) {
                        expressAdView.destroy();
                        expressAdView = null;
                    }

                    nativeAdContainer.setVisibility(View.VISIBLE);
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(nativeAdView);
                    nativeAdView.bind(ads.get(0));

                    Analytics.logEvent("GameBoost_GameAD_Viewed", "From", "MainPage");

                }

                @Override
                public void onAdFailed(NativeAdLoader adLoader, AdLoadError hsError) {
                    GameBoostActivity.this.adLoader = null;
                    Logger.i("UPDATE_AD", "GameBoostActivity, ad load finished, hsError = " + hsError);
                    // When the native load fails, the express ad is tried instead.
                    loadExpressAd();
                }
            });
        }
    }

    private void loadExpressAd() {
        // Does nothing while the activity is finishing or while an express view already exists,
        // loaded or still loading.
        if (!isFinishing() && expressAdView == null) {
            expressAdView = new ExpressAdView(this, "ManyInOneExpress");
            expressAdView.setCustomUiAssetsPath("uiStyle_banner");
            expressAdView.setAutoSwitchAd(3);
            expressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
                @Override
                public void onAdShown(ExpressAdView expressAdView) {

                }

                @Override
                public void onAdClicked(ExpressAdView expressAdView) {
                    Analytics.logEvent("GameBoost_MainPage_GameAD_Clicked", "From", "MainPage", "AdType", "Express");
                }
            });
            expressAdView.loadAd(new ExpressAdView.ExpressAdLoadListener() {
                @Override
                public void onAdLoaded(ExpressAdView expressAdView) {
                    // The express ad replaces any native card and becomes the visible ad.
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.setVisibility(View.GONE);
                    expressAdContainer.removeAllViews();
                    expressAdContainer.setVisibility(View.VISIBLE);
                    expressAdContainer.addView(expressAdView);
                }

                @Override
                public void onAdFailed(ExpressAdView expressAdView, AdLoadError hsError) {
                    // A failed express view is destroyed and the field cleared, so a later call
                    // can try again.
                    expressAdView.destroy();
                    GameBoostActivity.this.expressAdView = null;
                }
            });
        }
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.dl;
    }

    /**
     * Grid adapter over the saved games, with one extra trailing tile for adding a game. It also
     * holds the set of package names ticked in edit mode.
     */
    class AppListAdapter extends RecyclerView.Adapter {
        private final List<AppEntry> apps = new ArrayList<>();

        /**
         * Replaces the contents with a copy of the given entries; callers must still call
         * notifyDataSetChanged.
         */
        void setApps(List<AppEntry> list) {
            apps.clear();
            apps.addAll(list);
        }

        /**
         * Returns a copy, so callers cannot change the adapter's list.
         */
        List<AppEntry> getApps() {
            return new ArrayList<>(apps);
        }

        private final Set<String> selectedPackages = new HashSet<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(View.inflate(GameBoostActivity.this, R.layout.ga, null));
        }

        // The extra last item is the "add game" entry
        boolean isAddPosition(int position) {
            return position == apps.size();
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final AppViewHolder viewHolder = (AppViewHolder) holder;
            // The add tile has no check mark. It is hidden in edit mode; otherwise it opens
            // AddGameActivity on tap and drops any long-press listener left from a game item the
            // holder was recycled from.
            if (isAddPosition(holder.getAdapterPosition())) {
                viewHolder.checkView.setVisibility(View.INVISIBLE);
                if (mode == MODE_EDIT) {
                    viewHolder.iconView.setVisibility(View.INVISIBLE);
                    viewHolder.nameView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.nameView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageDrawable(getResources().getDrawable(R.drawable.a08));
                    viewHolder.nameView.setText(R.string.m4);

                    viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(GameBoostActivity.this, AddGameActivity.class), 0);
                            Analytics.logEvent("GameBoost_AddGamePage_Viewed", "From", "MainPage");
                        }
                    });

                    viewHolder.iconView.setOnLongClickListener(null);
                }

                return;
            }

            // Game items reset visibility because this holder may last have shown the hidden add
            // tile.
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            ImageLoader.get(AppContext.get()).load(apps.get(holder.getAdapterPosition()).packageName).into(viewHolder.iconView);
            viewHolder.nameView.setText(apps.get(holder.getAdapterPosition()).name);
            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In edit mode a tap toggles selection and updates the check mark directly;
                    // removing the last selected game leaves edit mode.
                    if (mode == MODE_EDIT) {
                        if (selectedPackages.contains(apps.get(holder.getAdapterPosition()).packageName)) {
                            viewHolder.checkView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ss, null));
                            selectedPackages.remove(apps.get(holder.getAdapterPosition()).packageName);
                            if (selectedPackages.isEmpty()) {
                                exitEditMode();
                            }
                        } else {
                            viewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.kd));
                            selectedPackages.add(apps.get(holder.getAdapterPosition()).packageName);
                        }
                    } else {
                        // In normal mode the game is launched through its launcher intent, between
                        // markLaunching and markLaunched. A result toast with its name and the
                        // boost percent follows a second later. Packages without a launcher intent
                        // are only logged.
                        Intent intent = getPackageManager().getLaunchIntentForPackage(apps.get(holder.getAdapterPosition()).packageName);
                        Analytics.logEvent("GameBoost_MainPage_GameIcon_Clicked");
                        if (intent != null) {
                            BoostPrefs.markLaunching(apps.get(holder.getAdapterPosition()).packageName);
                            startActivity(intent);

                            BoostPrefs.markLaunched(apps.get(holder.getAdapterPosition()).packageName);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.isEmpty(boostPercent)) {
                                        boostPercent = "30%";
                                    }
                                    BoostResultToast.show(getResources().getString(R.string.ma, apps.get(holder.getAdapterPosition()).name, boostPercent));
                                }
                            }, 1000);
                        }
                    }
                }
            });
            viewHolder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press ticks this game and enters edit mode; the rebind then shows
                    // check marks on every item.
                    selectedPackages.add(apps.get(holder.getAdapterPosition()).packageName);
                    enterEditMode();

                    return true;
                }
            });

            // Binding in normal mode clears the selection, so nothing stays ticked once edit mode
            // ends and the grid rebinds.
            if (mode == MODE_EDIT) {
                viewHolder.checkView.setVisibility(View.VISIBLE);
                if (selectedPackages.contains(apps.get(holder.getAdapterPosition()).packageName)) {
                    viewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.kd));
                } else {
                    viewHolder.checkView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ss, null));
                }
            } else {
                viewHolder.checkView.setVisibility(View.INVISIBLE);
                selectedPackages.clear();
            }
        }

        @Override
        public int getItemCount() {
            // One more than the number of games because of the add tile, so an empty list still
            // shows one item.
            return apps.size() + 1;
        }

        void removeSelectedApps() {
            // Matches are collected first and removed afterwards, since removing while iterating
            // the list would throw ConcurrentModificationException. The same set is then removed
            // from saved storage.
            List<AppEntry> removeList = new ArrayList<>();
            for (AppEntry entry : apps) {
                if (selectedPackages.contains(entry.packageName)) {
                    removeList.add(entry);
                }
            }
            apps.removeAll(removeList);

            BoostPrefs.removeApps(selectedPackages);

            selectedPackages.clear();
        }

        void removeApp(String packageName) {
            AppEntry entry = null;
            for (AppEntry e : apps) {
                // Package names match ignoring case; a null argument throws. With no match the
                // list is left unchanged, but the saved entry is still removed under the given
                // name.
                if (TextUtils.equals(packageName.toLowerCase(), e.packageName.toLowerCase())) {
                    entry = e;
                    break;
                }
            }
            apps.remove(entry);

            BoostPrefs.removeSavedApp(packageName);
        }


        Set<String> getSelectedPackages() {
            // Returns a copy, so the adapter's selection stays untouched.
            return new HashSet<>(selectedPackages);
        }

        /**
         * Holds the icon, name and check-mark views of one grid cell.
         */
        class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView iconView;
            TextView nameView;
            AppCompatImageView checkView;

            AppViewHolder(View itemView) {
                super(itemView);
                iconView = (AppCompatImageView) itemView.findViewById(R.id.a6y);
                nameView = (TextView) itemView.findViewById(R.id.a6z);
                checkView = (AppCompatImageView) itemView.findViewById(R.id.a70);
            }
        }
    }

    // Orders by launch frequency (most frequent first), then by name
    private Comparator<AppEntry> sortComparator = new Comparator<AppEntry>() {
        @Override
        public int compare(AppEntry first, AppEntry second) {
            return compareEntries(first, second);
        }

        public int compareEntries(AppEntry first, AppEntry second) {
            // Launch frequency is the launch count divided by the milliseconds since the last
            // launch. For example, 10 launches over 1,000,000 ms gives 0.00001, which ranks above
            // 1 launch over the same span.
            float freq1 = first.launchCount * 1f / (System.currentTimeMillis() - first.lastLaunchTime);
            float freq2 = second.launchCount * 1f / (System.currentTimeMillis() - second.lastLaunchTime);

            // The sign of the frequency comparison is weighted by 10, and the sign of the
            // case-insensitive name comparison is added to it, so the name only breaks ties. When either name is null, only frequency counts.
            // Example: freq1 > freq2 with names "a" and "b" gives -10 + -1 = -11.
            return Float.compare(freq2, freq1) * 10
                   + (first.name != null && second.name != null ? Integer.signum(first.name.compareToIgnoreCase(second.name)) : 0);
        }

    };
}
