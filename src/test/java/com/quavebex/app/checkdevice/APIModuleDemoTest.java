/*
 * Tests the checkdevice module through Engine on a Robolectric device. checkDevice should reply
 * code 200 when the Bluetooth adapter has an address and a name and a light sensor is present, and
 * 500 when any of these is missing or there is no adapter at all. getIMEI should reply the device
 * id when READ_PHONE_STATE is granted and request that permission otherwise, and get reads a
 * system property. Each check loads a new module, so each call sees the device state set just
 * before it.
 */
package com.quavebex.app.checkdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;

import com.quavebex.app.Engine;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class APIModuleDemoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * The light sensor is only ever added, never removed, so a later call with false still has a
     * sensor that an earlier call added.
     */
    private void device(String address, String name, boolean lightSensor) {
        shadowOf(adapter()).setAddress(address);
        adapter().setName(name);
        if (lightSensor) {
            shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                    .addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        }
    }

    private int checkDevice() throws Throwable {
        // Reads code from the first reply; an empty reply list makes get(0) throw.
        return Engine.call(Engine.load("checkdevice"), "checkDevice", "{}").getReplies().get(0).getInt("code");
    }

    @Test
    public void checkDeviceReplies200OnARealDevice() throws Throwable {
        device("00:11:22:33:44:55", "phone", true);
        assertEquals(200, checkDevice());
    }

    @Test
    public void checkDeviceReplies500WithoutLightSensorAddressOrName() throws Throwable {
        device("00:11:22:33:44:55", "phone", false);
        assertEquals(500, checkDevice());
        // No address, with a name and now a light sensor.
        device(null, "phone", true);
        assertEquals(500, checkDevice());
        // The sensor added by the previous case is still there, so only the empty name leads to
        // 500.
        device("00:11:22:33:44:55", "", false);
        assertEquals(500, checkDevice());
    }

    @Test
    public void checkDeviceWithoutAdapterToastsAndReplies500() throws Throwable {
        // Turns Bluetooth support off so that the module finds no adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals(500, checkDevice());
        assertTrue(ShadowToast.showedToast("模拟器"));
    }

    @Test
    public void getIMEIRepliesTheDeviceId() throws Throwable {
        // With the permission granted first, the module can read the id that is set below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865166023456789");
        UZModule module = Engine.load("checkdevice");
        assertEquals("865166023456789",
                Engine.call(module, "getIMEI", "{}").getReplies().get(0).getString("imei"));
    }

    @Test
    public void getIMEIAsksForPhoneStateWhenMissing() throws Throwable {
        // The permission is withheld, so the module has to ask for it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        UZModule module = Engine.load("checkdevice");
        // An empty JSON object is still replied (length 0); the reply list is not empty.
        assertEquals(0, Engine.call(module, "getIMEI", "{}").getReplies().get(0).length());
        // The request is recorded on the Activity the module was made on, which
        // module.getContext() returns.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(module.getContext()).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void getReadsASystemProperty() throws Exception {
        // The cast needs module.json to list APIModuleDemo as the checkdevice class.
        APIModuleDemo module = (APIModuleDemo) Engine.load("checkdevice");
        // 35 is the SDK level of the Robolectric device this test runs on, so it follows that
        // configured level.
        assertEquals("35", module.get("ro.build.version.sdk"));
    }
}
