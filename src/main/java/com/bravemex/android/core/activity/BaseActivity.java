/*
 * Subclasses pass their layout resource, and optionally the no-title flag, through a constructor,
 * and onCreate then drives them, so a subclass supplies only the two hooks and never calls
 * setContentView itself.
 */
package com.bravemex.android.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Sets the layout given to the constructor, then calls onInit and onAssignValues.
 */
public abstract class BaseActivity extends Activity {

    private final int layoutId;
    /**
     * Asks for a screen without the window title, as SplashScreenActivity does.
     */
    private final boolean noTitle;

    public BaseActivity(int layoutId) {
        // Defaults to keeping the window title.
        this(layoutId, false);
    }

    public BaseActivity(int layoutId, boolean noTitle) {
        this.layoutId = layoutId;
        this.noTitle = noTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws.
        if (noTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(layoutId);
        // Runs after setContentView, so views looked up in onInit already exist; onAssignValues
        // follows, so the views it fills have been found.
        onInit();
        onAssignValues();
    }

    /**
     * Looks up the views of the layout and sets their listeners.
     */
    protected abstract void onInit();

    /**
     * Fills the views with their values.
     */
    protected abstract void onAssignValues();

}
