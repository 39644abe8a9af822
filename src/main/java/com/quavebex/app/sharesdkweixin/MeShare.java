/*
 * Shares to WeChat through ShareSDK, either plain text or text with images fetched over HTTP. For
 * images, shareImage fixes one timestamp and hands off to saveSDBitmap. That method downloads
 * every src on a new thread and posts the list to a Handler, which writes each bitmap to external
 * storage and shares the files that exist to WeChat Moments. saveBitmapToSD and the Handler build
 * the same timestamp-and-index file names, so the two must stay in step. Only the empty-list case
 * replies to the script, with resultcode -208 in the shared obj.
 */
package com.quavebex.app.sharesdkweixin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.quavebex.app.sharesdkweixin.wxapi.JsonArrayBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MeShare {
    /**
     * Reply object kept for the life of this MeShare; ApiCloudShare creates a new MeShare per
     * call, so each -208 reply starts from an empty object.
     */
    final JSONObject obj = new JSONObject();
    Bitmap bitmap;
    static final String TAG = "wc";

    public void  shareText(final Context context, String desc, final UZModuleContext moduleContext) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(desc);

        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        // The listener's callbacks only write to the log, so the script gets no reply on success,
        // error or cancel.
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e(TAG, "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e(TAG, "ccccccccccccccccccccccccccccccccccccccccccc");
            }
        });
        weixin.share(sp);


    }

    public void shareImage(final Context context, ArrayList<JsonArrayBean.ImgsBean> imgsBeans, String desc,
                           final UZModuleContext moduleContext) {
        // One timestamp per call ties every file written for this share to the paths checked
        // later, and keeps them apart from earlier shares' files.
        long timeStamp = System.currentTimeMillis();
        saveSDBitmap(context,imgsBeans, moduleContext,timeStamp, desc);
    }

    /**
     * Writes each bitmap as JPEG at quality 90. The name is timestamp + index + a fixed suffix, so
     * timestamp 1234 and index 0 give "12340" followed by the suffix. A null bitmap (a failed
     * download) is skipped and its file is not written.
     */
    protected void saveBitmapToSD(Context context,  ArrayList<Bitmap> bitmaps,long timeStamp) {

        // The permission request is asynchronous. If permission is not yet granted, opening the
        // stream fails and the exception is logged, so that file is never written and the
        // Handler's existence check leaves it out.
        myPermission(context);
        for (int i = 0; i < bitmaps.size(); i++) {
            String fileName=""+timeStamp+i+"52455255455vv.jpg";
            File file = new File("mnt/sdcard/Pictures/" ,fileName);
                Log.e(TAG,fileName+"图片目录不存在");
                Bitmap bt = bitmaps.get(i);
                if (bt == null) {
                    continue;
                }
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bt.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
    public void saveSDBitmap(final Context context, final ArrayList<JsonArrayBean.ImgsBean> imgsBeans,
                             final UZModuleContext moduleContext, final long timeStamp, final String desc) {

        myPermission(context);

        // new Handler() binds to the calling thread's Looper, so saving and sharing run back on
        // the thread that called saveSDBitmap, which must have a Looper.
        final Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==1){
                    ArrayList<Bitmap> bitmaps = (ArrayList<Bitmap>) msg.obj;
                    // The list holds one entry per imgsBean, with null for failed downloads, so it
                    // is empty only when imgsBeans was empty; that is the case the -208 branch
                    // covers.
                    if (bitmaps!=null&&bitmaps.size()>0){
                        saveBitmapToSD(context,bitmaps,timeStamp);
                        Log.e(TAG, "bitmap = null");
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setText(desc);
                        // paths keeps each bitmap's index, so an unwritten file leaves a null slot
                        // instead of shrinking the array; for example, with three images and a
                        // failed middle download, paths is {p0, null, p2}.
                        String[] paths = new String[bitmaps.size()];
                            for (int i = 0; i <bitmaps.size(); i++) {
                                // Must match the name saveBitmapToSD builds from the same
                                // timestamp and index, or every existence check fails.
                                String path="mnt/sdcard/Pictures/"+timeStamp+i+"52455255455vv.jpg";
                                File f =new File(path);
                                if (f.exists()) {
                                    paths[i]=path;
                                } else {
                                    Log.e(TAG,path+"图片目录不存在");
                                }
                            }
                            Log.e(TAG,"存在=============");
                            sp.setImageArray(paths);
                        final Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        weChatMoments.share(sp);
                    }else {
                        Log.e(TAG, "bitmap = null !!!!!!!!!!!!!!!!!!!!");
                        try {
                            obj.put("resultcode", -208);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleContext.success(obj, true);
                    }
                }
            }
        };

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                try {
                    for (int i = 0; i < imgsBeans.size(); i++) {
                        // getbitmap catches its own IOException and OutOfMemoryError and returns
                        // null, so a failed download adds null and indices stay aligned with
                        // imgsBeans.
                        bitmaps.add(getbitmap(imgsBeans.get(i).getSrc()));
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = bitmaps;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Downloads run off the calling thread; the Handler message is the only way results get
        // back.
        new Thread(runnable).start();


    }
    public static Bitmap getbitmap(String imageUri) {
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(imageUri);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            conn.getResponseCode();
            // For an error status, getInputStream throws an IOException, which is caught below and
            // gives a null bitmap; decodeStream also returns null for data it cannot decode.
            InputStream is = conn.getInputStream();

            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    public void myPermission(Context context) {
        // The check works with any Context, but the request below casts context to Activity, so
        // callers must pass an Activity.
        int permission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions((Activity) context
                    , PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }


    static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write storage permissions are requested together under request code 1.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
