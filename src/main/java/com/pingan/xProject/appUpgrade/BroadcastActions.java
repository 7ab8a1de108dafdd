/*
 * Builds broadcast action names by prefixing a short name with a fixed namespace, and defines the
 * app-exit action.
 */
package com.pingan.xProject.appUpgrade;

public class BroadcastActions {
    /** 应用退出广播 **/
    public static final String appExitAction = buildAction("BROADCAST_APP_EXIT");

    protected static String buildAction(final String action) {
        return "com.pingan.jinke.frame.intent.broadcast." + action;
    }

}
