/*
 * Static helpers that read the app's own manifest data through PackageManager: a named application
 * meta-data value, the version code and the version name. Each one catches the package-not-found
 * case and returns a fallback (null, 0 or "") instead of throwing.
 */
package com.brilevio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取清单里的 meta-data 和版本信息
 */
public class CommonUtil {

    /**
     * 读取 application 节点下的 meta-data，没有时返回 null
     */
    @SuppressWarnings("deprecation")
    public static String getMetaDataValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            // Meta-data values can be typed, such as an integer or boolean in the manifest, so
            // String.valueOf turns them into text; for example, an integer 123 comes back as
            // "123".
            Object value = metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 当前版本号，取不到时返回 0
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is the deprecated int field, hence the suppression above.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 当前版本名，取不到时返回 ""
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Flag 0 asks only for basic package info, which already includes the version code and name.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
