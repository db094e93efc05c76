/*
 * Static helpers for the app's storage. They pick a base directory by API level (internal files or
 * cache dir above Q, external storage below it), create and size folders, and delete the files in
 * them. They also hand files to other apps through content URIs, read video duration and file
 * bytes, and insert images into MediaStore. getAppPath is the root that getAppFilePath,
 * getAppTempImagePath, getAppCacheSize and cleanAppFile build on, so a change there moves all of
 * them. Many methods swallow exceptions and fall back to 0, false, null or doing nothing, so
 * callers cannot tell a failure from an empty result; the two gallery savers run on new threads
 * and return at once.
 */
package com.huawei.hms.videoeditor.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import androidx.core.content.FileProvider;

import com.huawei.hms.videoeditor.MyApplication;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.manager.ActivityOperateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileTool {

    /**
     * Starts and ends with "/", so it can be appended straight to a directory path or used as a
     * relative folder; getAppPath, getDownloadPath and saveImageToGallery2 all rely on that shape.
     */
    public final static String APP_DIR = "/TT_Clip/";

    /**
     * Above Q returns the internal files directory with no trailing slash. Below Q it returns the
     * external storage root plus APP_DIR when storage is mounted, else the fixed /mnt/sdcard path;
     * both of those end in "/". Nothing is created here.
     */
    public static String getAppPath() {

        String sdCardDir = "/mnt/sdcard/TT_Clip/";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return MyApplication.getApplication().getFilesDir().getAbsolutePath();

        } else {
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_DIR;
            }
        }
        return sdCardDir;


    }


    public static void openFileNew(String fileName, Context mContext) throws Throwable {
        try {

            File file = new File(fileName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(mContext, "com.huawei.hms.videoeditor.utils.fileProvider", file);
            } else {
                contentUri = Uri.fromFile(file);
            }
            mContext.grantUriPermission(mContext.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, AndroidFileTool.getMIMEtype(fileName));
            mContext.startActivity(intent);
        } catch (Throwable e) {
        }
    }


    /**
     * Starts an audio picker on an existing file; a missing file returns with no action. Unlike
     * openFileNew, getUriForFile sits outside the try, so a file outside the provider's paths
     * throws to the caller; only startActivity failures are swallowed.
     */
    public static void openAudioFolder(Context context, String localFile) throws Throwable {
        File file = new File(localFile);
        if (!file.exists()) {
            return;
        }

        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(context, "com.huawei.hms.videoeditor.utils.fileProvider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        intent.setDataAndType(contentUri, "audio/*");
        context.grantUriPermission(context.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }


    public static void openAssignFolder(Context context, String localFile) throws Throwable {
        File file = new File(localFile);
        if (!file.exists()) {
            return;
        }

        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(context, "com.huawei.hms.videoeditor.utils.fileProvider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        intent.setDataAndType(contentUri, "video/*");
        context.grantUriPermission(context.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }


    public static String getAppUpdatePath() {

        return "";
    }


    /**
     * Creates the base directory if it is missing and returns its path. mkdir makes only the last
     * level, so when a parent is missing nothing is created, yet the path is still returned with
     * no signal to the caller.
     */
    public static String getAppFilePath() {
        String sdCardDir = getAppPath();
        File f = new File(sdCardDir);
        if (!f.exists()) {
            f.mkdir();
        }
        f = null;

        f = new File(getAppPath());
        if (!f.exists()) {
            f.mkdir();
        }
        f = null;

        return getAppPath();
    }


    /**
     * Calling getAppFilePath first makes sure the parent exists before "imagetemp/" is created
     * under it. new File joins the two with one separator, as getAppPath has none at its end on
     * API 30 and later.
     */
    public static String getAppTempImagePath() {
        String sdCardDir = getAppFilePath();

        // The trailing "/" lets callers append a file name directly.
        sdCardDir = new File(getAppPath(), "imagetemp") + "/";
        File f = new File(sdCardDir);
        if (!f.exists()) {
            f.mkdir();
        }
        f = null;

        f = new File(sdCardDir);
        if (!f.exists()) {
            f.mkdir();
        }
        f = null;

        return sdCardDir;
    }


    /**
     * Same API split as getAppPath: internal cache above Q; below Q, the external app cache when
     * external storage is mounted, otherwise the internal cache.
     */
    public static File getAppCacheFile() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return MyApplication.getApplication().getCacheDir();
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                //外部存储可用
                return MyApplication.getApplication().getExternalCacheDir();
            } else {
                //外部存储不可用
                return MyApplication.getApplication().getCacheDir();
            }
        }
    }

    /**
     * Returns 0 for directories, missing files and read errors. Otherwise the size is the file's
     * length, which available() would cap near 2 GB.
     */
    public static long getFileSize(File f) throws Throwable {
        long size = 0;
        if (f.isFile()) {
            if (f.exists()) {
                try {
                    // 创建FileInputStream
                    FileInputStream fis = new FileInputStream(f);
                    size = f.length();
                    fis.close();
                } catch (Throwable e) {
                }
            }
        }

        return size;
    }


    /**
     * 获取文件夹大小.
     *
     * @param dir 文件
     * @return 文件大小
     */
    public static long getDirSize(File dir) {
        // Sums file sizes recursively: files of 100 and 200 bytes plus a subfolder holding 50 give
        // 350. If dir is not a readable directory, listFiles gives null, the loop throws and the
        // catch returns the total so far, here 0. A failure inside a subfolder only cuts short
        // that subfolder's own sum.
        long size = 0;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                // 判断是否为文件夹
                if (files[i].isDirectory()) {
                    // 递归再次调用本方法
                    size = size + getDirSize(files[i]);
                } else {
                    size = size + getFileSize(files[i]);
                }
            }
        } catch (Throwable e) {
        }

        return size;
    }

    /**
     * Deletes the files below f, walking subdirectories, but leaves the directories themselves,
     * including f, in place. Failed deletes are ignored, and a null, missing or non-directory f
     * does nothing.
     */
    public static void del_videoFilesByDirectory(File f) {
        if (null == f) {
            return;
        }
        if (f.exists()) {//判断路径是否存在
            if (f.isDirectory()) {//判断路劲是否为目录
                File[] files = f.listFiles(); //得到目录下的所有文件和目录
                if (files == null) {//判断目录下是否有文件
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {//判断子目录是否为目录
                        //递归删除文件
                        del_videoFilesByDirectory(files[i]);
                    } else {
                        files[i].delete();//删除下目录下的文件
                    }
                }
            }
        }
    }

    /**
     * 获取目录文件大小 判断返回  M级别大小
     *
     * @return
     */
    public static String getAppCacheSize() {
        long dirSize = getDirSize(getAppCacheFile());
        long dirSize01 = getDirSize(new File(getAppFilePath()));
        // Adds the byte totals of the cache dir and the app file dir and shows megabytes with two
        // decimals: 3,145,728 + 524,288 bytes gives 3.5, printed as "3.50M". The getAppFilePath
        // call may create the base directory as a side effect.
        double m = (double) (dirSize + dirSize01) / 1024 / 1024;
        return new DecimalFormat("#0.00").format(m) + "M";
    }


    public static String readableFileSize(long size) {
        // Zero and negative sizes return "0" before the logarithm, which is undefined for them.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // digitGroups is the whole part of the log base 1024. For 1536, log10(1536)/log10(1024) ≈
        // 1.06 gives 1, and 1536/1024 = 1.5 prints as "1.5 kB"; exactly 1024 gives 1 and "1 kB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Clears the files in the cache dir first, then those in the app file dir; the directory trees
     * stay.
     */
    public static void cleanAppCache() {
        del_videoFilesByDirectory(getAppCacheFile());
        cleanAppFile();
    }

    public static void cleanAppFile() {
        // getAppFilePath creates the base directory if it is missing before its contents are
        // cleared.
        del_videoFilesByDirectory(new File(getAppFilePath()));
    }

    /**
     * Deletes a single file if it is present; a failed delete or a null path is swallowed.
     */
    public static void del_videoFile(String filePathName) {
        try {
            File file = new File(filePathName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable e) {
        }
    }


    /**
     * Returns the media duration in whole seconds, truncated, so a 125,900 ms clip gives 125. A
     * missing file, an unreadable source or an absent duration key all give 0; in the last case
     * extractMetadata returns null and parseInt throws.
     */
    public static int getLocalVideoDuration(String path) {
        int duration = 0;
        MediaMetadataRetriever mmr = null;
        try {
            //赋值资源路径
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            //得到视频的时长: 1000：秒 ; 60 * 1000 ：分钟 ;1000*60*60 :小时
            duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            duration = duration / 1000;
        } catch (Throwable e) {
            duration = 0;
        } finally {
            // The retriever's native resources are freed on every path.
            try {
                if (mmr != null) {
                    mmr.release();
                }
            } catch (Throwable ignore) {
            }
        }
        return duration;
    }


    /**
     * The cut-over at R (API 30) is the same boundary as the "> Q" checks above.
     */
    public static String getDownloadPath(Context context) {
        String downloadPath = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Both branches end in a separator, so a file name can be appended directly.
            downloadPath = Constants.SDCardConstants.getDir(context) + File.separator;
        } else {
            downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_DIR;
        }
        return downloadPath;
    }


    /**
     * 高版本保存到相册的方法
     *
     * @param context
     * @param resource
     * @throws Throwable
     */
    public static void saveImageToGallery2(Context context, Bitmap resource) throws Throwable {
        // 设置文件名
        Long stmp = System.currentTimeMillis();
        // The name is APP_DIR, then "_", then the save time in yyyyMMdd-HHmmss form, then ".png".
        // The same stmp, divided into seconds, feeds the date columns below.
        String display_name = String.format(APP_DIR + "_%s.png", new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(stmp)));
        //设置保存参数到ContentValues中
        ContentValues contentValues = new ContentValues();
        // RELATIVE_PATH and IS_PENDING are MediaStore columns from API 29 on, so this method is
        // meant for Q and later.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + APP_DIR);
        // 设置文件名
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, display_name);
        // 设置文件类型
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // 设置数据创建时间
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, stmp / 1000);
        // 设置文件数据最新修改时间
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, stmp / 1000);
        // 设置文件过期时间
        contentValues.put(MediaStore.MediaColumns.DATE_EXPIRES, (stmp + DateUtils.DAY_IN_MILLIS) / 1000);
        //设置待办状态,表明资源正在等待写入，其他设备不可读
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        //使用ContentResolver保存文件
        ContentResolver resolver = context.getContentResolver();
        // The row is inserted as pending with an expiry one day after stmp, so other apps do not
        // see it while the PNG is being written.
        Uri insert = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            try (OutputStream outputStream = resolver.openOutputStream(insert)) {
                //使用ContentProvider保存文件
                boolean compressed = resource.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                if (!compressed) {
                    throw new IOException("Failed to compress");
                }
            }
            // Clearing first makes the update touch only two columns: IS_PENDING 0 publishes the
            // image, and the null expiry keeps it from being treated as expired.
            contentValues.clear();
            //表明文件已经写完，可以使用
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            //清除过期时间参数
            contentValues.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(insert, contentValues, null, null);
        } catch (IOException e) {
            // Only IOException reaches here, including a failed compress; on R and later the
            // pending row is deleted. Other exceptions propagate to the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //判断版本是否在Android 11以上
                resolver.delete(insert, null);
            }
        }
    }


    /**
     * True only for a path that passes ValueUtils.isStrNotEmpty and exists; directories count as
     * existing. Any error gives false.
     */
    public static boolean fileIsExist(String strFile) {
        try {
            if (!ValueUtils.isStrNotEmpty(strFile)) {
                return false;
            }

            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }


    /**
     * Reads the whole file into memory in 1000-byte chunks. Any error prints a stack trace and
     * returns null, so the throws clause never fires; the stream is closed either way.
     */
    public static byte[] getBytesByFile(String pathStr) throws Throwable {
        File file = new File(pathStr);
        try (FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            // read returns how many bytes it filled, or -1 at the end, and writing only n bytes
            // keeps a short last chunk from copying stale data. A 2,500-byte file reads as 1000,
            // 1000, then 500.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            byte[] data = bos.toByteArray();
            bos.close();
            return data;
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        return null;
    }


    /**
     * 在子线程中将视频保存到相册
     *
     * @param videoSrc
     * @param fileName
     * @param downloadTime
     * @throws Throwable
     */
    public static void saveVideoToGallery(final Context mContext, final String videoSrc, final String fileName, final long downloadTime) throws Throwable {

        // Each call starts a new thread, and the method returns before the insert finishes.
        // Failures are only printed on that thread, so the caller never sees them. The current
        // time and downloadTime are passed to ActivityOperateManager.insertVideoToMediaStore.
        class MyThread extends Thread {
            @Override
            public void run() {//重写父类方法
                try {
                    ActivityOperateManager.insertVideoToMediaStore(mContext, videoSrc, fileName, new Date().getTime(), 0, 0, downloadTime);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

            }
        }

        MyThread t1 = new MyThread();//实例化一个线程
        t1.start();//启动多线程

    }


    /**
     * 在子线程中将封面图片保存到相册
     *
     * @param imgSrc
     * @throws Throwable
     */
    public static void saveCoverToGallery(final Context mContext, final String imgSrc) throws Throwable {
        try {
            // Runs on a new thread. The image is decoded only if the file exists, and a bitmap
            // that ValueUtils.isNotEmpty rejects skips the save. Any failure, including the
            // IOException path of saveImageToGallery2, is dropped silently.
            class MyThread extends Thread {
                @Override
                public void run() {//重写父类方法
                    try {
                        Bitmap bitmap = null;
                        if (new File(imgSrc).exists()) {
                            bitmap = BitmapFactory.decodeFile(imgSrc);
                        }

                        if (ValueUtils.isNotEmpty(bitmap)) {

                            FileTool.saveImageToGallery2(mContext, bitmap);
                        }
                    } catch (Throwable ex) {
                    }

                }
            }

            MyThread t1 = new MyThread();//实例化一个线程
            t1.start();//启动多线程
        } catch (Throwable ex) {


        }
    }


}
