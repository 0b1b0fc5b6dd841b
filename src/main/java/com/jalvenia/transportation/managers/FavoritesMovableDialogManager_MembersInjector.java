/*
 * Assigns the dialog's package-visible preferences field directly, without any null check.
 */
package com.jalvenia.transportation.managers;

import android.content.SharedPreferences;

public final class FavoritesMovableDialogManager_MembersInjector {


  public static void injectSharedPreferences(FavoritesMovableDialogManager instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
