package com.bravemex.android.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Html;
import android.widget.Toast;

import java.util.List;

/**
 * Launches an email compose screen through an ACTION_SEND intent.
 */
public class EmailUtils {

    /**
     * Open the default email app to compose an email for sending it through GMail App
     *
     * @param context
     * @param isHtml
     * @param addressList
     * @param subject
     * @param body
     */
    public static void openGmailCompose(final Context context, final boolean isHtml,
            final String[] addressList, final String subject, final CharSequence body) {
        EmailUtils.open(context, isHtml, addressList, subject, body, true);
    }

    /**
     * Open the default email app to compose an email
     *
     * @param context
     * @param isHtml
     * @param addressList
     * @param subject
     * @param body
     */
    public static void openCompose(final Context context, final boolean isHtml, final String[] addressList,
            final String subject, final CharSequence body) {
        EmailUtils.open(context, isHtml, addressList, subject, body, false);
    }

    /**
     * Open the default email app to compose an email
     *
     * @param context
     * @param isHtml
     * @param addressList
     * @param subject
     * @param body
     * @param isGmailCompose
     */
    private static void open(final Context context, final boolean isHtml, final String[] addressList,
            final String subject, final CharSequence body, final boolean isGmailCompose) {

        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, addressList);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (isHtml) {
            // An HTML body is passed as the Spanned result of Html.fromHtml, typed text/html.
            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.valueOf(body)));
        } else {
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        }

        if (isGmailCompose) {
            // NEW_TASK is needed to start an activity from a non-activity context.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final PackageManager pm = context.getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);

            for (final ResolveInfo info : matches) {
                // Picks the first activity whose package ends in ".gm" or whose class name
                // contains "gmail". If none matches, nothing is started and no message is shown.
                if (info.activityInfo.packageName.endsWith(".gm")
                        || info.activityInfo.name.toLowerCase().contains("gmail")) {

                    emailIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    context.startActivity(emailIntent);
                    break;
                }
            }
        } else {
            try {
                // The chooser lists every app that can handle the intent. If none can, a short
                // toast is shown instead of an exception.
                final Intent intent = Intent.createChooser(emailIntent, "Send mail...");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (final ActivityNotFoundException ex) {
                Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
