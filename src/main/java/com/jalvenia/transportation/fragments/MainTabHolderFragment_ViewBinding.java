/*
 * Binds and releases MainTabHolderFragment's toolbar, tab layout and pager fields: the constructor
 * looks each one up in the inflated root view, and unbind sets them back to null.
 */
package com.jalvenia.transportation.fragments;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jalvenia.transportation.sfmuni.R;

public class MainTabHolderFragment_ViewBinding implements Unbinder
{
	private MainTabHolderFragment target;

	@UiThread
	public MainTabHolderFragment_ViewBinding(MainTabHolderFragment target, View source)
	{
		this.target = target;

		// findRequiredViewAsType throws, naming the field, when the id is missing from the layout
		// or the view has another type.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
	}

	@Override
	public void unbind()
	{
		MainTabHolderFragment target = this.target;
		// A second unbind on the same binding throws, so each binding can be released once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mTabLayout = null;
		target.mViewPager = null;
	}
}
