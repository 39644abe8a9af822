/*
 * Maps three script calls to sharing actions. The first shares plain text to WeChat through
 * MeShare, the second sends text through the system share chooser, and the third shares text with
 * downloaded images to WeChat Moments. Each one reads its text from the title parameter.
 */
package com.quavebex.app.sharesdkweixin;

import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.quavebex.app.sharesdkweixin.wxapi.JsonArrayBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCloudShare extends UZModule {

    public ApiCloudShare(UZWebView mWebView) {
        super(mWebView);
    }

    public void jsmethod_share(UZModuleContext moduleContext) {
        final MeShare meShare = new MeShare();
        String desc = moduleContext.optString("title");
        // shareText never calls back on moduleContext, so the script gets no reply from this path.
        meShare.shareText(getContext(),desc,moduleContext);
    }
    public void jsmethod_shareSystem(UZModuleContext moduleContext) {
        String desc = moduleContext.optString("title");
                Intent textIntent = new Intent(Intent.ACTION_SEND);
                textIntent.setType("text/plain");
                textIntent.putExtra(Intent.EXTRA_TEXT, desc);
                // The chooser offers every app that handles plain-text sends; no reply is sent to
                // the script.
                startActivity(Intent.createChooser(textIntent, "分享"));

    }
    public void jsmethod_shareMoments(UZModuleContext moduleContext) {
        MeShare meShare = new MeShare();
        String desc = moduleContext.optString("title");
        JSONArray jsonArray = moduleContext.optJSONArray("imgs");
        ArrayList<JsonArrayBean.ImgsBean> imgsBeans = new ArrayList<>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
            try {
                JsonArrayBean.ImgsBean imgsBean = new JsonArrayBean.ImgsBean();
                // An entry lacking src throws JSONException, which is logged, and the entry is
                // skipped while later ones are still collected; for example, [{src:a},{},{src:b}]
                // yields two beans.
                imgsBean.setSrc((String) ((JSONObject) jsonArray.get(i)).get("src"));
                imgsBeans.add(imgsBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // With no imgs array or no usable entries nothing is shared and no reply is sent.
        if (imgsBeans.size() > 0) {
            meShare.shareImage(getContext(),imgsBeans,desc,moduleContext);
        }
    }
}
