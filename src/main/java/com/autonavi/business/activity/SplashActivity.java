package com.autonavi.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The restart target: hands its intent on to the main screen and finishes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the incoming intent, so its action, data and extras reach NewMapActivity
        // unchanged.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, NewMapActivity.class);
        startActivity(intent);
        finish();
    }
}
