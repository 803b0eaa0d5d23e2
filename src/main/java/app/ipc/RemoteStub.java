/*
 * Server side of a binder interface. System transaction codes go to Binder, while application
 * codes have their interface token checked and are then passed to handleRequest, which subclasses
 * override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    public RemoteStub(String descriptor) {
        // Registers this object so a same-process query for the descriptor returns it directly.
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel data,
                                 Parcel reply, int flags) throws RemoteException {
        boolean handled;
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        if (handled) {
            return true;
        }
        return handleRequest(code, data, reply);
    }

    public boolean handleRequest(int code, Parcel data, Parcel reply)
            throws RemoteException {
        // Returning false reports the code as unknown.
        return false;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
