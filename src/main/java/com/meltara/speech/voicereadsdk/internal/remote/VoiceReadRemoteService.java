/*
 * Turns each IPC call, made of a method name and arguments, into a reflective call on the listener
 * that AdManager holds, posted to the main thread. Every bind gets a new, stateless stub.
 */
package com.meltara.speech.voicereadsdk.internal.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import java.lang.reflect.Method;

import common.MainThreadHandler;
import ipc.VoiceAdService;
import speech.ad.AdManager;

/**
 * Runs in the main process and passes listener calls from ad pages in other processes to the
 * host's listener, on the main thread.
 */
public class VoiceReadRemoteService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new VoiceAdService.Stub() {
            @Override
            public void callListener(String name, Object[] args) {
                // The binder call arrives on a binder thread; posting moves the work to the main
                // thread and returns at once, so the caller does not wait for the listener.
                MainThreadHandler.handler.post(() -> {
                    VoiceAdListener listener = AdManager.Holder.INSTANCE.listener;
                    // With no listener set, the call is dropped.
                    if (listener == null) {
                        return;
                    }
                    int count = args == null ? 0 : args.length;
                    // The first public method with that name and argument count is used; argument
                    // types are not compared.
                    for (Method method : VoiceAdListener.class.getMethods()) {
                        if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                            try {
                                // An exception thrown by the listener arrives wrapped as a
                                // reflective exception and is ignored here.
                                method.invoke(listener, args);
                            } catch (ReflectiveOperationException ignore) {
                            }
                            return;
                        }
                    }
                });
            }
        };
    }
}
