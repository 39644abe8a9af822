// 替身（stand-in）：混合应用引擎的页面 WebView，这里只留模块用到的部分，不是引擎本身。
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The page's web view, made on the Activity that shows the page.
 */
public class UZWebView extends WebView {

    public UZWebView(Activity activity) {
        super(activity);
    }
}
