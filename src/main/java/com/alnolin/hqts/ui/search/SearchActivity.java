/*
 * Drives the goods search screen: the user types a keyword, taps a saved history tag or taps a
 * category tile, and each path opens SearchDetailActivity with a searchKey and the current
 * searchType. Keywords are kept as a JSON string array in SharedPreferences under
 * "user_search_history". onResume reloads that array into historyKeys, the list behind the tag
 * flow layout, and submitting a keyword not yet stored appends it to both. The category grid fills
 * asynchronously: loadSearchTypes asks SearchPresenter, and the result comes back through
 * onDataLoaded with type 1. searchType starts at 2 unless the launching intent carries one, and
 * the inline selector panel switches it between 1 and 2 along with the label.
 */
package com.alnolin.hqts.ui.search;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.model.SearchTypeModel;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索商品
 */
public class SearchActivity extends BaseActivity implements SearchContract.DataCallback {

    /**
     * Spacer at the top whose height initView sets to the status bar height.
     */
    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;

    @BindView(R.id.et_search_key)
    EditText mEtSearchKey;

    @BindView(R.id.recycle_search_type)
    RecyclerView recyclerViewSearchType;
    
    @BindView(R.id.flowLayout)
    TagFlowLayout mFlowLayout;
    
    /**
     * Tapping this area toggles the type selector panel llSelectTb through onViewClick.
     */
    @BindView(R.id.ll_change_type)
    LinearLayout llChangeType;
    
    @BindView(R.id.tv_search_type)
    TextView tvSearchType;

