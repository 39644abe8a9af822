/*
 * Checks whether a package is installed, and sends WeChat a web-page message with a thumbnail,
 * building the request with the OpenSDK under the appid it is given. The thumbnail fetch runs on a
 * fresh background thread, and everything that touches the OpenSDK runs afterwards on the main
 * looper through a Handler, so a caller on the main thread is not held up by the fetch. mContext,
 * set once in the constructor, is the only state the object keeps; isAppInstalled uses the Context
 * passed to it instead.
 */
package com.quavebex.jxshareweixin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quavebex.app.sharesdkweixin.MeShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends WeChat a web page under another installed app's appid, through the OpenSDK.
 */
public class WXShare {

    static final String TAG = "WXShare";
    private final Context mContext;

    public WXShare(Context context) {
        mContext = context;
    }

    // 判断应用是否安装
    public boolean isAppInstalled(Context context, String pkgname) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // reaching the return means it is present; flags 0 asks for no extra details.
        try {
            context.getPackageManager().getPackageInfo(pkgname, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloads the thumbnail from img on a new thread, then sends the request on the main
     * thread. type is the WeChat scene (0 friends, 1 Moments).
     */
    public void shareWebUrl(final String appid, final String pkgname, final String title, final String desc,
                            final String url, final String img, final int type) {
        // The Handler is bound to the main looper, so the posted block runs on the main thread
        // whichever thread called shareWebUrl.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Done off the main thread; a null bitmap is allowed and only leaves the message
                // without a thumbnail.
                final Bitmap bitmap = MeShare.getbitmap(img);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh IWXAPI is created and registered on every call, so each share
                        // goes out under the appid passed in, not a fixed one.
                        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid, false);
                        api.registerApp(appid);
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = desc;
                        if (bitmap != null) {
                            msg.setThumbImage(bitmap);
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // Appending the current milliseconds keeps transaction ids apart between
                        // calls, giving "webpage" followed by the time in milliseconds.
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = msg;
                        // type goes in as the scene unchecked.
                        req.scene = type;
                        // The result of sendReq is only logged; the caller gets no sign of
                        // failure.
                        boolean sent = api.sendReq(req);
                        Log.e(TAG, pkgname + " " + appid + " sendReq " + sent);
                    }
                });
            }
        }).start();
    }
}
