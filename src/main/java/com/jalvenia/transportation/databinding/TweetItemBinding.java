/*
 * Declares the title, icon and subtitle views plus the TweetAlertViewModel slot that the
 * implementing binding fills for a tweet row; the views are final and set once by the constructor.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvenia.transportation.browse.TweetAlertViewModel;

public abstract class TweetItemBinding extends ViewDataBinding {

    public final TextView titleText;
    public final ImageView iconImage;
    public final TextView subtitleText;


    /**
     * This is assigned by the subclass's setViewModel.
     */
    protected TweetAlertViewModel viewModel;
    protected TweetItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, ImageView iconImage, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
    }
}
