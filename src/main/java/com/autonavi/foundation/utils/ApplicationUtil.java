package com.autonavi.foundation.utils;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * App-wide switches (cloud controlled or set by the main screen), the app's signature, and the
 * opening of the app's own links.
 */
public class ApplicationUtil {
    /** Accessibility mode of the script pages (cloud control). */
    public static boolean AccessibilityEnable = false;
    /** Long link while a trip starts (cloud control). */
    public static boolean sctxLongLinkEnable = false;
    /** Native hot fix allowed (cloud control). */
    public static boolean hotFixEnable = true;
    /** The app went to the background during navigation. */
    public static boolean isInNaviBeforeBackground = false;
    /** The navigation screen is to be resumed. */
    public static boolean resumeNaviActivity = false;

    /**
     * SHA-1 of the package's first signing certificate as hex, or "" when the package has none.
     */
    public static String getCurAppSignInfo(Application application) {
        try {
            PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate counts; a package with several certificates gives the
            // first one's hash.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so byte 0x0a gives "0a" and the 20-byte
                // digest gives 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // Both failures give "", the same as having no signature, so callers cannot tell these
            // cases apart.
            return "";
        }
    }

    /**
     * Opens an app link (qxcxyyd://...) through the host activity, which routes it inside the app;
     * extras, when given, go along with the intent.
     */
    public static void onCustomActon(String url, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (extras != null) {
            // A null Bundle adds nothing to the intent.
            intent.putExtras(extras);
        }
        // The host activity routes the link; this class only builds the intent.
        DoNotUseTool.startScheme(intent);
    }
}
