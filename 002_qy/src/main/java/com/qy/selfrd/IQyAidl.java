/*
 * Binder contract for one call, download(url, fileName, path, json). Stub is the service side: it
 * unmarshals a transaction and calls the implementation. Proxy is the client side: it writes the
 * four strings into a Parcel and sends them through transact. asInterface chooses between them,
 * and both sides must agree on the descriptor, the transaction code and the order of the strings.
 */
package com.qy.selfrd;

/**
 * 下载服务接口（按 aidl 工具生成的形式编写）
 * interface IQyAidl { void download(String url, String fileName, String path, String json); }
 */
public interface IQyAidl extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements com.qy.selfrd.IQyAidl {
        private static final java.lang.String DESCRIPTOR = "com.qy.selfrd.IQyAidl";

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // finds it when the caller and the service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.qy.selfrd.IQyAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.qy.selfrd.IQyAidl))) {
                return ((com.qy.selfrd.IQyAidl) iin);
            }
            // A remote binder, or a local binder of another interface type, is wrapped so that
            // calls are marshalled through transact.
            return new com.qy.selfrd.IQyAidl.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_download: {
                    // Throws SecurityException when the parcel's interface token does not match
                    // DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The arguments are read back in the order Proxy.download wrote them: url,
                    // fileName, path, json.
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    java.lang.String _arg2 = data.readString();
                    java.lang.String _arg3 = data.readString();
                    this.download(_arg0, _arg1, _arg2, _arg3);
                    // Marks success, so that the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the two above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.qy.selfrd.IQyAidl {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void download(java.lang.String url, java.lang.String fileName, java.lang.String path, java.lang.String json) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    _data.writeString(fileName);
                    _data.writeString(path);
                    _data.writeString(json);
                    // Flags 0 make this a blocking call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_download, _data, _reply, 0);
                    // Rethrows on the client any exception that the service side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    // Both parcels are returned to the pool even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The first and only call code; Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_download = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void download(java.lang.String url, java.lang.String fileName, java.lang.String path, java.lang.String json) throws android.os.RemoteException;
}
