/*
 * Abstract base for the schedule pager binding that exposes its tab layout and view pager and
 * holds a protected view model field.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvenia.transportation.schedules.SchedulePagerFragmentViewModel;

public abstract class FragmentSchedulePagerBinding extends androidx.databinding.ViewDataBinding {
  protected SchedulePagerFragmentViewModel mViewModel;

  public final TabLayout tabLayout;

  public final ViewPager viewPager;

  protected FragmentSchedulePagerBinding(Object bindingComponent, View root, int localFieldCount,
      TabLayout tabLayout, ViewPager viewPager) {
    // localFieldCount is passed to the superclass as the number of observable slots.
    super(bindingComponent, root, localFieldCount);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }
}
