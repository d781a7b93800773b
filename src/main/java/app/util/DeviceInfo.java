/*
 * Gathers device identifiers and traits for reporting. The static block sets isMiui by reading a
 * system property through reflection, but only for the manufacturer it checks. getOaid runs an
 * asynchronous OAID lookup, merges the result into an ID list kept by IdStorage, caches it in oaid
 * and notifies the caller. load chains getOaid into getIdentity, which packs device ID, OAID,
 * telephony IDs, build data, screen height, ABIs, isMiui and SIM presence into a JSON string kept
 * in cachedIdentity.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.meltara.speech.voicereadsdk.oaid.IGetter;
import com.meltara.speech.voicereadsdk.oaid.impl.OAIDFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfo {

    public static volatile String deviceId;

    public static boolean isMiui;

    public static volatile String oaid;

    public static volatile DeviceCheck.DeviceCheckResult adConfig;

    public static volatile String cachedIdentity;

    static {
        // 获取 miui 版本号
        String miuiVersionName = null;
        String manufacturer = android.os.Build.MANUFACTURER;
        // Other manufacturers get "", so isMiui ends up false for them without any probe.
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            try {
                Class clz = Class.forName("android.os.SystemProperties");
                Method get = clz.getDeclaredMethod("get", String.class);
                String versionProperty = (String) get.invoke(clz, "ro.miui.ui.version.name");
                // The first character of the property is dropped; a value such as "V12" becomes
                // "12", and a null or one-character value gives null.
                miuiVersionName = versionProperty == null || versionProperty.length() < 2 ? null : versionProperty.substring(1);
            } catch (Exception e) {
                // 什么也不做，默认 miuiVersionName null
            }
        } else {
            miuiVersionName = "";
        }

        // True only when the probe ran and left at least one character.
        isMiui = !TextUtils.isEmpty(miuiVersionName);
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceIds(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        StringBuilder sb = new StringBuilder();
        try {
            String deviceId = tm.getDeviceId();
            if (deviceId != null) {
                sb.append(deviceId);
            }

        } catch (Exception e) {
        }

        try {
            Method method = tm.getClass().getMethod("getImei", Integer.TYPE);
            String imei1 = (String) method.invoke(tm, 0);

            // Deduplication checks the string built so far, so an ID that occurs inside an earlier
            // one is skipped as well.
            if (imei1 != null && !sb.toString().contains(imei1)) {
                sb.append(",");
                sb.append(imei1);
            }
        } catch (Exception e) {

        }

        try {
            Method method = tm.getClass().getMethod("getImei", Integer.TYPE);
            String imei2 = (String) method.invoke(tm, 1);

            if (imei2 != null && !sb.toString().contains(imei2)) {
                sb.append(",");
                sb.append(imei2);
            }
        } catch (Exception e) {

        }

        try {
            // getImei and getDeviceId with a slot argument are looked up by reflection; getImei is
            // probed at slots 0 and 1, getDeviceId at slots 1 and 2.
            Method method = tm.getClass().getMethod("getDeviceId", Integer.TYPE);
            String deviceId1 = (String) method.invoke(tm, 1);

            if (deviceId1 != null && !sb.toString().contains(deviceId1)) {
                sb.append(",");
                sb.append(deviceId1);
            }
        } catch (Exception e) {

        }

        try {
            Method method = tm.getClass().getMethod("getDeviceId", Integer.TYPE);
            String deviceId2 = (String) method.invoke(tm, 2);

            if (deviceId2 != null && !sb.toString().contains(deviceId2)) {
                sb.append(",");
                sb.append(deviceId2);
            }
        } catch (Exception e) {

        }

        return sb.toString();
    }

    /**
     * Starts a lookup when oaid is still null at the time of the call. The double check under the
     * class lock keeps two callers from starting lookups side by side. It returns the current
     * oaid, or "" while it is unknown, so callers that need the result should use the callback.
     * needNotifyOaidComplete records that the getter, not this method, delivers the callback.
     */
    public static String getOaid(Context context, ValueCallback<String> onOaidGetCompleteListener) {
        boolean needNotifyOaidComplete = false;
        if (oaid == null) {
            synchronized (DeviceInfo.class) {
                if (oaid == null) {
                    needNotifyOaidComplete = true;
                    OAIDFactory.create(context).doGet(new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String newOaid) {
                            try {
                                // An empty OAID skips storage but is still cached in oaid below.
                                if (!TextUtils.isEmpty(newOaid)) {
                                    if (PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                        // 读取外部存储中保存的id列表
                                        List<String> oldExternalIds = IdStorage.splitIds(IdStorage.readExternalId());
                                        // 读取内部保存的id列表
                                        List<String> newIds = IdStorage.splitIds(IdStorage.readInternalId(context));
                                        // 检查内部id列表和外部id列表是否一致，如果不一致
                                        // 或者内部id里面并不包含当前获取到的oaid的时候，就需要重新保存
                                        boolean sameIds = newIds.size() == oldExternalIds.size();
                                        if (sameIds) {
                                            for (String id : newIds) {
                                                if (!oldExternalIds.contains(id)) {
                                                    sameIds = false;
                                                    break;
                                                }
                                            }
                                        }
                                        // A rewrite is needed when the two lists differ or the
                                        // internal list lacks the new OAID. With external [a, b],
                                        // internal [a] and new c, the merged list saved is [a, b,
                                        // c].
                                        boolean needSaveExternalId =
                                                !sameIds ||
                                                !newIds.contains(newOaid);
                                        if (needSaveExternalId) {
                                            // 合并外部和内部的id列表（包含当前的新oaid）
                                            List<String> mergedIds = new ArrayList<>(oldExternalIds);
                                            for (String newId : newIds) {
                                                // 添加到新列表的时候，先检查是否已经存在于列表，不存在再添加
                                                if (!mergedIds.contains(newId)) {
                                                    mergedIds.add(newId);
                                                }
                                            }
                                            // 再把本次新获取到的id添加进列表
                                            if (!mergedIds.contains(newOaid)) {
                                                mergedIds.add(newOaid);
                                            }

                                            // 保存
                                            String oaidString = IdStorage.joinIds(mergedIds);
                                            IdStorage.saveIds(context, oaidString);
                                        }
                                    } else {
                                        // 读取内部保存的id列表
                                        List<String> oldInternalIds = IdStorage.splitIds(IdStorage.readInternalId(context));
                                        // 把最新获取到的oaid添加进当前列表
                                        if (!oldInternalIds.contains(newOaid)) {
                                            // Without read permission only the internal list is
                                            // consulted; saveIds still writes the external copy
                                            // when write permission is granted.
                                            oldInternalIds.add(newOaid);
                                            // 保存
                                            String oaidString = IdStorage.joinIds(oldInternalIds);
                                            IdStorage.saveIds(context, oaidString);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Storage failures are only printed; the OAID is still cached and
                                // the callback still runs.
                                e.printStackTrace();
                            }
                            oaid = newOaid;
                            if (onOaidGetCompleteListener != null) {
                                onOaidGetCompleteListener.onReceiveValue(oaid);
                            }
                        }

                        @Override
                        public void onOAIDGetError(Exception e) {
                            // A failed lookup caches "", which is non-null, so later calls do not
                            // start another lookup and answer "" at once.
                            oaid = "";
                            if (onOaidGetCompleteListener != null) {
                                onOaidGetCompleteListener.onReceiveValue(oaid);
                            }
                        }
                    });
                }
            }
        }
        // 未在此处发起获取时直接回调
        if (!needNotifyOaidComplete && onOaidGetCompleteListener != null) {
            // Reached when oaid was already set, so the caller hears back synchronously.
            onOaidGetCompleteListener.onReceiveValue(oaid);
        }
        return null == oaid ? "" : oaid;
    }

    /**
     * Collects the device identity once the OAID lookup has answered, keeps it in cachedIdentity
     * and passes it on.
     */
    public static void load(Context context, ValueCallback<String> callback) {
        // The application context is kept so the asynchronous callback holds no Activity.
        Context appContext = context.getApplicationContext();
        getOaid(appContext, value -> {
            // getIdentity runs only after the lookup has answered, so it sees the new OAID or "".
            // The callback is invoked unconditionally and must be non-null.
            cachedIdentity = getIdentity(appContext);
            callback.onReceiveValue(cachedIdentity);
        });
    }

    /**
     * The identity sent at login, as JSON, with the OAID known at this moment.
     */
    public static String getIdentity(Context context) {
        Map<String, Object> identity = new HashMap<>();
        identity.put("deviceId", getDeviceId(context));
        // A lookup that has not answered yet yields "" here.
        identity.put("oaid", oaid == null ? "" : oaid);
        identity.put("imei", getDeviceIds(context));
        identity.put("brand", Build.BRAND);
        identity.put("model", Build.MODEL);
        identity.put("osVersion", Build.VERSION.RELEASE);
        identity.put("sdkInt", Build.VERSION.SDK_INT);
        identity.put("screenHeight", getScreenHeight(context));
        identity.put("abis", TextUtils.join(",", getSupportedAbis()));
        identity.put("isMiui", isMiui);
        identity.put("hasSim", hasSim(context));
        // The map is a HashMap, so the key order in the JSON is not fixed.
        return GsonUtils.gson.toJson(identity);
    }

    public static String[] getSupportedAbis() {
        return android.os.Build.SUPPORTED_ABIS;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == wm) {
            return -1;
        }
        Point point = new Point();
        // getRealSize gives the full display height in pixels, including areas used by system
        // bars.
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    public static String getDeviceId(Context context) {
        // An empty result counts as missing, so it is fetched again on the next call.
        if(TextUtils.isEmpty(deviceId)) {
            synchronized (DeviceInfo.class) {
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = DeviceIdUtils.getMinorUuid(context);
                }
            }
        }

        return deviceId;
    }

    public static boolean hasSim(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = tm.getSimState();
            // Any state other than absent or unknown counts as a SIM, e.g. one waiting for a PIN.
            // Any exception gives false.
            return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
        } catch (Throwable ignored) {
            return false;
        }
    }

}
