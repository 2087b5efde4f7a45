/*
 * Runs the launch screen: it requests grade rates for the stored user, asks on API 23 and up for
 * phone-state, storage and location permissions, then fetches a splash ad into the container with
 * skipView as its countdown. The ad library reports back through the SplashADListener methods. A
 * dismissal, or a return to the foreground after the ad was requested, leads to
 * showFirstOpenOrJump. That method either builds a three-page guide on a first open or posts to
 * jumpHandler, which opens MainActivity and finishes this screen. The resumed and wasPaused flags,
 * set in onPause and onResume, decide whether a dismissal acts now or waits for the next resume.
 */
package com.alnolin.hqts.ui.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.model.GradeRateModel;
import com.alnolin.hqts.ui.home.HomeContract;
import com.alnolin.hqts.ui.home.HomePresenter;
import com.alnolin.hqts.ui.home.ViewListPagerAdapter;
import com.alnolin.hqts.ui.main.MainActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view for the grade request and as the ad listener, so both kinds of
 * callback arrive on this activity.
 */
public class SplashActivity extends BaseActivity implements HomeContract.HomeView, SplashADListener {

    /**
     * Shown in skipView during the ad countdown; %d receives the remaining whole seconds from
     * onADTick.
     */
    private final static String skipFormat = "点击跳过 %d";

    @BindView(R.id.rl_ad_container)
    RelativeLayout container;
    @BindView(R.id.skip_view)
    TextView skipView;
    @BindView(R.id.first_open)
    RelativeLayout rlFirstOpen;
    @BindView(R.id.ll_splash)
    LinearLayout llSplash;
    @BindView(R.id.vp_splash)
    ViewPager viewPager;
    @BindView(R.id.view_dot_1)
    View view1;
    @BindView(R.id.view_dot_2)
    View view2;
    @BindView(R.id.view_dot_3)
    View view3;
    @BindView(R.id.tv_into_main)
    TextView tvIntoMain;

    /**
     * Pages of the first-open guide, empty until showFirstOpenOrJump builds them; being non-empty
     * is what stops the guide from being built a second time.
     */
    private List<View> pageViews = new ArrayList<>();

    /**
     * Null until loadSplashAd runs; onPause and showError test it to tell whether the ad has been
     * requested yet.
     */
    SplashAD adSplash;
    /**
     * Ignores what and obj: every message opens MainActivity and finishes. The skip, no-ad, error
     * and returning-user paths leave the screen by posting here with a delay.
     */
    Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    public void showResult(int what, int arg1, Object obj) {

    }

    @Nullable
    @Override
    protected int getLayoutId() {
        return R.layout.actviity_splash;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return createSplashPresenter();
    }

    /**
     * Kept separate so the presenter's type is HomePresenter, which loadUserGrade casts mPresenter
     * to.
     */
    protected HomePresenter createSplashPresenter() {
        return new HomePresenter();
    }

    /**
     * Creates the SplashAD with skipContainer as its skip view and listener for callbacks, then
     * fetches and shows it inside viewGroup; the outcome arrives through onADPresent, onADTick,
     * onNoAD and onADDismissed.
     */
    private void loadSplashAd(Activity activity, ViewGroup viewGroup, View skipContainer, String appId, String placementId, SplashADListener listener, int fetchDelay) {
        adSplash = new SplashAD(activity, skipContainer, appId, placementId, listener, 3000);
        adSplash.fetchAndShowIn(viewGroup);
    }

