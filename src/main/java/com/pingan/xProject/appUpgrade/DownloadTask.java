/*
 * Downloads one APK on a GameDownLoadService pool thread: it reuses an already finished file,
 * otherwise streams the URL into a _temp file, reports progress through the service, checks the
 * byte count against the server's length and renames the temp file to the final name. Every exit
 * ends in broadcastResult with success or failure, and the finally block closes the stream, file
 * and connection.
 */
package com.pingan.xProject.appUpgrade;

import com.pingan.xProject.api.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {

    final GameDownLoadService service;

    private DownloadInfo downloadInfo;

    DownloadTask(GameDownLoadService service, DownloadInfo downloadInfo) {

        this.service = service;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {

        // Hands duplicate protection from activeKeys over to downloadedProgress, which the
        // broadcastProgress call below fills; that entry stays until broadcastResult removes it.
        if (GameDownLoadService.activeKeys.contains(downloadInfo.packageName)) {
            GameDownLoadService.activeKeys.remove(downloadInfo.packageName);
        }

        service.broadcastProgress(downloadInfo, 1);

        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection httpConn = null;
        String urlStr = null;
        final String apkName = DownloadManager.INSTANCE.buildApkName(downloadInfo.packageName,
                downloadInfo.versionCode);

        try {
            urlStr = downloadInfo.url;
            final String root = GameDownLoadService.getDownloadDir();

            final File rootDir = new File(root);
            // A null root from getDownloadDir makes the File constructor above throw, which the
            // catch turns into a failure result.
            rootDir.mkdirs();

            final File tempFile = new File(root + apkName + "_temp");

            // 是否已下载到本地
            service.apkPath = root + apkName;
            // service.apkPath is set before this check so the 100 progress broadcast carries the
            // path both when the file is reused and after a fresh download.
            final File apkFile = new File(service.apkPath);
            if (apkFile.exists()) {
                service.broadcastResult(downloadInfo, true);
                return;
            }
            // 临时文件已存在则删除
            if (tempFile.exists()) {
                tempFile.delete();
            }

            final URL url = new URL(urlStr);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.connect();
            int serverStatus = httpConn.getResponseCode();
            Logger.info("responseCode=" + serverStatus);
            // 416 means the requested range cannot be served; the temp file is dropped and a fresh
            // connection opened, which getInputStream below connects implicitly.
            if (serverStatus == 416) {
                tempFile.delete();
                // 重新连接服务器，尝试删除临时文件后再次下载
                try {
                    httpConn.disconnect();
                } catch (final Exception e) {

                }
                Logger.info("reconnect to server");
                httpConn = (HttpURLConnection) url.openConnection();
            }
            is = httpConn.getInputStream();
            int serverSize = httpConn.getContentLength();
            Logger.info("server size=" + serverSize);

            fos = new FileOutputStream(tempFile);
            // 定义下载缓冲区大小
            final byte[] buf = new byte[1024 * 2];

            // long so localSize * 100 cannot overflow; as an int it would pass Integer.MAX_VALUE
            // after about 21 MB.
            long localSize = 0;
            int len = -1;
            int percent = 0;
            int lastPercent = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                localSize += len;
                // 计算百分比数

                if (serverSize > 0) {
                    // Computed only when the length is known. E.g. serverSize 10000: after 4096
                    // bytes percent is 40, after 6144 it is 61; 0 is never sent because
                    // lastPercent starts at 0, and 100 is left to broadcastResult so that
                    // broadcast carries the APK path.
                    percent = (int) (localSize * 100 / serverSize);
                    if (percent != lastPercent && percent < 100) {
                        service.broadcastProgress(downloadInfo, percent);
                        lastPercent = percent;
                    }
                }
            }

            fos.flush();
            // Closed and nulled before the size check and rename so the data is on disk and
            // finally does not close it again.
            fos.close();
            fos = null;

            // -1: the server sent no length, so there is nothing to check the file against
            if (serverSize != -1 && serverSize != localSize) {
                // E.g. serverSize 10000 but only 8192 bytes read: the partial file is removed and
                // failure is reported.
                tempFile.delete();
                service.broadcastResult(downloadInfo, false);
                return;
            }

            // Renaming only after the size check keeps partial data under the _temp name.
            tempFile.renameTo(apkFile);
            service.broadcastResult(downloadInfo, true);
        } catch (final Exception e) {
            Logger.error("download error", e);
            service.broadcastResult(downloadInfo, false);
        } finally {

            // Each resource is closed in its own try, so a failure closing one does not skip the
            // others.
            if (null != fos) {
                try {
                    fos.close();
                    fos = null;
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != is) {
                try {
                    is.close();
                    is = null;
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != httpConn) {
                try {
                    httpConn.disconnect();
                    httpConn = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
