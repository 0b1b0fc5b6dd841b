package com.jalvenia.databinding.framework;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.jalvenia.databinding.BR;

/**
 * Unlike the dialog base, T may be any BaseObservable, and onCreateView and onViewCreated can be
 * overridden.
 */
public abstract class BaseViewModelFragment<T extends BaseObservable, V extends ViewDataBinding> extends Fragment
    {
    protected T viewModel;
    protected V binding;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Runs on every attach, so each attach replaces viewModel with a new instance.
        viewModel = createViewModel();
    }

    // this should return the data binding layout
    public abstract @LayoutRes int getLayoutId();
    // this should return the view model
    public abstract T createViewModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    // get the bindable variable
    public int getBindingVariable() {
        return BR.viewModel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A subclass that overrides onCreateView without assigning binding reaches the else
        // branch. Then neither onBindingReady nor setupViews runs.
        if (binding != null) {
            binding.setVariable(getBindingVariable(), viewModel);
            onBindingReady();
            setupViews();
        }
        else {
            Log.w("BaseViewModelFragment", "not using databinding for fragment");
        }
    }

    // called after binding has been setup and viewmodel is ready to be used
    public void onBindingReady() {}

    // setup views after data binding has been bounds
    public abstract void setupViews();
    }
