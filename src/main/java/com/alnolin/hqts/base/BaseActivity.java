/*
 * Base for screens that use a presenter. onCreate inflates the layout, binds views, creates and
 * attaches the presenter, then calls initView; onDestroy undoes these steps. It also offers a
 * loading dialog and toasts that any thread may call, since every UI touch goes through runOnMain.
 * A permission check starts the request dialogs on the main thread. getRationale and
 * showSettingDialog are static so the fragment base reuses the same dialogs.
 */
package com.alnolin.hqts.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolin.hqts.R;
import com.blankj.utilcode.util.BarUtils;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseActivity<P extends BaseContract.BasePresenter> extends RxAppCompatActivity implements BaseContract.BaseView {

    protected P mPresenter;
    private Unbinder unbinder;
    /**
     * Created on the first showLoading and reused after that, so repeated calls never stack
     * dialogs.
     */
    private ProgressDialog loadingDialog;
    /**
     * Bound to the main looper at construction, so posts from background threads always land on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, since the views only exist after the layout is
        // inflated. initView runs last so it can use both the bound views and the attached
        // presenter.
        unbinder = ButterKnife.bind(this);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Here it is called on the main thread, so the dialog is dismissed at once rather than
        // posted, before the window goes away.
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (mPresenter != null) {
            // After this, a BasePresenter's mView is null.
            mPresenter.detachView();
        }
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLife() {
        // Streams composed with this stop at DESTROY, so responses arriving after the screen is
        // gone are not delivered.
        return this.<T>bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void showNoNet() {
        hideLoading();
    }

    /**
     * 短提示，任何线程都可调用
     */
    public void showShort(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A null message becomes an empty toast rather than an error. The application
                // context keeps the toast from holding this activity.
                Toast.makeText(getApplicationContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The runnable may have been posted and only run after finish(). Showing a dialog
                // then can fail with a bad window token, so it is skipped.
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(BaseActivity.this);
                    loadingDialog.setMessage("加载中...");
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public void hideLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // The same looper means the call is already on the UI thread, so it runs now; otherwise it
        // is queued and this returns before it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 已有权限返回 true，否则发起申请并返回 false
     */
    public boolean checkPermission(final String permission, final String rationale) {
        // Only the current grant state is checked. The result of the request started below is
        // never reported back, so a caller that got false must call again later.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // 申请会弹出对话框，放到主线程（网页的 JS 接口也会调用这里）
        runOnMain(new Runnable() {
            @Override
            public void run() {
                requestPermission(permission, rationale);
            }
        });
        return false;
    }

    private void requestPermission(String permission, final String rationale) {
        // The rationale text from getRationale is shown before the system prompt when needed; the
        // granted branch does nothing.
        AndPermission.with(this).permission(permission).rationale(getRationale(rationale)).onGranted(new Action() {

            @Override
            public void onAction(List<String> permissions) {
                // 同意返回方法
            }
        }).onDenied(new Action() {

            @Override
            public void onAction(List<String> permissions) {
                // 拒绝返回方法
                if (AndPermission.hasAlwaysDeniedPermission(BaseActivity.this, permissions)) {
                    // Runs only for a permanent denial, when the system prompt can no longer
                    // appear; a plain denial ends silently.
                    showSettingDialog(BaseActivity.this, AndPermission.permissionSetting(BaseActivity.this), rationale);
                }
            }
        }).start();
    }

    /**
     * 权限被永久拒绝时引导用户去设置页打开
     */
    static void showSettingDialog(Context context, final SettingService request, String rationale) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(rationale).
                setPositiveButton("允许", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.execute();
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).show();
    }

    /**
     * 标题栏：状态栏占位高度、标题文字，左侧返回键关闭页面
     */
    protected void initTitleBar(String title) {
        TextView statusBar = findViewById(R.id.tv_status_bar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        // The spacer TextView gets the status bar height so the title sits below it. The cast
        // requires its parent to be a LinearLayout, or it throws ClassCastException.
        layoutParams.height = BarUtils.getStatusBarHeight();
        statusBar.setLayoutParams(layoutParams);
        ((TextView) findViewById(R.id.tv_layout_title)).setText(title);
        findViewById(R.id.iv_layout_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 申请权限前向用户说明用途
     */
    protected static Rationale getRationale(final String rationale) {
        return new Rationale() {
            @Override
            public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                // The dialog is not cancelable, so the user must pick a button and the executor is
                // always either resumed or cancelled.
                new AlertDialog.Builder(context).setTitle("提示").setMessage(rationale)
                        .setCancelable(false)
                        .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executor.execute();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                }).show();
            }
        };
    }
}
