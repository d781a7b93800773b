/*
 * InvocationHandler that turns interface calls into callListener transactions keyed by method
 * name. While no service is bound, it queues each call in the manager's pending list instead.
 */
package proxy;

import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import ipc.VoiceAdService;
import remote.VoiceAdManager;

/**
 * Behind the VoiceAdListener that BaseActivity installs outside the main process: every listener
 * call goes to the main process through the bound service, or waits until it is connected.
 */
public class VoiceAdInvocationHandler implements InvocationHandler {
    public final VoiceAdManager manager;

    public VoiceAdInvocationHandler(VoiceAdManager manager) {
        this.manager = manager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods such as equals, hashCode and toString run on this handler and never cross
        // processes.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        VoiceAdService service = manager.service;
        if (service == null) {
            manager.pending.add(new Object[]{method.getName(), args});
        } else {
            try {
                service.callListener(method.getName(), args);
            } catch (RemoteException e) {
                // The failed call is dropped. Clearing service makes later calls queue.
                manager.service = null;
            }
        }
        // Always returns null, so listener methods give no result back to their caller.
        return null;
    }
}
