/*
 * Holds the views of a map prediction card and the prediction shown in it, on top of
 * ViewDataBinding. The constructor passes the binding component, root view and local field count
 * to the base class. It keeps eleven views in public final fields so callers can reach them
 * directly. setPrediction is left to a subclass, which decides how the prediction reaches those
 * views.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvenia.transportation.model.PredictionWrapper;

public abstract class MapPredictionCardBinding extends ViewDataBinding {

  /**
   * Last prediction handed to setPrediction; the subclass reads it each time it refreshes the
   * views.
   */
  protected PredictionWrapper prediction;
  public final TextView timeText;

  public final TextView routeName;

  public final LinearLayout container;

  public final ImageButton moreButton;

  public final TextView emptyNote;

  public final TextView secondaryText;

  public final TextView statusText;

  public final RelativeLayout rootContainer;

  public final TextView bannerIcon;

  public final TextView subtitle;

  public final View banner;

  protected MapPredictionCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView timeText, TextView routeName, LinearLayout container, ImageButton moreButton,
      TextView emptyNote, TextView secondaryText, TextView statusText,
      RelativeLayout rootContainer, TextView bannerIcon, TextView subtitle, View banner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timeText = timeText;
    this.routeName = routeName;
    this.container = container;
    this.moreButton = moreButton;
    this.emptyNote = emptyNote;
    this.secondaryText = secondaryText;
    this.statusText = statusText;
    this.rootContainer = rootContainer;
    this.bannerIcon = bannerIcon;
    this.subtitle = subtitle;
    this.banner = banner;
  }

  public abstract void setPrediction(PredictionWrapper prediction);
}
