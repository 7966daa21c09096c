package com.bravemex.android.core.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bravemex.android.core.logger.Logger;
import com.bravemex.android.core.utils.DisplayUtils;
import com.bravemex.android.core.R;

/**
 * A class to handle the popup window
 */
public abstract class PopUpScreen extends PopupWindow {

    private static final String TAG = "PopUpScreen";
    /**
     * The flag to indicate if the popup window is closed when user click the
     * outer side of the window or not.
     */
    private boolean mDismissOnClick;
    /**
     * The container to hold the content of the popup window
     */
    private FrameLayout container;
    /**
     * The width and height of the current screen
     */
    private int mScreenWidth, mScreenHeight;

    private Handler handler;

    /**
     * Does none of the setup below, so context, handler and container stay null;
     * getLayoutInflater, findViewById and setContentView need one of the other constructors.
     */
    protected PopUpScreen(Context context) {
        super(context);
    }

    /**
     * Constructor
     * 
     * @param context
     * @param layoutId
     */
    public PopUpScreen(final Context context, int layoutId) {
        this(context, true, layoutId);
    }

    /**
     * Constructor
     * 
     * @param context
     * @param canClose
     * @param layoutId
     */
    @SuppressLint("InflateParams")
    public PopUpScreen(final Context context, boolean canClose, int layoutId) {
        super(context);
        // Must be set before getLayoutInflater or getContext is used below, since both read this
        // field.
        this.context = context;
        handler = new Handler();
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Screen size is read once here, so getScreenWidth and getScreenHeight keep these values
        // even if the display changes later.
        mScreenWidth = DisplayUtils.getDisplayWidth(getContext());
        mScreenHeight = DisplayUtils.getDisplayHeight(getContext());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Installs the outer frame through the superclass. This class's own setContentView
        // overloads only add views into container, which has not been found yet.
        super.setContentView(getLayoutInflater().inflate(
                R.layout.pop_up_screen, null));
        // findViewById searches the frame set just above, so this must come after it.
        container = (FrameLayout) findViewById(R.id.content);
        ImageView btnClose = (ImageView) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the container's children before dismissing, so the popup is empty if it
                // is shown again.
                unbindDrawables(container);
                dismiss();

            }
        });
        if (canClose) {
            btnClose.setVisibility(View.VISIBLE);
        } else {
            btnClose.setVisibility(View.GONE);
        }
        // Passing container with attachToRoot false gives the view container's layout params, and
        // addView then does the attaching.
        container.addView(getLayoutInflater()
                .inflate(layoutId, container, false));
        // Runs inside the constructor, before any subclass field initializers have run.
        initViews();
        // Deferred to the creating thread's Looper so assignValues runs after the subclass
        // constructor finishes. new Handler() needs a thread with a Looper.
        handler.post(new Runnable() {

            @Override
            public void run() {
                assignValues();
            }
        });

    }

    /**
     * Interface method to initialize the views of the popup
     */
    protected abstract void initViews();

    /**
     * Interface method to assign the values of the variables to the views of
     * the popup
     */
    protected abstract void assignValues();

    /**
     * Find the specific view
     * 
     * @param id
     *            The id of the view
     * @return
     */
    public View findViewById(int id) {
        return super.getContentView().findViewById(id);
    }

    /**
     * Get the LayoutInflater to get the views
     * 
     * @return
     */
    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * Show the window to the center
     */
    public void show() {
        show(Gravity.CENTER);
    }

    /**
     * Show the pop up window
     * 
     * @param gravity
     *            Default: Gravity.CENTER
     */
    public void show(int gravity) {
        // The content view serves only as the anchor that supplies the window token.
        showAtLocation(super.getContentView(), gravity, 0, 0);
    }

    /**
     * Replaces the container's content; the View overload below appends without removing.
     */
    public void setContentView(int layoutId) {
        container.removeAllViews();
        container.addView(getLayoutInflater()
                .inflate(layoutId, container, false));
    }
    
    @Override
    public void setContentView(View screen) {
    	container.addView(screen);
    }

    protected int getScreenWidth() {
        return mScreenWidth;
    }

    protected int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * Set if the popup window is closed when user click the outer side of the
     * window or not.
     * 
     * @param dismissOnClick
     *            Default: false
     */
    public void setDismissOnClick(boolean dismissOnClick) {
        mDismissOnClick = dismissOnClick;
    }

    /**
     * Get the flag to know if the popup window is closed when user click the
     * outer side of the window or not
     * 
     * @return mDismissOnClick
     */
    public boolean getDismissOnClick() {
        return mDismissOnClick;
    }

    private Context context;

    public Context getContext() {
        return context;
    }

    /**
     * Walks the tree, clearing background drawable callbacks and then removing children.
     * AdapterView throws UnsupportedOperationException from removeAllViews; that is logged and the
     * rest of that subtree is skipped.
     */
    protected void unbindDrawables(View view) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (UnsupportedOperationException uoe) {
            Logger.e(TAG, uoe.getMessage());
        }
    }

}
