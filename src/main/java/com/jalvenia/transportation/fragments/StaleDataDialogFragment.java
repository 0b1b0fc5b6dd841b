/*
 * Tells the user the agency data is out of date and offers a refresh. OK starts the host
 * activity's stale-data transition; Not now does nothing more. Both buttons dismiss the dialog and
 * log the choice through StaleDataTracking, true for refresh and false for decline.
 */
package com.jalvenia.transportation.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.analytics.StaleDataTracking;
import com.jalvenia.transportation.sfmuni.R;

public class StaleDataDialogFragment extends DialogFragment
{
    public static final String CLASS_NAME = StaleDataDialogFragment.class.getSimpleName();

    /**
     * The framework needs an empty public constructor to recreate the dialog after state restore.
     */
    public StaleDataDialogFragment()
    {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The OK button casts the host to BusScheduleActivity, so this dialog must be shown from
        // that activity.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.agency_data_out_of_date))
                .setMessage(getString(R.string.stale_data_dialog_message))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        ((BusScheduleActivity) getActivity()).launchStaleDataTransition();
                        // The dialog is dismissed after the transition is started, and the choice
                        // is logged last.
                        StaleDataDialogFragment.this.dismiss();
                        StaleDataTracking.logRefreshChoice(true);
                    }
                })
                .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Declining only closes the dialog, and logs false so the refusal is
                        // recorded too.
                        StaleDataDialogFragment.this.dismiss();
                        StaleDataTracking.logRefreshChoice(false);
                    }
                }).create();
    }
}
