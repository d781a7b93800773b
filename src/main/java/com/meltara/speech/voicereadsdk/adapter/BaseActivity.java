/*
 * Base activity for the SDK's pages. On creation it stores the application context in the ad
 * manager if none is set, locks portrait orientation, and pushes itself onto the shared activity
 * stack. When the voice ad manager is available and proxying is enabled, it also installs a
 * dynamic-proxy listener that forwards to that manager, binding the manager's service if it is not
 * yet bound. The onPageFinish hook runs at most once per instance, from onStop when the activity
 * is finishing or otherwise from onDestroy. The analytics report data is saved to and restored
 * from instance state.
 */
package com.meltara.speech.voicereadsdk.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog.LoadingDialog;
import app.util.ActivityStack;
import app.util.AppUtils;

import speech.ad.AdManager;

import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import proxy.VoiceAdInvocationHandler;
import remote.ServiceCallback;
import remote.VoiceAdManager;

import api.Analytics;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseActivity extends AppCompatActivity {

    public boolean visible = true;
    /**
     * Starts true; onStop and onDestroy both use getAndSet(false), so only the first of them to
     * see true calls onPageFinish.
     */
    public AtomicBoolean exitOnce = new AtomicBoolean(true);

    public LoadingDialog loadingDialog;

    public void onPageFinish() {
    }

    /**
     * Creates the dialog on demand so dismiss never runs on a null field, even if showLoading was
     * never called.
     */
    public void dismissLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.dismiss();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化 SDK
        AdManager adManager = AdManager.Holder.INSTANCE;
        Context context = getApplicationContext();
        // Only the first activity's application context is kept; later activities leave the stored
        // context unchanged.
        if (adManager.context == null) {
            adManager.context = context;
        }

        // 固定横竖屏
        if (Build.VERSION.SDK_INT != 26) {
            // Portrait is requested on every API level except 26, where the orientation is left as
            // the manifest or theme sets it.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Activity 管理栈
        ActivityStack.SingletonHolder.INSTANCE.activityStack.push(this);

        VoiceAdManager voiceAdManager = VoiceAdManager.Holder.INSTANCE;
        if (voiceAdManager.isAvailable() && AppUtils.isListenerProxyEnabled(this)
                && adManager.listener == null) {
            // Built only while the listener is still null, so the first qualifying activity
            // installs the proxy and later ones keep it; each call on it goes through the
            // invocation handler to the voice ad manager.
            adManager.listener = (VoiceAdListener) Proxy.newProxyInstance(
                    VoiceAdListener.class.getClassLoader(),
                    new Class[]{VoiceAdListener.class}, new VoiceAdInvocationHandler(voiceAdManager));
            // The page's own process binds the main process's service; the proxy's calls wait for it.
            if (voiceAdManager.service == null) {
                voiceAdManager.bind(context, new ServiceCallback(voiceAdManager));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出页面，回调 SDK
        if (exitOnce.getAndSet(false)) {
            // This runs only if onStop did not already call the hook while finishing.
            onPageFinish();
        }
        // Activity 管理栈
        ActivityStack.SingletonHolder.INSTANCE.activityStack.remove(this);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        Analytics analytics = Analytics.Holder.INSTANCE;
        if (analytics.reportDependData == null) {
            // Restores only when the singleton holds no data yet, so data still live in the
            // process is not replaced by the saved copy.
            analytics.reportDependData = savedInstanceState.getParcelable("STATE_EVENT_REPORT_DEPEND_DATA");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the current singleton value; onRestoreInstanceState reads it back under the same
        // key.
        outState.putParcelable("STATE_EVENT_REPORT_DEPEND_DATA",
                Analytics.Holder.INSTANCE.reportDependData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // A finishing activity runs the hook here rather than waiting for onDestroy; a stop
        // without finishing, such as going to the background, does not.
        if (this.isFinishing() && exitOnce.getAndSet(false)) {
            onPageFinish();
        }
        // Cleared after every stop and set again in onStart, so it tracks whether the page is
        // started.
        visible = false;
    }
}
