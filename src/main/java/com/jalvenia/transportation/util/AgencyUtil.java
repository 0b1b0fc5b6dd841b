/*
 * Gives small static helpers that pass text through unchanged, wrap it as a Spannable, and return
 * a fixed privacy-policy URL.
 */
package com.jalvenia.transportation.util;

import android.text.Spannable;
import android.text.SpannableString;

public class AgencyUtil {
  /**
   * Returns the first argument. The second argument is never read.
   */
  public static String identityIgnoringSecond(String text, String other) {
    return identity(text);
  }

  public static String identity(String text) { return text; }

  public static String getPrivacyPolicyUrl() {
    return "https://www.bus-app.example/homepage/privacy-policy";
  }

  public static Spannable toSpannable(String text) {
    return new SpannableString(text);
  }

}
