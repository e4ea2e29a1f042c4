package com.motorola.ccc.ota.webservice;

import android.os.Parcel;

import com.motorola.ccc.ota.webservice.dataobjects.WebResponse;

/** Carries a caller's RetryHandler, which may be null, to WebService in an intent. */
class InternalRetryHandler extends ParcelledHandler<RetryHandler> {

    InternalRetryHandler(RetryHandler handler) {
        super(handler);
    }

    private InternalRetryHandler(Parcel in) {
        super(in);
    }

    /** Whether the request is to be sent again; false without a handler. */
    boolean invokeRetryHandler(WebResponse response) {
        RetryHandler handler = handler(false);
        return handler != null && handler.retryRequest(response);
    }

    public static final Creator<InternalRetryHandler> CREATOR = new Creator<InternalRetryHandler>() {
        public InternalRetryHandler createFromParcel(Parcel in) {
            return new InternalRetryHandler(in);
        }

        public InternalRetryHandler[] newArray(int size) {
            return new InternalRetryHandler[size];
        }
    };
}
