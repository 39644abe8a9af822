/*
 * Tests the sharesdkweixin module against the ShareSDK stub and reads what it did from the
 * "ShareSDK" log lines that Platform.share writes. share should hand its text to Wechat,
 * shareSystem should open a chooser over a plain-text send, and shareMoments should save each src
 * image from the local server and share the saved paths to WechatMoments. The tests also cover
 * which entries shareMoments leaves out and what a failed download leaves behind.
 */
package com.quavebex.app.sharesdkweixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavebex.app.Engine;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApiCloudShareTest {

    /**
     * Collects only the message text of one tag's log items, keeping the order of the list
     * ShadowLog returns.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void shareHandsTheTextToWechat() throws Throwable {
        UZModuleContext moduleContext = Engine.call(Engine.load("sharesdkweixin"), "share", "{\"title\":\"hello\"}");
        // Arrays.toString(null) prints null, so no image array reached Platform.
        assertEquals("[Wechat share text=hello images=null]", logs("ShareSDK").toString());
        // Exactly one line under MeShare.TAG, whatever its text.
        assertEquals(1, logs(MeShare.TAG).size());
        // No reply is expected, even though the stub platform calls onComplete at once.
        assertTrue(moduleContext.getReplies().isEmpty());
    }

    @Test
    public void shareSystemStartsAChooserOverPlainText() throws Throwable {
        Engine.call(Engine.load("sharesdkweixin"), "shareSystem", "{\"title\":\"hello\"}");
        // The chooser wraps the send intent; this is the outer one.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareMomentsSavesEachImageAndSharesTheirPaths() throws Throwable {
        String img = Engine.imageUrl();
        Engine.call(Engine.load("sharesdkweixin"), "shareMoments",
                "{\"title\":\"t\",\"imgs\":[{\"src\":\"" + img + "\"},{\"src\":\"" + img + "\"}]}");
        // For two images the line reads "WechatMoments share text=t images=[path0, path1]".
        String shared = logs("ShareSDK").get(0);
        // Takes the text between the first '[' and the final ']' and splits it on ", ", so "[a,
        // b]" gives a and b.
        String[] paths = shared.substring(shared.indexOf('[') + 1, shared.length() - 1).split(", ");
        assertTrue(shared, shared.startsWith("WechatMoments share text=t images=["));
        assertEquals(2, paths.length);
        for (int i = 0; i < paths.length; i++) {
            // Each path is mnt/sdcard/Pictures/, then digits, then the entry's index, then
            // 52455255455vv.jpg, so index 1 ends in "152455255455vv.jpg".
            assertTrue(paths[i], paths[i].matches("mnt/sdcard/Pictures/\\d+" + i + "52455255455vv\\.jpg"));
            // The path is relative, so File resolves it against the JVM's working directory;
            // length() is 0 for a missing file, so this checks the image was written.
            assertTrue(paths[i], new File(paths[i]).length() > 0);
        }
    }

    @Test
    public void shareMomentsSkipsEntriesWithoutSrcAndImagesThatFailed() throws Throwable {
        String img = Engine.imageUrl();
        Engine.call(Engine.load("sharesdkweixin"), "shareMoments",
                "{\"title\":\"t\",\"imgs\":[{\"url\":\"" + img + "\"},{\"src\":\"" + img + "\"}]}");
        // The entry with url instead of src is left out, and the src entry, second in the array,
        // gets index 0, so indices count only the entries that are kept.
        assertTrue(logs("ShareSDK").get(0).matches(".*images=\\[mnt/sdcard/Pictures/\\d+052455255455vv\\.jpg]"));
        // With no entry that has src, nothing is shared and nothing is replied.
        UZModuleContext none = Engine.call(Engine.load("sharesdkweixin"), "shareMoments",
                "{\"title\":\"t\",\"imgs\":[{\"url\":\"" + img + "\"}]}");
        // Without imgs nothing is shared either; the count of 1 below covers both of these calls.
        Engine.call(Engine.load("sharesdkweixin"), "shareMoments", "{\"title\":\"t\"}");
        assertEquals(1, logs("ShareSDK").size());
        assertTrue(none.getReplies().isEmpty());
        // 第二张下载失败（404），不写文件，只分享第一张
        Engine.call(Engine.load("sharesdkweixin"), "shareMoments",
                "{\"title\":\"t\",\"imgs\":[{\"src\":\"" + img + "\"},{\"src\":\"" + img.replace("img", "gone") + "\"}]}");
        // get(1) is this call's line. The failed second image still takes a slot, printed as null,
        // while entries without src take none.
        assertTrue(logs("ShareSDK").get(1).matches(".*images=\\[mnt/sdcard/Pictures/\\d+052455255455vv\\.jpg, null]"));
    }
}
