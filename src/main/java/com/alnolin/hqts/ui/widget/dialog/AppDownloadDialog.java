/*
 * onCreate builds the view, then starts a background thread that streams the APK over OkHttp into
 * the app cache directory under a name holding the version. Progress and the final result are
 * posted to the main thread through mainHandler, because views may only be touched there. On
 * success the dialog dismisses itself and opens the file with the system installer through a
 * FileProvider URI. On any IOException it shows a toast and dismisses.
 */
package com.alnolin.hqts.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolin.hqts.R;
import com.alnolin.hqts.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the new version's APK with a progress bar, then hands it to the system installer.
 * It can not be cancelled while downloading; a failed download shows a toast and closes.
 */
public class AppDownloadDialog extends Dialog {

    private final String downloadUrl;
    private final String versionNumber;
    /**
     * Bound to the main looper, so runnables posted from the download thread run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private TextView progressText;

    public AppDownloadDialog(Context context, String downloadUrl, String versionNumber) {
        super(context);
        this.downloadUrl = downloadUrl;
        this.versionNumber = versionNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_download);
        // Not cancellable, so the user can not close the dialog while the thread is still writing
        // the file.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_download_title)).setText("正在下载新版本 " + versionNumber);
        progressBar = findViewById(R.id.pb_download);
        progressText = findViewById(R.id.tv_download_progress);
        progressBar.setMax(100);
        // The version in the name gives each version its own file. A file already at this path is
        // overwritten by the FileOutputStream below.
        final File apk = new File(StorageUtils.getCacheDir(getContext()), "hqts_" + versionNumber + ".apk");
        // Network IO may not run on the main thread, hence a separate thread. The thread is not
        // tied to the dialog's lifetime.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(apk);
            }
        }).start();
    }

    private void download(final File apk) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // execute blocks this thread until the response arrives, and a fresh client is built
            // for each download.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build()).execute();
            ResponseBody body = response.body();
            // A non-success code or a missing body becomes an IOException, so it takes the same
            // failure path as a broken connection.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server does not send a length, and then no intermediate
            // progress is shown.
            long total = body.contentLength();
            in = body.byteStream();
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // Computed in long before narrowing: done 4096 of total 8192 gives 409600 /
                    // 8192 = 50. One update is posted per buffer read.
                    showProgress((int) (done * 100 / total));
                }
            }
            out.flush();
            // One posted runnable runs after all earlier progress posts, so 100% shows, the dialog
            // closes and the installer starts in that order.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress(100);
                    dismiss();
                    install(apk);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Also reached when the connection or the file write fails midway.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });
        } finally {
            // Runs on the download thread whether the copy succeeded or failed.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showProgress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, with percent in 0..100 whenever the reported total is
                // accurate.
                progressBar.setProgress(percent);
                progressText.setText(percent + "%");
            }
        });
    }

    private void install(File apk) {
        Context context = getContext();
        // The authority is the package name plus ".fileprovider". It must match the provider
        // declared for this app, and the cache directory must be among that provider's paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK allows starting the
        // installer from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
