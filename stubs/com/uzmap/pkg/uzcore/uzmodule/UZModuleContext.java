// 替身（stand-in）：引擎一次脚本调用的上下文，只有模块调用的成员，不是引擎本身。
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One script call: its JSON params, and the replies handed to the page's callback.
 */
public class UZModuleContext {

    private final JSONObject mParams;
    private final List<JSONObject> mReplies = new ArrayList<>();

    public UZModuleContext(JSONObject params) {
        mParams = params;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public int optInt(String name) {
        return mParams.optInt(name);
    }

    public JSONArray optJSONArray(String name) {
        return mParams.optJSONArray(name);
    }

    /**
     * Hands ret to the page's callback; delete says whether the callback is then dropped.
     */
    public void success(JSONObject ret, boolean delete) {
        // This stub only records ret and ignores delete, so nothing reaches a page.
        mReplies.add(ret);
    }

    /**
     * What success has handed to the page's callback so far.
     */
    public List<JSONObject> getReplies() {
        return mReplies;
    }
}
