/*
 * Downloads a URL into a file under the app directory through one shared OkHttp client and reports
 * start, progress, success and failure to an OnDownloadListener; it can also write a
 * BitmapDrawable to a JPEG file through the same listener. Callers take the instance from get(),
 * whose constructor sets the timeouts once. download() calls onDownloadStart on the caller's
 * thread and then enqueues the request, so the progress, success and failure callbacks run on
 * OkHttp's callback thread. The exception is a failure to build or enqueue the request, which is
 * reported at once with type 0.
 */
package com.huawei.hms.videoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载工具
 * <p>
 */
public class DownloadTool {
    /**
     * Timeouts are in seconds and applied to the client builder in the constructor.
     */
    public static final int WRITE_TIMEOUT = 30;
    public static final int READ_TIMEOUT = 100;
    // 设置连接超时
    public static final int CONNECT_TIMEOUT = 30;
    /**
     * Type code passed to onDownloadFailed for network and streaming failures; request-building
     * and bitmap-saving failures pass 0 instead.
     */
    public static int IOExceptionError = 257;
    private static DownloadTool downloadTool;
    long endDownload;
    int totalBytes;
    private OkHttpClient okHttpClient;

    private DownloadTool() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);

        okHttpClient = builder.build();
    }

    /**
     * 单例模式
     *
     * @return 实例
     */
    public static DownloadTool get() {
        if (downloadTool == null) {
            downloadTool = new DownloadTool();
        }
        return downloadTool;
    }

    /**
     * 下载文件
     * @param etag         未使用
     * @param url          请求的url
     * @param saveDir      下载文件的路径
     * @param writePath    下载的路径
     * @param listener     回调
     * @param isBackground 未使用
     */
    public void download(String etag,final String url, final String saveDir, String writePath, final OnDownloadListener listener, boolean isBackground) {
        download(etag, url, saveDir, writePath, listener);
    }

    /**
     * 下载文件
     *
     * @param url       请求的url
     * @param saveDir   下载文件的路径
     * @param writePath 下载的路径
     * @param listener  回调
     */
    public void download(String etag, final String url, final String saveDir, String writePath, final OnDownloadListener listener) {
        // Runs synchronously before the request is queued.
        listener.onDownloadStart();//开始下载
        final long beginDownloadTime = new Date().getTime();//开始时间
        // File name relative to saveDir; onResponse joins it with the resolved directory.
        final String path = writePath;//真实文件名称，上级+文件名
        Request request = null;
        //设置http
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL, which the
            // outer catch reports with type 0.
            request = new Request.Builder().url(url).build();
            okHttpClient.newCall(request).enqueue(new Callback() {//异步请求
                @Override
                public void onFailure(Call call, IOException e) {
                    //下载失败
                    try {
                        LogTool.e("download===" + ExceptionTool.getExceptionDetail(e));
                        // Logging and trace building are guarded, so the listener still gets a
                        // failure if either one throws.
                        listener.onDownloadFailed(ExceptionTool.getExceptionDetail(e), IOExceptionError);
                    } catch (Throwable e1) {
                        listener.onDownloadFailed("IOException", IOExceptionError);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[8192];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        // A status other than 2xx (a 403 or 404 page) is a failure, not the file.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // 储存下载文件的目录
                        String savePath = isExistDir(saveDir);
                        FileTool.del_videoFile(savePath + "/" + path);

                        long total = response.body().contentLength();
                        File file = new File(savePath, path);
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        // Reads in 8 KB chunks and calls onDownloading once after each chunk is
                        // written.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Percentage of bytes received, e.g. 4096 of 16384 gives 25. With no
                            // content length (-1, e.g. chunked) it stays 0 and the total is the
                            // bytes received so far.
                            int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                            // 下载中
                            listener.onDownloading(progress, Math.max(total, sum), sum);
                        }
                        fos.flush();

                        long endDownloadTime = new Date().getTime();//下载完成
                        // Success is reported only after the whole body is written and flushed.
                        // The elapsed time is measured in milliseconds from the call to
                        // download(), so queueing time is included.
                        listener.onDownloadSuccess(savePath, path, Math.max(total, sum), endDownloadTime - beginDownloadTime);
                    } catch (Throwable e) {
                        listener.onDownloadFailed(ExceptionTool.getExceptionDetail(e), IOExceptionError);
                    } finally {
                        // Streams are closed after both success and failure; an error while
                        // closing also reports onDownloadFailed, even after onDownloadSuccess.
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null)
                                fos.close();
                        } catch (Throwable e1) {
                            listener.onDownloadFailed(ExceptionTool.getExceptionDetail(e1), IOExceptionError);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            listener.onDownloadFailed(ExceptionTool.getExceptionDetail(e), 0);
        }

    }

    /**
     * 获取格式化后的日期
     */
    public String getDateString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date());
    }

    /**
     * 判断文件夹是否存在,如果不存在则创建文件夹
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(FileTool.getAppPath(), saveDir);
        // mkdirs returns false both when the directory already exists and when it cannot be
        // created; the absolute path is returned in either case.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    /**
     * @param url
     * @return 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // Returns the text after the last slash; with no slash, lastIndexOf gives -1 and the whole
        // string is returned.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * 下载回调接口
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         *
         * @param savePath
         */
        void onDownloadSuccess(String savePath, String name, long length, long spendTime);

        /**
         * @param progress
         * @param total
         * @param current
         */
        void onDownloading(int progress, long total, long current);

        /**
         * 下载失败
         */
        void onDownloadFailed(String errMsg, int type);

        /**
         * 下载开始
         */
        void onDownloadStart();
    }

    /**
     * 保存Drawable 到文件
     *
     * @param drawable
     * @param filePath
     * @param fileName
     * @param listener
     */
    public void saveDrawableFile(Drawable drawable, String filePath, String fileName, OnDownloadListener listener) {
        long beginDownloadTime = new Date().getTime();//开始时间
        // The cast requires a BitmapDrawable; any other type throws ClassCastException before the
        // try block, so the listener is not called.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The reported length is the bitmap's in-memory byte count, not the size of the written
        // JPEG.
        long length = bitmap.getByteCount();
        // 将给定的目标bitmap压缩成JPEG文件
        try {
            // Path and name are joined directly, so filePath must end with its own separator.
            OutputStream outStream = new FileOutputStream(filePath + fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
            long endDownloadTime = new Date().getTime();//下载完成
            listener.onDownloadSuccess(filePath, fileName, length, endDownloadTime - beginDownloadTime);
        } catch (Exception e) {
            LogTool.e("download===" + ExceptionTool.getExceptionDetail(e));
            listener.onDownloadFailed(ExceptionTool.getExceptionDetail(e), 0);
        }


    }

}
