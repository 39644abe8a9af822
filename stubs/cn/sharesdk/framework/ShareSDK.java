// 替身（stand-in）：ShareSDK 的入口，按名字给出平台。
package cn.sharesdk.framework;

public class ShareSDK {

    /**
     * Any name gives a new Platform in this stub, unlike ShareSDK, which gives null for unknown
     * names.
     */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