    /**
     * Called only on API 23 and up (see initView), where checkSelfPermission and
     * requestPermissions exist. Collects the permissions of the three that are not yet granted;
     * with none missing the ad loads at once, otherwise the system dialog opens with request code
     * 1024 and the ad waits for onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
        List<String> lackPermissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lackPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (lackPermissions.size() == 0) {
            // 应用已被授予所有需要的权限。
            loadSplashAd(this, container, skipView, "YOUR_AD_APP_ID", "YOUR_AD_PLACEMENT_ID", this, 0);
        } else {
            // requestPermissions takes an array, so the list is copied into one of the same size.
            String[] requestPermissions = new String[lackPermissions.size()];
            lackPermissions.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false as soon as one result equals PERMISSION_DENIED; for example {GRANTED, DENIED,
     * GRANTED} stops at the second entry and gives false.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        boolean hasPermissionDismiss = false;//有权限没有通过
        for (int grantResult : grantResults) {
            // An empty grantResults array counts as all granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                hasPermissionDismiss = true;
                break;
            }
        }
        return !hasPermissionDismiss;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1024 with every result granted loads the ad; any other code or any
        // denial takes the settings path.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            loadSplashAd(this, container, skipView, "YOUR_AD_APP_ID", "YOUR_AD_PLACEMENT_ID", this, 0);
        } else {
            // 如果用户没有授权，那么应该说明意图。
            // 如果用户拒绝过或者不再提示，需要引导用户到应用设定中去修改授权。
            Toast.makeText(SplashActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_SHORT).show();

            // Opens this app's own details page in system settings so the user can grant
            // permissions there; this screen then finishes, so that launch shows neither ad nor
            // guide.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initView() {
        // Records an analytics event named after this screen on each launch.
        MobclickAgent.onEvent(this, "SplashActivity");
        // Sends the grade request alongside the ad; its answer comes back in showResult or
        // showError.
        loadUserGrade();


        // A tap posts a jump after 1 ms, so on a first open a skip goes straight to MainActivity
        // without the guide.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpHandler.sendEmptyMessageDelayed(1, 1);
            }
        });
        // Below API 23 permissions are granted at install time, so the ad loads directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            loadSplashAd(this, container, skipView, "YOUR_AD_APP_ID", "YOUR_AD_PLACEMENT_ID", this, 0);
        }

    }

    /**
     * Marks the dot of the selected guide page and clears the other two; an index outside 0 to 2
     * changes nothing.
     */
    private void updatePageDots(int dotIndex) {
        switch (dotIndex) {
            case 0:
                view1.setBackgroundResource(R.drawable.splash_dot_select);
                view2.setBackgroundResource(R.drawable.splash_dot_unselect);
                view3.setBackgroundResource(R.drawable.splash_dot_unselect);
                break;
            case 1:
                view2.setBackgroundResource(R.drawable.splash_dot_select);
                view1.setBackgroundResource(R.drawable.splash_dot_unselect);
                view3.setBackgroundResource(R.drawable.splash_dot_unselect);
                break;
            case 2:
                view3.setBackgroundResource(R.drawable.splash_dot_select);
                view2.setBackgroundResource(R.drawable.splash_dot_unselect);
                view1.setBackgroundResource(R.drawable.splash_dot_unselect);
                break;
        }
    }


    @OnClick(R.id.tv_into_main)
    public void onViewClick() {
        // Storing 1 under first_open in the default preferences is what makes later launches skip
        // the guide in showFirstOpenOrJump.
        SPUtils.getInstance().put("first_open", 1);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    /**
     * The cast that follows expects mPresenter to be a HomePresenter, as createSplashPresenter
     * supplies.
     */
    public void loadUserGrade() {
        // The user id is read from the sp_user_info preferences; when it is missing or empty the
        // request is sent without the a parameter.
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("a", userId);
        }
        ((HomePresenter) mPresenter).loadGradeRates(params);
    }

