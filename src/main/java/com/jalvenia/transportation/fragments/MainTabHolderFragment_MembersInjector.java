/*
 * Sets MainTabHolderFragment's two injected dependencies by writing straight into its
 * package-visible fields, one static method per field, with no checks on the value passed.
 */
package com.jalvenia.transportation.fragments;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class MainTabHolderFragment_MembersInjector
{
	public static void injectSharedPreferences(MainTabHolderFragment mainTabHolderFragment, SharedPreferences prefs)
	{
		mainTabHolderFragment.preferences = prefs;
	}

	public static void injectFirebaseAnalytics(MainTabHolderFragment mainTabHolderFragment, FirebaseAnalytics firebaseAnalytics)
	{
		mainTabHolderFragment.firebaseAnalytics = firebaseAnalytics;
	}
}
