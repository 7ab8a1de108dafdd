/*
 * Immutable description of one download: package, version code, display name and URL. Serializable
 * so it travels in Intent extras between DownloadManager, GameDownLoadService and its broadcasts.
 */
package com.pingan.xProject.appUpgrade;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

    public final String packageName;
    public final int versionCode;
    public final String name;
    public final String url;

    public DownloadInfo(final String packageName, final int versionCode, final String name,
            final String url) {
        super();
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.name = name;
        this.url = url;
    }

}
