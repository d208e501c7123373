/*
 * Downloads the new APK described by an UpdateBean while showing its progress, then installs it.
 * The constructor locks the dialog against outside taps and the back key, wires the close button
 * and calls startDownload, which asks for storage write permission and, once it is granted, starts
 * a FileDownloader task whose listener updates the bar and the percentage text. On completion the
 * activity is finished and the APK install starts. Closing an optional update only pauses the
 * task; closing a forced one, a denied permission, or an error on a forced update finishes the
 * activity, and every error or denial also shows a toast.
 */
package com.mx.norlario.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseApplication;
import com.mx.norlario.bean.UpdateBean;
import com.mx.norlario.utils.utils;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import razerdp.basepopup.BasePopupWindow;

public class UpdatingDialog extends BasePopupWindow {
    private UpdateBean updateBean;
    private Context context;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set only when the context is an Activity; startDownload returns early while it is null.
     */
    private Activity activity;
    /**
     * Holds the id returned by start(); it stays 0 until the permission is granted and the task
     * starts.
     */
    private int downloadId;
    public UpdatingDialog(final Context context, UpdateBean updateBean) {
        super(context);
        setOutSideDismiss(false);
        setBackPressEnable(false);
        this.context = context;
        this.updateBean = updateBean;
        if (this.context instanceof Activity) {
            activity = (Activity) context;
        }
        progressBar = findViewById(R.id.updating_progressbar);
        textView = findViewById(R.id.updating_progress);
        findViewById(R.id.updating_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (updateBean.getData().getForced_updates()==1){
                    if (UpdatingDialog.this.context instanceof Activity) {
                        ((Activity) UpdatingDialog.this.context).finish();
                    }
                    Toast.makeText(context, "该更新属于强制更新，取消更新将无法使用", Toast.LENGTH_LONG).show();
                } else {
                    FileDownloader.getImpl().pause(downloadId);
                }

            }
        });
        startDownload();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.updating_dialog);
    }

    private void startDownload() {
        // Each guard returns without starting anything, so a null bean, a null URL or a
        // non-Activity context leaves the dialog showing with no progress.
        if (updateBean == null)
            return;
        if (updateBean.getData().getUrl() == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        if (activity == null) {
            return;
        }
        // The cast requires the Activity to be a FragmentActivity, which RxPermissions needs to
        // host its request; any other Activity throws ClassCastException here.
        RxPermissions rxPermission = new RxPermissions((FragmentActivity) activity);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    // FileDownloader is set up with a context before getImpl creates the task.
                    FileDownloader.setup(context);
                    downloadId = FileDownloader.getImpl().create(updateBean.getData().getUrl())
                            .setPath(utils.getDownloadFilePath(BaseApplication.getInstance()))
                            .setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    // Updates without a positive total are skipped, which also
                                    // prevents dividing by zero below.
                                    if (totalBytes > 0) {
                                        progressBar.setMax(totalBytes);
                                        progressBar.setProgress(soFarBytes);
                                        // The 100L makes the multiply use long so sizes above
                                        // about 21 million bytes do not overflow int; e.g.
                                        // 5,242,880 of 20,971,520 bytes gives 25%.
                                        textView.setText(((soFarBytes * 100L / totalBytes) + "%"));
                                    }
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    // The activity is finished before the install call, and the
                                    // same activity is then passed to installApk.
                                    activity.finish();
                                    utils.installApk(activity, task.getTargetFilePath());
                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    // The dialog closes on every error; the activity is finished
                                    // only for a forced update, and the error message is shown and
                                    // logged.
                                    dismiss();
                                    if (updateBean.getData().getForced_updates()==1) {
                                        activity.finish();
                                    }
                                    Toast.makeText(context, "更新错误，请稍后再试 " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    Logger.d(e.getMessage());
                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {

                                }

                                @Override
                                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                                }

                                @Override
                                protected void blockComplete(BaseDownloadTask task) {

                                }
                            }).start();
                } else {
                    // A denied permission finishes the activity whether or not the update is
                    // forced.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    Toast.makeText(context, "没有读写权限，无法更新", Toast.LENGTH_LONG).show();
                }
            }
        });


    }
}
