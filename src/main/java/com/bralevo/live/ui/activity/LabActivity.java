package com.bralevo.live.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bralevo.live.R;
import com.bralevo.live.config.ui.UIConfigUtils;

/**
 * The lab screen opened from the config overlay: a place for trying things out on a test build.
 * It shows which build and config it runs with.
 */
public class LabActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.config_lab_title);
        TextView text = new TextView(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.config_header_padding);
        text.setPadding(padding, padding, padding, padding);
        text.setText(getString(R.string.config_lab_title) + "\n" + UIConfigUtils.getVersionString(this));
        setContentView(text);
    }
}
