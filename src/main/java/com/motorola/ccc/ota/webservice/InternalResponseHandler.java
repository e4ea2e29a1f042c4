package com.motorola.ccc.ota.webservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.motorola.ccc.ota.webservice.dataobjects.WebResponse;

/**
 * Carries a caller's ResponseHandler to WebService in an intent. The handler stays in this
 * process: the parcel holds only its key in a table of pending handlers.
 */
class InternalResponseHandler implements Parcelable {

    private static final SparseArray<ResponseHandler> pending = new SparseArray<>();
    private static int nextKey;

    private final int key;

    InternalResponseHandler(ResponseHandler handler) {
        synchronized (pending) {
            key = ++nextKey;
            pending.put(key, handler);
        }
    }

    private InternalResponseHandler(int key) {
        this.key = key;
    }

    /** Hands the final response to the caller's handler, once. */
    void invokeHandleResponse(WebResponse response) {
        ResponseHandler handler;
        synchronized (pending) {
            handler = pending.get(key);
            pending.remove(key);
        }
        if (handler != null) {
            handler.handleResponse(response);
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

    public static final Creator<InternalResponseHandler> CREATOR = new Creator<InternalResponseHandler>() {
        public InternalResponseHandler createFromParcel(Parcel in) {
            return new InternalResponseHandler(in.readInt());
        }

        public InternalResponseHandler[] newArray(int size) {
            return new InternalResponseHandler[size];
        }
    };
}
