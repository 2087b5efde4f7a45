// Stands in for LoadingLayout (com.weavey.loading.lib.LoadingLayout), the members the app calls.
package com.weavey.loading.lib;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps one content child (declared inside it in the layout) and shows either that content or a
 * status page: empty, error, no network or loading. The error and no-network pages have a retry
 * control that calls the reload listener.
 */
public class LoadingLayout extends FrameLayout {

    public static final int Success = 0;
    public static final int Empty = 1;
    public static final int Error = 2;
    public static final int No_Network = 3;
    public static final int Loading = 4;

    private int state = Success;
    private View contentView;
    private LinearLayout emptyPage;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout errorPage;
    private LinearLayout networkPage;
    private LinearLayout loadingPage;
    private OnReloadListener listener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        build();
        setStatus(state);
    }

    private void build() {
        if (emptyPage != null) return;
        emptyPage = page();
        emptyImage = new ImageView(getContext());
        emptyImage.setVisibility(GONE);
        emptyPage.addView(emptyImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        emptyText = text("暂无数据");
        emptyPage.addView(emptyText);

        errorPage = page();
        errorPage.addView(text("加载失败，请稍后重试···"));
        errorPage.addView(reloadButton());

        networkPage = page();
        networkPage.addView(text("无网络连接，请检查您的网络···"));
        networkPage.addView(reloadButton());

        loadingPage = page();
        loadingPage.addView(new ProgressBar(getContext()));

        addView(emptyPage);
        addView(errorPage);
        addView(networkPage);
        addView(loadingPage);
    }

    private LinearLayout page() {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(0xfff5f5f5);
        page.setClickable(true);
        page.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return page;
    }

    private TextView text(String value) {
        TextView text = new TextView(getContext());
        text.setText(value);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xff999999);
        text.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(10);
        text.setLayoutParams(params);
        return text;
    }

    private TextView reloadButton() {
        TextView button = text("点我重试");
        button.setTextColor(0xff666666);
        button.setPadding(dp(16), dp(6), dp(16), dp(6));
        button.setBackgroundColor(0xffe0e0e0);
        ((LinearLayout.LayoutParams) button.getLayoutParams()).topMargin = dp(16);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReload(v);
                }
            }
        });
        return button;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 0 content, 1 empty, 2 error, 3 no network, 4 loading. */
    public void setStatus(int status) {
        this.state = status;
        build();
        if (contentView != null) {
            contentView.setVisibility(status == Success ? VISIBLE : GONE);
        }
        emptyPage.setVisibility(status == Empty ? VISIBLE : GONE);
        errorPage.setVisibility(status == Error ? VISIBLE : GONE);
        networkPage.setVisibility(status == No_Network ? VISIBLE : GONE);
        loadingPage.setVisibility(status == Loading ? VISIBLE : GONE);
    }

    public int getStatus() {
        return state;
    }

    public LoadingLayout setEmptyImage(@DrawableRes int id) {
        build();
        emptyImage.setImageResource(id);
        emptyImage.setVisibility(VISIBLE);
        return this;
    }

    public LoadingLayout setEmptyText(String value) {
        build();
        emptyText.setText(value);
        return this;
    }

    public LoadingLayout setOnReloadListener(OnReloadListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
