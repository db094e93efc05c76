/*
 * Maps a file name to a MIME type. A few media extensions are fixed, and the rest go to the
 * platform table.
 */
package com.huawei.hms.videoeditor.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class AndroidFileTool {
    private AndroidFileTool() {
    }

    // MIME type from the file name's extension, or the wildcard type when it is unknown.
    public static String getMIMEtype(String fileName) {
        // The last dot wins, so "clip.final.MP4" gives "mp4" and "video/mp4". A name with no dot,
        // or null, gives an empty extension.
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            case "m4a":
                return "audio/mp4";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            default:
                String type = ext.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return type == null ? "*/*" : type;
        }
    }
}
