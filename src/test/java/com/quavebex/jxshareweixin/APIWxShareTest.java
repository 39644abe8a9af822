/*
 * Tests jxshare in the jxshareweixin module. With an installed listed app that has an appid, it
 * should send WeChat, through the OpenSDK, a web-page request under that app's appid and reply
 * nothing; with no such app it should reply error 404 and start nothing. The request reaches the
 * test as an activity started for the WeChat package, and the message fields travel in its extras.
 */
package com.quavebex.jxshareweixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.quavebex.app.Engine;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APIWxShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void jxshareSendsWechatTheWebPageUnderTheInstalledAppsId() throws Throwable {
        // Only com.example.partner gets installed, so com.example.gone, listed first, has to be
        // passed over.
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        shadowOf(app.getPackageManager()).installPackage(partner);
        UZModuleContext moduleContext = Engine.call(Engine.load("jxshareweixin"), "jxshare",
                "{\"title\":\"T\",\"desc\":\"D\",\"img\":\"" + Engine.imageUrl() + "\",\"url\":\"https://example.com/p\","
                        + "\"type\":1,\"apps\":[{\"appid\":\"wxgone\",\"pkgname\":\"com.example.gone\"},"
                        + "{\"appid\":\"wxpartner\",\"pkgname\":\"com.example.partner\"}]}");
        assertTrue(moduleContext.getReplies().isEmpty());
        // Engine.call has already waited for WXShare's thread and run its posted send, so the
        // request is queued by now.
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        // Ending in appid=wxpartner shows that the installed app's id was used, not wxgone.
        assertTrue(req.getStringExtra("_mmessage_content").endsWith("appid=wxpartner"));
        assertEquals("https://example.com/p", req.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("T", req.getStringExtra("_wxobject_title"));
        assertEquals("D", req.getStringExtra("_wxobject_description"));
        // Non-empty thumb data shows that the image from Engine.imageUrl was fetched and attached.
        assertTrue(req.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        // The type 1 from params arrives as scene 1.
        assertEquals(1, req.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void jxshareReplies404WhenNoCompleteListedAppIsInstalled() throws Throwable {
        // 第二项已安装但没有 appid，被跳过
        UZModuleContext moduleContext = Engine.call(Engine.load("jxshareweixin"), "jxshare",
                "{\"apps\":[{\"appid\":\"wxgone\",\"pkgname\":\"com.example.gone\"},{\"pkgname\":\"com.quavebex.app\"}]}");
        // The 404 comes in the first reply as error.
        assertEquals(404, moduleContext.getReplies().get(0).getInt("error"));
        // Empty params, with no apps array at all, also give 404.
        assertEquals(404, Engine.call(Engine.load("jxshareweixin"), "jxshare", "{}").getReplies().get(0).getInt("error"));
        // null means neither call started any activity, so nothing was sent to WeChat.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
