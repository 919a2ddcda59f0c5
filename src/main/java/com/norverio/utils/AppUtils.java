package com.norverio.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {

    /** Lower-case hex md5 of the UTF-8 bytes; the server keeps passwords in this form. */
    public static String md5(String text) {
        try {
            // MD5 and UTF-8 are required on every Java platform, so the catch is not expected to
            // run; null text throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff with %02x keeps leading zeros, so the result is always 32 characters,
                // e.g. byte 0x0a gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Index of the n-th (1-based) occurrence of needle in text, or -1. */
    public static int indexOfNth(int n, String needle, String text) {
        int index = -1;
        // Each search restarts one past the last hit, so matches may overlap: n=2 with "aa" in
        // "aaa" gives 1. An n of 0 or less gives -1.
        for (int i = 0; i < n; i++) {
            index = text.indexOf(needle, index + 1);
            if (index < 0) {
                break;
            }
        }
        return index;
    }

    /** Renders server HTML into target, loading its images and making them tappable. */
    public static CharSequence fromHtml(Context context, String html, TextView target) {
        return Html.fromHtml(html, new HtmlImageGetter(context, target), new ImgTagHandler(context));
    }

    public static CharSequence formatText(String text) {
        return text;
    }

    /** Drops trailing zeros of the decimal part, e.g. "30.00元" to "30元", "19.90元" to "19.9元". */
    public static String formatPrice(String price) {
        // The first pass removes an all-zero fraction, the second trailing zeros after a non-zero
        // digit. Every number in the string is changed, e.g. "2.50/3.00" gives "2.5/3".
        return price.replaceAll("\\.0+(?!\\d)", "").replaceAll("(\\.\\d*?[1-9])0+(?!\\d)", "$1");
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null from the system becomes "", like a missing permission.
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        // The application context is used because a WifiManager taken from an Activity context can
        // leak that Activity.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        try {
            // The app's own package is always installed, so the catch is not expected to run.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares dotted version names part by part as numbers: negative, zero or positive. */
    public static int compareVersion(String a, String b) {
        // Missing parts count as 0 and parts compare as numbers: "1.0" equals "1.0.0", and "1.10"
        // is above "1.9". A non-numeric part throws NumberFormatException.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    /** The server's topic type code as the adapters' view type: 1-5 single choice, 6 A3/A4, 7 B, 9 M, 10 analysis. */
    public static int parseTopicType(String topictype) {
        // Surrounding spaces are allowed; any other non-number throws NumberFormatException.
        return Integer.parseInt(topictype.trim());
    }

    public static String getTypeName(int type) {
        switch (type) {
            case 6:
                return "A3/A4型题";
            case 7:
                return "B型题";
            case 9:
                return "多选题";
            case 10:
                return "案例分析题";
            // Codes 1-5 and any unlisted code, such as 8, get the default name.
            default:
                return "单选题";
        }
    }
}
