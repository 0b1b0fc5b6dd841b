/*
 * Declares the two text views and the view model slot that the implementing binding fills and
 * binds for a tweet alert row.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvenia.transportation.browse.SimpleTweetAlertViewModel;

public abstract class SimpleTweetAlertItemBinding extends ViewDataBinding {

    public final TextView bodyText;
    public final TextView titleText;


    /**
     * This is set through the subclass's setViewModel, which also registers for its changes.
     */
    protected SimpleTweetAlertViewModel viewModel;
    protected SimpleTweetAlertItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView bodyText, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bodyText = bodyText;
        this.titleText = titleText;
    }
}
