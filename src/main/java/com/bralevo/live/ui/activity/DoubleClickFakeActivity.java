package com.bralevo.live.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.bralevo.live.utils.U;

/**
 * The component the app enables while it waits for a double click (see
 * CommonApplication.setDoubleClickReceiverEnabled). Starting it hands the event to the application,
 * which opens the login screen, and closes it again without showing anything.
 */
public class DoubleClickFakeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        U.app().onDoubleClickEvent();
        finish();
    }
}
