/*
 * Shows a splash layout for splashTime milliseconds and then finishes and starts mainClass. A
 * subclass picks a layout id or a ready View through its constructor. onCreate sets that content,
 * calls init, and starts a background thread that counts the wait. The volatile active flag is
 * shared by that thread and the back key, touch and destroy handlers; clearing it stops the wait
 * and keeps the thread from starting mainClass itself.
 */
package com.bravemex.android.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public abstract class SplashScreenActivity extends Activity {

    protected volatile boolean active = true;
    /**
     * Waiting is counted in 100 ms steps, so a value that is not a multiple of 100 rounds up: 2550
     * waits 2600. Zero or less skips the wait.
     */
    protected int splashTime = 2500; // milliseconds
    private Thread splashThread;

    /**
     * An Integer rather than an int, so null can mark that a View was given instead of a layout
     * id.
     */
    private Integer layoutId;
    private View layoutView;
    private Class<?> mainClass;

    public SplashScreenActivity(Class<?> mainClass, int layoutId) {
        this.mainClass = mainClass;
        this.layoutView = null;
        this.layoutId = layoutId;
    }

    public SplashScreenActivity(Class<?> mainClass, View layoutView) {
        this.mainClass = mainClass;
        this.layoutView = layoutView;
        this.layoutId = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Both are null only when the View constructor was given null, so a placeholder text fills
        // the screen instead.
        if (layoutId == null && layoutView == null) {
            TextView textView = new TextView(this);
            textView.setTextColor(Color.BLUE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textView.setText("Please implement this view");
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(textView);
        } else if (layoutId != null) {
            setContentView(layoutId);
        } else {
            setContentView(layoutView);
        }

        // Runs after the content is set, so the subclass can look up its views, and before the
        // thread starts.
        init();

        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // waited only grows while active is set, so once a handler clears it the loop
                    // ends at its next check, within about 100 ms.
                    while (active && (waited < splashTime)) {
                        sleep(100);
                        if (active) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // The finally block runs on every exit, the normal end of the wait or an
                    // interrupt, so the splash always closes.
                    finish();
                    if (active) {
                        startActivity(new Intent(SplashScreenActivity.this,
                                mainClass));
                    }
                    interrupt();
                }
            }
        };
        splashThread.start();
    }

    public abstract void init();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cleared first, so the interrupted thread does not start mainClass.
            active = false;
            // Wakes the thread from sleep; the swallowed InterruptedException leads straight to
            // the finally block.
            splashThread.interrupt();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param splashTime
     *            the splashTime to set
     */
    public void setSplashTime(int splashTime) {
        this.splashTime = splashTime;
    }

    /**
     * Touch-to-skip is on unless a subclass turns it off.
     */
    private boolean isTouchCancel = true;

    public void isTouchCancel(boolean isTouchCancel) {
        this.isTouchCancel = isTouchCancel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {

        // Clearing active makes the thread skip its own start, so mainClass is launched once, from
        // here, at the first touch. Every touch is consumed.
        if (isTouchCancel && active && evt.getAction() == MotionEvent.ACTION_DOWN) {
            active = false;
            startActivity(new Intent(SplashScreenActivity.this, mainClass));
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Interrupting wakes the sleep so the thread ends along with the activity, without starting
        // mainClass: a splash created anew, as after a rotation, starts it itself.
        active = false;
        splashThread.interrupt();
        super.onDestroy();
    }
}
