/*
 * Drives modules the way the hybrid engine would for the tests and EngineRun, and fakes the
 * outside services they reach. load builds a set-up Activity, looks the name up in the app's
 * uzmap/module.json asset and constructs the listed class reflectively on a UZWebView over that
 * Activity. call then invokes jsmethod_NAME with a UZModuleContext built from the JSON params, and
 * pumps the paused main looper until the threads the call started have ended. imageUrl lazily
 * starts one local HTTP server for the JVM, and wechatIntent builds the launch intent WeChat would
 * send.
 */
package com.quavebex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.quavebex.app.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the engine's part for the tests and EngineRun: finds a module's class by name in the app's
 * assets/uzmap/module.json, makes it on a UZWebView of the page's Activity, calls its
 * jsmethod_NAME, and lets the main looper run until the job is done. Also plays WeChat and an
 * image host on 127.0.0.1.
 */
public final class Engine {

    /**
     * Set on the first imageUrl call and then reused for the life of the JVM.
     */
    private static String sImageUrl;

    public static UZModule load(String name) throws Exception {
        // Each load gets its own Activity, so modules from separate loads never share a page.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("uzmap/module.json");
        // The \A delimiter makes next() return the whole stream as one token, that is, the full
        // JSON array.
        JSONArray modules = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        for (int i = 0; i < modules.length(); i++) {
            JSONObject module = modules.getJSONObject(i);
            if (module.getString("name").equals(name)) {
                // The listed class needs a public constructor taking a UZWebView, or
                // getConstructor throws NoSuchMethodException.
                return (UZModule) Class.forName(module.getString("class"))
                        .getConstructor(UZWebView.class).newInstance(new UZWebView(page));
            }
        }
        // Reached only when no entry's name matches exactly, including when name is null;
        // getString has already thrown for any entry it checked that lacked name or class.
        throw new IllegalArgumentException("module.json has no module " + name);
    }

    public static UZModuleContext call(UZModule module, String method, String params) throws Throwable {
        UZModuleContext moduleContext = new UZModuleContext(new JSONObject(params));
        // Snapshot of the live threads before the call, so the wait below only tracks threads that
        // the call itself started.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        try {
            module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, moduleContext);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so that callers see the module's own exception.
            throw e.getCause();
        }
        // 主线程的 looper 一直跑，直到这次调用开的线程都结束
        boolean running = true;
        // Waits at most 30 seconds; on timeout it stops waiting without failing and returns
        // whatever was replied so far.
        for (long end = System.currentTimeMillis() + 30000; running && System.currentTimeMillis() < end; ) {
            // Robolectric's main looper is paused, so work posted to it, such as WXShare's send
            // block, runs only when idle() is called.
            shadowOf(Looper.getMainLooper()).idle();
            running = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Threads that existed before the call are ignored, so a server thread that
                // imageUrl started ahead of the call does not keep the loop going; daemon threads
                // are skipped as well.
                running |= !before.contains(thread) && thread.isAlive() && !thread.isDaemon();
            }
            // Sleeps 20 ms between polls while a thread is still running; on the last round,
            // sleep(0) returns at once.
            Thread.sleep(running ? 20 : 0);
        }
        // One last idle runs whatever the finished threads posted to the main looper just before
        // they ended.
        shadowOf(Looper.getMainLooper()).idle();
        return moduleContext;
    }

    /**
     * The url of a small PNG that an HTTP server on 127.0.0.1 serves.
     */
    public static String imageUrl() throws Exception {
        if (sImageUrl == null) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            // Sets the first pixel to red; the rest stay black.
            image.setRGB(0, 0, 0xff0000);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            final byte[] body = png.toByteArray();
            // Port 0 lets the system pick a free port, which is read back below to build the url.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Requests for paths outside this context, such as /gone.png, get the server's 404,
            // which the tests use as a failed download.
            server.createContext("/img.png", exchange -> {
                // The exact length is sent before the body, so the response has a fixed length.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            sImageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
        }
        return sImageUrl;
    }

    /**
     * The intent WeChat sends WXEntryActivity with its response, made through the OpenSDK.
     */
    public static Intent wechatIntent(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this app's WXEntryActivity, so send addresses an activity inside the app's
        // own package.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Under Robolectric, send only records the started activity; this pops that intent off the
        // queue so a test can launch the activity with it, and later getNextStartedActivity calls
        // no longer see it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
