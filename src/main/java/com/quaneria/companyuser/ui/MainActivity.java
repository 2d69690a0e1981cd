/*
 * Hosts the main screen: a TabLayout of three tabs kept in step with a ViewPager whose pages are
 * three fragments keyed by SCREEN_MODE. Every tab change, whether from a tap, a swipe relayed by
 * TabLayoutOnPageChangeListener, or a call to selectTab, passes through selectTabPosition and
 * showScreen. showScreen records currentMode and currentFragment and moves the pager, so tab
 * index, pager item and mode ordinal must agree (0, 1, 2). Web JSON notifications go to every
 * fragment, order and list handler messages go only to currentFragment, and CHANGE_MAIN_SCREEN
 * switches tabs.
 */
package com.quaneria.companyuser.ui;

import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.notify.TsNotify;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.adapter.MainTabAdapter;
import com.quaneria.companyuser.ui.base.BaseActivity;
import com.quaneria.companyuser.ui.base.BaseFragment;
import com.quaneria.companyuser.ui.fragment.MainMenuFragment;
import com.quaneria.companyuser.ui.fragment.MainNoticeListFragment;
import com.quaneria.companyuser.ui.fragment.MainOrderListFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Declaration order matters: showScreen uses ordinal() as the pager item, so ORDER_LIST,
     * NOTICE_LIST and ORDER_MENU must stay at 0, 1 and 2 to match tabIndexOf and screenModeAt.
     * NONE stays last as the "no screen yet" marker and as the count of real modes.
     */
    public enum SCREEN_MODE {
        ORDER_LIST, NOTICE_LIST, ORDER_MENU, NONE;
        private static SCREEN_MODE[] MODES = SCREEN_MODE.values();
    }

    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private MainTabAdapter tabAdapter = null;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener = null;
    private TabLayout.OnTabSelectedListener tabSelectedListener = null;

    /**
     * Sized by NONE.ordinal(), which is 3, giving one TextView slot per tab; initTabs fills slot i
     * for each tab, so a tab added without a new mode before NONE would overflow this array.
     */
    private TextView[] tabTextViews = new TextView[SCREEN_MODE.NONE.ordinal()];

    /**
     * Set to NONE in initFragments so the first showScreen call is not skipped by its equality
     * check.
     */
    private SCREEN_MODE currentMode;

    /**
     * Target of order and list handler messages; it stays null until the first showScreen
     * succeeds, and such messages are dropped until then.
     */
    private BaseFragment currentFragment;
    private HashMap<SCREEN_MODE, BaseFragment> fragmentsByMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Allows network calls on this activity's main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitNetwork().build();
        StrictMode.setThreadPolicy(policy);

        // Must run before initTabs, which hands fragmentsByMode to the adapter.
        initFragments();
        initTabs();
        updateTitle();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Goes through tab selection, so the pager, currentMode and currentFragment are set by the
        // same path a user tap takes.
        selectTab(SCREEN_MODE.ORDER_LIST);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshScreen();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are detached here so the pager and tab strip no longer call back into this
        // activity once it is destroyed.
        if (pageChangeListener != null && viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        if (tabSelectedListener != null && tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            tabLayout.removeAllTabs();
            tabSelectedListener = null;
            tabLayout = null;
        }
    }

    private void refreshScreen() {
    }

    private void refreshData() {

    }

    /**
     * Does nothing before initTabs has set tabLayout, for NONE (index -1), or for an index past
     * the tab count. tab.select() fires the selection listener, which ends in showScreen.
     */
    private void selectTab(SCREEN_MODE screenMode) {
        if (tabLayout == null) return;

        final int tabIndex = tabIndexOf(screenMode);
        if (tabIndex != -1) {
            if (tabIndex < tabLayout.getTabCount()) {
                final TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
                if (tab != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tab.select();
                        }
                    });
                }
            }
        }
    }

    /**
     * Inverse of screenModeAt for the three real modes; NONE maps to -1, which selectTab treats as
     * no tab.
     */
    private int tabIndexOf(SCREEN_MODE mode) {
        switch (mode) {
            case ORDER_LIST:
                return 0;
            case NOTICE_LIST:
                return 1;
            case ORDER_MENU:
                return 2;
        }
        return -1;
    }

    /**
     * Any index other than 0 and 1 yields ORDER_MENU, so an out-of-range position still lands on
     * the menu screen instead of failing.
     */
    private SCREEN_MODE screenModeAt(int index) {

        switch (index) {
            case 0:
                return SCREEN_MODE.ORDER_LIST;
            case 1:
                return SCREEN_MODE.NOTICE_LIST;
            case 2:
                return SCREEN_MODE.ORDER_MENU;
        }

        return SCREEN_MODE.ORDER_MENU;
    }

    /**
     * Uses the same fallback as screenModeAt: an unknown index gets the menu title.
     */
    private String tabTitle(int index) {

        switch (index) {
            case 0:
                return getString(R.string.tab_title_order_list);
            case 1:
                return getString(R.string.tab_title_notice_list);
            case 2:
                return getString(R.string.tab_title_menu);
        }
        return getString(R.string.tab_title_menu);
    }

    private void initFragments() {
        fragmentsByMode = new HashMap<>();

        fragmentsByMode.put(SCREEN_MODE.ORDER_LIST, new MainOrderListFragment());
        fragmentsByMode.put(SCREEN_MODE.NOTICE_LIST, new MainNoticeListFragment());
        fragmentsByMode.put(SCREEN_MODE.ORDER_MENU, new MainMenuFragment());

        currentMode = SCREEN_MODE.NONE;
    }

    /**
     * Clears any tabs, adapter and listeners from an earlier call before rebuilding them, so it
     * can run more than once without stacking listeners.
     */
    private void initTabs() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            tabLayout = null;
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Three tabs, one per real SCREEN_MODE; this count must match the adapter's fragments and
        // tabTextViews.length.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        if (tabAdapter != null) {
            tabAdapter = null;
        }
        tabAdapter = new MainTabAdapter(getSupportFragmentManager(), fragmentsByMode);
        tabAdapter.notifyDataSetChanged();
        viewPager.setAdapter(tabAdapter);
        if (pageChangeListener != null && viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        // Mirrors pager swipes onto the tab strip. The tab selection that follows reaches
        // showScreen, which for a swipe targets the page already shown.
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Each tab gets the tab_header layout, and its tab_textview holds the title; for
                // example, tab 1 gets tab_title_notice_list.
                View headerView = tab.setCustomView(R.layout.tab_header).getCustomView();
                if (headerView != null) {
                    tabTextViews[i] = (TextView) headerView.findViewById(R.id.tab_textview);
                    tabTextViews[i].setText(tabTitle(i));
                }
            }
        }
        if (tabSelectedListener != null && tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            tabSelectedListener = null;
        }
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTabPosition(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselection is handled like selection, so selecting the tab that is already current
            // still reaches showScreen; showScreen returns early if the mode is unchanged.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectTabPosition(tab.getPosition());
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

    }

    private void updateTitle() {
        setTitle(getString(R.string.appname) + " [ver.1.26.1]");
    }

    /**
     * msg.obj is expected to be a SCREEN_MODE; any other type throws ClassCastException at the
     * cast.
     */
    private void handleScreenChange(Object obj) {
        if (obj == null) return;
        SCREEN_MODE modeChange = (SCREEN_MODE) obj;
        if (modeChange != null) {
            selectTab(modeChange);
        }
    }

    private void handleWebJson(IAppNotify.APP_NOTIFY appNotify, Object obj) {
        if (obj == null) return;
        ProtocolHttpRest rest = (ProtocolHttpRest) obj;
        rest.getType().ordinal();
    }

    /**
     * Notifications are ignored while the app manager is missing or paused, or while this activity
     * is inactive.
     */
    @Override
    public void onNotify(IAppNotify.APP_NOTIFY appNotify, Object obj) {
        if (getAppManager() == null) return;
        if (getAppManager().isPaused()) return;
        if (!isActive()) return;
        switch (appNotify) {
            case WEB_RECV_JSON:
                handleWebJson(appNotify, obj);
                // Every fragment is notified, not only the visible one, so hidden tabs also
                // receive the reply.
                for (BaseFragment fragment : fragmentsByMode.values()) fragment.onNotify(appNotify, obj);
                break;
            default:
                super.onNotify(appNotify, obj);
                break;
        }
    }

    /**
     * Unlike onNotify, each early exit still hands the message to the base class instead of
     * dropping it.
     */
    @Override
    public void handleHandlerMessage(Message msg) {
        if (getAppManager() == null) {
            super.handleHandlerMessage(msg);
            return;
        }
        if (getAppManager().isPaused()) {
            super.handleHandlerMessage(msg);
            return;
        }
        if (!isActive()) {
            super.handleHandlerMessage(msg);
            return;
        }

        // msg.what carries the ordinal of a NOTIFY_WHAT value.
        TsNotify.NOTIFY_WHAT what = TsNotify.NOTIFY_WHAT.fromOrdinal(msg.what);
        switch (what) {
            case CHANGE_MAIN_SCREEN:
                handleScreenChange(msg.obj);
                break;
            case SHOW_ERROR_MESSAGE:
                if (msg.obj != null) {
                    showAlert((String) msg.obj);
                }
                break;
            case ORDER_INSERT:
            case ORDER_UPDATE:
            case LIST_DATA_CHANGE:
            case LIST_DATA_RELOAD:
                if (currentFragment != null) {
                    currentFragment.handleMessage(msg);
                }
                break;
            default:
                super.handleHandlerMessage(msg);
                break;
        }
    }

    /**
     * For example, tapping tab 1 gives NOTICE_LIST, and showScreen moves the pager to item 1.
     */
    private void selectTabPosition(int selectIndex) {
        SCREEN_MODE mode = screenModeAt(selectIndex);
        showScreen(mode);
    }

    /**
     * Returns early when the mode is unchanged or has no fragment (NONE). State changes only when
     * viewPager exists, so currentMode and the visible page stay in step.
     */
    private void showScreen(SCREEN_MODE mode) {
        if (mode == currentMode) return;
        BaseFragment fragment = fragmentsByMode.get(mode);
        if (fragment == null) return;
        if (viewPager != null) {
            currentMode = mode;
            currentFragment = fragment;
            viewPager.setCurrentItem(mode.ordinal());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Back asks for exit confirmation instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }
}
