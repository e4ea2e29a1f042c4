package com.motorola.ccc.ota.webservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.motorola.ccc.ota.webservice.dataobjects.WebResponse;

/**
 * Carries a caller's RetryHandler, which may be null, to WebService in an intent. The handler
 * stays in this process: the parcel holds only its key in a table of handlers.
 */
class InternalRetryHandler implements Parcelable {

    private static final SparseArray<RetryHandler> handlers = new SparseArray<>();
    private static int nextKey;

    private final int key;

    InternalRetryHandler(RetryHandler handler) {
        synchronized (handlers) {
            key = ++nextKey;
            handlers.put(key, handler);
        }
    }

    private InternalRetryHandler(int key) {
        this.key = key;
    }

    /** Whether the request is to be sent again; false without a handler. */
    boolean invokeRetryHandler(WebResponse response) {
        RetryHandler handler;
        synchronized (handlers) {
            handler = handlers.get(key);
        }
        return handler != null && handler.retryRequest(response);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
    }

    public static final Creator<InternalRetryHandler> CREATOR = new Creator<InternalRetryHandler>() {
        public InternalRetryHandler createFromParcel(Parcel in) {
            return new InternalRetryHandler(in.readInt());
        }

        public InternalRetryHandler[] newArray(int size) {
            return new InternalRetryHandler[size];
        }
    };
}
