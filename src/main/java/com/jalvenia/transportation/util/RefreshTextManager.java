/*
 * A self-rescheduling Runnable that keeps a TextView showing how long ago the last update
 * happened. The caller posts it on the Handler once and calls markUpdated whenever data refreshes.
 * Each run then sets the text and re-posts itself.
 */
package com.jalvenia.transportation.util;

import android.os.Handler;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshTextManager implements Runnable {

  private TextView textView;
  private Handler handler;

  private SimpleDateFormat dateFormat;

  /**
   * A value of 0 means "not yet updated". The first run replaces it with the current time and
   * clears the text.
   */
  private long lastUpdateMillis = 0;
  private long lastRunMillis;

  public void markUpdated() {
    lastUpdateMillis = System.currentTimeMillis();
  }

  @Override
  public void run() {
    lastRunMillis = System.currentTimeMillis();

    // Elapsed time in whole seconds since markUpdated. This value is only used when
    // lastUpdateMillis is not 0.
    int diff = (int) ((lastRunMillis - lastUpdateMillis)/1000);

    if (lastUpdateMillis == 0) {
      lastUpdateMillis = System.currentTimeMillis();
      textView.setText("");
      handler.removeCallbacks(this);
      // The first re-check comes after 10 seconds, and later runs repeat every 15 seconds.
      handler.postDelayed(this, 1000*10);
    } else {
      // Buckets use strict upper bounds. For example, 70 seconds reads "Less than 2 minutes", and
      // 300 seconds or more shows the formatted update time instead.
      if (diff < 5) {
        textView.setText("A few seconds ago");
      } else if (diff < 15) {
        textView.setText("Less than 15 seconds");
      } else if (diff < 30) {
        textView.setText("Less than 30 seconds");
      } else if (diff < 60) {
        textView.setText("Less than a minute");
      } else if (diff < 60*2) {
        textView.setText("Less than 2 minutes");
      } else if (diff < 60*3) {
        textView.setText("Less than 3 minutes");
      } else if (diff < 60*4) {
        textView.setText("Less than 4 minutes");
      } else if (diff < 60*5) {
        textView.setText("Less than 5 minutes ago");
      } else {
        textView.setText(dateFormat.format(new Date(lastUpdateMillis)));
      }

      // Removing before posting keeps a single repeating chain, even if run is also posted from
      // outside.
      handler.removeCallbacks(this);
      handler.postDelayed(this, 1000 * 15);
    }
  }

  public RefreshTextManager(Handler handler, TextView textView) {
    super();

    this.handler = handler;
    this.textView = textView;

    this.dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss");
  }
}
