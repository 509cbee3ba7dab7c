/*
 * Robolectric tests of the in-app update flow: the update dialog opened through DialogUtil,
 * refusal of the install permission, and DownloadService fetching an APK from a local JDK
 * HttpServer and then starting the installer. Before each test, setUp calls TestSupport.api,
 * initialises App, marks external storage as mounted and builds a resumed LoginActivity to host
 * the dialogs. The download tests run the service directly from the Intent that the dialog or the
 * test records. They poll background progress with TestSupport.waitFor and idle the main looper so
 * that main-thread work (the toast and the install start) runs.
 */
package com.alvatia.smallYellowBox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvatia.smallYellowBox.activity.LoginActivity;
import com.alvatia.smallYellowBox.app.App;
import com.alvatia.smallYellowBox.service.DownloadService;
import com.alvatia.smallYellowBox.utils.DialogUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * A fresh LoginActivity for each test. It is built in setUp, so every dialog and recorded
     * service start belongs to the current test.
     */
    private LoginActivity activity;

    @Before
    public void setUp() {
        // This must run before the application is initialised and the activity is built; the order
        // of these three calls is kept.
        TestSupport.api();
        App.getInstance().initApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() takes the activity through create, start and resume, so it has a window that
        // dialogs can be shown over.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Opens the update dialog for version "2.1" and fetches it through ShadowDialog. It checks
     * that the version label gains the "V " prefix and that the content text is shown as given,
     * then returns the dialog for checks specific to each test.
     */
    private Dialog show(boolean forced, String url) {
        DialogUtil.INSTANCE.updateDialog(activity, forced, url, "2.1", "修复问题");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("V 2.1", ((TextView) d.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("修复问题", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        return d;
    }

    @Test
    public void forcedOrOptionalAndRefusedInstallPermission() {
        // This URL is never fetched: the forced dialog is not clicked, and the optional one is
        // clicked only while installs are refused.
        Dialog forced = show(true, "http://127.0.0.1:1/a.apk");
        // A forced update hides the cancel button and its divider and cannot be cancelled, so the
        // dialog can only be left through the update button.
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_left_btn).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.line).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());

        Dialog optional = show(false, "http://127.0.0.1:1/a.apk");
        assertEquals(View.VISIBLE, optional.findViewById(R.id.line).getVisibility());
        assertTrue(shadowOf(optional).isCancelable());
        // With install permission refused, the update button must not start DownloadService; it
        // opens an alert that tells the user where to enable the permission.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        optional.findViewById(R.id.dialog_right_btn).performClick();
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals("在设置-应用-小黄盒-权限中开启安装应用权限，以正常使用该应用",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        optional.findViewById(R.id.dialog_left_btn).performClick();
        assertFalse(optional.isShowing());
    }

    @Test
    public void downloadShowsProgressThenInstalls() throws Exception {
        // The fixed seed gives the same 6144 bytes on every run, and the whole file is compared
        // byte for byte after the download.
        byte[] apk = new byte[6144];
        new Random(1).nextBytes(apk);
        CountDownLatch gate = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler declares the full length and sends the first 2048 bytes. It then blocks on
        // the gate, so the download stalls at a known point until the test sends the remaining
        // 4096 bytes.
        server.createContext("/a.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk, 0, 2048);
            ex.getResponseBody().flush();
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ex.getResponseBody().write(apk, 2048, apk.length - 2048);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk";
            shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
            Dialog d = show(false, url);
            TextView right = d.findViewById(R.id.dialog_right_btn);
            right.performClick();
            // During a download the button shows the downloading text, and both buttons are
            // disabled, so a second click cannot start another download.
            assertEquals("下载中...", right.getText().toString());
            assertFalse(right.isEnabled() || d.findViewById(R.id.dialog_left_btn).isEnabled());

            // The click only records the service Intent. Nothing downloads until the service is
            // built from this same Intent below.
            Intent start = shadowOf(activity).getNextStartedService();
            assertEquals(url, start.getStringExtra(DownloadService.DOWNLOAD_URL));
            File file = new File(start.getStringExtra(DownloadService.DOWNLOAD_PATH));
            // The target is the app's external Downloads folder, with the file named from
            // "baseprogect" plus the version "2.1" plus ".apk".
            assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "baseprogect2.1.apk"), file);
            DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();

            // Waiting until the first chunk is on disk shows that the service is blocked on the
            // server's gate.
            TestSupport.waitFor(() -> file.length() >= 2048);
            Thread.sleep(1001); // the progress check reads the wall clock
            // Releasing the gate lets the handler write the last 4096 bytes and close the
            // exchange.
            gate.countDown();
            NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // The progress notification must be the only notification. The exact flags value means
            // it is ongoing and has no other flag set.
            TestSupport.waitFor(() -> shadowOf(nm).size() == 1);
            Notification progress = shadowOf(nm).getAllNotifications().get(0);
            assertEquals("com.alvatia.baseprogect.update", progress.getChannelId());
            assertEquals(Notification.FLAG_ONGOING_EVENT, progress.flags);
            assertNotNull(progress.contentView);

            // Each poll advances the main looper by 100 ms so that posted completion work runs.
            // Peeking leaves the install Intent queued for getNextStartedActivity below.
            TestSupport.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shadowOf(activity.getApplication()).peekNextStartedActivity() != null;
            });
            // On completion the progress notification is removed.
            assertEquals(0, shadowOf(nm).size());
            assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer receives a FileProvider content URI rather than a file path, together
            // with a read grant, so it can open the APK.
            assertEquals("content://com.alvatia.baseprogect.fileProviders/app_downloads/baseprogect2.1.apk",
                    install.getData().toString());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            // Counting down again frees the handler thread if an assertion failed before the gate
            // was released; stop(0) closes the server without waiting.
            gate.countDown();
            server.stop(0);
        }
    }

    @Test
    public void failedDownloadsCanBeRetriedAndUnknownLengthsComplete() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // In the JDK HttpServer, a length of 0 means a chunked body with no Content-Length,
            // and -1 means no body. So "/chunked" sends 100 zero bytes of unknown length, and
            // every other path sends an empty body; "/missing" also returns 404.
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/chunked") ? 0 : -1);
            if (path.equals("/chunked")) ex.getResponseBody().write(new byte[100]);
            ex.close();
        });
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // There are two kinds of failure: nothing is expected to listen on port 1 of
            // localhost, and "/missing" answers 404.
            for (String url : new String[]{"http://127.0.0.1:1/a.apk", root + "/missing"}) {
                File file = new File(activity.getCacheDir(), "f.apk");
                Intent start = new Intent(activity, DownloadService.class).putExtra(DownloadService.DOWNLOAD_URL, url)
                        .putExtra(DownloadService.DOWNLOAD_PATH, file.getPath());
                // One service instance is started twice for each URL, to show that a failed
                // download can be started again.
                var service = Robolectric.buildService(DownloadService.class, start).create();
                // Each attempt waits for its own outcome before the next one starts, so the final
                // toast comes from the second attempt.
                for (int attempt = 1; attempt <= 2; attempt++) {
                    service.startCommand(0, attempt);
                    TestSupport.waitFor(() -> !"开始下载...".equals(ShadowToast.getTextOfLatestToast())); // the start toast is shown at once
                }
                // A connection failure and an HTTP error produce different toasts.
                assertEquals(url.endsWith("missing") ? "下载update.apk失败" : "下载失败", ShadowToast.getTextOfLatestToast());
                // After a 404 no file is left at the target path; the connection-failure case is
                // not checked for a file.
                if (url.endsWith("missing")) assertFalse(file.exists());
            }
            // Downloads whose length is unknown or zero must still finish and start the installer.
            // This case also passes a notification small icon.
            for (String path : new String[]{"/chunked", "/empty"}) {
                File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), path.substring(1) + ".apk");
                Intent start = new Intent(activity, DownloadService.class).putExtra(DownloadService.DOWNLOAD_URL, root + path)
                        .putExtra(DownloadService.DOWNLOAD_PATH, file.getPath()).putExtra(DownloadService.NOTIFY_SMALL_ICON, R.mipmap.ic_launcher);
                Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
                TestSupport.waitFor(() -> {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    // getNextStartedActivity removes the Intent it returns, so each loop iteration
                    // waits for the install start of its own download.
                    return shadowOf(activity.getApplication()).getNextStartedActivity() != null;
                });
                // The chunked body gives a 100-byte file, and the empty body gives an empty file.
                assertEquals(path.equals("/chunked") ? 100 : 0, file.length());
                assertEquals(0, shadowOf(nm).size());
            }
        } finally {
            server.stop(0);
        }
    }
}
