/*
 * Hosts four bottom tabs over one content container. It switches between them with hide and show
 * transactions, so each tab's fragment is created on its first visit and then kept. showPage is
 * the one path for every switch, whether from onCreate, onNewIntent or a tab click: it records the
 * page in bottomBar, recolours the tab labels and toggles the discover view. Tab 2 has no
 * fragment; it is the main_discover view, whose two entries open the notice and activity screens.
 * A permission grant sets hasPermission and asks an existing home fragment to check for an
 * upgrade.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.fragment.HomeFragment;
import com.mimetix.finance.fragment.MainFragment;
import com.mimetix.finance.fragment.MainTabProductsFragment;

/**
 * The tab host: 0 首页 (HomeFragment), 1 出借 (MainTabProductsFragment), 2 发现 (notices and
 * activities), 3 我的 (MainFragment). The "selection" extra picks the tab.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The position in this array is the page number used everywhere: in fragments[i], in the
     * "selection" extra and in bottomBar.currentPage.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_products, R.id.tab_discover, R.id.tab_mine};
    // Fragments are kept and only hidden, so each one resumes only on its own tab (see their onResume).
    private Fragment[] fragments = new Fragment[TABS.length];
    /**
     * Public so other code can read the current page through getCurrentPage; only showPage writes
     * it.
     */
    public BottomBar bottomBar = new BottomBar();
    public boolean hasPermission;

    public static class BottomBar {
        private int currentPage;

        public int getCurrentPage() {
            return currentPage;
        }
    }

    @Override
    public String getPageName() {
        return "主页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "MainActivity");
        setContentView(R.layout.activity_main);
        for (int id : TABS) {
            findView(id).setOnClickListener(this);
        }
        findView(R.id.main_notice).setOnClickListener(this);
        findView(R.id.main_activity).setOnClickListener(this);
        showPage(getSelection(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPage(getSelection(intent));
    }

    // "selection" is an int tab index, except from RegisterSuce, which sends the String "0".
    private int getSelection(Intent intent) {
        // Reading the raw extra covers both types, since toString turns the Integer 3 and the
        // String "3" alike into "3". A missing bundle or key gives page 0.
        Object selection = intent.getExtras() == null ? null : intent.getExtras().get("selection");
        return selection == null ? 0 : Integer.parseInt(selection.toString());
    }

    private void showPage(int page) {
        bottomBar.currentPage = page;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) findView(TABS[i])).setTextColor(i == page ? 0xFFF05A28 : 0xFF999999);
            if (fragments[i] != null) {
                // Every existing fragment is hidden first and at most one is shown again, so only
                // the selected page is visible.
                transaction.hide(fragments[i]);
            }
        }
        findView(R.id.main_discover).setVisibility(page == 2 ? View.VISIBLE : View.GONE);
        // fragments[2] is never filled: for page 2 the loop above hides every fragment and only
        // main_discover is visible.
        if (page != 2) {
            if (fragments[page] == null) {
                // Index 0 becomes HomeFragment, 1 becomes MainTabProductsFragment and 3, the only
                // other index that reaches here, becomes MainFragment.
                fragments[page] = page == 0 ? new HomeFragment() : page == 1 ? new MainTabProductsFragment() : new MainFragment();
                transaction.add(R.id.main_content, fragments[page]);
            } else {
                transaction.show(fragments[page]);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, as can happen when onNewIntent arrives; the change may then be missing after
        // a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPermissionsGranted(String[] permissions) {
        super.onPermissionsGranted(permissions);
        hasPermission = true;
        // HomeFragment asked for them before it could offer an upgrade.
        if (fragments[0] != null) {
            ((HomeFragment) fragments[0]).checkUpgrade("0");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.main_notice:
                // With selection "2", these screens come back to this tab.
                startActivityWithTransition(new Intent(this, NoticeActivity.class).putExtra("selection", "2"));
                break;
            case R.id.main_activity:
                startActivityWithTransition(new Intent(this, MoreActivity.class).putExtra("selection", "2"));
                break;
            default:
                // Clicking the tab already shown runs showPage again with no visible change.
                for (int i = 0; i < TABS.length; i++) {
                    if (TABS[i] == v.getId()) {
                        showPage(i);
                    }
                }
                break;
        }
    }
}
