/*
 * Downloads a file, by default an APK, over HTTP inside a started service, then hands it to the
 * system package installer. The static startDownload checks install permission on newer Android.
 * It then calls start, which packs the url, path and icon ids into the intent. onStartCommand
 * passes these to the instance startDownload, which queues an OkHttp call. The worker thread
 * writes the body to disk and reports progress, success or error as Bundle messages to a
 * main-looper Handler, which updates a progress notification, launches installation, and stops the
 * service once the shared urls list of active downloads is empty.
 */
package com.alvatia.smallYellowBox.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alvatia.smallYellowBox.R;
import com.alvatia.smallYellowBox.app.App;
import com.alvatia.smallYellowBox.utils.AppManager;
import com.alvatia.smallYellowBox.utils.LogUtil;
import com.alvatia.smallYellowBox.utils.PersimmionsUtil;
import com.alvatia.smallYellowBox.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadService extends Service {

    /**
     * Intent extra keys written by start and read back in onStartCommand; both sides must use
     * these same constants.
     */
    public static final String DOWNLOAD_URL = "url";
    public static final String DOWNLOAD_PATH = "path";
    public static final String NOTIFY_LARGE_ICON = "large_icon";
    public static final String NOTIFY_SMALL_ICON = "small_icon";
    /**
     * Built in onCreate on the main looper, so every handled message and posted runnable runs on
     * the main thread, which is also where urls is read and changed.
     */
    Handler handler;
    /**
     * URLs with a download in flight; a URL already present is not requested again, and the
     * service stops itself when the list empties after a finish or failure.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Root used to build a default target path when the intent carries none.
     */
    private final String FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * msg.what codes shared by the OkHttp worker callbacks and the Handler; all three must stay
     * distinct.
     */
    private final int DOWNLOAD_ERROR = 0x00;
    private final int DOWNLOAD_SUCCESS = 0x01;
    private final int DOWNLOAD_PROGRESS = 0x02;


    /**
     * On Android 8.1 and later the service is only started from onPermissionOk; if the install
     * permission is denied without further asking, a reminder dialog is shown on the current
     * activity instead and nothing is downloaded.
     */
    public static void startDownload(Activity activity, String url, String filePath, int largeIcon, int smallIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            PersimmionsUtil.getInstance().requestInstallAppPermission(activity, new PersimmionsUtil.OnOkPermissionCallBack() {
                @Override
                public void onPermissionOk() {
                    start(activity, url, filePath, largeIcon, smallIcon);
                }

                @Override
                public void onPermissionNotAsking(String deniedPermission) {
                    PersimmionsUtil.getInstance().showRemindDialog(AppManager.getAppManager().currentActivity(), "在设置-应用-" + App.appName + "-权限中开启安装应用权限，以正常使用该应用");
                }
            });
        } else {
            start(activity, url, filePath, largeIcon, smallIcon);
        }
    }

    /**
     * Starts the service and, on Android O and later, registers the notification channel whose id
     * must match the one passed to the builder in createNotification.
     */
    private static void start(Activity activity, String url, String filePath, int largeIcon, int smallIcon) {
        Intent intent = new Intent(activity, DownloadService.class);
        intent.putExtra(DOWNLOAD_URL, url);
        intent.putExtra(DOWNLOAD_PATH, filePath);
        intent.putExtra(NOTIFY_LARGE_ICON, largeIcon);
        intent.putExtra(NOTIFY_SMALL_ICON, smallIcon);
        activity.startService(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_MIN keeps the progress notification silent and minimized.
            NotificationChannel channel = new NotificationChannel("com.alvatia.baseprogect.update", "版本更新", NotificationManager.IMPORTANCE_MIN);
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns null, so clients cannot bind.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initHandler();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default return from super makes the service sticky, so after a restart the system
        // may deliver a null intent, which this check skips.
        if (intent != null) {
            String url = intent.getStringExtra(DOWNLOAD_URL);//下载的路径
            String path = intent.getStringExtra(DOWNLOAD_PATH);//下载的路径
            // Missing icon extras read as 0.
            int largeIcon = intent.getIntExtra(NOTIFY_LARGE_ICON, 0);
            int smallIcon = intent.getIntExtra(NOTIFY_SMALL_ICON, 0);
            if (TextUtils.isEmpty(path)) {
                // An empty or missing path becomes external storage plus /download/ plus the
                // current time in milliseconds plus .apk.
                path = FILE_DIR + "/download/" + System.currentTimeMillis() + ".apk";
            }
            startDownload(url, path, largeIcon, smallIcon);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initHandler() {
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Progress and success both refresh the notification; only success goes on to
                // install.
                if (msg.what == DOWNLOAD_PROGRESS || msg.what == DOWNLOAD_SUCCESS) {
                    Bundle data = msg.getData();
                    // These keys must match those the worker puts into the Bundle; a progress
                    // message carries no url, so url is null there.
                    final int notifyId = data.getInt("notify_id");
                    final String path = data.getString("file");
                    final long max = data.getLong("max");
                    final long current = data.getLong("current");
                    final int largeIcon = data.getInt("large_icon");
                    final int smallIcon = data.getInt("small_icon");
                    final String name = data.getString("name");
                    final String url = data.getString("url");


                    createNotification(path, notifyId, largeIcon, smallIcon, max, current);
                    if (msg.what == DOWNLOAD_SUCCESS) {
                        // Only a URL still listed is installed, so a success for a URL already
                        // removed by an error only updates the notification.
                        if (urls.contains(url)) {
                            final File file = new File(path);
                            if (file.exists()) {
                                LogUtil.i("Baseprogect", "DownloadService : " + file.getAbsolutePath());
                                update(file, getApplicationContext());
                                ToastUtil.showToast("下载完成");
                            }
                            urls.remove(url);
                        }
                        // Checked even when the URL was not listed, so a stray success can still
                        // end an idle service.
                        if (urls.isEmpty()) stopSelf();
                    }
                } else if (msg.what == DOWNLOAD_ERROR) {
                    Bundle data = msg.getData();
                    final int notifyId = data.getInt("notify_id");
                    final String name = data.getString("name");
                    final String url = data.getString("url");
                    final String file = data.getString("file");
                    String error_message = data.getString("error_message");
                    // Shows the worker's error text, then a second toast naming the file.
                    Toast.makeText(DownloadService.this, error_message, Toast.LENGTH_LONG).show();

                    if (urls.contains(url)) {
                        urls.remove(url);
                    }
                    // Removes the partial file left by the failed transfer.
                    File file1 = new File(file);
                    if (file1.exists()) {
                        file1.delete();
                    }
                    ToastUtil.showToast(String.format("下载%1$s失败", name));
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notifyId);
                    if (urls.isEmpty()) stopSelf();
                }
            }
        };
    }

    /**
     * Incremented before use, so the first download gets id 2 and each later one a fresh id; it
     * only changes on the main thread via onStartCommand.
     */
    int notifyId = 1;

    /**
     * Shows the start toast even when the URL is empty or already downloading, in which case
     * nothing else happens.
     */
    private void startDownload(String url, String path, int largeIcon, int smallIcon) {
        ToastUtil.showToast("开始下载...");

        if (!TextUtils.isEmpty(url)) {
            if (!urls.contains(url)) {
                urls.add(url);
            } else {
                return;
            }
            File file = new File(path);
            // An existing file is replaced by an empty one; an IOException here is only printed
            // and the request still goes ahead, leaving FileOutputStream to fail later if the path
            // is unusable.
            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Captured as final so every message from this download's callbacks carries its own
            // notification id.
            final int id = ++notifyId;
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            Call call = okHttpClient.newCall(new Request.Builder().url(url).build());
            final File fileTemp = file;
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Posted so urls and stopSelf are touched on the main thread; no notification
                    // is cancelled because no response arrived and so no progress was ever posted.
                    handler.post(() -> {
                        Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_SHORT).show();
                        urls.remove(url);
                        if (urls.isEmpty()) stopSelf();
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    long pre_time = System.currentTimeMillis();
                    long total = 0;
                    long current = 0;
                    try {
                        // Any status other than 200 becomes an IOException so the catch block
                        // reports it as an error.
                        if (response == null || response.code() != 200)
                            throw new IOException("HTTP " + response.code());
                        ResponseBody responseBody = response.body();
                        is = responseBody.byteStream();
                        fos = new FileOutputStream(fileTemp);
                        // contentLength is -1 when the server sends no length.
                        total = responseBody.contentLength();
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            current += len;
                            long progress_time = System.currentTimeMillis();
                            // Progress goes out at most about once per second, so a fast transfer
                            // reading 2048-byte chunks sends one message per elapsed second rather
                            // than one per chunk.
                            if (progress_time - pre_time > 1000) {
                                pre_time = progress_time;
                                Message message = handler.obtainMessage();
                                message.what = DOWNLOAD_PROGRESS;
                                Bundle data = message.getData();
                                data.putInt("notify_id", id);
                                data.putString("file", fileTemp.getAbsolutePath());
                                data.putLong("max", total);
                                data.putLong("current", current);
                                data.putInt("large_icon", largeIcon);
                                data.putInt("small_icon", smallIcon);
                                data.putString("name", "update.apk");
                                handler.sendMessage(message);
                            }
                        }
                        // Success is delayed 1000 ms so it is handled after any progress message
                        // already queued, and the worker reaches flush and the finally block
                        // before the main thread opens the file.
                        Message message = handler.obtainMessage();
                        message.what = DOWNLOAD_SUCCESS;
                        Bundle data = message.getData();
                        data.putInt("notify_id", id);
                        data.putString("file", fileTemp.getAbsolutePath());
                        data.putLong("max", total);
                        data.putLong("current", current);
                        data.putInt("large_icon", largeIcon);
                        data.putInt("small_icon", smallIcon);
                        data.putString("url", url);
                        handler.sendMessageDelayed(message, 1000);
                        fos.flush();

                    } catch (Exception e) {
                        // an error is reported only if the download is incomplete
                        if (current == 0 || current != total) {
                            // With total -1 any positive current differs from it, so a failure is
                            // still reported; with a known length of 5000 and all 5000 bytes
                            // written, a later exception sends nothing because success was already
                            // queued.
                            Message message = handler.obtainMessage();
                            Bundle data = message.getData();
                            data.putInt("notify_id", id);
                            data.putString("url", url);
                            data.putString("name", "update.apk");
                            data.putString("file", fileTemp.getAbsolutePath());
                            data.putString("error_message", "message: " + e.getMessage());
                            message.what = DOWNLOAD_ERROR;
                            handler.sendMessage(message);

                        }
                    } finally {
                        // Streams and response are closed on every path, including after an
                        // exception.
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                        if (response != null)
                            response.close();
                    }
                }
            });
        }
    }

    /**
     * Recomputes the percentage and either replaces the notification with this id or, at 100
     * percent, cancels it.
     */
    public void createNotification(String path, int notifyId, int largeIcon, int smallIcon, long max, long current) {

        float r = 0;
        // An unknown (-1) or zero length counts as complete, so the notification is cancelled.
        if (max <= 0 || current / max == 1) {
            r = 1.0f;
        } else {
            // current/max is integer division, so it equals 1 only when current reaches max;
            // otherwise, for current 250 and max 1000, r is 0.25 and number is 25.
            r = (current * 0.1f / (max * 0.1f)) * 1.0f;
        }
        final int number = (int) (r * 100f);
        Notification notification = null;

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, "com.alvatia.baseprogect.update");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(smallIcon);

        // The custom layout holds the large icon, a progress bar on a 0 to 100 scale and a percent
        // label.
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_item);
        rv.setImageViewResource(R.id.icon, largeIcon);
        rv.setProgressBar(R.id.progress1, 100, number, false);
        rv.setTextViewText(R.id.tv_progress, number + "%");

        builder.setContent(rv);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

