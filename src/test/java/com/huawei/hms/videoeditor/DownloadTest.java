/*
 * Robolectric tests that drive the link download flow end to end against a local stub server,
 * whose address startServer reads from the app.host system property. Most tests open the download
 * screen through MainActivity's download button and feed it a link from the clipboard, the text
 * field, a share intent or a retry from history. waitFor then pumps the main looper while the
 * background work finishes. Assertions cover the shown title, saved files named by the MD5 of
 * their URL, NwVideoInfo and AnalyzedLink rows, toasts for bad input, and that a destroyed screen
 * stops listening. The last two tests call DownloadTool and CommonOkHttp directly.
 */
package com.huawei.hms.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.bean.AnalyzedLink;
import com.huawei.hms.videoeditor.bean.AutoCheckLinkEvent;
import com.huawei.hms.videoeditor.bean.NwVideoInfo;
import com.huawei.hms.videoeditor.bean.ShareLink;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.http.CommonOkHttp;
import com.huawei.hms.videoeditor.http.DisposeDataListener;
import com.huawei.hms.videoeditor.utils.DownloadTool;
import com.huawei.hms.videoeditor.utils.FileTool;
import com.huawei.hms.videoeditor.utils.MD5Tool;
import com.huawei.hms.videoeditor.view.BaseMsgDialog;
import com.huawei.hms.videoeditor.view.DownloadVideoDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.benh5.ard.common.video.R;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/** The download job against the replacement server (stubs/server), as an unpaid user runs it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The video id in this link also names the stub's media files that the download test compares
     * against.
     */
    private static final String LINK = "https://www.tiktok.com/@exampleuser/video/7000000000000000001";
    /**
     * Must equal the title the stub server returns for LINK, since several tests wait for exactly
     * this text.
     */
    private static final String TITLE = "Colour bars with a 660 Hz tone";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled from the app.host system property before each test and used to build the media URLs
     * that saved file names are hashed from.
     */
    private String host;

    @Before
    public void startServer() throws Exception {
        RunApp.startServer();
        host = System.getProperty("app.host");
        // Storage permissions are granted before any screen opens, since the download writes under
        // the app path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pastedLinkIsShownDownloadedKeptAndListed() throws Exception {
        // The link sits inside other text, so the paste step has to pick the URL out of the
        // clipboard content.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "Look " + LINK + " !"));
        TiktokNoWatermarkActivity screen = openDownloadScreen();
        screen.findViewById(R.id.tv_paste).performClick();
        TextView title = screen.findViewById(R.id.tv_text);
        // The title arrives only after the analysis request completes, so the test polls for it.
        waitFor(() -> TITLE.contentEquals(title.getText()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_video_info).getVisibility());

        screen.findViewById(R.id.rl_tv_download).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof DownloadVideoDialog && prompt.isShowing());
        // The dialog's left button is the one that starts the download in this flow.
        prompt.findViewById(R.id.tv_left_btn).performClick();
        // The player preview appears once the download is done, which is the signal that the file
        // is on disk.
        waitFor(() -> screen.findViewById(R.id.iv_video_player).getVisibility() == View.VISIBLE);

        File folder = new File(FileTool.getAppPath(), "TT_ClipDownload");
        // Saved names are "TT_" plus the MD5 of the full media URL on the stub host, so the
        // expected paths are rebuilt the same way.
        File video = new File(folder, "TT_" + MD5Tool.md5(host + "/video/7000000000000000001.mp4") + ".mp4");
        File cover = new File(folder, "TT_" + MD5Tool.md5(host + "/cover/7000000000000000001.jpg") + ".jpg");
        assertEquals(new File("stubs/server/media/7000000000000000001.mp4").length(), video.length());
        // The cover is polled rather than checked at once because it can finish after the video.
        waitFor(() -> cover.length() == new File("stubs/server/media/7000000000000000001.jpg").length());
        // The record is keyed by the page link, not the media URL; a downloadSuccess of 1 marks a
        // finished download.
        NwVideoInfo record = NwVideoInfo.find(NwVideoInfo.class, "url = ?", LINK).get(0);
        assertEquals(1, record.getDownloadSuccess());
        assertEquals("TT", record.getPlatform());
        assertEquals(TITLE, record.getText());
        assertEquals(video.getName(), record.getFileName());

        screen.findViewById(R.id.cv_video_downloaded).performClick();
        // The history screen is built from the intent the download screen actually started, so its
        // extras are the app's own.
        DownloadedActivity history = Robolectric.buildActivity(DownloadedActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        AdapterView<?> list = history.findViewById(R.id.lv_download_history);
        assertEquals(LINK, ((NwVideoInfo) list.getAdapter().getItem(0)).getUrl());
    }

    @Test
    public void aLinkSharedToTheAppIsAnalysedWhenTheDownloadScreenShows() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Watch this " + LINK + " #fun");
        // Whichever activity the manifest registers for shared plain text is the one started, as
        // the system would choose it.
        ResolveInfo target = app.getPackageManager().resolveActivity(share, 0);
        share.setClassName(app, target.activityInfo.name);
        Activity splash = Robolectric.buildActivity(
                Class.forName(target.activityInfo.name).asSubclass(Activity.class), share).setup().get();
        // Seven seconds of app time let that first screen's delayed start of MainActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // MainActivity is built from the first screen's next intent, so the shared text travels
        // the real path to the download screen.
        TiktokNoWatermarkActivity screen = openDownloadScreen(Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get());
        TextView title = screen.findViewById(R.id.tv_text);
        waitFor(() -> TITLE.contentEquals(title.getText()));
    }

    @Test
    public void unknownVideoShowsTheErrorDialogAndKeepsAFailure() throws Exception {
        String link = "https://www.tiktok.com/@exampleuser/video/123";
        TiktokNoWatermarkActivity screen = openDownloadScreen();
        ((EditText) screen.findViewById(R.id.et_video_link)).setText(link);
        screen.findViewById(R.id.tv_paste).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseMsgDialog && ShadowDialog.getLatestDialog().isShowing());
        // A parsingStatus of 2 is the failure state stored for a link the server could not
        // resolve.
        assertEquals(2, AnalyzedLink.find(AnalyzedLink.class, "url = ?", link).get(0).getParsingStatus());
    }

    @Test
    public void failedDownloadRetriedFromHistoryIsAnalysedAgain() throws Exception {
        NwVideoInfo failed = new NwVideoInfo();
        failed.setUrl(LINK);
        // Status 2 places the row in the history screen's failure list.
        failed.setDownloadSuccess(2);
        failed.setCreateTime(new Date().getTime());
        failed.save();
        TiktokNoWatermarkActivity screen = openDownloadScreen();
        screen.findViewById(R.id.cv_video_downloaded).performClick();
        DownloadedActivity history = Robolectric.buildActivity(DownloadedActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        AdapterView<?> failures = history.findViewById(R.id.lv_download_history_failure);
        // Clicking the failed row sends its link back, and the already open download screen
        // analyses it again, which is why the title is read from screen.
        failures.performItemClick(failures.getAdapter().getView(0, null, failures), 0, 0);
        TextView title = screen.findViewById(R.id.tv_text);
        waitFor(() -> TITLE.contentEquals(title.getText()));
    }

    @Test
    public void aClosedDownloadScreenNoLongerTakesLinksOrWatchesTheClipboard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_go_download).performClick();
        ActivityController<TiktokNoWatermarkActivity> screen = Robolectric.buildActivity(TiktokNoWatermarkActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        EditText field = screen.get().findViewById(R.id.et_video_link);
        String before = field.getText().toString();
        // The whole teardown runs before any event is sent, so only behaviour after destruction is
        // tested.
        screen.pause().stop().destroy();

        List<AutoCheckLinkEvent> checks = new ArrayList<>();
        Observer<AutoCheckLinkEvent> check = checks::add;
        // The observer is added only after destruction, so it sees just the checks that a
        // still-registered screen would trigger.
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_CODE_AUTO_CHECKLIN, AutoCheckLinkEvent.class).observeForever(check);
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", LINK));
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_DOWNLOAD_AGAIN).post(new ShareLink("https://v/retried"));
        shadowOf(Looper.getMainLooper()).idle();
        // Removed before asserting so this observer does not leak into later tests on the shared
        // bus.
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_CODE_AUTO_CHECKLIN, AutoCheckLinkEvent.class).removeObserver(check);
        assertTrue(checks.isEmpty());
        assertEquals(before, field.getText().toString());
    }

    @Test
    public void invalidLinksAndAnEmptyFieldAreRefusedWithToasts() throws Exception {
        TiktokNoWatermarkActivity screen = openDownloadScreen();
        EditText field = screen.findViewById(R.id.et_video_link);
        // Cases are in order: an empty field, a link on an unsupported host, and two links at once
        // (https and http), each with its expected toast.
        String[][] cases = {
                {"", screen.getString(R.string.url_null_str)},
                {"https://www.example.com/video/7000000000000000001", screen.getString(R.string.Invalid_link_str)},
                {LINK + " " + LINK.replace("https", "http"), screen.getString(R.string.Invalid_link_str)}};
        for (String[] c : cases) {
            ShadowToast.reset();
            field.setText(c[0]);
            screen.findViewById(R.id.tv_paste).performClick();
            // c[0] serves as the assertion message, so a failure names the input that broke.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            // No analysis may start for refused input.
            assertFalse(screen.isAnalysisLinking);
        }
    }

    @Test
    public void aFileTheServerLacksFailsAndIsNotSaved() throws Exception {
        // A one-slot array lets the anonymous listener hand its result back to the test thread.
        String[] result = new String[1];
        DownloadTool.get().download("", host + "/video/123.mp4", "/TT_ClipDownload", "TT_123.mp4", new DownloadTool.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String savePath, String name, long length, long spendTime) {
                result[0] = "saved";
            }

            @Override
            public void onDownloading(int progress, long total, long current) {
            }

            @Override
            public void onDownloadFailed(String errMsg, int type) {
                result[0] = errMsg;
            }

            @Override
            public void onDownloadStart() {
            }
        }, true);
        waitFor(() -> result[0] != null);
        // The stub has no file for id 123, so the failure message carries the 404 status.
        assertTrue(result[0], result[0].contains("HTTP 404"));
        // A failed download must leave no partial file behind.
        assertFalse(new File(FileTool.getAppPath(), "TT_ClipDownload/TT_123.mp4").exists());
    }

    @Test
    public void putAndDeleteSentTogetherEachAnswerTheirOwnListener() throws Exception {
        CommonOkHttp http = CommonOkHttp.getOkHttp();
        // A plain OkHttpClient is used, so requests reach the stub directly.
        http.init(app, new OkHttpClient());
        List<String> heard = new ArrayList<>();
        http.requestPut(host + "/tiktok", answer("put", heard), RequestBody.create(null, "{}"), 1);
        http.requestDelete(host + "/tiktok", answer("delete", heard), RequestBody.create(null, "{}"), 2);
        waitFor(() -> heard.size() == 2);
        // Sorting removes the dependence on which request finishes first; each entry still shows
        // that the callback reached its own listener.
        Collections.sort(heard);
        assertEquals(Arrays.asList("delete 404", "put 404"), heard);
    }

    /**
     * Every callback records the same thing, so the test checks only which listener was called and
     * the status in msg.arg1, not which outcome path was taken.
     */
    private static DisposeDataListener answer(String name, List<String> heard) {
        return new DisposeDataListener() {
            @Override
            public void onSuccess(Message msg, long qrsCode) {
                heard.add(name + " " + msg.arg1);
            }

            @Override
            public void onError(Message msg, long qrsCode) {
                heard.add(name + " " + msg.arg1);
            }

            @Override
            public void onFailure(Message msg, long qrsCode) {
                heard.add(name + " " + msg.arg1);
            }
        };
    }

    /** Opens the download screen the way the app does: the main screen's download tab button. */
    private TiktokNoWatermarkActivity openDownloadScreen() {
        return openDownloadScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private TiktokNoWatermarkActivity openDownloadScreen(MainActivity main) {
        // Idling first lets MainActivity's posted start-up work run before the button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_go_download).performClick();
        return Robolectric.buildActivity(TiktokNoWatermarkActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper (app time moves on 100 ms a step) until done holds, for up to 20 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time because the download threads run in real time while
        // idleFor only moves the looper clock.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short sleep gives worker threads real time to progress between looper steps.
            Thread.sleep(20);
        }
        // On timeout this fails the test instead of letting later asserts fail with a less clear
        // message.
        assertTrue(done.getAsBoolean());
    }
}
