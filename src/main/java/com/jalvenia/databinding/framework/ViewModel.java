package com.jalvenia.databinding.framework;

import androidx.databinding.BaseObservable;

/**
 * Empty shared base type; observer support comes entirely from BaseObservable.
 */
public class ViewModel extends BaseObservable
    {
    }
