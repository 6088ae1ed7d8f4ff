/*
 * Gives screens a fixed lifecycle template. Subclasses override the empty hooks, and onCreate
 * calls them in sequence right after super.onCreate, so setRootView has built the views before
 * initWidget binds them, and registerReceiver runs last. Views that use this activity as their
 * click listener are routed to widgetClick.
 */
package com.ixdetec.baseframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the SDK's screens. onCreate runs the hooks in order: setRootView, initData, initWidget,
 * initEvent, registerReceiver; onDestroy runs unregisterReceiver.
 */
public class KJActivity extends Activity implements View.OnClickListener {
    /**
     * Both context and activity point to this activity once onCreate has run, and are null before
     * that.
     */
    public Activity context;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activity = this;
        setRootView();
        initData();
        initWidget();
        initEvent();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    /** Builds the screen's view and calls setContentView. */
    public void setRootView() {
    }

    /** Loads what initWidget needs. */
    public void initData() {
    }

    /** Binds the views that setRootView built. */
    public void initWidget() {
    }

    public void initEvent() {
    }

    public void registerReceiver() {
    }

    public void unregisterReceiver() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /** Starts the intent from the given activity; the current screen stays below it. */
    public void openActivity(Activity from, Intent intent) {
        // Calls startActivity on the given activity, so from need not be this screen.
        from.startActivity(intent);
    }

    public void openActivity(Context from, Class<?> target) {
        // Builds an explicit intent for the target class with no extras or flags.
        from.startActivity(new Intent(from, target));
    }
}
