/*
 * Exposes native actions to page JavaScript through @JavascriptInterface methods: starting an APK
 * download through DownloadManager, opening the scanner for a result, reporting channel and
 * version data, a one-shot upgrade flag, payment through WXPayHelper and sharing through the
 * hosting EnterActivity. Every method works on the Activity given to the constructor.
 */
package com.pingan.xProject;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.pingan.xProject.appUpgrade.DownloadInfo;
import com.pingan.xProject.appUpgrade.DownloadManager;
import com.pingan.xProject.tmp.ScanDefaults;
import com.pingan.xProject.tmp.ScannerActivity;
import com.pingan.xProject.wxapi.WXPayHelper;

public final class JsBridge {


    private Activity activity;
    private boolean firstUpgrade;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void appUpgrade(String url) {
        // Uses the app's own package and its installed version code (-1 if the lookup fails) as
        // the download key, so GameDownLoadService names the file after that package and version.
        DownloadManager.INSTANCE.startDownload(activity, new DownloadInfo("com.pingan.xProject",
                DownloadManager.INSTANCE.getVersionCode(activity, "com.pingan.xProject"),
                "示例商城", url));
    }

    @JavascriptInterface
    public void barcodeScanning() {
        Intent intent = new Intent(activity, ScannerActivity.class);
        activity.startActivityForResult(intent, ScanDefaults.requestCode);
    }


    @JavascriptInterface
    public String getChannel() {
        String channel = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing TD_CHANNEL_ID entry into the text "null"; the empty
            // string is returned only when the package lookup throws.
            channel = String.valueOf(appInfo.metaData.get("TD_CHANNEL_ID"));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return channel;
    }

    @JavascriptInterface
    public String getVersion() {
        int versionCode = 0;
        String version = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
       // Hand-built JSON, e.g. name 1.2 and code 12 give {"versionName":"1.2","versionCode":12};
       // if the lookup fails the name is written as "null" and the code as 0.
       String json = "{\"versionName\":\"" + version + "\","
                +"\"versionCode\":" + versionCode + "}";
        return json;
    }

    /**
     * Returns true only on the first call for this bridge instance, because firstUpgrade is set
     * then and never cleared.
     */
    @JavascriptInterface
    public boolean isFirstUpgradeFlag() {
        boolean flag = true;
        if (!firstUpgrade) {
            firstUpgrade = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @JavascriptInterface
    public void wxPay(String h5Param) {
        WXPayHelper helper = new WXPayHelper();
        helper.startPay(activity, h5Param);
        Log.e("wxPay", "wxPay");
    }

    /**
     * Both share overloads cast the activity, so the bridge must have been built with an
     * EnterActivity; any other Activity throws ClassCastException.
     */
    @JavascriptInterface
    public void shareToWX(int sceneType,String summary,String thumbnail,String pageUrl) {
        ((EnterActivity)activity).shareWithoutTitle(sceneType, summary, thumbnail, pageUrl);
        Log.e("shareToWX", "shareToWX111");
    }

    @JavascriptInterface
    public void shareToWX(int sceneType,String title,String summary,String thumbnail,String pageUrl) {
        ((EnterActivity)activity).shareWithTitle(sceneType,title, summary, thumbnail, pageUrl);
        Log.e("shareToWX", "shareToWX222");
    }

}
