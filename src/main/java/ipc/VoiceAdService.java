/*
 * A Binder contract with a single call, which carries a listener method name and its argument
 * array between processes. asInterface returns the local Stub when the binder lives in this
 * process and otherwise wraps it in Proxy. Proxy writes the call into a Parcel, and
 * Stub.onTransact reads it back in the receiving process and invokes callListener. Both sides must
 * agree on DESCRIPTOR, on the transaction code and on the field order in the parcel, which is the
 * string first and then the array.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the main process's VoiceReadRemoteService: ad pages in another process call
 * the host's listener through it.
 */
public interface VoiceAdService extends IInterface {

    /**
     * Interface token that Proxy writes and onTransact checks; a token that does not match makes
     * enforceInterface throw.
     */
    String DESCRIPTOR = "ipc.VoiceAdService";

    /**
     * Calls the listener method of that name with these arguments in the main process.
     */
    void callListener(String method, Object[] args) throws RemoteException;

    abstract class Stub extends Binder implements VoiceAdService {
        static final int TRANSACTION_CALL_LISTENER = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VoiceAdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof VoiceAdService ? (VoiceAdService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_CALL_LISTENER) {
                data.enforceInterface(DESCRIPTOR);
                // Fields are read back in the same order Proxy wrote them, the method name and
                // then the argument array.
                callListener(data.readString(), data.readArray(getClass().getClassLoader()));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements VoiceAdService {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callListener(String method, Object[] args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeArray(args);
                    // Flags 0 make this a blocking call: the caller waits until the remote
                    // callListener returns.
                    remote.transact(TRANSACTION_CALL_LISTENER, data, reply, 0);
                    // Rethrows in this process an exception that the remote side wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool, so they are recycled here even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
