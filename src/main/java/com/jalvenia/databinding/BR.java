package com.jalvenia.databinding;

/**
 * Binding variable ids of the data-binding framework layouts.
 */
public class BR {
  public static final int viewModel = 8;
}
