/*
 * Defines the download-progress and installed action names, both built with BroadcastActions'
 * shared prefix.
 */
package com.pingan.xProject.appUpgrade;

public class DownloadBroadcasts {

    /**
     * GameDownLoadService sends start, progress and result updates all under this one action.
     */
    public static final String PROGRESS_ACTION = BroadcastActions
            .buildAction("BROADCAST_DOWNLOAD_PROGRESS");

    public static final String INSTALLED_ACTION = BroadcastActions
            .buildAction("BROADCAST_GAME_INSTALLED");

}
