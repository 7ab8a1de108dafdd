/*
 * Single-instance helper that reads installed version codes, derives the APK file name for a
 * download and starts GameDownLoadService with a DownloadInfo.
 */
package com.pingan.xProject.appUpgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public enum DownloadManager {

    INSTANCE;

    public int getVersionCode(final Context context, final String packageName) {
        final PackageManager pm = context.getPackageManager();
        // Stays -1 when the package is not installed.
        int versionCode = -1;
        try {
            final PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionCode = pi.versionCode;
        } catch (final NameNotFoundException e) {
        }
        return versionCode;
    }

    public String buildApkName(final String packageName, final int versionCode) {
        // E.g. package p at version 12 gives the hex MD5 of p followed by _12.apk; DownloadTask
        // uses this name for the finished file and, with _temp added, for the partial one.
        return Md5Util.md5(packageName) + "_" + versionCode + ".apk";
    }

    public void startDownload(final Context context, final DownloadInfo downloadInfo) {
        Intent intent = new Intent(context, GameDownLoadService.class);
        // The extra key must match the one GameDownLoadService reads in onStartCommand.
        intent.putExtra("OBJ_GAME_DOWNLOAD_INFO", downloadInfo);
        context.startService(intent);
    }
}