    @Override
    public void showError(int code, String msg) {
        // Once the ad has started, its end moves the splash on (to the guide on a first open), so
        // an error reported here does not cut the ad or the guide short. Before that, the splash
        // still moves on after 3 s.
        showShort(msg);
        // adSplash is assigned only in loadSplashAd, so null here means no ad has been requested,
        // as while the permission dialog is open.
        if (adSplash == null) {
            jumpHandler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    @Override
    public void showResult(int code, Object result) {
        // Only code 8 is handled, its result being cast to GradeRateModel; other codes are
        // ignored.
        if (code == 8) {
            GradeRateModel grade = (GradeRateModel) result;
            SPUtils.getInstance("sp_user_info").put("user_grade", grade.getVipId());
            // The rates are stored as strings via String.valueOf, so readers of these keys must
            // parse them back.
            SPUtils.getInstance("sp_user_info").put("user_normal_rate", String.valueOf(grade.getProfitToSelfRate()));
            SPUtils.getInstance("sp_user_info").put("user_vip_rate", String.valueOf(grade.getToAdvanceAwardRate()));
            SPUtils.getInstance("sp_user_info").put("user_vip_super_rate", String.valueOf(grade.getSupremoAwardRate()));
        }
    }

    @Override
    public void onADDismissed() {
        // Acts only while resumed is true; if the screen is in the background, onResume makes the
        // same call on return.
        showFirstOpenOrJump();
    }

    @Override
    public void onNoAD(AdError error) {
        LogUtils.e(error);
        // Shows the plain splash layout and leaves for MainActivity after 3000 ms; the first-open
        // guide is not shown on this path.
        if (rlFirstOpen != null && llSplash != null) {
            rlFirstOpen.setVisibility(View.GONE);
            llSplash.setVisibility(View.VISIBLE);
        }
        jumpHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void onADPresent() {
        LogUtils.e("onADPresent");
    }

    @Override
    public void onADClicked() {
        LogUtils.e("onADClicked");
    }

    @Override
    public void onADTick(long l) {
        LogUtils.e("time" + l);
        if (skipView != null) {
            // l is milliseconds left; for example 2600 gives 2.6, which rounds to 3 for the
            // displayed count.
            skipView.setText(String.format(skipFormat, Math.round(l / 1000f)));
        }
    }

    @Override
    public void onADExposure() {
        LogUtils.e("onADExposure");
    }

    /**
     * Set once the screen is paused after the ad was requested and never cleared, so every later
     * resume counts as a return.
     */
    boolean wasPaused = false;
    /**
     * Read by showFirstOpenOrJump as the foreground flag; it starts false so the very first
     * onResume does not jump.
     */
    public boolean resumed = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that an ad dismissal while in the background is ignored until the next
        // onResume. Only a pause once the ad has started counts: the permission dialog pauses
        // the screen before it, and returning from that must not cut the ad short.
        resumed = false;
        if (adSplash != null) {
            wasPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the background (e.g. after an ad click) continues to the next screen
        if (wasPaused) {
            resumed = true;
        }
        // On the first resume both flags are false, so nothing happens before resumed is set;
        // after an ad click sends the app away, wasPaused forces this call on return.
        if (resumed) {
            showFirstOpenOrJump();
        }
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed jumps so MainActivity is not started after this screen is
        // destroyed.
        jumpHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home keys are swallowed while the splash is shown
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing while resumed is false. Reads first_open from the default preferences: 0 shows
     * the guide, building it only on the first call, and any other value hides it and jumps after
     * 1 ms.
     */
    private void showFirstOpenOrJump() {
        if (resumed) {
            if (SPUtils.getInstance().getInt("first_open", 0) == 0) {
                rlFirstOpen.setVisibility(View.VISIBLE);
                llSplash.setVisibility(View.GONE);
                // Called again (resume, a later ad dismissal) the guide is already built: keep it
                // and its current page.
                if (!pageViews.isEmpty()) {
                    return;
                }

                // One params object is shared by all three pages, each filling the pager.
                ViewGroup.LayoutParams pageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                ImageView page1 = new ImageView(SplashActivity.this);
                page1.setImageResource(R.mipmap.splash_first);
                page1.setLayoutParams(pageParams);
                page1.setScaleType(ImageView.ScaleType.FIT_XY);

                ImageView page2 = new ImageView(SplashActivity.this);
                page2.setImageResource(R.mipmap.splash_two);
                page2.setLayoutParams(pageParams);
                page2.setScaleType(ImageView.ScaleType.FIT_XY);

                ImageView page3 = new ImageView(SplashActivity.this);
                page3.setLayoutParams(pageParams);
                page3.setScaleType(ImageView.ScaleType.FIT_XY);
                page3.setImageResource(R.mipmap.splash_three);

                pageViews.add(page1);
                pageViews.add(page2);
                pageViews.add(page3);

                // The adapter serves the views in pageViews; the page listener is added only in
                // this block, which runs once, so it is registered a single time.
                ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter(pageViews);
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Position 2 is the last of the three pages and the only one that shows
                        // the button into the main screen.
                        if (position == 2) {
                            tvIntoMain.setVisibility(View.VISIBLE);
                        } else {
                            tvIntoMain.setVisibility(View.GONE);
                        }

                        updatePageDots(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                rlFirstOpen.setVisibility(View.GONE);
                llSplash.setVisibility(View.VISIBLE);

                jumpHandler.sendEmptyMessageDelayed(1, 1);
            }
        }
    }


}
