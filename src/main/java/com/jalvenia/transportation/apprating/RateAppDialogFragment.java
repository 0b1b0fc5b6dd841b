/*
 * Builds a dialog that asks the user to rate the app, with yes, later and no buttons. Each button
 * logs the choice to Flurry and to Firebase Analytics, then stores it under
 * PREFS_USER_RATE_ME_RESP_KEY as yes, remind or never. Later also stores the current time under
 * PREFS_USER_REMIND_TIME_REC_KEY, and yes opens the store page for this package. preferences is
 * set through injectDependencies and has to be set before any button is pressed.
 */
package com.jalvenia.transportation.apprating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.fragments.BaseDialogFragment;
import com.jalvenia.transportation.sfmuni.R;

public class RateAppDialogFragment extends BaseDialogFragment {

    public static final String TAG = RateAppDialogFragment.class.getSimpleName();


    SharedPreferences preferences;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured here because the yes handler builds the store URI from it.
        final String packageName = getContext().getPackageName();

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext());

        // With cancel turned off, back and taps outside the dialog don't dismiss it, so it closes
        // only through one of the three buttons.
        builder.setCancelable(false);
        // The app name is passed as the format argument for both the title string and the message
        // string.
        builder.setTitle(
                String.format(getString(R.string.rate_app_title), getString(R.string.app_name)));
        builder.setMessage(
                String.format(getString(R.string.rate_app_message), getString(R.string.app_name)));
        builder.setPositiveButton(getString(R.string.rate_app_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        FlurryAgent.logEvent("RateMe Positive");
                        Analytics.logEvent("Rate", "Rate_Yes");
                        // The stored answer is yes even when no store app is found below.
                        preferences.edit().putString(
                                "PREFS_USER_RATE_ME_RESP_KEY", "yes").apply();

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The market: URI opens the store listing for this package. Without a store
                        // app nothing handles it, and the dialog just closes.
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no store app on this device
                        }
                    }
                });
        builder.setNeutralButton(getString(R.string.rate_app_later),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        FlurryAgent.logEvent("RateMe Remind");
                        Analytics.logEvent("Rate", "Rate_Remind");
                        preferences.edit().putString(
                                "PREFS_USER_RATE_ME_RESP_KEY", "remind").apply();

                        // Written in a separate edit after the response. The stored value is the
                        // time in milliseconds when later was chosen.
                        preferences.edit().putLong(
                                "PREFS_USER_REMIND_TIME_REC_KEY",
                                System.currentTimeMillis()).apply();
                    }
                });
        builder.setNegativeButton(getString(R.string.rate_app_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        FlurryAgent.logEvent("RateMe No");
                        Analytics.logEvent("Rate", "Rate_No");
                        preferences.edit().putString(
                                "PREFS_USER_RATE_ME_RESP_KEY", "never").apply();
                    }
                });
        builder.setCancelable(false);
        return builder.create();
    }

    @Override
    protected void injectDependencies() {
        component.injectRateAppDialogFragment(this);
    }
}
