/*
 * A plain holder: ImgsBean keeps one string, src, with no checks, so an entry parsed without src
 * leaves it null.
 */
package com.quavebex.app.sharesdkweixin.wxapi;

/**
 * The "imgs" array of a shareMoments call. Each entry names one image by its "src" url.
 */
public class JsonArrayBean {

    public static class ImgsBean {

        private String src;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }
}
