package com.huawei.hms.videoeditor.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import cn.benh5.ard.common.video.R;

import com.huawei.hms.videoeditor.ChangeLanguageActivity;
import com.huawei.hms.videoeditor.DownloadedActivity;
import com.huawei.hms.videoeditor.SuperVideoPlayerActivity;
import com.huawei.hms.videoeditor.bean.NwVideoInfo;

import java.io.FileInputStream;
import java.io.OutputStream;

/**
 * Process-wide helper for starting the app's screens and writing a finished video into the shared
 * media store.
 */
public class ActivityOperateManager {
    private static ActivityOperateManager activityOperateManager;

    /**
     * Builds an explicit intent with FLAG_ACTIVITY_NEW_TASK already set.
     */
    private static Intent getIntent(Context context, Class<?> cls) throws Throwable {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens the target with the picture_anim_enter / picture_anim_fade_in pair. startActivity and
     * startSettingActivity below do the same.
     */
    public void startMainActivity(Activity activity, Class<?> cls) throws Throwable {
        ActivityCompat.startActivity(activity, new Intent(activity, cls),
            ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.picture_anim_enter,
            R.anim.picture_anim_fade_in).toBundle());
    }

    public void startActivity(Activity activity, Class<?> cls) throws Throwable {
        ActivityCompat.startActivity(activity, new Intent(activity, cls),
            ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.picture_anim_enter,
            R.anim.picture_anim_fade_in).toBundle());
    }

    public void startSettingActivity(Activity activity, Class<?> cls) throws Throwable {
        ActivityCompat.startActivity(activity, new Intent(activity, cls),
            ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.picture_anim_enter,
            R.anim.picture_anim_fade_in).toBundle());
    }

    /**
     * The view argument is not read; only the title travels as the "title" extra.
     */
    public void startChangeLanguageActivity(Activity activity, View view, String title) throws Throwable {
        Intent intent = getIntent(activity, ChangeLanguageActivity.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Lazily creates the single instance. It is checked again under the class lock so two first
     * callers cannot both construct one.
     */
    public static ActivityOperateManager getInstance() {
        if (activityOperateManager == null) {
            synchronized (ActivityOperateManager.class) {
                if (activityOperateManager == null) {
                    activityOperateManager = new ActivityOperateManager();
                }
            }
        }
        return activityOperateManager;
    }

    /**
     * Copies the file at srcPath into a new MediaStore video row named under "/TT_Clip/".
     * startTime, duration, size and currentTime are not read.
     */
    public static void insertVideoToMediaStore(Context context, String srcPath, String displayName, long startTime,
        int duration, int size, long currentTime) throws Throwable {
        // For example, "a.mp4" becomes "/TT_Clip/a.mp4".
        displayName = "/TT_Clip/" + displayName;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_display_name", displayName);
        values.put("mime_type", "video/mp4");
        // API 29 and newer place the row by relative_path. Older versions take an absolute path in
        // _data instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put("relative_path", "DCIM/Camera");
        }
        else {
            values.put("_data", "/sdcard/DCIM/Camera/" + displayName);
        }
        Uri insertUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            values);
        // Both streams are closed whether the copy ends or fails.
        try (OutputStream out = resolver.openOutputStream(insertUri);
            FileInputStream in = new FileInputStream(srcPath)) {
            // The source is copied through an 8 KB buffer, writing just the bytes each read
            // returns, so memory use stays the same whatever the file size.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (Throwable e) {
            // A failed copy removes the row, so no empty or broken video is left in the gallery,
            // and the error reaches the caller.
            resolver.delete(insertUri, null, null);
            throw e;
        }
        // Reuses the same values object, so it must be cleared before only these two columns are
        // written.
        values.clear();
        values.put("is_pending", Integer.valueOf(0));
        values.putNull("date_expires");
        resolver.update(insertUri, values, null, null);
    }

    public void startDownloadedActivity(Context activity) throws Throwable {
        activity.startActivity(getIntent(activity, DownloadedActivity.class));
    }

    /**
     * The "type" extra carries the type argument. The result returns to the caller under
     * request code 12321, so the player starts in the caller's task.
     */
    public void startSuperVideoPlayer(Activity activity, String url, String audioName, String picUrl, int type, NwVideoInfo nwVideoInfo)
        throws Throwable {
        Intent intent = getIntent(activity, SuperVideoPlayerActivity.class);
        // Clears the NEW_TASK flag that getIntent set: started in a new task, the player would hand
        // back a cancelled result at once instead of its own.
        intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("name", audioName);
        intent.putExtra("cover", picUrl);
        intent.putExtra("type", type);
        intent.putExtra("nwVideoInfo", nwVideoInfo);
        activity.startActivityForResult(intent, 12321);
    }
}