    @BindView(R.id.iv_clear)
    ImageView ivClear;
    
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.rl_content)
    RelativeLayout rlContent;

    /**
     * Panel holding the two type choices. showTypeSelector shows it, and either choice or another
     * tap on llChangeType hides it.
     */
    @BindView(R.id.ll_select_tb)
    LinearLayout llSelectTb;
    
    //搜索的类型
    private ArrayList<SearchTypeModel> searchTypes = new ArrayList<>();
    //搜索的历史词
    private List<String> historyKeys = new ArrayList<>();

    /**
     * historyAdapter is given historyKeys itself, and refresh() is called after each change to
     * that list.
     */
    private SearchHistoryAdapter historyAdapter;
    private SearchTypeAdapter typeAdapter;

    //搜索类型，默认淘宝
    private int searchType = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_search;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can override that method to supply another
        // SearchPresenter.
        return newPresenter();
    }

    protected SearchPresenter newPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化历史词
        String history = SPUtils.getInstance("sp_user_info").getString("user_search_history");

        // An empty or missing stored value leaves historyKeys as it was. A parse failure is logged
        // before the clear runs, so the list also stays unchanged.
        try {
            if (!TextUtils.isEmpty(history)) {
                List<String> savedKeys = JSON.parseArray(history, String.class);
                if (savedKeys == null) {
                    savedKeys = new ArrayList<>();
                }
                // Clearing before addAll replaces the list rather than appending to it, so coming
                // back to the screen does not duplicate tags. The null check skips the refresh
                // when initView has not yet created the adapter.
                historyKeys.clear();
                historyKeys.addAll(savedKeys);
                if (historyAdapter != null) {
                    historyAdapter.refresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("eeee==" + e.getMessage());
        }
    }

    /**
     * 初始化页面
     */
    @Override
    protected void initView() {
        MobclickAgent.onEvent(this, "SearchActivity");
        // The cast requires the spacer's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleStatusBar.getLayoutParams();
        layoutParams.height = BarUtils.getStatusBarHeight();
        mTitleStatusBar.setLayoutParams(layoutParams);

        // If the intent has extras but no searchType key, getInt yields 0, and the label check
        // below treats 0 like 2.
        if (getIntent().getExtras() != null) {
            searchType = getIntent().getExtras().getInt("searchType");
        }
        if (searchType == 1) {
            tvSearchType.setText("拼多多");
        } else {
            tvSearchType.setText("淘宝");
        }

        //历史词
        historyAdapter = new SearchHistoryAdapter(this, historyKeys);
        mFlowLayout.setAdapter(historyAdapter);
        
        mFlowLayout.setMaxSelectCount(20);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Copies the tapped keyword into the box with the cursor at its end, then opens
                // the result screen. The history order is not changed.
                mEtSearchKey.setText(historyKeys.get(position));//设置输入框默认信息
                mEtSearchKey.setSelection(mEtSearchKey.getText().length());
                Intent intent = new Intent(SearchActivity.this, SearchDetailActivity.class);
                intent.putExtra("searchKey", historyKeys.get(position));
                intent.putExtra("searchType", searchType);
                startActivity(intent);
                return false;
            }
        });
        typeAdapter = new SearchTypeAdapter(searchTypes);
        // Category tiles are laid out four per row. The list starts empty and fills when
        // onDataLoaded receives the presenter's result.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerViewSearchType.setAdapter(typeAdapter);
        recyclerViewSearchType.setLayoutManager(gridLayoutManager);
        loadSearchTypes();

        // 监听输入框有数据后，显示隐藏逻辑
        mEtSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //搜索框有内容
                if (!TextUtils.isEmpty(mEtSearchKey.getText().toString().trim())) {
                    //有文本
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    // The clear icon shows only while the trimmed text is non-empty, so whitespace
                    // alone keeps it hidden.
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The keyboard action is set to Done, and the listener below treats Done as a submit.
        mEtSearchKey.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEtSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions return false so their default handling still runs. Done always
                // returns true, even when the key is empty and only a toast is shown.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //搜索
                    String searchKey = mEtSearchKey.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchKey)) {
                        //关键字不为空，跳转搜索结果
                        String history = SPUtils.getInstance("sp_user_info").getString("user_search_history");

                        try {
                            // With stored history, a new key is appended to both the stored array
                            // and historyKeys. A repeated key is not added, but the array is
                            // written back unchanged. Example: stored ["a"] and key "b" give
                            // ["a","b"] in storage and a new tag.
                            if (!TextUtils.isEmpty(history)) {
                                List<String> savedKeys = JSON.parseArray(history, String.class);
                                if (!savedKeys.contains(searchKey)) {
                                    savedKeys.add(searchKey);
                                    historyKeys.add(searchKey);
                                    historyAdapter.refresh();
                                }
                                SPUtils.getInstance("sp_user_info").put("user_search_history", JSON.toJSONString(savedKeys));
                            } else {
                                // With no stored history, only the preferences are written and
                                // historyKeys is not touched, so the first tag appears when
                                // onResume reloads the list.
                                List<String> savedKeys = new ArrayList<>();
                                savedKeys.add(searchKey);
                                SPUtils.getInstance("sp_user_info").put("user_search_history", JSON.toJSONString(savedKeys));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("eeee==" + e.getMessage());
                        }

                        // The search is launched even if saving the history failed, because the
                        // catch only logs.
                        Intent intent = new Intent(SearchActivity.this, SearchDetailActivity.class);
                        intent.putExtra("searchKey", searchKey);
                        intent.putExtra("searchType", searchType);
                        startActivity(intent);
                        KeyboardUtils.hideSoftInput(SearchActivity.this);
                    } else {
                        showShort("请输入商品关键字");
                    }
                    return true;
                }
                return false;
            }
        });

        typeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchActivity.this, SearchDetailActivity.class);
                // A category tile sends its id, not typed text, as searchKey, together with the
                // current searchType.
                intent.putExtra("searchKey", searchTypes.get(position).getId());
                intent.putExtra("searchType", searchType);
                startActivity(intent);
            }
        });

        // Keeps the keyboard closed when the screen first opens.
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Shared click handler for the five views wired in SearchActivity_ViewBinding. Each case is
     * chosen by view id.
     */
    @OnClick({R.id.iv_clear, R.id.tv_search_cancel, R.id.ll_change_type, R.id.iv_back, R.id.iv_delete_history})
    public void onViewClick(View view) {
        switch (view.getId()) {
            // This id runs the same submit and history-saving steps as the keyboard Done action.
            case R.id.tv_search_cancel:
                //搜索
                String searchKey = mEtSearchKey.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKey)) {
                    //关键字不为空，跳转搜索结果
                    String history = SPUtils.getInstance("sp_user_info").getString("user_search_history");
                    try {
                        if (!TextUtils.isEmpty(history)) {
                            List<String> savedKeys = JSON.parseArray(history, String.class);
                            if (!savedKeys.contains(searchKey)) {
                                savedKeys.add(searchKey);
                                historyKeys.add(searchKey);
                                historyAdapter.refresh();
                            }
                            SPUtils.getInstance("sp_user_info").put("user_search_history", JSON.toJSONString(savedKeys));
                        } else {
                            List<String> savedKeys = new ArrayList<>();
                            savedKeys.add(searchKey);
                            SPUtils.getInstance("sp_user_info").put("user_search_history", JSON.toJSONString(savedKeys));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("eeee==" + e.getMessage());
                    }

                    Intent intent = new Intent(this, SearchDetailActivity.class);
                    intent.putExtra("searchKey", searchKey);
                    intent.putExtra("searchType", searchType);
                    startActivity(intent);
                    KeyboardUtils.hideSoftInput(this);
                } else {
                    showShort("请输入商品关键字");
                }
                break;
            case R.id.ll_change_type:
                // A second tap on the selector area closes the panel instead of reopening it.
                if (llSelectTb.getVisibility() == View.VISIBLE) {
                    llSelectTb.setVisibility(View.GONE);
                } else {
                    showTypeSelector();
                }
                break;
            case R.id.iv_clear:
                // Clearing the text fires the TextWatcher, which then hides ivClear.
                mEtSearchKey.setText("");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete_history:
                //清空历史记录
                SPUtils.getInstance("sp_user_info").put("user_search_history", "");
                // The stored value becomes an empty string, which both history readers treat as no
                // history.
                historyKeys.clear();
                historyAdapter.refresh();
                break;
        }
    }

    @Override
    public void showError(int type, String message) {
        showShort(message);
    }

    /**
     * Only result type 1, the category list, is handled, and other types are ignored. The
     * unchecked cast expects the presenter to deliver a List<SearchTypeModel> for that type.
     */
    @Override
    public void onDataLoaded(int type, Object value) {
        if (type == 1) {
            List<SearchTypeModel> list = (List<SearchTypeModel>) value;
            searchTypes.clear();
            // The list is replaced in place because typeAdapter holds this same instance.
            searchTypes.addAll(list);
            typeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemStateChanged(int type, int status, Object data) {

    }

    /**
     * 获取类型
     */
    public void loadSearchTypes() {
        // The request carries the stored user id under key "a" and the current searchType as a
        // string.
        Map<String, String> map = new HashMap<>();
        map.put("a", SPUtils.getInstance("sp_user_info").getString("user_id"));
        map.put("type", String.valueOf(searchType));
        ((SearchPresenter) mPresenter).requestSearchTypes(map);
    }

    /**
     * 显示选择类型
     */
    private void showTypeSelector() {
        // Shows the panel and marks the current type red and the other in the 333 colour.
        llSelectTb.setVisibility(View.VISIBLE);
        final TextView tvTbName = (TextView) findViewById(R.id.tv_tb_name);
        final TextView tvPddName = (TextView) findViewById(R.id.tv_pdd_name);
        if (searchType == 1) {
            tvPddName.setTextColor(getResources().getColor(R.color.yun_text_red));
            tvTbName.setTextColor(getResources().getColor(R.color.yun_text_333));
        } else {
            tvTbName.setTextColor(getResources().getColor(R.color.yun_text_red));
            tvPddName.setTextColor(getResources().getColor(R.color.yun_text_333));
        }
        RelativeLayout tbItem = (RelativeLayout) findViewById(R.id.rl_tb_item);
        RelativeLayout pddItem = (RelativeLayout) findViewById(R.id.rl_pdd_item);
        // Click listeners are reassigned each time the panel opens. Each choice sets searchType,
        // updates the label and colours, and hides the panel without reloading the categories.
        tbItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTbName.setTextColor(getResources().getColor(R.color.yun_text_red));
                tvPddName.setTextColor(getResources().getColor(R.color.yun_text_333));
                searchType = 2;
                tvSearchType.setText("淘宝");
                llSelectTb.setVisibility(View.GONE);
            }
        });
        pddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchType = 1;
                tvPddName.setTextColor(getResources().getColor(R.color.yun_text_red));
                tvTbName.setTextColor(getResources().getColor(R.color.yun_text_333));
                tvSearchType.setText("拼多多");
                llSelectTb.setVisibility(View.GONE);
            }
        });
        
    }
}
