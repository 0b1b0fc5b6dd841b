/*
 * Pushes a PredictionWrapper onto the map card's views and keeps them current. setPrediction and
 * the change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings then
 * takes and clears those bits under a lock, reads only the prediction values whose bits are set
 * and writes them to the matching views. The prediction and its statusText observable are watched
 * through two registration slots, so a change in either refreshes only the views that depend on
 * it.
 */
package com.jalvenia.transportation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenia.transportation.sfmuni.R;

public class MapPredictionCardBindingImpl extends MapPredictionCardBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Views found by id fill slots 8 to 11 of the twelve-slot array the constructor receives.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_container, 8);
    sViewsWithIds.put(R.id.header, 9);
    sViewsWithIds.put(R.id.ib_more, 10);
    sViewsWithIds.put(R.id.v_banner, 11);
  }
  // views
  private final androidx.cardview.widget.CardView mboundView0;
  // bit set of bindings that still need to be re-evaluated
  private long mDirtyFlags = -1L;

  public MapPredictionCardBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private MapPredictionCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local observable slots: 0 holds prediction.statusText and 1 holds the prediction itself,
    // and onFieldChange switches on these numbers.
    super(bindingComponent, root, 2
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.ImageButton) bindings[10]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[11]
        );
    // Slots 0 to 7 are the views whose tags are cleared here; the views found by id in slots 8 to
    // 11 are left untouched.
    this.timeText.setTag(null);
    this.routeName.setTag(null);
    this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
    this.mboundView0.setTag(null);
    this.emptyNote.setTag(null);
    this.secondaryText.setTag(null);
    this.statusText.setTag(null);
    this.bannerIcon.setTag(null);
    this.subtitle.setTag(null);
    setRootTag(root);
    // Replaces the initial all-ones mDirtyFlags with 0x20 and requests the first pass, which
    // writes every bound view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assignment rather than OR is used because 0x20 is part of every mask in executeBindings,
      // so other pending bits would add nothing.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Returns true from construction until the first executeBindings clears the flags, and again
      // after any setter call or observed change.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Variable id 20 is the only id accepted; any other id returns false and leaves the binding
    // unchanged. The cast is unchecked, so a non-PredictionWrapper value for id 20 throws
    // ClassCastException.
    if (20 == variableId) {
      setPrediction((com.jalvenia.transportation.model.PredictionWrapper) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPrediction(com.jalvenia.transportation.model.PredictionWrapper Prediction) {
    // Registers the new prediction in slot 1 so that its property changes arrive in onFieldChange.
    updateRegistration(1, Prediction);
    this.prediction = Prediction;
    synchronized(this) {
      // 0x2 is part of every mask in executeBindings, so replacing the prediction refreshes all
      // views.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(20);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Turns a slot and a changed field id into a dirty bit; returning true tells the base class
    // that a rebind is needed.
    switch (localFieldId) {
      case 0 :
        return onChangePredictionStatusText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangePrediction((com.jalvenia.transportation.model.PredictionWrapper) object, fieldId);
    }
    return false;
  }
  private boolean onChangePredictionStatusText(androidx.databinding.ObservableField<java.lang.String> PredictionStatusText, int fieldId) {
    // 0x1 appears only in mask 0x23, so a statusText change rewrites subtitle alone.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePrediction(com.jalvenia.transportation.model.PredictionWrapper Prediction, int fieldId) {
    // Field id 0 sets the same bit as setPrediction, while ids 13, 5 and 16 each set a narrower
    // bit that refreshes one group of views.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 13) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 5) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 16) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared in one locked step; a change that arrives while views are
      // being written sets fresh bits, and another pass picks it up.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once into a local, so every group in this pass uses the same prediction. With a null
    // prediction the locals keep their defaults, which gives null texts and the arrives label.
    com.jalvenia.transportation.model.PredictionWrapper prediction = this.prediction;
    androidx.databinding.ObservableField<java.lang.String> predictionStatusText = null;
    java.lang.String predictionStatusTextGet = null;
    java.lang.String predictionDisplayTitle = null;
    boolean isFirstDeparting = false;
    boolean predictionFirstPredictionTextIsEmpty = false;
    java.lang.String predictionFirstPredictionText = null;
    int predictionFirstPredictionTextIsEmptyAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
    android.graphics.drawable.Drawable predictionBackgroundDrawable = null;
    java.lang.String isFirstDepartingDepartsInTextArrivesInText = null;
    java.lang.String predictionRemainingPredictionsText = null;
    java.lang.String predictionRouteTag = null;
    int predictionFirstPredictionTextIsEmptyAndroidViewViewGONEAndroidViewViewVISIBLE = 0;
    int secondaryTextAndroidVisibility = 0;

    // 0x3f covers the six bits that can be pending, 0x1 through 0x20, so a pass with none of them
    // set skips every read.
    if ((dirtyFlags & 0x3fL) != 0) {

      if ((dirtyFlags & 0x23L) != 0) {
        if (prediction != null) {
          // read prediction.statusText
          predictionStatusText = prediction.statusText;
        }
        // Points slot 0 at the current prediction's statusText so that its own changes set 0x1; a
        // null prediction passes null here.
        updateRegistration(0, predictionStatusText);

        if (predictionStatusText != null) {
          // read prediction.statusText.get()
          predictionStatusTextGet = predictionStatusText.get();
        }
      }
      // The background drawable is built with the root view's context; bannerIcon receives it as
      // its background and routeTag as its text.
      if ((dirtyFlags & 0x22L) != 0) {

        if (prediction != null) {
          // read prediction.displayTitle
          predictionDisplayTitle = prediction.displayTitle;
          // read prediction.getBackgroundDrawable(context)
          predictionBackgroundDrawable = prediction.getBackgroundDrawable(getRoot().getContext());
          // read prediction.routeTag
          predictionRouteTag = prediction.routeTag;
        }
      }
      if ((dirtyFlags & 0x2aL) != 0) {

        if (prediction != null) {
          // read prediction.isFirstDeparting
          isFirstDeparting = prediction.isFirstDeparting();
        }
        if((dirtyFlags & 0x2aL) != 0) {
          if(isFirstDeparting) {
              dirtyFlags |= 0x800L;
          }
          else {
              dirtyFlags |= 0x400L;
          }
        }

        // Example: isFirstDeparting true gives timeText R.string.departs_in_text; false, including
        // when prediction is null, gives R.string.arrives_in_text.
        if (isFirstDeparting) {
          isFirstDepartingDepartsInTextArrivesInText = timeText.getResources().getString(R.string.departs_in_text);
        }
        else {
          isFirstDepartingDepartsInTextArrivesInText = timeText.getResources().getString(R.string.arrives_in_text);
        }
      }
      if ((dirtyFlags & 0x26L) != 0) {

        if (prediction != null) {
          // read prediction.firstPredictionText
          predictionFirstPredictionText = prediction.getFirstPredictionText();
        }


        // A null firstPredictionText leaves the empty flag false, so for the visibilities below it
        // behaves like non-empty text.
        if (predictionFirstPredictionText != null) {
          // read prediction.firstPredictionText.isEmpty()
          predictionFirstPredictionTextIsEmpty = predictionFirstPredictionText.isEmpty();
        }
        if((dirtyFlags & 0x26L) != 0) {
          if(predictionFirstPredictionTextIsEmpty) {
              dirtyFlags |= 0x80L;
                  dirtyFlags |= 0x200L;
          }
          else {
              dirtyFlags |= 0x40L;
                  dirtyFlags |= 0x100L;
          }
        }

        // read prediction.firstPredictionText.isEmpty() ? View.VISIBLE : View.GONE
        predictionFirstPredictionTextIsEmptyAndroidViewViewVISIBLEAndroidViewViewGONE = ((predictionFirstPredictionTextIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        // read prediction.firstPredictionText.isEmpty() ? View.GONE : View.VISIBLE
        predictionFirstPredictionTextIsEmptyAndroidViewViewGONEAndroidViewViewVISIBLE = ((predictionFirstPredictionTextIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        // read prediction.firstPredictionText.isEmpty() ? View.GONE : View.VISIBLE
        secondaryTextAndroidVisibility = ((predictionFirstPredictionTextIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
      }
      if ((dirtyFlags & 0x32L) != 0) {

        if (prediction != null) {
          // read prediction.remainingPredictionsText
          predictionRemainingPredictionsText = prediction.getRemainingPredictionsText();
        }
      }
    }
    // Writing starts only after all reads, and each block tests the same mask that filled its
    // locals.
    if ((dirtyFlags & 0x2aL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, isFirstDepartingDepartsInTextArrivesInText);
    }
    if ((dirtyFlags & 0x22L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routeName, predictionDisplayTitle);
      androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.bannerIcon, predictionBackgroundDrawable);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bannerIcon, predictionRouteTag);
    }
    // Example: an empty firstPredictionText hides timeText, secondaryText and statusText and shows
    // emptyNote; non-empty text does the reverse and is written into secondaryText.
    if ((dirtyFlags & 0x26L) != 0) {

      this.timeText.setVisibility(predictionFirstPredictionTextIsEmptyAndroidViewViewGONEAndroidViewViewVISIBLE);
      this.emptyNote.setVisibility(predictionFirstPredictionTextIsEmptyAndroidViewViewVISIBLEAndroidViewViewGONE);
      this.secondaryText.setVisibility(secondaryTextAndroidVisibility);
      this.statusText.setVisibility(predictionFirstPredictionTextIsEmptyAndroidViewViewGONEAndroidViewViewVISIBLE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryText, predictionFirstPredictionText);
    }
    if ((dirtyFlags & 0x32L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, predictionRemainingPredictionsText);
    }
    // subtitle shows statusText.get(), which is null when either the prediction or its statusText
    // is null.
    if ((dirtyFlags & 0x23L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, predictionStatusTextGet);
    }
  }
}
