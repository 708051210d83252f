/*
 * Client-side Binder proxy for the billing interface. Each call takes two pooled Parcels and
 * writes the interface token, the int 3 and its arguments in a fixed order that the receiver must
 * read the same way. It then calls transact on remote with a fixed code and reads the reply.
 * readException runs before any result is read, so a failure reported by the remote side is
 * rethrown here. Both parcels are recycled in finally, even when the call throws. A Bundle result
 * is a nonzero int flag followed by the bundle, or 0 for null.
 */
package billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BillingServiceProxy implements BillingService {
    public IBinder remote;

    /**
     * Transaction 5 sends packageName and then purchaseToken, and returns the int read from the
     * reply.
     */
    final public int consumePurchase(String packageName, String purchaseToken) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
            data.writeInt(3);
            data.writeString(packageName);
            data.writeString(purchaseToken);
            if (!remote.transact(5, data, reply, 0)) {
                int unhandled = BillingServiceStub.UNHANDLED_TRANSACTION;
            }
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    final public IBinder asBinder() {
        return remote;
    }

    /**
     * Transaction 7 sends only the token and the int 3.
     */
    final public Bundle fetchBundle() throws RemoteException {
        Bundle bundle;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
            data.writeInt(3);
            if (!remote.transact(7, data, reply, 0)) {
                int unhandled = BillingServiceStub.UNHANDLED_TRANSACTION;
            }
            reply.readException();
            // A zero flag means the reply carries no bundle, so null is returned.
            if (reply.readInt() != 0) {
                bundle = (Bundle) Bundle.CREATOR.createFromParcel(reply);
            } else {
                bundle = null;
            }
            return bundle;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 3 sends packageName, sku, type and developerPayload in that order.
     */
    final public Bundle getBuyIntent(String packageName, String sku, String type, String developerPayload) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
            data.writeInt(3);
            data.writeString(packageName);
            data.writeString(sku);
            data.writeString(type);
            data.writeString(developerPayload);
            remote.transact(3, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 4 sends packageName, type and continuationToken. Parcel.writeString accepts
     * null, so the token may be null.
     */
    final public Bundle getPurchases(String packageName, String type, String continuationToken) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
            data.writeInt(3);
            data.writeString(packageName);
            data.writeString(type);
            data.writeString(continuationToken);
            remote.transact(4, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 1 sends the two strings and returns the int read from the reply.
     */
    final public int isBillingSupported(String itemSkuType, String itemSku) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
            data.writeInt(3);
            data.writeString(itemSkuType);
            data.writeString(itemSku);
            if (!remote.transact(1, data, reply, 0)) {
                int unhandled = BillingServiceStub.UNHANDLED_TRANSACTION;
            }
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
