/*
 * Binds a PredictionViewModel and its click listeners to the route prediction card, with the
 * favorite checkbox working in both directions. Setters and observable callbacks only record bits
 * in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under a
 * lock, reads the view-model values whose bits are set and writes them to the views. Six
 * observable slots track loading, directionTitle, destination, line, favorite and the view model
 * itself. Clicks go through _internalCallbackOnClick to the listeners, and checkbox changes flow
 * back through checkedListener.
 */
package com.jalvenia.transportation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.util.bindingadapters.ViewBindingAdapters;

public class RoutePredictionCardBindingImpl extends RoutePredictionCardBinding implements com.jalvenia.transportation.generated.callback.OnClickListener.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.header, 13);
    sViewsWithIds.put(R.id.contentDivider, 14);
    sViewsWithIds.put(R.id.button_divider, 15);
    sViewsWithIds.put(R.id.alerts_button, 16);
    // Views found by id fill slots 13 to 17 of the eighteen-slot array; slots 0 to 12 are the
    // views whose tags the constructor clears.
    sViewsWithIds.put(R.id.refresh_button, 17);
  }
  // views
  private final android.widget.LinearLayout mboundView12;
  private final android.widget.RelativeLayout mboundView8;
  // visibility values last handed to ViewBindingAdapters
  private int mOldContentVisibility;
  /**
   * This field and mOldContentVisibility both start at 0, the value of View.VISIBLE, so the first
   * pass hands VISIBLE as the old value. mboundView8 and rightPanel share this field and always
   * receive the same new value.
   */
  private int mOldPanelVisibility;
  // listeners
  private final android.view.View.OnClickListener mCallback7;
  /**
   * Source ids: 1 calls onMapClicked from mapButton, 2 calls onFavoriteClicked from favoriteCheck,
   * 3 calls onScheduleClicked from scheduleButton.
   */
  private final android.view.View.OnClickListener mCallback5;
  private final android.view.View.OnClickListener mCallback6;
  // Inverse Binding Event Handlers
  private androidx.databinding.InverseBindingListener checkedListener = new androidx.databinding.InverseBindingListener() {
    // Writes favoriteCheck's checked state into viewModel.favorite when the box changes. Nothing is
    // written when viewModel or favorite is null.
    @Override
    public void onChange() {
      // Inverse of viewModel.favorite.get()
      //         is viewModel.favorite.set(favoriteCheck.isChecked())
      boolean viewModelFavoriteGet = favoriteCheck.isChecked();
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel
      com.jalvenia.transportation.browse.PredictionViewModel viewModel = RoutePredictionCardBindingImpl.this.viewModel;
      // viewModel.favorite != null
      boolean viewModelFavoriteJavaLangObjectNull = false;
      // viewModel.favorite
      androidx.databinding.ObservableBoolean viewModelFavorite = null;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelFavorite = viewModel.favorite;

        viewModelFavoriteJavaLangObjectNull = (viewModelFavorite) != (null);
        if (viewModelFavoriteJavaLangObjectNull) {




          // Setting favorite notifies its slot-4 observer, which sets 0x10 and schedules
          // favoriteCheck.setChecked with the value just written.
          viewModelFavorite.set(((boolean) (viewModelFavoriteGet)));
        }
      }
    }
  };
  // bit set of bindings that still need to be re-evaluated
  private long mDirtyFlags = -1L;

  public RoutePredictionCardBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }
  private RoutePredictionCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 6 local slots: 0 loading, 1 directionTitle, 2 destination, 3 line, 4 favorite, 5 the
    // view model.
    super(bindingComponent, root, 6
        , (android.widget.ImageButton) bindings[16]
        , (android.widget.TextView) bindings[5]
        , (android.view.View) bindings[15]
        , (android.view.View) bindings[14]
        , (android.widget.TextView) bindings[4]
        , (android.widget.CheckBox) bindings[9]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.Button) bindings[10]
        , (android.widget.Button) bindings[11]
        , (android.widget.TextView) bindings[6]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[7]
        , (android.widget.ImageButton) bindings[17]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.timeText.setTag(null);
    this.titleText.setTag(null);
    this.favoriteCheck.setTag(null);
    this.mapButton.setTag(null);
    this.scheduleButton.setTag(null);
    this.mboundView12 = (android.widget.LinearLayout) bindings[12];
    this.mboundView12.setTag(null);
    this.mboundView8 = (android.widget.RelativeLayout) bindings[8];
    this.mboundView8.setTag(null);
    this.subtitleText.setTag(null);
    this.leftPanel.setTag(null);
    this.endText.setTag(null);
    this.rightPanel.setTag(null);
    this.routeText.setTag(null);
    this.stopText.setTag(null);
    setRootTag(root);
    // listeners
    mCallback7 = new com.jalvenia.transportation.generated.callback.OnClickListener(this, 3);
    mCallback5 = new com.jalvenia.transportation.generated.callback.OnClickListener(this, 1);
    mCallback6 = new com.jalvenia.transportation.generated.callback.OnClickListener(this, 2);
    // Overwrites the initial all-ones flags with 0x400 and requests the first pass; only that bit
    // attaches the click and checked listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x400 is in every mask executeBindings tests, so a full invalidation rewrites every view
      // and attaches the listeners again.
      mDirtyFlags = 0x400L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Returns true from construction until the first pass, and again after any setter call,
      // setListeners included.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Id 20 selects the view model and id 10 the listeners; any other id returns false. The casts
    // are unchecked, so a value of the wrong type throws ClassCastException.
    if (20 == variableId) {
      setViewModel((com.jalvenia.transportation.browse.PredictionViewModel) variable);
    }
    else if (10 == variableId) {
      setListeners((com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setListeners(com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners Listeners) {
    // Sets 0x40, which no mask in executeBindings tests, so the pass requested here rewrites
    // nothing; clicks read this field when they happen.
    this.listeners = Listeners;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }
  @Override
  public void setViewModel(com.jalvenia.transportation.browse.PredictionViewModel ViewModel) {
    // Registers the view model in slot 5 so that its property changes reach onChangeViewModel.
    updateRegistration(5, ViewModel);
    this.viewModel = ViewModel;
    synchronized(this) {
      // 0x20 is in every data mask, so a new view model refreshes all bound values but skips the
      // 0x400-only group that attaches listeners.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(20);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0 to 4 each turn field id 0 into a single bit; slot 5, the view model, also maps ids
    // 14, 7 and 17.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelLoading((androidx.databinding.ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeViewModelDirectionTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeViewModelDestination((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 3 :
        return onChangeViewModelLine((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 4 :
        return onChangeViewModelFavorite((androidx.databinding.ObservableBoolean) object, fieldId);
      case 5 :
        return onChangeViewModel((com.jalvenia.transportation.browse.PredictionViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelLoading(androidx.databinding.ObservableBoolean ViewModelLoading, int fieldId) {
    // 0x1 reaches only mask 0x421, which covers the loading-dependent visibilities of
    // mboundView12, mboundView8 and rightPanel.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelDirectionTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelDirectionTitle, int fieldId) {
    // 0x2 refreshes titleText only.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelDestination(androidx.databinding.ObservableField<java.lang.String> ViewModelDestination, int fieldId) {
    // 0x4 refreshes stopText only.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelLine(androidx.databinding.ObservableField<java.lang.String> ViewModelLine, int fieldId) {
    // 0x8 refreshes routeText's text only; its background depends on 0x80.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelFavorite(androidx.databinding.ObservableBoolean ViewModelFavorite, int fieldId) {
    // 0x10 refreshes only the checked state of favoriteCheck.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModel(com.jalvenia.transportation.browse.PredictionViewModel ViewModel, int fieldId) {
    // Field id 0 marks the same bit that setViewModel sets.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == 14) {
      synchronized(this) {
        mDirtyFlags |= 0x80L;
      }
      return true;
    }
    else if (fieldId == 7) {
      synchronized(this) {
        mDirtyFlags |= 0x100L;
      }
      return true;
    }
    else if (fieldId == 17) {
      synchronized(this) {
        mDirtyFlags |= 0x200L;
      }
      return true;
    }
    // Any other field id marks nothing and returns false.
    return false;
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // Each case copies listeners into a local before testing it, so the null check and the call
    // use the same reference even if setListeners runs in between; with no listeners set, the
    // click does nothing.
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        // listeners
        com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners listeners = this.listeners;
        // listeners != null
        boolean listenersJavaLangObjectNull = false;



        listenersJavaLangObjectNull = (listeners) != (null);
        if (listenersJavaLangObjectNull) {



          listeners.onMapClicked();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        // listeners
        com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners listeners = this.listeners;
        // listeners != null
        boolean listenersJavaLangObjectNull = false;



        listenersJavaLangObjectNull = (listeners) != (null);
        if (listenersJavaLangObjectNull) {



          // favoriteCheck also carries checkedListener, so a tap both calls onFavoriteClicked here
          // and writes the new checked state into viewModel.favorite.
          listeners.onFavoriteClicked();
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        // listeners
        com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners listeners = this.listeners;
        // listeners != null
        boolean listenersJavaLangObjectNull = false;



        listenersJavaLangObjectNull = (listeners) != (null);
        if (listenersJavaLangObjectNull) {



          listeners.onScheduleClicked();
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared in one locked step; changes that arrive while views are
      // being written set new bits for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String javaLangStringViewModelTimesText = null;
    boolean viewModelFavoriteGet = false;
    androidx.databinding.ObservableBoolean viewModelFavorite = null;
    java.lang.String viewModelLineGet = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelLine = null;
    java.lang.String viewModelDirectionTitleGet = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelDirectionTitle = null;
    java.lang.String viewModelDestinationGet = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelDestination = null;
    android.graphics.drawable.Drawable drawableViewModelIcon = null;
    // Read once, so every group in this pass sees the same view model. When it is null, every
    // local keeps its default of null, false or 0.
    com.jalvenia.transportation.browse.PredictionViewModel viewModel = this.viewModel;
    java.lang.String javaLangStringViewModelAdditionalTimesText = null;
    java.lang.String javaLangStringViewModelStatusText = null;
    int viewModelHasPredictionsAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
    int viewModelLoadingGetAndroidViewViewGONEAndroidViewViewVISIBLE = 0;
    boolean viewModelLoadingGet = false;
    androidx.databinding.ObservableBoolean viewModelLoading = null;
    boolean hasPredictions = false;
    int viewModelLoadingGetAndroidViewViewVISIBLEAndroidViewViewGONE = 0;

    // Bits: 0x1 loading, 0x2 directionTitle, 0x4 destination, 0x8 line, 0x10 favorite, 0x20 view
    // model, 0x40 listeners, 0x80/0x100/0x200 view-model ids 14/7/17, and 0x400 full invalidation.
    // 0x7bf is every bit except 0x40.
    if ((dirtyFlags & 0x7bfL) != 0) {


      // Example: loading true makes mboundView12 VISIBLE and mboundView8 and rightPanel GONE;
      // false, including a null view model or null loading, reverses this.
      if ((dirtyFlags & 0x421L) != 0) {
        if (viewModel != null) {
          // read viewModel.loading
          viewModelLoading = viewModel.loading;
        }
        // Keeps slot 0 on the current view model's loading observable so that its changes set 0x1.
        updateRegistration(0, viewModelLoading);

        if (viewModelLoading != null) {
          // read viewModel.loading.get()
          viewModelLoadingGet = viewModelLoading.get();
        }
        if((dirtyFlags & 0x421L) != 0) {
          if(viewModelLoadingGet) {
              dirtyFlags |= 0x1000L;
                  dirtyFlags |= 0x10000L;
          }
          else {
              dirtyFlags |= 0x800L;
                  dirtyFlags |= 0x8000L;
          }
        }

        // read viewModel.loading.get() ? View.GONE : View.VISIBLE
        viewModelLoadingGetAndroidViewViewGONEAndroidViewViewVISIBLE = ((viewModelLoadingGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        // read viewModel.loading.get() ? View.VISIBLE : View.GONE
        viewModelLoadingGetAndroidViewViewVISIBLEAndroidViewViewGONE = ((viewModelLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      if ((dirtyFlags & 0x422L) != 0) {

        if (viewModel != null) {
          // read viewModel.directionTitle
          viewModelDirectionTitle = viewModel.directionTitle;
        }
        updateRegistration(1, viewModelDirectionTitle);

        if (viewModelDirectionTitle != null) {
          // read viewModel.directionTitle.get()
          viewModelDirectionTitleGet = viewModelDirectionTitle.get();
        }
      }
      if ((dirtyFlags & 0x424L) != 0) {

        if (viewModel != null) {
          // read viewModel.destination
          viewModelDestination = viewModel.destination;
        }
        updateRegistration(2, viewModelDestination);

        if (viewModelDestination != null) {
          // read viewModel.destination.get()
          viewModelDestinationGet = viewModelDestination.get();
        }
      }
      // timesText is read again only on 0x100, 0x20 or 0x400; a loading or favorite change leaves
      // it alone.
      if ((dirtyFlags & 0x520L) != 0) {



        if (viewModel != null) {
          // read viewModel.timesText
          javaLangStringViewModelTimesText = viewModel.getTimesText();
        }
      }
      // The icon is read again on 0x80, 0x20 or 0x400 and becomes routeText's background.
      if ((dirtyFlags & 0x4a0L) != 0) {



        if (viewModel != null) {
          // read viewModel.icon
          drawableViewModelIcon = viewModel.getIcon();
        }
      }
      if ((dirtyFlags & 0x620L) != 0) {



        if (viewModel != null) {
          // read viewModel.additionalTimesText
          javaLangStringViewModelAdditionalTimesText = viewModel.getAdditionalTimesText();
        }
      }
      if ((dirtyFlags & 0x428L) != 0) {

        if (viewModel != null) {
          // read viewModel.line
          viewModelLine = viewModel.line;
        }
        updateRegistration(3, viewModelLine);

        if (viewModelLine != null) {
          // read viewModel.line.get()
          viewModelLineGet = viewModelLine.get();
        }
      }
      // Reached only on 0x20 or 0x400, so hasPredictions and statusText are read only when the
      // view model is replaced, reports field id 0, or everything is invalidated. Example:
      // hasPredictions false hides subtitleText and endText, and statusText, built with the root
      // view's context, goes into timeText.
      if ((dirtyFlags & 0x420L) != 0) {

        if (viewModel != null) {
          // read viewModel.hasPredictions
          hasPredictions = viewModel.hasPredictions();
          // read viewModel.statusText
          javaLangStringViewModelStatusText = viewModel.getStatusText(getRoot().getContext());
        }
        if((dirtyFlags & 0x420L) != 0) {
          if(hasPredictions) {
              dirtyFlags |= 0x4000L;
          }
          else {
              dirtyFlags |= 0x2000L;
          }
        }

        // read viewModel.hasPredictions ? View.VISIBLE : View.GONE
        viewModelHasPredictionsAndroidViewViewVISIBLEAndroidViewViewGONE = ((hasPredictions) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      if ((dirtyFlags & 0x430L) != 0) {

        if (viewModel != null) {
          // read viewModel.favorite
          viewModelFavorite = viewModel.favorite;
        }
        // Slot 4 follows the current favorite observable, which is how a write from
        // checkedListener comes back as 0x10.
        updateRegistration(4, viewModelFavorite);

        if (viewModelFavorite != null) {
          // read viewModel.favorite.get()
          viewModelFavoriteGet = viewModelFavorite.get();
        }
      }
    }
    // Writes begin only after all reads, and each block tests the same mask as the reads that
    // filled its locals.
    if ((dirtyFlags & 0x420L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, javaLangStringViewModelStatusText);
      this.subtitleText.setVisibility(viewModelHasPredictionsAndroidViewViewVISIBLEAndroidViewViewGONE);
      this.endText.setVisibility(viewModelHasPredictionsAndroidViewViewVISIBLEAndroidViewViewGONE);
    }
    if ((dirtyFlags & 0x422L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelDirectionTitleGet);
    }
    if ((dirtyFlags & 0x430L) != 0) {

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.favoriteCheck, viewModelFavoriteGet);
    }
    // Only the full-invalidation bit reaches this block, so listeners are attached on the first
    // pass and after invalidateAll, not on each data change.
    if ((dirtyFlags & 0x400L) != 0) {

      this.favoriteCheck.setOnClickListener(mCallback6);
      // No plain checked-change listener is passed, only checkedListener, which pushes user
      // changes back into the view model.
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.favoriteCheck, null, checkedListener);
      this.mapButton.setOnClickListener(mCallback5);
      this.scheduleButton.setOnClickListener(mCallback7);
    }
    if ((dirtyFlags & 0x421L) != 0) {

      // The stored previous visibility goes to ViewBindingAdapters together with the new one;
      // mboundView8 and rightPanel get the same old and new panel values.
      ViewBindingAdapters.setVisibility(this.mboundView12, this.mOldContentVisibility, viewModelLoadingGetAndroidViewViewVISIBLEAndroidViewViewGONE);
      ViewBindingAdapters.setVisibility(this.mboundView8, this.mOldPanelVisibility, viewModelLoadingGetAndroidViewViewGONEAndroidViewViewVISIBLE);
      ViewBindingAdapters.setVisibility(this.rightPanel, this.mOldPanelVisibility, viewModelLoadingGetAndroidViewViewGONEAndroidViewViewVISIBLE);
    }
    if ((dirtyFlags & 0x520L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, javaLangStringViewModelTimesText);
    }
    if ((dirtyFlags & 0x620L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endText, javaLangStringViewModelAdditionalTimesText);
    }
    if ((dirtyFlags & 0x428L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routeText, viewModelLineGet);
    }
    if ((dirtyFlags & 0x4a0L) != 0) {

      // A null icon, as with a null view model, is set as a null background.
      this.routeText.setBackgroundDrawable(drawableViewModelIcon);
    }
    if ((dirtyFlags & 0x424L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stopText, viewModelDestinationGet);
    }
    // Previous values are saved only after every view is updated, so the adapter calls above
    // received the last pass's values.
    if ((dirtyFlags & 0x421L) != 0) {
      this.mOldContentVisibility = viewModelLoadingGetAndroidViewViewVISIBLEAndroidViewViewGONE;
      this.mOldPanelVisibility = viewModelLoadingGetAndroidViewViewGONEAndroidViewViewVISIBLE;
    }
  }
}
