/*
 * Builds the home tab's views by hand in initView. It creates one child fragment and one text tab
 * per category and keeps the pager and tab row in step through selectTab. The presenter only
 * requests the market version info, which returns through showResult with tag 11 and may raise an
 * update dialog. The public scrollToTop moves the visible category back to the top and depends on
 * fragments staying in pager order.
 */
package com.alnolin.hqts.ui.home;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.base.BaseFragment;
import com.alnolin.hqts.callback.UpdateDialogListener;
import com.alnolin.hqts.model.AppVersionInfoModel;
import com.alnolin.hqts.ui.collectionGoods.MyCollectionActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.search.SearchActivity;
import com.alnolin.hqts.ui.widget.dialog.AppDownloadDialog;
import com.alnolin.hqts.ui.widget.dialog.NewManTipDialog;
import com.alnolin.hqts.ui.widget.dialog.ProtocolDialog;
import com.alnolin.hqts.ui.widget.dialog.UpdateAppDialog;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home tab: a title bar with the search entry and the favourites entry above a pager of
 * categories. Page 0 is HomeChildNewFragmentFirst, every other category a HomeChildNewFragment.
 * Titles and ids come from R.array.home_category_titles and R.array.home_category_ids. On start it
 * shows the new-user tip and the agreement once and checks the market for a newer version.
 */
public class HomeNewFragment extends BaseFragment implements View.OnClickListener, HomeContract.HomeView {

    /**
     * Null until initView runs, which scrollToTop checks for.
     */
    private ViewPager vpHome;
    private LinearLayout llCategoryTabs;
    /**
     * Pages in pager order: index i is both tab i in llCategoryTabs and adapter position i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // Every page loads its own data; this presenter only runs the start-up update check.
        return new HomePresenter();
    }

    @Override
    protected void initView(View view) {
        // The new-user tip is shown only while "open_first" is unset, and the flag is set right
        // away so the tip appears just once.
        if (!SPUtils.getInstance().getBoolean("open_first")) {
            NewManTipDialog.newInstance(2).show(getFragmentManager(), "NewManTipDialog");
            SPUtils.getInstance().put("open_first", true);
        }

        // tv_status_bar is sized to the system status bar height so the title bar starts below it;
        // the cast requires its parent to be a LinearLayout.
        TextView statusBar = view.findViewById(R.id.tv_status_bar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        params.height = BarUtils.getStatusBarHeight();
        statusBar.setLayoutParams(params);
        view.findViewById(R.id.ll_home_search).setOnClickListener(this);
        view.findViewById(R.id.iv_my_collect).setOnClickListener(this);

        vpHome = view.findViewById(R.id.vp_home);
        llCategoryTabs = view.findViewById(R.id.ll_category_tabs);
        String[] titles = getResources().getStringArray(R.array.home_category_titles);
        String[] ids = getResources().getStringArray(R.array.home_category_ids);
        // Clearing first keeps pages and tabs from doubling if initView runs again on the same
        // instance.
        fragments.clear();
        llCategoryTabs.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // ids must be at least as long as titles and hold only integers, or the index or
            // parseInt throws.
            int categoryId = Integer.parseInt(ids[i]);
            fragments.add(i == 0 ? HomeChildNewFragmentFirst.newInstance(categoryId) : HomeChildNewFragment.newInstance(categoryId));
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(SizeUtils.dp2px(12), 0, SizeUtils.dp2px(12), 0);
            // Copied into a final local so the listener captures this loop's index.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vpHome.setCurrentItem(position);
                }
            });
            llCategoryTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The child fragment manager ties the category pages to this fragment's lifecycle.
        vpHome.setAdapter(new HomeFragmentAdapter(getChildFragmentManager(), fragments));
        // Both swipes and tab taps end here, because setCurrentItem also reports the new page to
        // this listener.
        vpHome.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        vpHome.setCurrentItem(0);
        // Called directly because setCurrentItem(0) on a pager already at page 0 reports no page
        // change.
        selectTab(0);

        // The protocol dialog appears on every start until "user_protocol_agree" has been stored
        // as true.
        if (!SPUtils.getInstance().getBoolean("user_protocol_agree", false)) {
            ProtocolDialog.newInstance().show(getFragmentManager(), "");
        }
        loadHomeConfig();
    }

    private void loadHomeConfig() {
        // Sends an empty parameter map, and the answer comes back through showResult.
        HashMap<String, String> params = new HashMap<>();
        ((HomePresenter) mPresenter).loadMarket(params);
    }

    @Override
    public void showError(int tag, String message) {
        showShort(message);
    }

    @Override
    public void showResult(int loadType, Object data) {
        switch (loadType) {
            case 11:
                // Tag 11 always carries an AppVersionInfoModel; other tags are ignored.
                AppVersionInfoModel infoModel = (AppVersionInfoModel) data;
                // The latest version info is stored as JSON even when no update dialog is shown.
                SPUtils.getInstance().put("app_update_info", JSON.toJSONString(infoModel));
                // The dialog appears only when the installed version code is lower than the
                // server's.
                if (AppUtils.getAppVersionCode() < infoModel.getVersionCode()) {
                    //show update dialog
                    final UpdateAppDialog updateDialog = UpdateAppDialog.newInstance(infoModel.getContent());
                    // The listener captures infoModel and updateDialog, so it acts on the version
                    // that raised this dialog.
                    updateDialog.setOnUpdateListener(new UpdateDialogListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                // The download starts, and the dialog closes, only once the
                                // storage permission is granted. Otherwise the dialog stays open
                                // and a toast asks for the permission.
                                if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        getResources().getString(R.string.permission_tip_storage))) {
                                    new AppDownloadDialog(getContext(), infoModel.getDownloadUrl(), infoModel.getVersionNumber()).show();
                                    updateDialog.dismiss();
                                } else {
                                    showShort("请授权存储权限");
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling a forced update ends the process. A normal update just
                            // closes the dialog.
                            if (infoModel.isForceUpdate()) {
                                // Lets the analytics SDK save its session before System.exit ends
                                // the process.
                                MobclickAgent.onKillProcess(getContext());
                                System.exit(0);
                            } else {
                                updateDialog.dismiss();
                            }
                        }
                    });
                    // The tag lets the fragment manager tell this dialog apart from the other
                    // dialogs shown from initView.
                    updateDialog.show(getFragmentManager(), "UpdataAppDialog");
                }
                break;
        }
    }

    /**
     * Nothing on this screen requests a result with a position, so this callback has no work.
     */
    @Override
    public void showResult(int tag, int position, Object data) {
    }

