/*
 * Concrete BaseViewModelFragment whose overrides return a null view model and layout id 0, and
 * leave setupViews empty, for any observable model and binding type.
 */
package com.jalvenia.transportation.shared;

import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import com.jalvenia.databinding.framework.BaseViewModelFragment;

public class ViewModelFragment<T extends BaseObservable, V extends ViewDataBinding> extends BaseViewModelFragment<T, V> {
    @Override
    public T createViewModel() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void setupViews() {

    }
}
