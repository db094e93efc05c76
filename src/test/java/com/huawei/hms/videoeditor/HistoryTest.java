/*
 * Robolectric tests for the download history screen, its row menus, the video player screen, ads
 * for unpaid users, and MyLoadingDialog. Each test seeds NwVideoInfo rows with record, which
 * copies a test clip into the app's external files folder, then drives the screens by clicks. idle
 * pumps the main looper, and helpers poll the database or the shadow content resolver for work
 * done on other threads. release runs after every test to stop players and empty FileProvider's
 * cache, so each test starts from fresh state.
 */
package com.huawei.hms.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.huawei.hms.videoeditor.bean.NwVideoInfo;
import com.huawei.hms.videoeditor.bean.ShareLink;
import com.huawei.hms.videoeditor.bean.UpdateNativeEvent;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.utils.SPTool;
import com.huawei.hms.videoeditor.view.MyLoadingDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.benh5.ard.common.video.R;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @After
    public void release() {
        // Stops any video player the test left running so it does not carry into the next test.
        Jzvd.releaseAllVideos();
        // FileProvider keeps the folders of the first test's app, which differ in each test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Saves a record the way the download job keeps one, with a real clip as its file. */
    private static NwVideoInfo record(String url, int status, long created) throws Exception {
        // Files go in the TT_ClipDownload folder under external files, and the created value in
        // each name keeps every record's clip separate.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("TT_ClipDownload");
        File file = new File(dir, "v" + created + ".mp4");
        try (InputStream in = HistoryTest.class.getResourceAsStream("/clip.mp4")) {
            Files.copy(in, file.toPath());
        }
        NwVideoInfo info = new NwVideoInfo(url, "text " + url, "", null, null, "tt", "", file.length(), 3, file.getName(), dir.getPath());
        // The status is set after construction; 1 puts the row in the success list and 2 in the
        // failure list.
        info.setDownloadSuccess(status);
        info.setCreateTime(created);
        info.save();
        return info;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the audio extraction's worker has saved the record (up to 10 s). */
    private static void awaitRecord(String url) throws InterruptedException {
        // Up to 1000 steps of 100 ms app time with 10 ms real sleeps, about 10 s of wall-clock
        // time for the worker thread.
        for (int i = 0; i < 1000 && NwVideoInfo.find(NwVideoInfo.class, "url = ?", url).isEmpty(); i++) {
            idle(100);
            Thread.sleep(10);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View menu(GridView grid, int position, int rowId) {
        // The short idle lets the grid lay out its children so getChildAt returns a row.
        idle(10);
        grid.getChildAt(position).findViewById(R.id.iv_more_order).performClick();
        // The menu is the most recent popup shown, and rowId picks one entry in it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(rowId);
    }

    private static List<NwVideoInfo> rows() {
        return NwVideoInfo.listAll(NwVideoInfo.class);
    }

    private static void unpaidWithAds() {
        // Setting the subscription flag false makes the user unpaid, which is what enables the
        // ads.
        SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, false);
        try {
            MyApplication.getApplication().initAdsSdk(Robolectric.buildActivity(Activity.class).get(), null);
        } catch (Throwable e) {
            // Any set-up failure is rethrown as an AssertionError so the test fails at this point.
            throw new AssertionError(e);
        }
        idle(100);
    }

    private static <T> List<T> collect(String key, Class<T> type) {
        List<T> seen = new ArrayList<>();
        LiveEventBus.get(key, type).observeForever(seen::add);
        return seen;
    }

    private static String clip() {
        ClipboardManager cm = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** An app that takes shared videos, so the share chooser opens. */
    private static void shareTarget() {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "share.target";
        target.activityInfo.name = "Share";
        // Registering a handler for ACTION_SEND of video/mp4 lets the share action resolve and
        // open the chooser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/mp4"), target);
    }

    /** Waits for the gallery row that the save thread writes. */
    private static String galleryName() throws InterruptedException {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // An update statement marks the end of the save thread's gallery write, after which the
        // inserted row's display name is read; the wait lasts up to 2 s.
        for (int i = 0; i < 200 && resolver.getUpdateStatements().isEmpty(); i++) {
            Thread.sleep(10);
        }
        return resolver.getInsertStatements().get(0).getContentValues().getAsString("_display_name");
    }

    @Test
    public void listsCountsRetryDeleteAndHowTo() throws Exception {
        record("https://v/a", 1, 1);
        NwVideoInfo b = record("https://v/b", 1, 2);
        // Status 2 places this record in the failure list, giving counts of two successes and one
        // failure.
        NwVideoInfo c = record("https://v/c", 2, 3);
        DownloadedActivity da = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        GridView ok = da.findViewById(R.id.lv_download_history);
        GridView failed = da.findViewById(R.id.lv_download_history_failure);
        assertEquals("(2)", text(da, R.id.tv_history_video_size));
        assertEquals("(1)", text(da, R.id.tv_download_failure_size));
        assertEquals(View.GONE, da.findViewById(R.id.rl_howto).getVisibility());

        List<ShareLink> retried = collect(Constants.SP_VAPP_DATA__EVENT_DOWNLOAD_AGAIN, ShareLink.class);
        idle(10);
        // Retrying a failed row posts its link on the download-again key and closes the history
        // screen.
        failed.getChildAt(0).findViewById(R.id.tv_to_parsing).performClick();
        idle(10);
        assertEquals("https://v/c", retried.get(0).getLink());
        assertTrue(da.isFinishing());

        // A failed row's menu offers delete alone.
        assertEquals(View.GONE, menu(failed, 0, R.id.ll_getMp3).getVisibility());
        assertEquals(View.GONE, menu(failed, 0, R.id.ll_sync_album).getVisibility());
        menu(failed, 0, R.id.ll_del).performClick();
        assertFalse(new File(c.getFilePath(), c.getFileName()).exists());
        // The failure section hides itself once its list is empty.
        assertEquals(View.GONE, da.findViewById(R.id.ll_download_failure).getVisibility());

        menu(ok, 0, R.id.ll_del).performClick();
        assertFalse(new File(b.getFilePath(), b.getFileName()).exists());
        // The success count follows deletions, and the how-to panel stays hidden while any row
        // remains.
        assertEquals("(1)", text(da, R.id.tv_history_video_size));
        assertEquals(1, rows().size());
        assertEquals(View.GONE, da.findViewById(R.id.rl_howto).getVisibility());

        menu(ok, 0, R.id.ll_del).performClick();
        assertTrue(rows().isEmpty());
        // With no rows left, the how-to panel appears.
        assertEquals(View.VISIBLE, da.findViewById(R.id.rl_howto).getVisibility());
    }

    @Test
    public void menuConvertsToMp3OffTheMainThreadAndListsTheAudioRow() throws Exception {
        NwVideoInfo v = record("https://v/a", 1, 1);
        DownloadedActivity da = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        // The extraction logs once it has written the file: note the lines logged off the main thread.
        List<String> offMain = new CopyOnWriteArrayList<>();
        Thread main = Looper.getMainLooper().getThread();
        PrintStream before = ShadowLog.stream;
        // A null stream discards the normal log output while println collects the lines logged
        // from any thread other than main.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (Thread.currentThread() != main) {
                    offMain.add(line);
                }
            }
        };
        try {
            menu(da.findViewById(R.id.lv_download_history), 0, R.id.ll_getMp3).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof MyLoadingDialog && loading.isShowing());
            awaitRecord("https://v/amp3");
            // The extraction logs a "separate:" line once the file is written, so its presence
            // among the off-main lines shows the work ran on a worker.
            assertTrue(offMain.stream().anyMatch(line -> line.contains("separate:")));
            assertFalse(loading.isShowing());
        } finally {
            // The original log stream is restored even when an assertion fails, so other tests log
            // as usual.
            ShadowLog.stream = before;
        }
        // The audio row's url is the video's url with "mp3" appended, and status 0 marks it as
        // audio rather than a download.
        NwVideoInfo audio = NwVideoInfo.find(NwVideoInfo.class, "url = ?", "https://v/amp3").get(0);
        assertEquals(0, audio.getDownloadSuccess());
        // "soun" is the MP4 handler type of a sound track, which proves the written file holds
        // audio.
        assertEquals("soun", MovieCreator.build(v.getFilePath() + "/" + audio.getFileName()).getTracks().get(0).getHandler());
        // The count includes the new audio row, so one video becomes two entries.
        assertEquals("(2)", text(da, R.id.tv_history_video_size));
    }

    @Test
    public void aVideoThatCannotBeCopiedLeavesNoGalleryRow() throws Exception {
        NwVideoInfo v = record("https://v/a", 1, 1);
        DownloadedActivity da = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        // The clip is deleted first, so the copy into the gallery must fail.
        assertTrue(new File(v.getFilePath(), v.getFileName()).delete());
        menu(da.findViewById(R.id.lv_download_history), 0, R.id.ll_sync_album).performClick();
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        for (int i = 0; i < 200 && resolver.getDeleteStatements().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Exactly one delete on a video media row shows that the pending gallery entry was
        // removed, and the absence of any update shows it was never completed.
        assertEquals(1, resolver.getDeleteStatements().size());
        assertTrue(resolver.getDeleteStatements().get(0).getUri().toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));
        assertTrue(resolver.getUpdateStatements().isEmpty());
    }

    @Test
    public void rowMenuCopiesSharesOpensFolderShowsDetailsAndSavesToGallery() throws Exception {
        NwVideoInfo v = record("https://v/a", 1, 1);
        shareTarget();
        DownloadedActivity da = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        GridView grid = da.findViewById(R.id.lv_download_history);
        menu(grid, 0, R.id.ll_copy_url).performClick();
        // The row menu copies the full file path, whereas the player's copy action copies the page
        // link.
        assertEquals(v.getFilePath() + "/" + v.getFileName(), clip());
        menu(grid, 0, R.id.ll_copy_all_str).performClick();
        // "Copy all" joins the text and the link with a newline.
        assertEquals("text https://v/a\nhttps://v/a", clip());
        menu(grid, 0, R.id.ll_share_video).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(da).getNextStartedActivity().getAction());
        menu(grid, 0, R.id.ll_open_catalogue).performClick();
        assertEquals("video/*", shadowOf(da).getNextStartedActivity().getType());
        menu(grid, 0, R.id.ll_see_details).performClick();
        assertEquals(v.getFilePath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_file_path)).getText().toString());
        menu(grid, 0, R.id.ll_sync_album).performClick();
        // The gallery row's display name uses the TT_Clip folder plus the file name.
        assertEquals("/TT_Clip/" + v.getFileName(), galleryName());
    }

    @Test
    public void historyListShowsPreloadedNativeAdsForUnpaidUsersOnly() throws Exception {
        // Clearing the preloaded history ad first keeps an earlier test's ad from satisfying this
        // one.
        AdManager.getInstance().setNativeAdManagerByKek(Constants.ENTRANCE_HISTORY_VIDEO_LIST, null);
        unpaidWithAds();
        for (int i = 1; i <= 3; i++) {
            record("https://v/" + i, 1, i);
        }
        SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, true);
        Robolectric.buildActivity(DownloadedActivity.class).setup();
        idle(100);
        // A paid user's visit must leave no preloaded ad.
        assertNull(AdManager.getInstance().getNativeAdManagerByKek(Constants.ENTRANCE_HISTORY_VIDEO_LIST));

        SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, false);
        // The first unpaid visit preloads the ad that the next visit shows.
        Robolectric.buildActivity(DownloadedActivity.class).setup();
        idle(100);
        DownloadedActivity again = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        idle(10);
        GridView grid = again.findViewById(R.id.lv_download_history);
        assertEquals("(3)", text(again, R.id.tv_history_video_size));
        // Four adapter items are three records plus one ad, and position 2 holds the ad's view.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.cv_nav).getVisibility());
    }

    /** Opens the history from the download screen and plays its first row, as a user does. */
    private static SuperVideoPlayerActivity play(Activity from) {
        // Goes through the download screen so the history and player receive the intents the app
        // really sends.
        from.findViewById(R.id.cv_video_downloaded).performClick();
        Intent toHistory = shadowOf(from).getNextStartedActivity();
        DownloadedActivity da = Robolectric.buildActivity(DownloadedActivity.class, toHistory).setup().get();
        idle(10);
        ((GridView) da.findViewById(R.id.lv_download_history)).getChildAt(0).findViewById(R.id.ll_player).performClick();
        Intent toPlayer = shadowOf(da).getNextStartedActivity();
        return Robolectric.buildActivity(SuperVideoPlayerActivity.class, toPlayer).setup().get();
    }

    private static TiktokNoWatermarkActivity downloadScreen() {
        return Robolectric.buildActivity(TiktokNoWatermarkActivity.class).setup().get();
    }

    @Test
    public void playerPlaysLoopsMutesAndTogglesControls() throws Exception {
        NwVideoInfo v = record("https://v/a", 1, 1);
        // ShadowMediaPlayer plays only sources with registered media info; here it is a 60 s clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getFilePath() + "/" + v.getFileName()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        SuperVideoPlayerActivity svp = play(downloadScreen());
        Jzvd jz = svp.findViewById(R.id.jz_video);
        JZMediaSystem media = (JZMediaSystem) jz.mediaInterface;
        // A surface arriving is what makes the player prepare the source on its media thread.
        media.onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 120);
        Looper mediaLooper = media.mMediaHandlerThread.getLooper();
        // The media looper, the main looper and the media looper again are pumped, so prepare, its
        // callback and the start each get to run.
        shadowOf(mediaLooper).idle();
        idle(10);
        shadowOf(mediaLooper).idle();
        MediaPlayer player = media.mediaPlayer;
        assertTrue(player.isPlaying());

        svp.findViewById(R.id.iv_volume_switch).performClick();
        shadowOf(mediaLooper).idle();
        // The first toggle mutes to volume 0 and the second restores 1.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        svp.findViewById(R.id.iv_volume_switch).performClick();
        shadowOf(mediaLooper).idle();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        // The controls have hidden; at the clip's end the player starts it again.
        idle(1600);
        shadowOf(player).invokeCompletionListener();
        idle(600);
        // A new media interface in the preparing state shows the player restarted the clip rather
        // than stopping.
        assertTrue(jz.mediaInterface != media);
        assertEquals(Jzvd.STATE_PREPARING, jz.state);
        assertEquals(View.GONE, svp.findViewById(R.id.ll_tool).getVisibility());
        // Back with the toolbar hidden shows it again instead of leaving the screen.
        svp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(10);
        assertEquals(View.VISIBLE, svp.findViewById(R.id.ll_tool).getVisibility());
        assertFalse(svp.isFinishing());
    }

    @Test
    public void playerCopiesSharesOpensPageAndFolderShowsDetailsAndSavesToGallery() throws Exception {
        NwVideoInfo v = record("https://v/a", 1, 1);
        shareTarget();
        SuperVideoPlayerActivity svp = play(downloadScreen());
        svp.findViewById(R.id.iv_copy_link).performClick();
        // The player copies the page link, unlike the row menu, which copies the file path.
        assertEquals("https://v/a", clip());
        svp.findViewById(R.id.iv_share_video).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(svp).getNextStartedActivity().getAction());
        svp.findViewById(R.id.iv_open_tt).performClick();
        assertEquals("https://v/a", shadowOf(svp).getNextStartedActivity().getDataString());
        svp.findViewById(R.id.tv_open_as).performClick();
        assertEquals("video/*", shadowOf(svp).getNextStartedActivity().getType());
        svp.findViewById(R.id.tv_detail_info).performClick();
        assertEquals(v.getFileName(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_file_title)).getText().toString());
        svp.findViewById(R.id.tv_sync_album).performClick();
        assertEquals("/TT_Clip/" + v.getFileName(), galleryName());
    }

    @Test
    public void playerExtractAudioEndsInAnAudioRecord() throws Exception {
        NwVideoInfo v = record("https://v/a", 1, 1);
        SuperVideoPlayerActivity svp = play(downloadScreen());
        svp.findViewById(R.id.iv_get_mp3).performClick();
        // Starting the extraction closes the player, and the audio row appears afterwards from a
        // worker thread.
        assertTrue(svp.isFinishing());
        awaitRecord("https://v/amp3");
        NwVideoInfo audio = NwVideoInfo.find(NwVideoInfo.class, "url = ?", "https://v/amp3").get(0);
        assertEquals(0, audio.getDownloadSuccess());
        assertTrue(new File(v.getFilePath(), audio.getFileName()).length() > 0);
    }

    @Test
    public void playerExitShowsOneInterstitialToUnpaidUsersAndFinishesOnce() throws Exception {
        unpaidWithAds();
        record("https://v/a", 1, 1);
        SuperVideoPlayerActivity svp = play(downloadScreen());
        // The count is taken after the screens open, so only the ad shown on exit is measured.
        int shown = MyApplication.getApplication().getShowAppAdsNum(AdType.INTERSTITIAL.adType);
        List<UpdateNativeEvent> closed = collect(Constants.SP_VAPP_DATA__EVENT_UPDATE_NATIVE, UpdateNativeEvent.class);
        svp.findViewById(R.id.rl_toolbar_back).performClick();
        // Six seconds of app time let the interstitial show, close and finish the screen.
        idle(6000);
        assertTrue(svp.isFinishing());
        assertEquals(shown + 1, MyApplication.getApplication().getShowAppAdsNum(AdType.INTERSTITIAL.adType));
        // Closing the ad posts exactly one native-update event.
        assertEquals(1, closed.size());

        SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, true);
        // The same intent is reused with the paid flag set, so the only difference is the
        // subscription.
        SuperVideoPlayerActivity paid = Robolectric.buildActivity(SuperVideoPlayerActivity.class, svp.getIntent()).setup().get();
        paid.findViewById(R.id.rl_toolbar_back).performClick();
        // A paid user's back press finishes at once, and the ad count must not grow.
        assertTrue(paid.isFinishing());
        idle(6000);
        assertEquals(shown + 1, MyApplication.getApplication().getShowAppAdsNum(AdType.INTERSTITIAL.adType));
    }

    @Test
    public void playerOpenedWithoutItsRecordStillLeavesByTheBackButton() {
        // Only the type extra is given, so the screen has no record to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperVideoPlayerActivity.class).putExtra("type", 0);
        SuperVideoPlayerActivity svp = Robolectric.buildActivity(SuperVideoPlayerActivity.class, intent).setup().get();
        svp.findViewById(R.id.rl_toolbar_back).performClick();
        assertTrue(svp.isFinishing());
    }

    @Test
    public void loadingDialogClosedAfterItsCountdownCallsBackOnce() {
        MyLoadingDialog dialog = new MyLoadingDialog(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> calls = new ArrayList<>();
        dialog.setLoadingDialogListener(() -> calls.add("closed"));
        dialog.show();
        // A 1000 ms countdown that the 1100 ms idle outlasts before dismissDialog(true) is called.
        dialog.resumeGame(1000);
        idle(1100);
        dialog.dismissDialog(true);
        idle(100);
        assertFalse(dialog.isShowing());
        // The close listener must run exactly once even though both the countdown and the dismiss
        // could end the dialog.
        assertEquals(1, calls.size());
    }
}
