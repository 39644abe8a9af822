/*
 * Exposes a JavaScript-callable method that opens the SMS composer addressed to the given numbers
 * and prefilled with the given text, using an ACTION_SENDTO intent on an smsto: URI.
 */
package com.quavebex.app.smsshare;

import android.content.Intent;
import android.net.Uri;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class ApiCloudSMSShare extends UZModule {

    public ApiCloudSMSShare(UZWebView webView) {
        super(webView);
    }


    public void jsmethod_smsshare(UZModuleContext moduleContext) {

        String smstext = moduleContext.optString("text");
        String numberarray = moduleContext.optString("numbers");

        // The numbers string is appended unchanged, so any separators come from the caller.
        Uri uri = Uri.parse("smsto:" + numberarray);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", smstext);
        startActivity(it);

    }



}
