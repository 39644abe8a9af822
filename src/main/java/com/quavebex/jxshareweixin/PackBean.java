/*
 * A plain holder for one apps entry: AppsBean keeps the appid and pkgname strings with no checks,
 * so either stays null until set; they are the same pair that WXShare.shareWebUrl takes as its
 * first two arguments.
 */
package com.quavebex.jxshareweixin;

/**
 * The "apps" array of a jxshare call. Each entry is an app whose WeChat appid shares for it.
 */
public class PackBean {

    public static class AppsBean {

        private String appid;
        private String pkgname;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPkgname() {
            return pkgname;
        }

        public void setPkgname(String pkgname) {
            this.pkgname = pkgname;
        }
    }
}
