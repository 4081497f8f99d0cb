/*
 * Each platform callback calls super first and then its abstract hook. Subclasses therefore always
 * run after the platform's own step and cannot forget to call super. onActivityNewIntent replaces
 * the stored intent by default. attachMvpActivityContext publishes this activity's page framework
 * through a static holder, which MainIntentDispatcher reads when no page is on top.
 */
package com.autonavi.business.wing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageFramework;
import com.autonavi.business.pages.mvp.MvpActivityContext;

/**
 * Base of the app's activities: turns the platform's lifecycle callbacks into the onActivity*
 * hooks that the activity implements.
 */
public abstract class WingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform throws if an activity's onCreate skips super, and calling it here keeps
        // that requirement out of subclasses.
        super.onCreate(savedInstanceState);
        onActivityCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onActivityRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onActivityStop();
    }

    @Override
    protected void onDestroy() {
        // The hook runs after the platform's teardown of the activity, so subclasses release their
        // own state last.
        super.onDestroy();
        onActivityDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onActivityNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subclasses must override this name exactly as it is spelled.
        onRecieveActivityResult(requestCode, resultCode, data);
    }

    protected abstract void onActivityCreate(Bundle savedInstanceState);

    protected abstract void onActivityRestart();

    protected abstract void onActivityStart();

    protected abstract void onActivityResume();

    protected abstract void onActivityPause();

    protected abstract void onActivityStop();

    protected abstract void onActivityDestroy();

    protected abstract void onRecieveActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * A new intent becomes the activity's intent, so getIntent() answers it from now on.
     */
    protected void onActivityNewIntent(Intent intent) {
        // A subclass that overrides this hook without calling super keeps the old intent in
        // getIntent().
        setIntent(intent);
    }

    /**
     * Makes the activity's page framework the one that AMapPageUtil reads.
     */
    protected void attachMvpActivityContext(MvpActivityContext mvpActivityContext) {
        // A later call replaces the framework set before it. MainIntentDispatcher falls back on
        // this framework when AMapPageUtil finds no top page.
        AMapPageFramework.setMvpActivityContext(mvpActivityContext);
    }
}
