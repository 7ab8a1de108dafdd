/*
 * Runs APK downloads in the background: onStartCommand checks storage and free space, rejects a
 * package already queued or running, and submits a DownloadTask to a three-thread pool. Tasks
 * report back through broadcastProgress and broadcastResult, which send PROGRESS_ACTION intents
 * with progress -1 when queued, 1 to 99 while running, 100 with the APK path on success and -2 on
 * failure.
 */
package com.pingan.xProject.appUpgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.pingan.xProject.ExternalCache;
import com.pingan.xProject.api.Logger;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameDownLoadService extends Service {

    /**
     * Latest progress per package name, present from a task's first report until its result;
     * onStartCommand treats a present key as a running download.
     */
    private static Map<String, Integer> downloadedProgress = Maps.newConcurrentMap();
    /**
     * Package names accepted by onStartCommand whose task has not started yet; DownloadTask
     * removes its key when it runs.
     */
    static Set<String> activeKeys = Sets.newHashSet();
    /**
     * At most three downloads run at once; later ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Written by DownloadTask and read when a 100 broadcast is built.
     */
    String apkPath;

    public static String getDownloadDir() {
        final String root = ExternalCache.getCachePath();
        // Yields the cache path plus download/, or null while ExternalCache has no cache path.
        return null == root ? null : root + "download/";
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // shutdown refuses new tasks but lets queued and running ones finish.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags,
            final int startId) {
        if (null == intent || null == intent.getExtras()) {
            return super.onStartCommand(intent, flags, startId);
        }

        // refreshAvailableKb also creates the cache directory, so getDownloadDir is non-null once
        // this passes.
        if (!ExternalCache.refreshAvailableKb()) {
            Toast.makeText(this, "未发现内存卡", Toast.LENGTH_SHORT).show();
            return super.onStartCommand(intent, flags, startId);
        }
        // Free space is in KB, so the threshold 10 * 1024 means 10 MB.
        if (ExternalCache.getAvailableKb() < 10 * 1024) {
            Toast.makeText(this, "内存卡空间不足", Toast.LENGTH_SHORT).show();
            return super.onStartCommand(intent, flags, startId);
        }

        final DownloadInfo downloadInfo = (DownloadInfo) intent.getExtras()
                .getSerializable("OBJ_GAME_DOWNLOAD_INFO");

        final String key = null == downloadInfo ? null : downloadInfo.packageName;
        if (null == downloadInfo || activeKeys.contains(key)
                || downloadedProgress.containsKey(key)) {
            return super.onStartCommand(intent, flags, startId);
        }
        Logger.info("start download:" + downloadInfo.url);
        activeKeys.add(key);
        broadcastStart(downloadInfo);
        executor.execute(new DownloadTask(this, downloadInfo));
        return super.onStartCommand(intent, flags, startId);
    }

    void broadcastProgress(final DownloadInfo downloadInfo,
            final int progress) {
        downloadedProgress.put(downloadInfo.packageName, progress);
        Intent intent = new Intent(DownloadBroadcasts.PROGRESS_ACTION);
        intent.putExtra("OBJ_GAME_DOWNLOAD_INFO", downloadInfo);
        intent.putExtra("INT_GAME_DOWNLOAD_PROGRESS", progress);
        if (progress == 100) {
            intent.putExtra("STRING_APKFILE_PATH", apkPath);
        }
        sendBroadcast(intent);
    }

    void broadcastResult(final DownloadInfo downloadInfo,
            final boolean success) {

        if (success) {
            broadcastProgress(downloadInfo, 100);
        } else {
            broadcastProgress(downloadInfo, -2);
        }
        downloadedProgress.remove(downloadInfo.packageName);
    }

    private void broadcastStart(final DownloadInfo downloadInfo) {

        Intent intent = new Intent(DownloadBroadcasts.PROGRESS_ACTION);
        intent.putExtra("OBJ_GAME_DOWNLOAD_INFO", downloadInfo);
        intent.putExtra("INT_GAME_DOWNLOAD_PROGRESS", -1);
        sendBroadcast(intent);
    }
}
