/*
 * Shows a no-update-found screen whose only action, tapping the no_update_ok view, closes the
 * activity.
 */
package com.motorola.ccc.ota.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.motorola.ccc.ota.R;

public class UptoDateActivity extends Activity {

    /**
     * A TextView that serves as the OK control.
     */
    private TextView mNoUpdateFound;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.software_upto_date);
        mNoUpdateFound = (TextView) findViewById(R.id.no_update_ok);
        /** Set Click Listener on OK  button **/

        mNoUpdateFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
