/*
 * A single Robolectric test that runs what the system properties ask for. With -Dwx it builds a
 * WeChat response, delivers it to WXEntryActivity through Engine.wechatIntent, and prints the
 * broadcasts and whether the activity finished. Otherwise it loads -Dmodule, calls -Dmethod with
 * -Dparams, and prints the replies or the return value, then every activity the call started.
 * Exceptions from the method are printed rather than thrown.
 */
package com.quavebex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.quavebex.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the engine for one call, or WeChat for WXEntryActivity, on the Robolectric
 * device, and prints what the job did. Runs only when named:
 * mvn -q test -Dtest=EngineRun -Dmodule=smsshare -Dmethod=smsshare -Dparams='{"text":"hello","numbers":"10086"}'
 * mvn -q test -Dtest=EngineRun -Dwx=auth -DerrCode=0 -Dvalue=abc   (wx: auth, mini or share)
 * In params, IMG stands for the url of a small image that the run serves on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRun {

    @Test
    public void run() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // wx takes priority: when it is set, module, method and params are ignored.
        if (System.getProperty("wx") != null) {
            // Sends Log output to stdout, so the app's log lines appear among the printed results.
            ShadowLog.stream = System.out;
            Intent intent = Engine.wechatIntent(response(System.getProperty("wx"),
                    Integer.parseInt(System.getProperty("errCode", "0")), System.getProperty("value")));
            // setup() takes the activity through its start, so whatever it broadcasts while
            // handling the intent has been recorded by then.
            Activity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
            for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                System.out.println("broadcast: " + describe(broadcast) + " package=" + broadcast.getPackage());
            }
            System.out.println("finished: " + activity.isFinishing());
            return;
        }
        // A missing or unknown -Dmodule throws here, outside the try below, so the test fails
        // instead of printing threw.
        UZModule module = Engine.load(System.getProperty("module"));
        ShadowLog.stream = System.out;
        String method = System.getProperty("method");
        String params = System.getProperty("params", "{}");
        // Every IMG is replaced with the same local image url, and the image server starts only
        // when a params string needs it.
        if (params.contains("IMG")) {
            params = params.replace("IMG", Engine.imageUrl());
        }
        try {
            // A method is chosen by name alone; if jsmethod_NAME has another signature, getMethod
            // inside Engine.call throws and that is printed.
            if (Arrays.stream(module.getClass().getMethods()).anyMatch(m -> m.getName().equals("jsmethod_" + method))) {
                UZModuleContext moduleContext = Engine.call(module, method, params);
                System.out.println("replies: " + moduleContext.getReplies());
            } else {
                // 模块的公开方法，如 get(key)
                System.out.println("returned: " + module.getClass().getMethod(method, String.class).invoke(module, params));
            }
        } catch (Throwable e) {
            // Catches everything, and the started activities are still listed afterwards; in the
            // public-method branch an InvocationTargetException is printed as it is, without being
            // unwrapped.
            System.out.println("threw: " + e);
        }
        // getNextStartedActivity pops each intent, so the loop ends once everything the call
        // started has been printed.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + describe(started));
        }
    }

    private static BaseResp response(String kind, int errCode, String value) {
        BaseResp resp;
        if (kind.equals("auth")) {
            SendAuth.Resp auth = new SendAuth.Resp();
            // value becomes the auth code here and extMsg for mini; for other kinds it is ignored.
            auth.code = value;
            resp = auth;
        } else if (kind.equals("mini")) {
            WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
            mini.extMsg = value;
            resp = mini;
        } else {
            // Any kind other than auth or mini, share included, gives a SendMessageToWX.Resp.
            resp = new SendMessageToWX.Resp();
        }
        // errCode is set the same way for every kind.
        resp.errCode = errCode;
        return resp;
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("action=" + intent.getAction() + " data=" + intent.getData()
                + " type=" + intent.getType() + " component=" + intent.getComponent() + " extras={");
        Bundle extras = intent.getExtras();
        // Keys are sorted through a TreeSet so the output is stable between runs; an intent
        // without extras prints as an empty pair of braces.
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            // Nested intents are described recursively in brackets, string arrays are listed, a
            // byte array shows only its length (for example "1024 bytes"), and any other value
            // uses its toString.
            text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
                    : value instanceof String[] ? Arrays.toString((String[]) value)
                    : value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
        }
        return text.append(" }").toString();
    }
}
