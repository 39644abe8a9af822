// 替身（stand-in）：引擎的模块基类，只有模块调用的成员，不是引擎本身。
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Base of every script-callable module. The engine makes one with the page's web view and calls
 * its jsmethod_NAME(UZModuleContext) methods.
 */
public class UZModule {

    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    /**
     * The Activity that shows the page.
     */
    public Activity getContext() {
        return (Activity) mWebView.getContext();
    }

    public void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }
}
