/*
 * Reports whether the device looks rooted or hooked, for callers that gate on isSafeDevice.
 * isRooted chains four su probes: fixed file checks, running su, reading the permission bits of
 * the first su found, and asking which su. isHooked chains three probes: mapped libraries in
 * /proc, the current call stack, and Xposed's reflected method cache. Each chain stops at the
 * first probe that returns true. Probe errors are caught inside each probe and count as "not
 * found", so neither public method throws for them.
 */
package app.face;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 设备安全性检查工具
 * 检测设备是否root和hook
 */
public class EnvironmentChecker {
    private static final String TAG = "i";

    //查看活动的内存映射并搜索已知的hook框架。
    private static boolean hasHookLibrary() {
        boolean result = false;
        try {
            Set<String> libSet = new HashSet<>();
            // The maps file of this process lists every mapped region, one per line, including
            // shared objects and jars loaded into it.
            String mapsFilename = "/proc/" + android.os.Process.myPid() + "/maps";
            BufferedReader reader = new BufferedReader(new FileReader(mapsFilename));
            String line;
            while ((line = reader.readLine()) != null) {
                // The mapped path is the last space-separated field, so the text after the final
                // space is kept. The set removes repeated mappings of the same file.
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    int n = line.lastIndexOf(" ");
                    libSet.add(line.substring(n + 1));
                }
            }
            reader.close();
            // 迭代库并检查已知的钩子框架
            for (String lib : libSet) {
                if (lib.contains("com.saurik.substrate")) {
                    Log.i(TAG,"Substrate shared object found: " + lib);
                    result = true;
                    break;
                }
                if (lib.contains("XposedBridge.jar")) {
                    Log.i(TAG,"Xposed JAR found: " + lib);
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    //获取当前线程的堆栈快照并搜索hook的痕迹。
    private static boolean hasHookInStack() {
        boolean result = false;
        String stackTraceLine;
        try {
            // Throwing and catching at once is a way to get a stack trace of the current thread
            // without printing it.
            throw new Exception("findhook");
        } catch (Exception e) {
            // Counts ZygoteInit frames across the whole trace; a second one sets result and ends
            // the scan.
            int zygoteInitCount = 0;
            for (StackTraceElement ste : e.getStackTrace()) {

                //栈上只应有一个ZygoteInit,出现第二个说明ZygoteInit可能被hook。
                if (ste.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    zygoteInitCount++;
                    if (zygoteInitCount == 2) {
                        stackTraceLine = "Substrate is active on the device.";
                        Log.i(TAG, stackTraceLine);
                        result = true;
                        break;
                    }
                }
                //栈上出现MS$2.invoked说明方法被Substrate hook。
                if (ste.getClassName().equals("com.saurik.substrate.MS$2") && ste.getMethodName().equals("invoked")) {
                    stackTraceLine = "A method on the stack trace has been hooked using Substrate.";
                    Log.i(TAG, stackTraceLine);
                    result = true;
                    break;
                }
                //栈上出现XposedBridge.main说明Xposed已激活。
                if (ste.getClassName().equals("de.robv.android.xposed.XposedBridge") && ste.getMethodName().equals("main")) {
                    stackTraceLine = "Xposed is active on the device.";
                    Log.i(TAG, stackTraceLine);
                    result = true;
                    break;
                }
                //栈上出现XposedBridge.handleHookedMethod说明方法被Xposed hook。
                if (ste.getClassName().equals("de.robv.android.xposed.XposedBridge") && ste.getMethodName().equals("handleHookedMethod")) {
                    stackTraceLine = "A method on the stack trace has been hooked using Xposed.";
                    Log.i(TAG, stackTraceLine);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Short-circuits left to right: the maps scan runs first, and the reflective cache check runs
     * only if both earlier probes found nothing.
     */
    public static boolean isHooked() {
        return hasHookLibrary()
                || hasHookInStack()
                || hasXposedHook();
    }

    /**
     * findSuFile never returns null because its path list is non-empty, so getPath is safe here.
     * When no candidate exists, the last listed path is probed.
     */
    public static boolean isRooted() {
        return hasSuBinary()
                || canExecuteSu()
                || isSuExecutable(findSuFile().getPath())
                || hasSuInPath();
    }

    public static boolean isSafeDevice(){
        return !isRooted() && !isHooked();
    }

    private static boolean canExecuteSu() {
        DataOutputStream dos = null;
        Process p = null;
        try {
            // Exit code 0 after sending exit means a su shell started and ended normally. Any
            // failure to start su lands in the catch and counts as not rooted.
            p = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(p.getOutputStream());

            // Without the exit line the su shell would keep waiting for input and waitFor would
            // block.
            dos.writeBytes("exit\n");
            dos.flush();
            if (p.waitFor() == 0) {
                Log.i(TAG, "checkRootExecutable is true");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: " + e.getMessage());
            return false;
        } finally {
            try {
                if (null != dos) {
                    dos.close();
                }
                // If exec threw, p is null and this call throws; the empty catch absorbs that.
                p.destroy();
            } catch (Exception e) {
            }
        }
    }

    private static boolean hasSuBinary() {
        boolean rooted = false;
        try {
            // Checks only the two system paths; the wider path list is used by findSuFile.
            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
                rooted = true;
            }
            Log.i(TAG, "_isRoot = " + (new File("/system/bin/su").exists())
                    + ", " + (new File("/system/xbin/su").exists()));
        } catch (Exception e) {
        }
        return rooted;
    }

    private static boolean isSuExecutable(String filePath) {
        String isCanExecute = "";
        Process process = null;
        try {
            // Runs ls -l on the path, so the first output line starts with the permission string,
            // for example "-rwsr-xr-x".
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                // Index 3 is the owner execute position. 's' (setuid plus execute) or 'x' counts
                // as executable. For "-rwsr-xr-x" the flag is 's'.
                char flag = str.charAt(3);
                Log.i(TAG, "flag = " + flag);
                if (flag == 's' || flag == 'x') {
                    Runtime.getRuntime().exec("su ");
                    isCanExecute = String.valueOf(flag);
                    Log.i(TAG, "isCanExecute = " + isCanExecute);

                    return true;
                }
            }
        } catch (IOException e) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    //返回第一个存在的su文件,都不存在时返回列表中的最后一个路径
    private static File findSuFile() {
        // Checked in this order; the first existing file wins.
        String[] pathArray = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
        File file = null;
        for (String path : pathArray) {
            file = new File(path);
            if (file.exists()) {
                Log.i(TAG, "checkRootFile = " + file.getPath());
                return file;
            }
        }
        return file;
    }

    //检查Xposed的方法缓存中是否有相机相关方法被hook
    private static boolean hasXposedHook() {
        boolean result = false;
        try {
            // Reflection on XposedHelpers succeeds only when that class is loadable in this
            // process; otherwise ClassNotFoundException ends the check with false.
            final Class<?> cls = Class.forName("de.robv.android.xposed.XposedHelpers");
            Field field = cls.getDeclaredField("methodCache");
            field.setAccessible(true);
            // methodCache is a static field, so the argument to get is not used as an instance.
            Map<?, ?> methodCache = (Map<?, ?>) field.get(cls);

            Set<?> keys = methodCache.keySet();

            if (!keys.isEmpty()) {
                for (Object key : keys) {
                    // Lower-casing makes the three substring tests case-insensitive against each
                    // cached method key.
                    String k = key.toString().toLowerCase();
                    if (k.contains("camera") || k.contains("onpreviewframe")
                            || k.contains("setpreviewcallback")) {
                        Log.i(TAG, "checkHook camera api method found");
                        result = true;
                        break;
                    }
                }
            }
        } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException ignored) {
        }
        return result;
    }

    private static boolean hasSuInPath() {
        Process process = null;
        try {
            // which prints a path only when su is on PATH, so any first output line counts as
            // found.
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});

            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String str = in.readLine();
            if (null != str) {
                Log.i(TAG, "checkSuFile = " + str);
                return true;
            }
        } catch (Throwable t) {

        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }
}
