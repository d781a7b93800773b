/*
 * One process-wide instance, reached through Holder, owns the link: bind starts a binding whose
 * VoiceAdConnection hands the binder to a ServiceCallback, and service holds the result while the
 * binding is live. A disconnect or a failing onConnected sets service back to null.
 */
package remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.meltara.speech.voicereadsdk.internal.remote.VoiceReadRemoteService;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import ipc.VoiceAdService;
import speech.ad.AdManager;

/**
 * The ad process's link to the main process: holds the bound VoiceReadRemoteService.
 */
public class VoiceAdManager {

    /**
     * The JVM creates INSTANCE on the first access to Holder, so creation is lazy and needs no
     * explicit locking.
     */
    public static class Holder {
        public static final VoiceAdManager INSTANCE = new VoiceAdManager();
    }

    /**
     * Null until ServiceCallback.onConnected stores a service that answered its ping.
     */
    public VoiceAdService service;
    /** Listener calls (method name, arguments) made before the service connected, oldest first. */
    public final Queue<Object[]> pending = new ConcurrentLinkedQueue<>();

    /**
     * True when the app declares the remote service, so ad pages outside the main process can
     * reach the host's listener.
     */
    public boolean isAvailable() {
        // The context is null before AdManager is given one, and the method then returns false.
        Context context = AdManager.Holder.INSTANCE.getContext();
        // resolveService returns null when no component matches the explicit intent.
        return context != null && context.getPackageManager()
                .resolveService(new Intent(context, VoiceReadRemoteService.class), 0) != null;
    }

    /** Binds the main process's service; the callback gets it once it is connected. */
    public void bind(Context context, ServiceCallback callback) {
        // BIND_AUTO_CREATE starts the service if it is not running; the boolean result of
        // bindService is not checked.
        context.bindService(new Intent(context, VoiceReadRemoteService.class),
                new VoiceAdConnection(callback), Context.BIND_AUTO_CREATE);
    }

    /**
     * An inner class rather than a static one, so it can write the service field of the manager
     * whose bind created it.
     */
    public class VoiceAdConnection implements ServiceConnection {
        public final ServiceCallback callback;

        public VoiceAdConnection(ServiceCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                callback.onConnected(VoiceAdService.Stub.asInterface(binder));
            } catch (RemoteException e) {
                service = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding itself stays in place, and Android may call onServiceConnected again
            // once the service's process is back.
            service = null;
        }
    }
}
