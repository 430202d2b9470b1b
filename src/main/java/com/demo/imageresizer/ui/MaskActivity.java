package com.demo.imageresizer.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import quickzip.shartine.mobile.R;

/**
 * Guide shown over the system folder picker that DataTools.requestPermission opens: it tells the
 * user which buttons grant the access. A tap anywhere closes it and uncovers the picker.
 */
public class MaskActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mask);
        findViewById(R.id.mask_rootID).setOnClickListener(this);
        findViewById(R.id.mask_knowBtnID).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
