/*
 * Checks that smsshare, called through Engine, replies nothing and starts an ACTION_SENDTO intent
 * whose smsto: data holds the numbers param and whose sms_body extra holds the text param.
 */
package com.quavebex.app.smsshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavebex.app.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiCloudSMSShareTest {

    @Test
    public void smsshareStartsSendToWithTheBody() throws Throwable {
        assertTrue(Engine.call(Engine.load("smsshare"), "smsshare", "{\"text\":\"hello\",\"numbers\":\"10086\"}")
                .getReplies().isEmpty());
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // numbers goes into the uri as given, so 10086 gives smsto:10086.
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));
    }
}