//        通知完成
        if (100 == number) {
            manager.cancel(notifyId);
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            }

            notification.flags = Notification.FLAG_ONGOING_EVENT;// 将此通知放到通知栏的"Ongoing"即"正在运行"组中
            // Reusing the same id on each call updates one notification in place instead of
            // stacking new ones.
            manager.notify(notifyId, notification);
        }
    }


    /**
     * Opens the system installer for the file, or shows a toast when the file is null or missing.
     */
    public static void update(File file, Context mContext) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (file != null && file.exists()) {
            // Sets mode 644 so other apps, including the installer, can read the file when it is
            // handed over as a plain file URI.
            chmod(file.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N a file URI cannot be passed to another app, so FileProvider
                // supplies a content URI; the authority string must match the provider declared in
                // the manifest.
                Uri fileUri = FileProvider.getUriForFile(mContext, "com.alvatia.baseprogect.fileProviders", file);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            // NEW_TASK is needed because the context may be the application context rather than an
            // activity; the grant flags let the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


            mContext.startActivity(intent);
        } else {
            ToastUtil.showToast("安装失败,安装文件未找到");
        }
    }

    /**
     * Launches chmod as a separate process without waiting for it; a launch failure is only
     * printed and the exit status is never checked.
     */
    public static void chmod(String filePath) {
        String[] command = {"chmod", "644", filePath};
        try {
            Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
