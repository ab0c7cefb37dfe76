/*
 * Turns the main button into a security-mode or boost-mode control, chosen by a config value, and
 * fills the host's container with up to four function tiles in a two-by-two grid around an anchor
 * view. The constructors read the mode, inflate the button content, pick a ViewHelper and set
 * where a click on the button goes. loadFunctions adds the tiles. updateState then runs a fixed
 * chain of checks: security, CPU, junk (an asynchronous scan), then battery and boost through
 * showNextPrompt. Each check may put a red dot on the tile whose tag matches, and the key of that
 * prompt is kept in currentKey. saveState hands the key on and clears it.
 */
package com.bridazo.test.main.function;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.RedDotView;
import com.velvovex.cleaner.apps.boost.ConfigManager;
import com.velvovex.cleaner.apps.boost.FeatureToggle;
import com.velvovex.cleaner.apps.boost.FunctionItem;
import com.velvovex.cleaner.apps.boost.FunctionItemFactory;
import com.velvovex.cleaner.apps.boost.FunctionState;
import com.velvovex.cleaner.apps.boost.HomeNavigator;
import com.velvovex.cleaner.apps.boost.JunkReport;
import com.velvovex.cleaner.apps.boost.JunkScanner;
import com.velvovex.cleaner.apps.boost.MainHost;
import com.velvovex.cleaner.apps.boost.MemoryBoostViewHelper;
import com.velvovex.cleaner.apps.boost.PrefsFactory;
import com.velvovex.cleaner.apps.boost.R;
import com.velvovex.cleaner.apps.boost.ScanSettings;
import com.velvovex.cleaner.apps.boost.SecurityIvyViewHelper;
import com.velvovex.cleaner.apps.boost.SecurityViewHelper;
import com.velvovex.cleaner.apps.boost.SizeFormatter;
import com.velvovex.cleaner.apps.boost.BitmapUtils;
import com.velvovex.cleaner.apps.boost.CleanViewHelper;
import com.velvovex.cleaner.apps.boost.Tracker;

import java.util.List;

public class MainFunctionGenerator extends FrameLayout {

    /**
     * When the preference is missing it reads as true, so the first updateState after install
     * takes the first-show branch, which then writes false.
     */
    public static final String firstShowFlashKey = "PREF_KEY_IS_FIRST_SHOW_FLASH";
    private static final String securityType = "Security";
    private static final String memoryBoostType = "MemoryBoost";
    private static final String prefFileName = "PREF_FILE_MAIN_FUNCTION_GENERATOR";
    /**
     * Matches the two-by-two grid that the margin and rule helpers index with 0 to 3.
     */
    private static final int maxFunctionCount = 4;
    private static final int itemPadding = BitmapUtils.dpToPx(16);
    private ViewHelper viewHelper;
    /**
     * Key of the prompt being held, where "" means none. A non-empty key blocks every later stage
     * in updateState until its own stage is cleared.
     */
    private String currentKey = "";
    /**
     * Set by the junk scan callback and read by dotTextFor and the count-up animation, so a junk
     * dot shows the size from the last scan.
     */
    private long junkSize;
    private boolean isSecurityMode;
    @LayoutRes
    private int itemLayoutRes;

    public MainFunctionGenerator(@NonNull final Context context) {
        super(context);
        initialize();
    }

