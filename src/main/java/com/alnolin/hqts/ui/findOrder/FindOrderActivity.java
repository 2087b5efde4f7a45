/*
 * Screen where the user types an order number and searches for it. A search starts either from the
 * keyboard's Done action or from the search icon. Both paths trim the input and show a tip instead
 * of searching when it is empty. searchOrder adds the stored user id and token to the order number
 * and passes the map to FindOrderPresenter. The presenter answers through showResult or showError
 * with code 1. A result is serialized to JSON and handed to FindOrderSuccessActivity.
 */
package com.alnolin.hqts.ui.findOrder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FindOrderActivity extends BaseActivity implements FindOrderContract.SearchView {
    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;
    @BindView(R.id.tv_layout_title)
    TextView mTitle;
    //搜索输入框
    @BindView(R.id.et_order_num)
    EditText etOrderNum;


    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // newPresenter is protected, so a subclass can return a different FindOrderPresenter
        // without overriding createPresenter.
        return newPresenter();
    }

    protected FindOrderPresenter newPresenter() {
        return new FindOrderPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_order;
    }

    @Override
    protected void initView() {
        MobclickAgent.onEvent(this, "FindOrderActivity");
        // The cast requires the status-bar spacer's parent to be a LinearLayout. The spacer is
        // resized to the real status bar height so the title sits below it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleStatusBar.getLayoutParams();
        layoutParams.height = BarUtils.getStatusBarHeight();
        mTitleStatusBar.setLayoutParams(layoutParams);
        mTitle.setText(R.string.activity_title_find_order);
        // The keyboard's action key then reports IME_ACTION_DONE, which is the only action the
        // listener below handles.
        etOrderNum.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etOrderNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String orderNum = etOrderNum.getText().toString().trim();
                    if (!TextUtils.isEmpty(orderNum)) {
                        searchOrder(orderNum);
                        //隐藏键盘
                        KeyboardUtils.hideSoftInput(FindOrderActivity.this);
                    } else {
                        showShort(getString(R.string.find_order_tip1));
                    }
                    // Returning true consumes Done even for empty input, so the default handling
                    // does not run.
                    return true;
                }
                // Any other action id falls through to the editor's default handling.
                return false;
            }
        });
    }

    @OnClick({R.id.iv_find_order_search, R.id.iv_layout_left})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_layout_left:
                this.finish();
                break;
            case R.id.iv_find_order_search:
                String orderNum = etOrderNum.getText().toString().trim();
                if (TextUtils.isEmpty(orderNum)) {
                    showShort(getString(R.string.find_order_tip1));
                    // Returning here has the same effect as break, because nothing follows the
                    // switch.
                    return;
                }
                searchOrder(orderNum);

                break;
            default:
                break;
        }
    }

    //查单
    public void searchOrder(String orderNum) {
        Map<String, String> params = new HashMap<>();
        // User id and token come from the "sp_user_info" preferences on every search, so a newer
        // login is picked up without reopening the screen.
        params.put("a", SPUtils.getInstance("sp_user_info").getString("user_id"));
        params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        params.put("orderSN", orderNum);
        ((FindOrderPresenter) mPresenter).searchOrder(params);
    }

    @Override
    public void showError(int code, String msg) {
        // Only code 1 is handled, and the presenter's message is ignored in favour of a fixed tip.
        if (code == 1) {
            showShort(getString(R.string.find_order_tip2));
        }
    }

    @Override
    public void showResult(int code, Object result) {
        if (code == 1) {
            Intent intent = new Intent(FindOrderActivity.this, FindOrderSuccessActivity.class);
            // The result is passed as a JSON string under "orderResult", the key
            // FindOrderSuccessActivity reads and parses back.
            intent.putExtra("orderResult", JSON.toJSONString(result));
            startActivity(intent);
            // The success analytics event is logged after the next screen is launched.
            MobclickAgent.onEvent(this, "findOrderSuccess");
        }
    }
}
