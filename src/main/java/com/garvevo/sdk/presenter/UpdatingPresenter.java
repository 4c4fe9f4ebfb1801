/*
 * Downloads an update APK from updateUrl into the app's files directory, shows progress in the
 * updating dialog, and then hands the file to the system installer. initView resets the title, bar
 * and percent text and starts the download at once. OkHttp delivers the callback off the main
 * thread, so progress, finish and fail each post their UI work through the main-looper handler.
 * When isMandatory is true the dialog stays open after both success and failure; otherwise it is
 * dismissed.
 */
package com.garvevo.sdk.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvevo.sdk.ui.dialog.UpdatingDialog;
import com.garvevo.sdk.utls.ApkUtl;
import com.garvevo.sdk.utls.HttpUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.UpdatingView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

//下载新版本
public class UpdatingPresenter {
    /**
     * File name inside getFilesDir(). FileOutputStream truncates, so each download replaces the
     * previous file.
     */
    private static final String APK_NAME = "update.apk";
    private Context mContext;
    private UpdatingDialog dialog;
    private UpdatingView view;
    private boolean isMandatory;
    private String updateUrl;
    //主线程
    private Handler handler = new Handler(Looper.getMainLooper());

    public UpdatingPresenter(UpdatingView view, Context mContext, UpdatingDialog dialog, String updateUrl, boolean isMandatory) {
        this.mContext = mContext;
        this.dialog = dialog;
        this.view = view;
        this.updateUrl = updateUrl;
        this.isMandatory = isMandatory;
    }

    public void initView() {
        titleTv().setText("正在下载新版本");
        progressBar().setProgress(0);
        progressTv().setText("0%");
        download();
    }

    private void download() {
        Request request = new Request.Builder().url(updateUrl).build();
        final File file = new File(mContext.getFilesDir(), APK_NAME);
        HttpUtl.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    // A reply code outside 200 to 299 counts as failure, and the finally block
                    // still closes the response.
                    if (!response.isSuccessful()) {
                        fail();
                        return;
                    }
                    // contentLength is -1 when the server sends no length. Progress updates are
                    // then skipped and the bar stays at 0.
                    long total = response.body().contentLength();
                    in = response.body().byteStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long sum = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        sum += len;
                        if (total > 0) {
                            // The percent is computed in long before the cast: 5,242,880 of
                            // 10,485,760 bytes gives 50.
                            progress((int) (sum * 100 / total));
                        }
                    }
                    // finish is posted only after the whole body has been written and flushed.
                    out.flush();
                    finish(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    fail();
                } finally {
                    // Either stream can still be null if the failure came before it was opened.
                    // close skips null and only logs its own IOException.
                    close(in);
                    close(out);
                    response.close();
                }
            }
        });
    }

    //---进度
    private void progress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar().setProgress(percent);
                progressTv().setText(percent + "%");
            }
        });
    }

    //---下载完成, 安装
    private void finish(final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleTv().setText("下载完成");
                ApkUtl.getInstance(mContext).install(file);
                //强制更新时保留对话框, 不能继续游戏
                if (!isMandatory) {
                    dismiss();
                }
            }
        });
    }

    //---下载失败
    private void fail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleTv().setText("下载失败");
                progressTv().setText("下载失败");
                ToastUtls.getInstance().showToast(mContext, "下载失败");
                if (!isMandatory) {
                    dismiss();
                }
            }
        });
    }

    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private TextView titleTv() {
        return view.titleTv();
    }

    private TextView progressTv() {
        return view.progressTv();
    }

    private ProgressBar progressBar() {
        return view.progressBar();
    }

    private void dismiss() {
        if (null != dialog && !dialog.isHidden()) {
            dialog.dismiss();
        }
    }
}