    public MainFunctionGenerator(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MainFunctionGenerator(@NonNull final Context context, @Nullable final AttributeSet attrs,
                                 final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        readFunctionType();
        setupView();
    }

    /**
     * Any configured value other than Security or MemoryBoost throws, so construction fails on a
     * bad config instead of falling back to a mode.
     */
    private void readFunctionType() {
        final String function = ConfigManager.getString("Security", "Application", "MainPage",
                "MainButton", "Function");
        switch (function) {
            case securityType:
                isSecurityMode = true;
                break;
            case memoryBoostType:
                isSecurityMode = false;
                break;
            default:
                throw new IllegalArgumentException("wrong MainButton Function type, value is " + function);
        }
    }

    private void setupView() {
        // The context must be a MainHost, or the cast throws. Each branch sets itemLayoutRes,
        // inflates the button content into this view, picks the helper and sets the click target.
        final MainHost host = (MainHost) getContext();
        if (isSecurityMode) {
            if ("securityIvy".equals("cleanIvy")) {
                itemLayoutRes = R.layout.dq;
                LayoutInflater.from(getContext()).inflate(R.layout.jb, this, true);
                viewHelper = new SecurityIvyViewHelper(host);
            } else {
                itemLayoutRes = R.layout.l0;
                LayoutInflater.from(getContext()).inflate(R.layout.jc, this, true);
                viewHelper = new SecurityViewHelper(host);
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Tracker.trackSecurityClick();
                    HomeNavigator.openSecurity(host);
                }
            });
        } else {
            boolean cleanIvy = "cleanIvy".equals("cleanIvy");
            LayoutInflater.from(getContext()).inflate(cleanIvy ? R.layout.j_ : R.layout.ja, this, true);
            if (!cleanIvy) {
                final View cleanStyle = findViewById(R.id.ag9);
                final View memoryBoostStyle = findViewById(R.id.aga);
                // FeatureToggle decides which of the two styled subviews is visible; the other is
                // set to GONE.
                if (FeatureToggle.isEnabled()) {
                    cleanStyle.setVisibility(View.VISIBLE);
                    memoryBoostStyle.setVisibility(View.GONE);
                } else {
                    cleanStyle.setVisibility(View.GONE);
                    memoryBoostStyle.setVisibility(View.VISIBLE);
                }
                viewHelper = new CleanViewHelper(host);
            } else {
                viewHelper = new MemoryBoostViewHelper(host);
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Tracker.trackBoostClick();
                    HomeNavigator.openBoost(host);
                }
            });

            itemLayoutRes = R.layout.dq;
        }
    }

    /**
     * Even indices form the left column and indices below 2 the top row, and each tile gets
     * padding only on its outer sides. Index 0 gets margins (16, 16, 0, 0) dp and sits left of and
     * above p_; index 3 gets (0, 0, 16, 16) dp and sits right of and below it.
     */
    private int leftMargin(final int i) {
        return (i % 2 == 0) ? itemPadding : 0;
    }

    private int topMargin(final int i) {
        return (i < 2) ? itemPadding : 0;
    }

    private int rightMargin(final int i) {
        return itemPadding - leftMargin(i);
    }

    private int bottomMargin(final int i) {
        return itemPadding - topMargin(i);
    }

    private int horizontalRule(final int i) {
        return (i % 2 == 0) ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF;
    }

    private int verticalRule(final int i) {
        return (i < 2) ? RelativeLayout.ABOVE : RelativeLayout.BELOW;
    }

    /**
     * index runs from 0 to 3 in the grid. The item layout must contain zu, zv and zw, as zw is
     * what the red-dot code looks up.
     */
    private void addFunctionItem(final MainHost host, final RelativeLayout layout,
                                 final String type, int index) {
        final FunctionItem item = FunctionItemFactory.create(type);
        // Inflated against this view only to resolve layout params, without attaching it, and then
        // added to the container with its own RelativeLayout params.
        final View view = LayoutInflater.from(host).inflate(itemLayoutRes, this, false);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(
                leftMargin(index),
                topMargin(index),
                rightMargin(index),
                bottomMargin(index));
        layoutParams.addRule(horizontalRule(index), R.id.p_);
        layoutParams.addRule(verticalRule(index), R.id.p_);
        layout.addView(view, layoutParams);
        final AppCompatImageView icon = (AppCompatImageView) view.findViewById(R.id.zu);
        icon.setImageResource(item.getIconRes());
        final TextView text = (TextView) view.findViewById(R.id.zv);
        text.setText(item.getTitle());
        // The item's tag becomes the view tag, and showRedDot relies on it to find this tile with
        // findViewWithTag.
        view.setTag(item.getTag());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                item.open(host);
            }
        });
    }

    public void loadFunctions() {
        final List<String> functions = getFunctionList();
        if (functions != null && !functions.isEmpty()) {
            final MainHost host = (MainHost) getContext();
            // prevent repeat loading
            final RelativeLayout container = (RelativeLayout) host.findViewById(R.id.p9);
            // The container holds one non-tile child plus the tiles, so more than one child means
            // the tiles are already there.
            if (container.getChildCount() == 1) {
                // Tiles follow list order, so the first configured function lands at index 0
                // (top-left); entries after the fourth are ignored.
                for (int i = 0; i < functions.size() && i < maxFunctionCount; ++i) {
                    addFunctionItem(host, container, functions.get(i), i);
                }
            }
        }
    }

    /**
     * Each stage follows the same pattern. If currentKey is the stage's key and its task is done,
     * the key is cleared. If the key is then empty or still the stage's own and the task is
     * pending, the stage shows its prompt, calls consume, keeps its key and stops.
     */
    public void updateState() {
        // When FunctionState is inactive, the host goes back to its default view and is told the
        // held key, and no dot is changed.
        if (!FunctionState.isActive()) {
            ((MainHost) getContext()).showDefault();
            ((MainHost) getContext()).showFunction(currentKey);
            return;
        } else if (currentKey == null) {
            currentKey = "";
        }

        // Each pass resets the state and hides every dot, so at most one dot stays visible
        // afterwards.
        FunctionState.resetState();
        hideRedDots();

        // Only on the first pass: functions are hidden, the mode's own key is held, and the flag
        // is written false so later passes skip this branch.
        if (PrefsFactory.get(getContext(), prefFileName).getBoolean(firstShowFlashKey, true)) {
            viewHelper.onHideFunctions();
            if (isSecurityMode) {
                currentKey = "PREF_KEY_SECURITY";
            } else {
                currentKey = "PREF_KEY_BOOST";
            }
            PrefsFactory.get(getContext(), prefFileName).putBoolean(firstShowFlashKey, false);
            return;
        }

        if (!FunctionState.matchesPage(isSecurityMode, currentKey)) {
            ((MainHost) getContext()).showDefault();
        }

        if (currentKey.equals("PREF_KEY_SECURITY") && FunctionState.isSecurityDone()) {
            currentKey = "";
        }
        // In boost mode this stage applies only when ScanSettings is in "scan" mode. In security
        // mode it is the mode's own function, so the helper hides functions instead of marking a
        // tile.
        if ((currentKey.isEmpty() || currentKey.equals("PREF_KEY_SECURITY"))
                && (isSecurityMode || ScanSettings.getMode().equals("scan"))
                && FunctionState.isScanPending()) {
            if (isSecurityMode) {
                viewHelper.onHideFunctions();
            } else {
                showRedDot("Security");
            }
            currentKey = "PREF_KEY_SECURITY";
            FunctionState.consume();
            return;
        }

        if (currentKey.equals("PREF_KEY_CPU") && FunctionState.isCpuCleared()) {
            currentKey = "";
        }
        if ((currentKey.isEmpty() || currentKey.equals("PREF_KEY_CPU"))
                && FunctionState.isCpuPending()) {
            showRedDot("CpuCooler");
            currentKey = "PREF_KEY_CPU";
            FunctionState.consume();
            return;
        }

        if (currentKey.equals("PREF_KEY_JUNK") && FunctionState.isJunkCleared()) {
            currentKey = "";
        }
        if ((currentKey.isEmpty() || currentKey.equals("PREF_KEY_JUNK"))
                && FunctionState.isJunkPending()) {
            post(new Runnable() {
                // startTime is taken when the Runnable is created at post time, so the 3000 ms
                // limit also counts any wait in the queue.
                long startTime = System.currentTimeMillis();

                @Override
                public void run() {
                    JunkScanner.getInstance().scan(new JunkScanner.Listener() {
                        @Override
                        public void onProgress(final JunkScanner.Progress progress) {
                        }

                        @Override
                        public void onComplete(final JunkReport junkReport) {
                            junkSize = junkReport.getSize();
                            // With a threshold of 100, the limit is 104,857,600 bytes. A 120 MB
                            // result reported within 3 s shows the junk dot; a smaller or slower
                            // result goes on to battery and boost.
                            if (junkSize > FunctionState.junkThresholdMb() * 1024 * 1024 &&
                                    System.currentTimeMillis() - startTime <= 3000) {
                                showRedDot("JunkClean");
                                FunctionState.consume();
                                currentKey = "PREF_KEY_JUNK";
                            } else {
                                showNextPrompt();
                            }
                        }
                    });
                }
            });
        } else {
            showNextPrompt();
        }
    }

    /**
     * Continues the chain after junk, either directly or from the scan callback, and ends by
     * telling the host the held key unless it starts a new pass.
     */
    private void showNextPrompt() {
        if (currentKey.equals("PREF_KEY_BATTERY") && FunctionState.isBatteryCleared()) {
            currentKey = "";
        }
        if ((currentKey.isEmpty() || currentKey.equals("PREF_KEY_BATTERY"))
                && FunctionState.isBatteryPending()) {
            showRedDot("BatterySaver");
            currentKey = "PREF_KEY_BATTERY";
            FunctionState.consume();
            return;
        }

        if (currentKey.equals("PREF_KEY_BOOST") && FunctionState.isBoostCleared()) {
            currentKey = "";
            // Only boost mode's helper is a MemoryBoostViewHelper.
            if ("cleanIvy".equals("cleanIvy") && !isSecurityMode) {
                ((MemoryBoostViewHelper) viewHelper).reset();
            }
            // In boost mode, clearing boost starts updateState again with an empty key, so the
            // next pending stage can take it.
            if (!isSecurityMode) {
                updateState();
                return;
            }
        }
        if ((currentKey.isEmpty() || currentKey.equals("PREF_KEY_BOOST"))
                && FunctionState.isBoostPending()) {
            // Like the security stage, the mode's own function hides functions through the helper,
            // and the other mode marks its tile.
            if (isSecurityMode) {
                showRedDot("MemoryBoost");
            } else {
                viewHelper.onHideFunctions();
            }
            currentKey = "PREF_KEY_BOOST";
            FunctionState.consume();
        }
        ((MainHost) getContext()).showFunction(currentKey);
    }

    /**
     * The next updateState starts with no held key.
     */
    public void saveState() {
        FunctionState.saveKey(currentKey);
        currentKey = "";
    }

    private List<String> getFunctionList() {
        // Unchecked cast: every configured entry must be a String tag that FunctionItemFactory
        // knows.
        return (List<String>) ConfigManager.getList("Application", "MainPage",
                "FunctionList");
    }

    /**
     * Tags with no matching tile do nothing; a matching tile must hold a RedDotView with id zw.
     */
    private void showRedDot(String tag) {
        RelativeLayout container = (RelativeLayout) ((MainHost) getContext()).findViewById(R.id.p9);
        final View view = container.findViewWithTag(tag);
        if (view != null) {
            final RedDotView redDot = (RedDotView) view.findViewById(R.id.zw);
            redDot.setDotText(dotTextFor(tag));
            redDot.setVisibility(VISIBLE);
            // The count-up runs only when no key is held. In the junk callback this method runs
            // before currentKey is set, so a first junk prompt counts from 0 to junkSize over 1200
            // ms, while a repeated one just shows the final size.
            if (tag.equals("JunkClean") && currentKey.isEmpty()) {
                redDot.post(new Runnable() {
                    @Override
                    public void run() {
                        final ValueAnimator animator = ValueAnimator.ofFloat(0, junkSize)
                                .setDuration(1200);
                        animator.start();
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(final ValueAnimator animation) {
                                redDot.setDotText(SizeFormatter.format(((Float) animation.getAnimatedValue()).longValue()));
                            }
                        });
                    }
                });
            }
        }
    }

    private void hideRedDots() {
        RelativeLayout container = (RelativeLayout) ((MainHost) getContext()).findViewById(R.id.p9);
        // Starts at 1 to skip the container's non-tile first child; every later child must contain
        // a zw view.
        for (int i = 1; i < container.getChildCount(); ++i) {
            View view = container.getChildAt(i);
            View redDot = view.findViewById(R.id.zw);
            redDot.setVisibility(GONE);
        }
    }

    private String dotTextFor(String tag) {
        // Four tags get fixed labels, JunkClean gets the formatted size from the last scan, and
        // any other tag gets "".
        return tag.equals(securityType) ? "Unsafe" :
                (tag.equals("CpuCooler") ? "Overheat" :
                        (tag.equals("BatterySaver") ? "Draining" :
                                (tag.equals(memoryBoostType) ? "Slow" :
                                        (tag.equals("JunkClean") ?
                                                SizeFormatter.format(junkSize) : ""))));
    }

    public ViewHelper getViewHelper() {
        return viewHelper;
    }

    /**
     * This class itself calls only onHideFunctions; the other callbacks are for callers that get
     * the helper through getViewHelper.
     */
    public interface ViewHelper {
        void onShowDefault();

        void onShowFunction(String key);

        void onSelectPage(int fromId);

        void onHideFunctions();
    }
}
