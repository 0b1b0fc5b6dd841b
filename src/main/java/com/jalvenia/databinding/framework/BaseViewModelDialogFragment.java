package com.jalvenia.databinding.framework;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalvenia.databinding.BR;

/**
 * Lifecycle order: onAttach creates the view model, onCreateView inflates the binding, and
 * onViewCreated sets the variable, then calls onBindingReady, then setupViews.
 */
public abstract class BaseViewModelDialogFragment<T extends ViewModel, V extends ViewDataBinding> extends AppCompatDialogFragment
    {
    protected T viewModel;
    protected V binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new view model is created on every attach.
        viewModel = createViewModel();
    }
    // this should return the data binding layout
    public abstract @LayoutRes int getLayoutId();
    // this should return the view model
    public abstract T createViewModel();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container because the fragment manager adds the returned root
        // itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    // get the bindable variable
    public int getBindingVariable() {
        return BR.viewModel;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // binding is non-null here because the final onCreateView always assigns it.
        binding.setVariable(getBindingVariable(), viewModel);
        onBindingReady();
        setupViews();
    }

    // called after binding has been setup and viewmodel is ready to be used
    public void onBindingReady() {}

    // setup views after data binding has been bounds
    public abstract void setupViews();
    }
