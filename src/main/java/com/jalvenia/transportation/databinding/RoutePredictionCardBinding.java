/*
 * Holds the views of a route prediction card, plus its click listeners and view model, on top of
 * ViewDataBinding. The constructor hands the binding component, root view and local field count to
 * the base class and keeps sixteen views in public final fields for direct access. setListeners
 * and setViewModel are left to a subclass, which decides how these values drive the views and the
 * clicks.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvenia.transportation.browse.PredictionViewModel;

public abstract class RoutePredictionCardBinding extends ViewDataBinding {

  /**
   * Click handlers for the card; the subclass reads this field when a click happens, not when the
   * views are bound.
   */
  protected PredictionViewModel.PredictionPanelListeners listeners;
  /**
   * When null, bound texts become null, favoriteCheck is unchecked and loading counts as
   * false.
   */
  protected PredictionViewModel viewModel;
  public final ImageButton alertsButton;

  public final TextView timeText;

  public final View buttonDivider;

  public final View contentDivider;

  public final TextView titleText;

  public final CheckBox favoriteCheck;

  public final LinearLayout content;

  public final Button mapButton;

  public final Button scheduleButton;

  public final TextView subtitleText;

  public final RelativeLayout leftPanel;

  public final TextView endText;

  public final ImageButton refreshButton;

  public final RelativeLayout rightPanel;

  public final TextView routeText;

  public final TextView stopText;

  /**
   * The view arguments arrive in field declaration order, and each one is stored unchanged.
   */
  protected RoutePredictionCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton alertsButton, TextView timeText, View buttonDivider, View contentDivider,
      TextView titleText, CheckBox favoriteCheck, LinearLayout content, Button mapButton,
      Button scheduleButton, TextView subtitleText, RelativeLayout leftPanel, TextView endText,
      ImageButton refreshButton, RelativeLayout rightPanel, TextView routeText, TextView stopText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertsButton = alertsButton;
    this.timeText = timeText;
    this.buttonDivider = buttonDivider;
    this.contentDivider = contentDivider;
    this.titleText = titleText;
    this.favoriteCheck = favoriteCheck;
    this.content = content;
    this.mapButton = mapButton;
    this.scheduleButton = scheduleButton;
    this.subtitleText = subtitleText;
    this.leftPanel = leftPanel;
    this.endText = endText;
    this.refreshButton = refreshButton;
    this.rightPanel = rightPanel;
    this.routeText = routeText;
    this.stopText = stopText;
  }

  public abstract void setListeners(PredictionViewModel.PredictionPanelListeners listeners);

  /**
   * Implementations register the view model so that its observable fields drive the card's texts,
   * visibility and favorite state.
   */
  public abstract void setViewModel(PredictionViewModel viewModel);
}
