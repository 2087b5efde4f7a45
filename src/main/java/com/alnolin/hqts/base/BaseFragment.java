/*
 * Fragment counterpart of the activity base, tied to the view lifecycle rather than the
 * fragment's. Views are bound, and a new presenter is created and attached, in onViewCreated;
 * onDestroyView undoes all of that and drops the presenter. Streams end at DESTROY_VIEW. The
 * toast, loading and permission helpers run on the main thread and check for a missing context or
 * activity, because the fragment may be detached by the time they run.
 */
package com.alnolin.hqts.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends RxFragment implements BaseContract.BaseView {

    /**
     * Raw presenter type, so attachView(this) compiles without a generic check.
     */
    protected BaseContract.BasePresenter mPresenter;
    private Unbinder unbinder;
    private ProgressDialog loadingDialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the inflated view, not the activity, since the fragment's views live under it.
        unbinder = ButterKnife.bind(this, view);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView(view);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract BaseContract.BasePresenter createPresenter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // On the main thread this dismisses on the spot, before the views go.
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (mPresenter != null) {
            mPresenter.detachView();
            // 视图重建时会新建并绑定 presenter
            mPresenter = null;
        }
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLife() {
        // Responses arriving after the view is destroyed are not delivered, even though the
        // fragment itself may live on in the back stack.
        return this.<T>bindUntilEvent(FragmentEvent.DESTROY_VIEW);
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
                // This is null once the fragment is detached, which may already be true when a
                // posted runnable runs; the toast is then dropped.
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context.getApplicationContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                // The dialog needs an activity window; with none, or with one that is finishing,
                // nothing is shown.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(activity);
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
        Context context = getContext();
        if (context == null) {
            // A detached fragment reports false without starting any request.
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // 申请会弹出对话框，放到主线程（网页的 JS 接口也会调用这里）
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Checked again because the fragment may detach between posting and running.
                if (getActivity() != null) {
                    requestPermission(permission, rationale);
                }
            }
        });
        return false;
    }

    private void requestPermission(String permission, final String rationale) {
        // Reuses the activity base's rationale dialog, so both bases show the same prompt.
        AndPermission.with(this).permission(permission).rationale(BaseActivity.getRationale(rationale)).onGranted(new Action() {

            @Override
            public void onAction(List<String> permissions) {
                // 同意返回方法
            }
        }).onDenied(new Action() {

            @Override
            public void onAction(List<String> permissions) {
                // 拒绝返回方法
                if (getActivity() != null && AndPermission.hasAlwaysDeniedPermission(BaseFragment.this, permissions)) {
                    // Shown only after a permanent denial, using the host activity as the dialog's
                    // context.
                    BaseActivity.showSettingDialog(getActivity(), AndPermission.permissionSetting(BaseFragment.this), rationale);
                }
            }
        }).start();
    }
}
