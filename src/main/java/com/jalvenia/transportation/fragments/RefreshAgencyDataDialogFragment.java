/*
 * Asks the user to confirm a refresh of agency data. The positive button hands off to the host
 * BusScheduleActivity's stale-data transition, and the negative button only dismisses.
 */
package com.jalvenia.transportation.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.sfmuni.R;

public class RefreshAgencyDataDialogFragment extends DialogFragment
{
    public static final String CLASS_NAME = RefreshAgencyDataDialogFragment.class.getSimpleName();

    /**
     * The framework needs an empty public constructor to recreate the dialog after state restore.
     */
    public RefreshAgencyDataDialogFragment()
    {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The positive button casts the host to BusScheduleActivity, so this dialog must be shown
        // from that activity.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.refresh_agency_information))
                .setMessage(getString(R.string.refresh_data_message))
                .setPositiveButton(getString(R.string.refresh), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        ((BusScheduleActivity) getActivity()).launchStaleDataTransition();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Cancel only closes the dialog; no data is changed.
                        dialog.dismiss();
                    }
                }).create();
    }
}
