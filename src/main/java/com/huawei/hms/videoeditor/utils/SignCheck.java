/*
 * Computes the SHA-1 fingerprint of the app's signing certificate through the package manager. The
 * Context is fixed at construction, falling back to the application when it is null. The
 * fingerprint method then reads the signatures, hashes the first one and formats the bytes as
 * upper-case hex pairs.
 */
package com.huawei.hms.videoeditor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.huawei.hms.videoeditor.MyApplication;

import java.security.MessageDigest;

public class SignCheck {
    private final Context context;

    public SignCheck(Context context) {
        this.context = context != null ? context : MyApplication.getApplication();
    }

    /**
     * SHA-1 of the app's first signing certificate as "AB:CD:...", or "" when there is none.
     */
    public String getCertificateSHA1Fingerprint() throws Exception {
        if (context == null) {
            return "";
        }
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        Signature[] signatures = info.signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        // Only the first signature is hashed, even when the package has several.
        byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // A colon goes before every byte except the first, so a 20-byte SHA-1 digest becomes
            // 59 characters: 40 hex digits and 19 colons.
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
