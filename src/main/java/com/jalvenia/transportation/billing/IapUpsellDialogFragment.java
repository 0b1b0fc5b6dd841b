/*
 * Builds the upsell alert for ad removal. It has a "Show me again" checkbox, the message set as a
 * custom view, and three buttons. The positive button opens BillingFragment as its own dialog, the
 * negative one closes, and the neutral one stores false for the show-again preference. Ticking or
 * unticking the checkbox writes that same preference key straight away.
 */
package com.jalvenia.transportation.billing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalvenia.transportation.fragments.BaseDialogFragment;
import com.jalvenia.transportation.sfmuni.R;

public class IapUpsellDialogFragment extends BaseDialogFragment {

    /**
     * Package-visible so IapUpsellDialogFragment_MembersInjector can assign it. Both
     * preference-writing listeners read it.
     */
    SharedPreferences prefs;

    @Override protected void injectDependencies() {
        component.injectIapUpsellDialogFragment(this);
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final String[] items = {"Show me again"};
        // The checkbox starts checked every time, whatever the stored preference holds.
        final boolean[] checkedItems = {true}; //default check is true
        // the message goes in as a view: an AlertDialog with a message drops its list
        TextView message = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, null);
        message.setText(R.string.remove_ads_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setMultiChoiceItems(items,
                checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                // This writes on every toggle. The key string has to match exactly wherever the
                // preference is read.
                prefs.edit().putBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", isChecked)
                        .apply();
            }
        }).setView(message).setTitle(getString(R.string.remove_ads_title)).setPositiveButton(getString(R.string.lets_do_it),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // BillingFragment is opened through this fragment's manager under the tag
                        // "billing". The alert itself closes on the button click.
                        new BillingFragment().show(getFragmentManager(), "billing");
                    }
                }).setNegativeButton(getString(R.string.maybe_later),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setNeutralButton(getString(R.string.dont_show_again),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // AlertDialog closes on its own after any button click, so this only
                        // records the choice.
                        prefs.edit().putBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", false)
                                .apply();
                    }
                });

        return builder.create();
    }
}
