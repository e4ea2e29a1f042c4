/*
 * Wraps a caller's ResponseHandler so that only its table key travels in the parcel. WebService
 * rebuilds the wrapper through CREATOR from that key, and invokeHandleResponse looks the handler
 * up and removes it.
 */
package com.motorola.ccc.ota.webservice;

import android.os.Parcel;

import com.motorola.ccc.ota.webservice.dataobjects.WebResponse;

/** Carries a caller's ResponseHandler to WebService in an intent. */
class InternalResponseHandler extends ParcelledHandler<ResponseHandler> {

    InternalResponseHandler(ResponseHandler handler) {
        super(handler);
    }

    private InternalResponseHandler(Parcel in) {
        super(in);
    }

    /** Hands the final response to the caller's handler, once. */
    void invokeHandleResponse(WebResponse response) {
        // Passing true removes the table entry, so the handler gets at most one response. Any
        // later call with the same key finds null and does nothing.
        ResponseHandler handler = handler(true);
        if (handler != null) {
            handler.handleResponse(response);
        }
    }

    public static final Creator<InternalResponseHandler> CREATOR = new Creator<InternalResponseHandler>() {
        public InternalResponseHandler createFromParcel(Parcel in) {
            return new InternalResponseHandler(in);
        }

        public InternalResponseHandler[] newArray(int size) {
            return new InternalResponseHandler[size];
        }
    };
}
