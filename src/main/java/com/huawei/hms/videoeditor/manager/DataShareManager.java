/*
 * Builds Android share intents for text, an e-mail, a single image, video or audio file, and
 * several images, and hands each to the system chooser. The single-file shares first check that
 * the path exists and return a result code, then use a FileProvider content URI on Android N and
 * later or a plain file URI before that, and set a MIME type taken from a static extension table
 * or written inline. The table and the lazily created singleton are the only shared state.
 * sendEmail and the three single-file shares are static, while shareText and sendMoreImage need
 * the instance from getInstance.
 */
package com.huawei.hms.videoeditor.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataShareManager {
    /**
     * The share methods return these codes.
     */
    private static final int SHARE_RESULT_FILE_NOT_FOUND = 17;
    /**
     * A single-file share returns this after building its intent, even when no app can take it and
     * nothing is started.
     */
    private static final int SHARE_RESULT_NO_ERROR = 18;
    /**
     * Set only by getInstance, on its first call.
     */
    private static DataShareManager dataShareManager;
    /**
     * Maps a lower-case extension, with its leading dot, to a MIME type; lookups are
     * case-sensitive, so ".JPG" finds nothing. Within this class only ".jpg" and ".mp4" are read
     * from it.
     */
    private static Map<String, String> hashMapFileType;

    static {
        // Filled once when the class loads, before any share method can run; every key appears
        // once, so no entry overwrites another.
        DataShareManager.hashMapFileType = new HashMap<>();
        DataShareManager.hashMapFileType.put(".3gp", "video/3gpp");
        DataShareManager.hashMapFileType.put(".apk", "application/vnd.android.package-archive");
        DataShareManager.hashMapFileType.put(".asf", "video/x-ms-asf");
        DataShareManager.hashMapFileType.put(".avi", "video/x-msvideo");
        DataShareManager.hashMapFileType.put(".bin", "application/octet-stream");
        DataShareManager.hashMapFileType.put(".bmp", "image/bmp");
        DataShareManager.hashMapFileType.put(".c", "text/plain");
        DataShareManager.hashMapFileType.put(".class", "application/octet-stream");
        DataShareManager.hashMapFileType.put(".conf", "text/plain");
        DataShareManager.hashMapFileType.put(".cpp", "text/plain");
        DataShareManager.hashMapFileType.put(".doc", "application/msword");
        DataShareManager.hashMapFileType.put(".docx",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        DataShareManager.hashMapFileType.put(".xls", "application/vnd.ms-excel");
        DataShareManager.hashMapFileType.put(".xlsx",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        DataShareManager.hashMapFileType.put(".exe", "application/octet-stream");
        DataShareManager.hashMapFileType.put(".gif", "image/gif");
        DataShareManager.hashMapFileType.put(".gtar", "application/x-gtar");
        DataShareManager.hashMapFileType.put(".gz", "application/x-gzip");
        DataShareManager.hashMapFileType.put(".h", "text/plain");
        DataShareManager.hashMapFileType.put(".htm", "text/html");
        DataShareManager.hashMapFileType.put(".html", "text/html");
        DataShareManager.hashMapFileType.put(".jar", "application/java-archive");
        DataShareManager.hashMapFileType.put(".java", "text/plain");
        DataShareManager.hashMapFileType.put(".jpeg", "image/jpeg");
        DataShareManager.hashMapFileType.put(".jpg", "image/jpeg");
        DataShareManager.hashMapFileType.put(".js", "application/x-javascript");
        DataShareManager.hashMapFileType.put(".log", "text/plain");
        DataShareManager.hashMapFileType.put(".m3u", "audio/x-mpegurl");
        DataShareManager.hashMapFileType.put(".m4a", "audio/mp4a-latm");
        DataShareManager.hashMapFileType.put(".m4b", "audio/mp4a-latm");
        DataShareManager.hashMapFileType.put(".m4p", "audio/mp4a-latm");
        DataShareManager.hashMapFileType.put(".m4u", "video/vnd.mpegurl");
        DataShareManager.hashMapFileType.put(".m4v", "video/x-m4v");
        DataShareManager.hashMapFileType.put(".mov", "video/quicktime");
        DataShareManager.hashMapFileType.put(".mp2", "audio/x-mpeg");
        DataShareManager.hashMapFileType.put(".mp3", "audio/x-mpeg");
        DataShareManager.hashMapFileType.put(".mp4", "video/mp4");
        DataShareManager.hashMapFileType.put(".mpc", "application/vnd.mpohun.certificate");
        DataShareManager.hashMapFileType.put(".mpe", "video/mpeg");
        DataShareManager.hashMapFileType.put(".mpeg", "video/mpeg");
        DataShareManager.hashMapFileType.put(".mpg", "video/mpeg");
        DataShareManager.hashMapFileType.put(".mpg4", "video/mp4");
        DataShareManager.hashMapFileType.put(".mpga", "audio/mpeg");
        DataShareManager.hashMapFileType.put(".msg", "application/vnd.ms-outlook");
        DataShareManager.hashMapFileType.put(".ogg", "audio/ogg");
        DataShareManager.hashMapFileType.put(".pdf", "application/pdf");
        DataShareManager.hashMapFileType.put(".png", "image/png");
        DataShareManager.hashMapFileType.put(".pps", "application/vnd.ms-powerpoint");
        DataShareManager.hashMapFileType.put(".ppt", "application/vnd.ms-powerpoint");
        DataShareManager.hashMapFileType.put(".pptx",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        DataShareManager.hashMapFileType.put(".prop", "text/plain");
        DataShareManager.hashMapFileType.put(".rc", "text/plain");
        DataShareManager.hashMapFileType.put(".rmvb", "audio/x-pn-realaudio");
        DataShareManager.hashMapFileType.put(".rtf", "application/rtf");
        DataShareManager.hashMapFileType.put(".sh", "text/plain");
        DataShareManager.hashMapFileType.put(".tar", "application/x-tar");
        DataShareManager.hashMapFileType.put(".tgz", "application/x-compressed");
        DataShareManager.hashMapFileType.put(".txt", "text/plain");
        DataShareManager.hashMapFileType.put(".wav", "audio/x-wav");
        DataShareManager.hashMapFileType.put(".wma", "audio/x-ms-wma");
        DataShareManager.hashMapFileType.put(".wmv", "audio/x-ms-wmv");
        DataShareManager.hashMapFileType.put(".wps", "application/vnd.ms-works");
        DataShareManager.hashMapFileType.put(".xml", "text/plain");
        DataShareManager.hashMapFileType.put(".z", "application/x-compress");
        DataShareManager.hashMapFileType.put(".zip", "application/x-zip-compressed");
        DataShareManager.hashMapFileType.put("", "*/*");
    }

    /**
     * The first call creates the instance under the class lock; the second null check inside the
     * lock stops two threads that both saw null from each creating one. Later calls return the
     * same object.
     */
    public static DataShareManager getInstance() {
        if (DataShareManager.dataShareManager == null) {
            synchronized(DataShareManager.class) {
                if(DataShareManager.dataShareManager == null) {
                    DataShareManager.dataShareManager = new DataShareManager();
                }
            }
        }

        return DataShareManager.dataShareManager;
    }

    /**
     * Wraps a text/plain SEND in a chooser titled by title, so the user picks the target app on
     * each call.
     */
    public void shareText(Context context, String text, String title)  throws Exception {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * The message/rfc822 type makes the chooser offer mainly mail apps, and the recipient is
     * fixed. Unlike shareText it sets no NEW_TASK flag, so the context must be able to start
     * activities on its own, such as an Activity.
     */
    public static void sendEmail(Context context, String subject, String content) throws Exception {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@example.com"});
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", content);
        context.startActivity(Intent.createChooser(intent, "Select email application."));
    }

    /**
     * Returns 17 at once if srcPath does not exist, before any intent is built; otherwise it
     * returns 18, whether or not a chooser is shown.
     */
    public static int sharePic(Context context, String srcPath, String title) throws Exception {
        File file = new File(srcPath);
        if(!file.exists()) {
            return SHARE_RESULT_FILE_NOT_FOUND;
        }

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context,
                    "com.huawei.hms.videoeditor.utils.fileProvider", file));
            // It lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else {
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        }

        // The type is always image/jpeg from the table, whatever the file's real extension; a path
        // ending in .png is still announced as image/jpeg.
        intent.setType(DataShareManager.hashMapFileType.get(".jpg"));
        Intent chooser = Intent.createChooser(intent, title);
        // The chooser is started only if some app can handle the inner intent; with none, nothing
        // appears and the method still returns 18.
        if(intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser);
        }

        return SHARE_RESULT_NO_ERROR;
    }

    /**
     * Same steps as sharePic, but with no NEW_TASK flag and the type video/mp4 from the table; a
     * missing file again gives 17 before any intent exists.
     */
    public static int shareVideo(Context context, String srcPath, String title) throws Exception {
        File file = new File(srcPath);
        if(!file.exists()) {
            return SHARE_RESULT_FILE_NOT_FOUND;
        }

        Intent intent = new Intent("android.intent.action.SEND");
        // Because no NEW_TASK flag is set here, the context must be able to start activities
        // directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context,
                    "com.huawei.hms.videoeditor.utils.fileProvider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else {
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        }

        intent.setType(DataShareManager.hashMapFileType.get(".mp4"));
        Intent chooser = Intent.createChooser(intent, title);
        if(intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser);
        }

        return SHARE_RESULT_NO_ERROR;
    }

    public static int shareAudio(Context context, String srcPath, String title) throws Throwable {
        File file = new File(srcPath);
        if(!file.exists()) {
            return SHARE_RESULT_FILE_NOT_FOUND;
        }

        Intent intent = new Intent("android.intent.action.SEND");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context,
                    "com.huawei.hms.videoeditor.utils.fileProvider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else {
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        }

        // A wildcard here means the file's actual audio format, say .mp3 or .wav, is not told to
        // the receiver.
        intent.setType("audio/*");
        Intent chooser = Intent.createChooser(intent, title);
        if(intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser);
        }

        return SHARE_RESULT_NO_ERROR;
    }

    /**
     * Sends every URI in listUri, in list order, in one SEND_MULTIPLE intent typed image/jpeg;
     * unlike the single-file shares it checks no path, sets no NEW_TASK flag and returns no result
     * code.
     */
    public void sendMoreImage(Context context, ArrayList<Uri> listUri, String content) throws Exception {
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", listUri);
        intent.setType("image/jpeg");
        // The chooser title is a fixed string, not a caller's argument.
        context.startActivity(Intent.createChooser(intent, "\u591A\u56FE\u6587\u4EF6\u5206\u4EAB"));
    }
}
