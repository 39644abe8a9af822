// 替身（stand-in）：ShareSDK 的微信好友平台，只有名字。
package cn.sharesdk.wechat.friends;

public class Wechat {

    /**
     * Only NAME here; in ShareSDK, Wechat is itself a Platform subclass.
     */
    public static final String NAME = "Wechat";
}
