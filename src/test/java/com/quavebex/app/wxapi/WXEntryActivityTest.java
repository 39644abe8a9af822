/*
 * Tests that WXEntryActivity, launched with the intent Engine.wechatIntent builds for a WeChat
 * response, finishes at once and sends exactly one broadcast carrying that response. relay holds
 * the checks every response shares and returns the broadcast. Each test then checks the extras
 * that depend on the response type: code for auth, extMsg for a mini program, and neither for
 * other responses.
 */
package com.quavebex.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavebex.app.Engine;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // 微信带着回应启动 WXEntryActivity，返回它发出的广播
    private Intent relay(BaseResp resp) {
        // setup() takes the activity through its start, so the response has been handled before
        // the checks run.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, Engine.wechatIntent(resp))
                .setup().get();
        assertTrue(activity.isFinishing());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Counts every broadcast recorded for the application, so exactly one must come from
        // handling this response.
        assertEquals(1, broadcasts.size());
        Intent broadcast = broadcasts.get(0);
        assertEquals("com.quavebex.app.weixinshare", broadcast.getAction());
        // The broadcast is limited to the app's package, so only this app receives it.
        assertEquals("com.quavebex.app", broadcast.getPackage());
        // 99 is a default that none of these responses set, so a missing extra fails the check
        // instead of matching.
        assertEquals(resp.errCode, broadcast.getIntExtra("errCode", 99));
        assertEquals(resp.getType(), broadcast.getIntExtra("type", 99));
        // msg only has to be present; its value is not checked.
        assertTrue(broadcast.hasExtra("msg"));
        return broadcast;
    }

    @Test
    public void authResponseIsRelayedWithItsCode() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "abc";
        assertEquals("abc", relay(resp).getStringExtra("code"));
    }

    @Test
    public void miniProgramResponseIsRelayedWithItsExtMsg() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"from\":\"mini\"}";
        Intent broadcast = relay(resp);
        assertEquals("{\"from\":\"mini\"}", broadcast.getStringExtra("extMsg"));
        assertFalse(broadcast.hasExtra("code"));
    }

    @Test
    public void otherResponseIsRelayedWithoutCodeOrExtMsg() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // A non-zero errCode makes sure a relayed errCode is not just the default 0.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Intent broadcast = relay(resp);
        assertFalse(broadcast.hasExtra("code"));
        assertFalse(broadcast.hasExtra("extMsg"));
    }
}
