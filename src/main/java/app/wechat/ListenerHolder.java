/*
 * Singleton holding a two-argument Kotlin callback that takes a request and an activity.
 * getListener returns the private static field, null by default, through an unchecked cast to the
 * exact parameter types.
 */
package app.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class ListenerHolder {
    public static final ListenerHolder INSTANCE = new ListenerHolder();
    private static Function2<? super BaseReq, ? super Activity, Unit> listener;

    private ListenerHolder() {
    }

    public final Function2<BaseReq, Activity, Unit> getListener() {
        return (Function2<BaseReq, Activity, Unit>) listener;
    }
}
