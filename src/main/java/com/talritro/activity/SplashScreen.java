/*
 * Splash screen with its own layout that moves on to MainActivity.
 */
package com.talritro.activity;

import com.bravemex.android.core.activity.SplashScreenActivity;
import com.talritro.R;

public class SplashScreen extends SplashScreenActivity {

    public SplashScreen() {
        super(MainActivity.class, R.layout.splash_screen);
    }

    @Override
    public void init() {}
}
