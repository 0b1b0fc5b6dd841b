package com.jalvenia.transportation.fragments;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.infra.dagger.DaggerDialogFragmentComponent;
import com.jalvenia.transportation.infra.dagger.DialogFragmentComponent;

/**
 * BaseDialogFragment should be used as base class for dialog fragments;
 * it builds the dialog fragment component and injects dependencies on attach
 */

public class BaseDialogFragment extends DialogFragment {

    protected DialogFragmentComponent component;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must be a BaseActivity, otherwise this cast throws a
        // ClassCastException.
        component = DaggerDialogFragmentComponent.builder()
            .activityComponent(((BaseActivity) getActivity()).getActivityComponent()).build();

        // The component is built first, so overrides of injectDependencies can use it.
        injectDependencies();
    }

    /**
     * Subclasses that override this without calling super skip the base injection.
     */
    protected void injectDependencies() {
        component.injectBaseDialogFragment(this);
    }
}
