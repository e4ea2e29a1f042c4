package com.motorola.ccc.ota.webservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * A caller's handler carried to WebService in an intent. The handler stays in this process: the
 * parcel holds only its key in a table of handlers.
 */
abstract class ParcelledHandler<T> implements Parcelable {

    private static final SparseArray<Object> handlers = new SparseArray<>();
    private static int nextKey;

    private final int key;

    ParcelledHandler(T handler) {
        synchronized (handlers) {
            key = ++nextKey;
            handlers.put(key, handler);
        }
    }

    ParcelledHandler(Parcel in) {
        key = in.readInt();
    }

    /** The handler, or null; taken out of the table when it is needed no more. */
    @SuppressWarnings("unchecked")
    T handler(boolean last) {
        synchronized (handlers) {
            T handler = (T) handlers.get(key);
            if (last) {
                handlers.remove(key);
            }
            return handler;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
    }
}
