// 替身（stand-in）：ShareSDK 的分享平台。真的 SDK 驱动微信客户端，这里没有，
// 所以 share 只把平台名、文字和图片路径写进日志，然后告诉监听器完成。
package cn.sharesdk.framework;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

public class Platform {

    private static final int ACTION_SHARE = 9;
    private static final String TAG = "ShareSDK";

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * onComplete runs at once on the caller's thread here; ShareSDK calls it later, once the share
     * is done.
     */
    public void share(ShareParams params) {
        Log.i(TAG, mName + " share text=" + params.mText
                + " images=" + Arrays.toString(params.mImageArray));
        if (mListener != null) {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {

        private String mText;
        private String[] mImageArray;

        public void setText(String text) {
            mText = text;
        }

        public void setImageArray(String[] imageArray) {
            mImageArray = imageArray;
        }
    }
}
