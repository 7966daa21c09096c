/*
 * Settings screen that shows the app version and contact details, turns push notifications on or
 * off and can clear the local cache. A toggle change subscribes or unsubscribes through
 * AppSettingUtil behind a progress dialog, and a failed call puts the toggle back through
 * flipBack. The resultCode field records whether the cache was cleared and is handed to setResult
 * when the user leaves by the header back button or the system back key, and MainActivity reads it
 * to decide whether to reload its list.
 */
package com.talritro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravemex.android.core.activity.BaseActivity;
import com.bravemex.android.core.logger.Logger;
import com.bravemex.android.core.model.DatabaseHelper;
import com.bravemex.android.core.utils.DialogUtil;
import com.bravemex.android.core.utils.PreferencesUtils;
import com.talritro.R;
import com.talritro.util.AppSettingUtil;
import com.parse.ParseException;
import com.parse.SaveCallback;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Sent back only after a cache clear succeeded; any other way out returns RESULT_CANCELED.
     */
    public static final int CLEAR_CACHE_RESULT_CODE = 100;

    private int resultCode = RESULT_CANCELED;
    private TextView appVersion;
    private LinearLayout clearCacheLayout;
    /**
     * Holds only the latest dialog, so a callback closes whichever dialog the field holds when it
     * runs. After two quick changes, both callbacks close the second dialog.
     */
    private ProgressDialog progressDialog;
    private TextView contactTel, contactEmail;
    private ImageButton headerBackButton;
    private ToggleButton notificationToggleButton;

    public SettingActivity() {
        super(R.layout.setting_activity);
    }

    @Override
    protected void onInit() {
        findViewById(R.id.headerSettingButton).setVisibility(View.GONE);

        headerBackButton = (ImageButton) findViewById(R.id.headerBackButton);
        headerBackButton.setOnClickListener(this);

        notificationToggleButton = (ToggleButton) findViewById(R.id.notificationToggleButton);
        notificationToggleButton.setOnCheckedChangeListener(this);

        appVersion = (TextView) findViewById(R.id.appVersion);
        contactTel = (TextView) findViewById(R.id.contactTel);
        contactEmail = (TextView) findViewById(R.id.contactEmail);
        clearCacheLayout = (LinearLayout) findViewById(R.id.clearCacheLayout);
        clearCacheLayout.setOnClickListener(this);
    }

    @Override
    protected void onAssignValues() {

        ((TextView) findViewById(R.id.headerTitleView)).setText("Setting");

        notificationToggleButton.setChecked(AppSettingUtil.isNotification());

        // Resets the result each time values are assigned, so a clear from an earlier pass is not
        // reported again.
        resultCode = RESULT_CANCELED;

        try {

            // Lives in the same try as the contact texts, so if the package lookup fails, the
            // phone and email are left unset as well.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            appVersion.setText(versionName);
            contactTel.setText("012 345 678");
            contactEmail.setText("contact@mail.example");

        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

        // A progress dialog opens for every checked change, including the one onAssignValues sets
        // (flipBack's are not seen here). Each one is closed only in the push callback.
        progressDialog = DialogUtil.showProgressDialog(this);

        if (isChecked) {

            // The flag is final so the callbacks can read it. If the call fails, the toggle is
            // turned back.
            AppSettingUtil.subscribePush(new SaveCallback() {
                @Override
                public void done(ParseException e) {

                    if (e != null) {
                        // Passes the state from before the change: a failed subscribe after
                        // switching on (isChecked true) sets the toggle back to off.
                        flipBack(!isChecked);
                    }

                    DialogUtil.closeProgressDialog(progressDialog);
                }
            });

        } else {

            AppSettingUtil.unsubscribePush(new SaveCallback() {
                @Override
                public void done(ParseException e) {

                    if (e != null) {
                        flipBack(!isChecked);
                    }

                    DialogUtil.closeProgressDialog(progressDialog);
                }
            });
        }
    }

    /**
     * Puts the toggle back without calling this listener again, so no second push call starts.
     */
    private void flipBack(boolean checked) {
        notificationToggleButton.setOnCheckedChangeListener(null);
        notificationToggleButton.setChecked(checked);
        notificationToggleButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // setResult has to come before super, which finishes the activity and sends the result.
        setResult(resultCode);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        if (view.equals(headerBackButton)) {

            setResult(resultCode);
            finish();

        } else if (view.equals(clearCacheLayout)) {

            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("Do you want to clear cache?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The preference is removed and the result code changed only when
                            // resetTables reports success. "No" closes the dialog without changes.
                            if (DatabaseHelper.getInstance(getBaseContext()).resetTables()) {
                                PreferencesUtils.getInstance().remove("feedModifyDate");
                                resultCode = CLEAR_CACHE_RESULT_CODE;
                            }
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();

        }
    }
}
