/*
 * Shows search results for a key passed in the launching intent, as one or two pages of
 * SearchChildFragment in a ViewPager. With searchType 2 there are two pages and a visible tab row,
 * and highlightTab and the coupon row's height follow the selected page. A key confirmed with the
 * keyboard's Done action or the cancel text is appended to a JSON list of past keys in shared
 * preferences and posted as a SearchKeyEvent on the default EventBus. The switch posts a
 * CouponChangeEvent carrying 1 when checked and 0 when unchecked. All wiring happens in initView
 * and only when the intent carries extras; otherwise a short message is shown and no listener is
 * attached.
 */
package com.alnolin.hqts.ui.search;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.event.CouponChangeEvent;
import com.alnolin.hqts.event.SearchKeyEvent;
import com.alnolin.hqts.ui.home.HomeFragmentAdapter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchDetailActivity extends BaseActivity {
    @BindView(R.id.vp_search_content)
    ViewPager vpSearchContent;
    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;
    @BindView(R.id.ll_search_tab)
    LinearLayout llSearchTab;
    @BindView(R.id.et_search_key)
    EditText etSearchKey;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.switch1)
    Switch mSwitch;
    @BindView(R.id.rl_quan)
    RelativeLayout rlQuan;
    @BindView(R.id.tv_search_coupons)
    TextView tvSearchCoupons;
    @BindView(R.id.tv_search_all)
    TextView tvSearchAll;
    /**
     * searchType comes from the intent, and 2 selects the two-page layout; switchState mirrors the
     * switch as 1 checked and 0 unchecked, and both start at 0.
     */
    private int searchType,switchState = 0;
    private String searchKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_detail;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    protected void initView() {
        // Every view setup below depends on the extras; without them no listener is attached and
        // the views keep their layout values.
        if (getIntent().getExtras() != null) {
            searchKey = getIntent().getExtras().getString("searchKey");
            // getInt yields 0 when this extra is absent, which picks the one-page branch below.
            searchType = getIntent().getExtras().getInt("searchType");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleStatusBar.getLayoutParams();
            // Sizes the placeholder view to the status bar height so the content starts below the
            // bar.
            layoutParams.height = BarUtils.getStatusBarHeight();
            mTitleStatusBar.setLayoutParams(layoutParams);
            etSearchKey.setText(searchKey);
            // Puts the cursor after the prefilled key.
            etSearchKey.setSelection(etSearchKey.getText().length());
            // Set by hand because the text watcher is attached only after setText, so it did not
            // see the prefill.
            ivClear.setVisibility(View.VISIBLE);
            ArrayList<Fragment> fragments = new ArrayList<>();
            // Both pages get the same type and key and differ only in the last argument, 0 and 1;
            // page 0 pairs with the coupons tab text and page 1 with the all tab text, as
            // onViewClick and highlightTab use them.
            if (searchType == 2) {
                fragments.add(SearchChildFragment.newInstance(searchType, searchKey,0));
                fragments.add(SearchChildFragment.newInstance(searchType, searchKey, 1));
                llSearchTab.setVisibility(View.VISIBLE);
            } else {
                fragments.add(SearchChildFragment.newInstance(searchType, searchKey, 0));
                llSearchTab.setVisibility(View.GONE);
            }
            // A limit of 2 covers every page that can exist here, so switching tabs keeps the
            // other page alive instead of rebuilding it.
            vpSearchContent.setOffscreenPageLimit(2);
            HomeFragmentAdapter vpTitleAdapter = new HomeFragmentAdapter(getSupportFragmentManager(), fragments);
            vpSearchContent.setAdapter(vpTitleAdapter);
            vpSearchContent.setCurrentItem(0);
            vpSearchContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Restyles the two tab texts for the page just selected.
                    highlightTab(i);
                    // On page 1 the coupon row wraps its content. On any other page it is 1 px
                    // tall, so it is hidden but stays in the layout.
                    if (i == 1) {
                        setLayoutHeight(rlQuan,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        setLayoutHeight(rlQuan,1);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            etSearchKey.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Reads the field itself and trims it, so a key of only spaces hides the clear
                    // icon.
                    String textContent = etSearchKey.getText().toString().trim();
                    if (!TextUtils.isEmpty(textContent)) {
                        ivClear.setVisibility(View.VISIBLE);
                    } else {
                        ivClear.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // Done is the only action the listener below handles; any other action returns false
            // and gets the default handling.
            etSearchKey.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String userSearchKey = etSearchKey.getText().toString().trim();
                        if (!TextUtils.isEmpty(userSearchKey)) {
                            // History is a JSON string array in the sp_user_info preferences; a
                            // new key is appended at the end and a known key is not added again.
                            // Example: stored ["a","b"] with key "c" becomes ["a","b","c"], while
                            // key "a" leaves the list as it is, though it is still written back.
                            String userSearchHistory = SPUtils.getInstance("sp_user_info").getString("user_search_history");
                            try {
                                if (!TextUtils.isEmpty(userSearchHistory)) {
                                    List<String> list = JSON.parseArray(userSearchHistory, String.class);
                                    if (!list.contains(userSearchKey)) {
                                        list.add(userSearchKey);
                                    }
                                    SPUtils.getInstance("sp_user_info").put("user_search_history", JSON.toJSONString(list));
                                } else {
                                    List<String> list = new ArrayList<>();
                                    list.add(userSearchKey);
                                    SPUtils.getInstance("sp_user_info").put("user_search_history", JSON.toJSONString(list));
                                }
                            } catch (Exception e) {
                                // A parse or write error is only logged; the search event below is
                                // still posted.
                                e.printStackTrace();
                                LogUtils.e("eeee==" + e.getMessage());
                            }
                            // Subscribers on the default EventBus receive the trimmed key.
                            EventBus.getDefault().post(new SearchKeyEvent(userSearchKey));
                            KeyboardUtils.hideSoftInput(SearchDetailActivity.this);
                        } else {
                            // Empty or spaces-only key: only a short prompt, with no history write
                            // and no event.
                            showShort("请输入商品关键字");
                        }
                        // Done is consumed whether or not a search ran.
                        return true;
                    }
                    return false;
                }
            });
            // The keyboard starts hidden, since the field is already filled with the passed key.
            KeyboardUtils.hideSoftInput(this);

            // Each toggle posts the new state, so subscribers get 1 for on and 0 for off.
            mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    switchState = 1;
                } else {
                    switchState = 0;
                }
                EventBus.getDefault().post(new CouponChangeEvent(switchState));
            });
        } else {
            // Reached when the intent has no extras at all.
            showShort("信息有误，请稍后再试");
        }


    }

    /**
     * 动态改变高度
     */
    public void setLayoutHeight(RelativeLayout layout, int height) {
        // The cast needs the layout's params to be RelativeLayout.LayoutParams, which holds when
        // its parent is a RelativeLayout, and otherwise throws ClassCastException; setting the
        // params again makes the new height take effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.height = height;
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Marks the chosen tab red, 20 dp and bold, and sets the other to the 333 color, 14 dp and
     * normal; sizes go through dp2px because setTextSize is told the unit is pixels. Any position
     * other than 0 or 1 leaves both texts unchanged.
     */
    public void highlightTab(int position) {
        switch (position) {
            case 0:
                tvSearchCoupons.setTextColor(Color.parseColor("#FF534C"));
                tvSearchCoupons.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(20));
                tvSearchCoupons.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvSearchAll.setTextColor(getResources().getColor(R.color.yun_text_333));
                tvSearchAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(14));
                tvSearchAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                tvSearchAll.setTextColor(Color.parseColor("#FF534C"));
                tvSearchAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(20));
                tvSearchCoupons.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvSearchCoupons.setTextColor(getResources().getColor(R.color.yun_text_333));
                tvSearchCoupons.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(14));
                tvSearchAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }

    /**
     * One handler serves five views; the cancel text runs the same history save and SearchKeyEvent
     * as the keyboard's Done action and does not close the screen.
     */
    @OnClick({R.id.tv_search_cancel, R.id.iv_clear, R.id.tv_search_coupons, R.id.tv_search_all, R.id.iv_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_cancel:
                String userSearchKey = etSearchKey.getText().toString().trim();
                if (!TextUtils.isEmpty(userSearchKey)) {
                    String userSearchHistory = SPUtils.getInstance("sp_user_info").getString("user_search_history");
                    try {
                        if (!TextUtils.isEmpty(userSearchHistory)) {
                            List<String> list = JSON.parseArray(userSearchHistory, String.class);
                            if (!list.contains(userSearchKey)) {
                                list.add(userSearchKey);
                            }
                            SPUtils.getInstance("sp_user_info").put("user_search_history", JSON.toJSONString(list));
                        } else {
                            List<String> list = new ArrayList<>();
                            list.add(userSearchKey);
                            SPUtils.getInstance("sp_user_info").put("user_search_history", JSON.toJSONString(list));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("eeee==" + e.getMessage());
                    }
                    EventBus.getDefault().post(new SearchKeyEvent(userSearchKey));
                    KeyboardUtils.hideSoftInput(this);
                } else {
                    showShort("请输入商品关键字");
                }
                break;
            case R.id.iv_clear:
                // Emptying the field fires the text watcher, which hides this icon.
                etSearchKey.setText("");
                break;
            case R.id.tv_search_coupons:
                // When this changes the page, onPageSelected restyles the tabs and resizes the
                // coupon row.
                vpSearchContent.setCurrentItem(0);
                break;
            case R.id.tv_search_all:
                vpSearchContent.setCurrentItem(1);
                break;
            case R.id.iv_back:
                // The back icon closes the screen.
                finish();
                break;
        }
    }
}
