// 替身（stand-in）：ShareSDK 的微信朋友圈平台，只有名字。
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    /**
     * Only NAME here; in ShareSDK, WechatMoments is itself a Platform subclass.
     */
    public static final String NAME = "WechatMoments";
}
