package com.bravemex.android.core.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.bravemex.android.core.utils.DisplayUtils;

/**
 * A small popup showing a spinning progress bar on a translucent dark background. It takes no
 * focus and no touches, so input keeps going to the window underneath while it is shown.
 */
public class WaitingScreen extends PopupWindow {

    public WaitingScreen(Context context) {
        super(context);
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The spinner's side length in pixels, obtained from DisplayUtils.getPixel with 32.
        int size = DisplayUtils.getPixel(context, 32F);
        // ARGB colour whose alpha byte 0x55 makes the black background partly transparent.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));

        ProgressBar progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        progressBar.setLayoutParams(params);
        setContentView(progressBar);
    }

    /**
     * Show the window to the center
     * 
     * @param anchor
     */
    public void show(View anchor) {
        // The anchor only chooses the window to show over; the spinner is centred with no offset.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

}
