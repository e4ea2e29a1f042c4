/*
 * Waits for the phone to become idle, then broadcasts a request to run the state machine once.
 */
package com.motorola.ccc.ota.ui;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateMonitor extends PhoneStateListener {

    private Context context = null;
    private TelephonyManager mTelephonyManager = null;
    public CallStateMonitor(Context context){
        this.context = context;
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Listening starts in the constructor, so creating the object is enough to begin watching
        // call state.
        mTelephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);

    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if(state == TelephonyManager.CALL_STATE_IDLE){
            Intent i = new Intent("com.motorola.ccc.ota.RUN_STATE_MACHINE");
            context.sendBroadcast(i);
            // Stopping the listener after the first idle state makes the broadcast one-shot. A
            // later call ending sends nothing unless a new monitor is created.
            mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }
    }

}
