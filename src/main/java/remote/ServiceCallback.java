/*
 * Runs in the ad process when the bind to the main process completes: a service that answers a
 * ping is stored on VoiceAdManager and then receives the listener calls queued before it
 * connected.
 */
package remote;

import android.os.RemoteException;

import ipc.VoiceAdService;

/**
 * Keeps a connected service once it answers and hands it the listener calls that waited for it; a
 * dead one throws, and the caller drops it.
 */
public class ServiceCallback {
    public final VoiceAdManager manager;

    public ServiceCallback(VoiceAdManager manager) {
        this.manager = manager;
    }

    public void onConnected(VoiceAdService service) throws RemoteException {
        if (!service.asBinder().pingBinder()) {
            throw new RemoteException("voice ad service is gone");
        }
        manager.service = service;
        // Each entry is {method name, argument array}; poll removes it, oldest first, so the loop
        // ends once the queue is empty.
        for (Object[] call; (call = manager.pending.poll()) != null; ) {
            service.callListener((String) call[0], (Object[]) call[1]);
        }
    }
}