    /**
     * Colours tab index deep yellow and every other tab in the 333 text colour; an index out of
     * range leaves all tabs in the 333 colour.
     */
    private void selectTab(int index) {
        for (int i = 0; i < llCategoryTabs.getChildCount(); i++) {
            ((TextView) llCategoryTabs.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.eric_yellow_deep : R.color.yun_text_333));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.iv_my_collect:
                // The favourites need a logged-in user; without a token the login screen opens.
                if (TextUtils.isEmpty(SPUtils.getInstance("sp_user_info").getString("user_token"))) {
                    // The token is read from "sp_user_info", the same store the other screens use
                    // for the login data.
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), MyCollectionActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scrolls the current page's goods list (and the first page's header) back to the top.
     */
    public void scrollToTop() {
        // Before initView runs, or with no categories, there is nothing to scroll.
        if (vpHome == null || fragments.isEmpty()) {
            return;
        }
        // Relies on fragments being in pager order, so the current item selects the visible page.
        Fragment current = fragments.get(vpHome.getCurrentItem());
        if (current instanceof HomeChildNewFragmentFirst) {
            HomeChildNewFragmentFirst first = (HomeChildNewFragmentFirst) current;
            // mRcGoods is null until the child's view is built, so a page without a view is
            // skipped.
            if (first.mRcGoods != null) {
                first.mRcGoods.scrollToPosition(0);
                // The first page also resets its scrollable header to the top.
                first.scrollableLayout.scrollTo(0, 0);
            }
        } else if (current instanceof HomeChildNewFragment) {
            HomeChildNewFragment child = (HomeChildNewFragment) current;
            if (child.mRcGoods != null) {
                child.mRcGoods.scrollToPosition(0);
            }
        }
    }
}
