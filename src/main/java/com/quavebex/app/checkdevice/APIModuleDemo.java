/*
 * Exposes device checks to the script layer through methods named with the jsmethod_ prefix, each
 * taking a UZModuleContext and answering through its success callback with a JSON object.
 * checkDevice combines two tests: a Bluetooth test, which reads the adapter's address and name,
 * and a light-sensor lookup; from these it scores the device as code 200 or 500. getIMEI checks
 * the phone-state permission, starts a request when it is missing, and includes the device id only
 * if the permission was already held. get reads a system property by reflection and yields null
 * when the hidden class, its method or the call fails.
 */
package com.quavebex.app.checkdevice;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class APIModuleDemo extends UZModule {


    public APIModuleDemo(UZWebView mWebView) {
        super(mWebView);
    }
    /**
     * Replies code 200 only when getBluetooth returns a positive value and a light sensor is present;
     * otherwise 500. Both outcomes go through success, never an error callback.
     */
    public void jsmethod_checkDevice(UZModuleContext moduleContext) {
            // The && short-circuits: when getBluetooth returns -100, the light sensor is never
            // looked up.
            if (getBluetooth() > 0 && !notHasLightSensorManager(getContext())) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("code", 200);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               moduleContext.success(ret, true);
            } else {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("code", 500);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }
    }
    // 判断光线传感器
    public static Boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_LIGHT);
        // The result is a boxed Boolean that is true when getDefaultSensor finds no light sensor,
        // so callers negate it to test for presence.
        if (null == lightSensor) {
            return true;
        } else {
            return false;
        }
    }
    // 判断蓝牙
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int getBluetooth() {
        // -100 is returned on every path except an adapter with both an address and a name, which
        // gives 100; checkDevice treats any value above zero as Bluetooth present.
        int result = -100;
        BluetoothManager mBluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // When no Bluetooth manager is returned, the method skips straight to returning -100.
        if (mBluetoothManager != null) {
                BluetoothAdapter   mBluetoothAdapter = mBluetoothManager.getAdapter();
                if (mBluetoothAdapter == null) {
                    // A missing adapter only shows a toast, and the result stays -100.
                    Toast.makeText(getContext(), "模拟器",
                            Toast.LENGTH_LONG).show();
                } else {
                    String macAddress = mBluetoothAdapter.getAddress();
                    String mNameString = mBluetoothAdapter.getName();
                    // Both the address and the name must be non-empty; if either is empty, the
                    // result stays at -100.
                    if (TextUtils.isEmpty(macAddress)
                            || TextUtils.isEmpty(mNameString)) {
                        result = -100;
                    } else {
                        result = 100;
                    }
                }
        }
        return result;
    }

    /**
     * Request code sent with the phone-state prompt, so the permission result can be matched to
     * this request.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;
    public void jsmethod_getIMEI(UZModuleContext moduleContext) {
        Toast.makeText(getContext(), "wefsfs",
                Toast.LENGTH_LONG).show();
        // The permission state is read once here and reused below, so a grant made in the prompt
        // does not change this call's reply.
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // requestPermissions only starts the prompt and returns at once. Until it is granted
            // the device id is not read, and the reply has no imei.
            ActivityCompat.requestPermissions(getContext(),
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);
        }
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = permissionCheck == PackageManager.PERMISSION_GRANTED ? tm.getDeviceId() : null;
        JSONObject ret = new JSONObject();
        try {
            ret.put("imei", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    // Reads a system property through the hidden android.os.SystemProperties class
    public String get(String key) {
        // The lookup runs on every call, because the Method is held in a local that starts out
        // null.
        Method sSystemPropertiesGetMethod = null;
        if (null == sSystemPropertiesGetMethod) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                if (null != clazz) {
                    sSystemPropertiesGetMethod = clazz.getMethod("get",
                            String.class);
                }
            } catch (ClassNotFoundException e) {
                ;
            } catch (NoSuchMethodException e) {
                ;
            }
        }
        if (null != sSystemPropertiesGetMethod) {
            try {
                // invoke with a null receiver calls the static get(String); any invocation failure
                // falls through to the null return.
                return (String) sSystemPropertiesGetMethod.invoke(null,
                        key);
            } catch (IllegalArgumentException iAE) {
            } catch (IllegalAccessException iAE) {
            } catch (InvocationTargetException iAE) {
            }
        }
        return null;
    }
}
