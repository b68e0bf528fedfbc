/*
 * Declares a Binder IPC interface with one call, performAction, together with the code that
 * carries it. The serving side extends Stub, whose onTransact checks the interface token and calls
 * performAction. Callers get an instance from asInterface. It returns the stub itself when the
 * binder lives in the same process, and otherwise wraps the binder in Proxy, which writes the
 * token and sends the call code. Default does nothing, and a fallback registered through
 * setDefaultImpl receives the call when the remote side does not handle it.
 */
package org.cocos2dx.javascript;

import android.os.IInterface;
import android.os.RemoteException;

public interface forActivity extends IInterface {
    public void performAction() throws RemoteException;

    /**
     * Default implementation for forActivity.
     */
    public static class Default implements org.cocos2dx.javascript.forActivity {
        @Override
        public void performAction() throws RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // This no-op object has no binder to hand out.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements org.cocos2dx.javascript.forActivity {
        /**
         * Token that Proxy writes and onTransact checks; both sides must use this same string.
         */
        private static final java.lang.String DESCRIPTOR = "org.cocos2dx.javascript.forActivity";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching makes queryLocalInterface on this binder return the stub itself, so
            // asInterface skips the proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an org.cocos2dx.javascript.forActivity interface,
         * generating a proxy if needed.
         */
        public static org.cocos2dx.javascript.forActivity asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof org.cocos2dx.javascript.forActivity))) {
                return ((org.cocos2dx.javascript.forActivity) iin);
            }
            return new org.cocos2dx.javascript.forActivity.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static boolean setDefaultImpl(org.cocos2dx.javascript.forActivity impl) {
            // Once a fallback is set, any further call throws. Passing null while none is set
            // returns false and sets nothing.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static org.cocos2dx.javascript.forActivity getDefaultImpl() {
            return org.cocos2dx.javascript.forActivity.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's descriptor query with this interface's token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_performAction: {
                    // Throws if the caller wrote a different token, so performAction does not run.
                    data.enforceInterface(descriptor);
                    this.performAction();
                    // Tells the caller's readException that no exception occurred.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements org.cocos2dx.javascript.forActivity {
            /**
             * Shared by every Proxy; it is read when a remote transact returns false.
             */
            public static org.cocos2dx.javascript.forActivity sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void performAction() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a blocking call that waits for the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_performAction, data, reply, 0);
                    // transact returns false when the remote side did not handle the code. The
                    // registered fallback then runs in this process instead.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().performAction();
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * The first code available for user calls, and the only code onTransact dispatches to
         * performAction.
         */
        static final int TRANSACTION_performAction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
