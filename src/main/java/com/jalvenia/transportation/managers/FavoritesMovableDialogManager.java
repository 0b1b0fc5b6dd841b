/*
 * Shows a one-button tip explaining that favorites can be rearranged, with a checkbox that records
 * in shared preferences whether the tip should be suppressed. injectDependencies fills the
 * preferences field before the checkbox can fire. onCreateDialog assembles the alert, the inflated
 * checkbox layout and its listener.
 */
package com.jalvenia.transportation.managers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.jalvenia.transportation.fragments.BaseDialogFragment;
import com.jalvenia.transportation.sfmuni.R;

import javax.inject.Inject;

public class FavoritesMovableDialogManager extends BaseDialogFragment {
    public static final String TAG = FavoritesMovableDialogManager.class.getSimpleName();

    /**
     * Set through component.injectFavoritesMovableDialogManager in injectDependencies; the checkbox listener depends on it
     * being filled first.
     */
    @Inject
    SharedPreferences preferences;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Uses the activity as context, so the fragment must be attached when the dialog is built.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.RangiAlertDialogStyle);

        AlertDialog alertDialog = builder
                .setTitle(R.string.did_you_know_you_can_rearrange_favorites)
                .setMessage(R.string.favorite_hold_down_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only dismisses; the preference is written by the checkbox, not by this
                        // button.
                        dialog.dismiss();
                    }
                })
                .create();

        // Inflated with no parent, so the layout's root layout params are dropped; setView below
        // attaches it.
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.dont_show_again_dialog_layout, null);
        CheckBox checkbox = (CheckBox) customView.findViewById(R.id.show_again_checkbox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle writes the current state, so unchecking stores false; apply saves
                // asynchronously without blocking the click.
                preferences.edit().putBoolean("FAVORITE_DIALOG_MOVABLE_DONT_SHOW", isChecked).apply();
            }
        });


        alertDialog.setView(customView);
        return alertDialog;
    }

    @Override
    protected void injectDependencies() {
        component.injectFavoritesMovableDialogManager(this);
    }
}
