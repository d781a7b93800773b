package app.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import hc.BiAction;

import vb.VoidResult;

public final class ListenerHolder {
    public static final ListenerHolder INSTANCE = new ListenerHolder();
    private static BiAction<? super BaseReq, ? super Activity, VoidResult> listener;

    private ListenerHolder() {
    }

    /**
     * Unchecked cast from the wildcard type. Returns null while no listener is assigned.
     */
    public final BiAction<BaseReq, Activity, VoidResult> getListener() {
        return (BiAction<BaseReq, Activity, VoidResult>) listener;
    }
}
