/*
 * Binds the route list screen to a BrowseFragmentViewModel, a PredictionViewModel and two listener
 * sets, and drives the included route prediction card binding. Setters and change callbacks only
 * OR bits into mDirtyFlags under a lock and request a rebind. executeBindings takes and clears the
 * bits, re-reads just the model values whose masks meet them, re-registers observers on the
 * model's string fields, then writes texts, the route icon, the list setup and the card's
 * variables. Clicks on three views reach _internalCallbackOnClick with ids 1 to 3 and go to the
 * browse listeners read at click time.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvenia.transportation.generated.callback.OnClickListener;

public class FragmentRouteListBindingImpl extends FragmentRouteListBinding implements com.jalvenia.transportation.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for the 24 binding slots; the view in slot 1 includes the route_prediction_card
        // layout, whose binding lands in slot 12 and becomes predictionCard.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(1, new String[] {"route_prediction_card"},
            new int[] {12},
            new int[] {com.jalvenia.transportation.sfmuni.R.layout.route_prediction_card});
        // Views found by id, in slots 11 and 13 to 23; slots 0 to 10 are the tagged views cast in
        // the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.adview_progress, 11);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.prediction_holder, 13);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.spinner_card, 14);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.tv_select, 15);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.spinner_containers, 16);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.routeTitle, 17);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.directionTitle, 18);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.stopTitle, 19);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.tv_favorite_title, 20);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.spinner_divider, 21);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.prediction_progress, 22);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.alerts_heading, 23);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Callback ids lead to actions: 1 is routeSelector and onRouteClicked, 2 is panelHeader and
     * onDirectionClicked, 3 is stopSelector and onStopClicked.
     */
    private final android.view.View.OnClickListener mCallback1;
    // dirty flags, see the flag mapping below
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentRouteListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentRouteListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven observed slots: 0 browse model, 1 prediction card, 2 to 5 the subtitle, headline,
        // stop title and title fields, 6 prediction model, matching onFieldChange's cases.
        super(bindingComponent, root, 7
            , (android.view.View) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[9]
            , (android.widget.CheckedTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[18]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.jalvenia.transportation.databinding.RoutePredictionCardBinding) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (fr.castorflex.android.circularprogressbar.CircularProgressBar) bindings[22]
            , (android.widget.CheckedTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[17]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.view.View) bindings[21]
            , (android.widget.CheckedTextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            );
        this.routeIcon.setTag(null);
        this.primaryText.setTag(null);
        this.primaryToggle.setTag(null);
        this.panelHeader.setTag(null);
        this.headerLayout.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Links the included card to this binding, so its bindings run within this binding's pass
        // through executeBindingsOn.
        setContainedBinding(this.predictionCard);
        this.secondaryToggle.setTag(null);
        this.routeSelector.setTag(null);
        this.tertiaryToggle.setTag(null);
        this.stopSelector.setTag(null);
        this.predictionList.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        // Starts fully dirty (0x400), so the first pass attaches the click listeners and binds
        // every model value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x400 is in every mask tested in executeBindings, so
                // other bits would add nothing. The card is invalidated as well, since it keeps
                // its own dirty state.
                mDirtyFlags = 0x400L;
        }
        predictionCard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work counts both this binding's bits and the card's.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (predictionCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 4, 8, 20 and 10 reach the four setters; any other id returns false, and a value of
        // the wrong type fails the cast.
        boolean variableSet = true;
        if (4 == variableId) {
            setBrowseListeners((com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners) variable);
        }
        else if (8 == variableId) {
            setBrowseModel((com.jalvenia.transportation.browse.BrowseFragmentViewModel) variable);
        }
        else if (20 == variableId) {
            setPredictionModel((com.jalvenia.transportation.browse.PredictionViewModel) variable);
        }
        else if (10 == variableId) {
            setPredictionListeners((com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBrowseListeners(@Nullable com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners BrowseListeners) {
        // Not observed: _internalCallbackOnClick reads these listeners when a click arrives, so a
        // new set applies from the next click.
        this.mBrowseListeners = BrowseListeners;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setBrowseModel(@Nullable com.jalvenia.transportation.browse.BrowseFragmentViewModel BrowseModel) {
        // Moves observation of slot 0 to the new model before storing it. Bit 0x1 is in every
        // model mask, so the next pass re-reads subtitle, headline, stop title, title, adapter,
        // layout manager and icon URL.
        updateRegistration(0, BrowseModel);
        this.mBrowseModel = BrowseModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setPredictionListeners(@Nullable com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners PredictionListeners) {
        // Bit 0x100 meets mask 0x500 in executeBindings, which hands these listeners to the
        // prediction card.
        this.mPredictionListeners = PredictionListeners;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setPredictionModel(@Nullable com.jalvenia.transportation.browse.PredictionViewModel PredictionModel) {
        // Observed in slot 6, so whole-model changes also set 0x40 through
        // onChangePredictionModel; 0x40 meets mask 0x440 and re-pushes the model into the card.
        updateRegistration(6, PredictionModel);
        this.mPredictionModel = PredictionModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the slot the changed object was registered in; slots 2 to 5 are
        // re-registered each pass to whatever string fields the current model holds.
        switch (localFieldId) {
            case 0 :
                return onChangeBrowseModel((com.jalvenia.transportation.browse.BrowseFragmentViewModel) object, fieldId);
            case 1 :
                return onChangePredictionCard((com.jalvenia.transportation.databinding.RoutePredictionCardBinding) object, fieldId);
            case 2 :
                return onChangeBrowseModelSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeBrowseModelHeadline((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeBrowseModelStopTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeBrowseModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangePredictionModel((com.jalvenia.transportation.browse.PredictionViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBrowseModel(com.jalvenia.transportation.browse.BrowseFragmentViewModel BrowseModel, int fieldId) {
        // Id 0 is a whole-model change and marks every model-derived value through 0x1; ids other
        // than 0 and 3 are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    // fieldId 3 on the browse model sets only 0x200, so only firstTweetProfileImageUrl is
                    // re-read and the route icon reloaded, through mask 0x601.
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePredictionCard(com.jalvenia.transportation.databinding.RoutePredictionCardBinding PredictionCard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * A subtitle change sets 0x4, which meets mask 0x405 and rewrites only primaryToggle's text.
     */
    private boolean onChangeBrowseModelSubtitle(androidx.databinding.ObservableField<java.lang.String> BrowseModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Example: a new headline gives 0x8; in executeBindings only masks 0x63d and 0x409 meet it, so
     * just the headline is re-read, its slot re-registered and the text written to primaryText.
     */
    private boolean onChangeBrowseModelHeadline(androidx.databinding.ObservableField<java.lang.String> BrowseModelHeadline, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * A stop title change sets 0x10, which meets mask 0x411 and rewrites tertiaryToggle's text.
     */
    private boolean onChangeBrowseModelStopTitle(androidx.databinding.ObservableField<java.lang.String> BrowseModelStopTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * A title change sets 0x20, which meets mask 0x421 and rewrites secondaryToggle's text.
     */
    private boolean onChangeBrowseModelTitle(androidx.databinding.ObservableField<java.lang.String> BrowseModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePredictionModel(com.jalvenia.transportation.browse.PredictionViewModel PredictionModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the bits under the lock, so changes made while binding set fresh
            // bits and schedule another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local is read under the same mask that later writes it to a view, so a value left
        // null here is never written.
        java.lang.String browseModelSubtitleGet = null;
        com.jalvenia.transportation.browse.BrowseFragmentViewModel browseModel = mBrowseModel;
        com.jalvenia.transportation.browse.PredictionViewModel predictionModel = mPredictionModel;
        com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners predictionListeners = mPredictionListeners;
        java.lang.String browseModelHeadlineGet = null;
        androidx.recyclerview.widget.RecyclerView.LayoutManager browseModelLayoutManager = null;
        com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter browseModelAdapter = null;
        java.lang.String browseModelStopTitleGet = null;
        java.lang.String browseModelFirstTweetProfileImageUrl = null;
        androidx.databinding.ObservableField<java.lang.String> browseModelSubtitle = null;
        androidx.databinding.ObservableField<java.lang.String> browseModelHeadline = null;
        androidx.databinding.ObservableField<java.lang.String> browseModelStopTitle = null;
        androidx.databinding.ObservableField<java.lang.String> browseModelTitle = null;
        java.lang.String browseModelTitleGet = null;

        // 0x63d is the union of the six model masks below (0x405, 0x401, 0x409, 0x411, 0x421,
        // 0x601), so a pass with only listener or prediction bits skips every model read.
        if ((dirtyFlags & 0x63dL) != 0) {
            if ((dirtyFlags & 0x405L) != 0) {

                    if (browseModel != null) {
                        // read browseModel.subtitle
                        browseModelSubtitle = browseModel.subtitle;
                    }
                // Re-points slot 2's observer at the field the model now holds, or releases it
                // when there is none, so subtitle changes on a replaced model are still followed.
                updateRegistration(2, browseModelSubtitle);


                if (browseModelSubtitle != null) {
                    // read browseModel.subtitle.get()
                    browseModelSubtitleGet = browseModelSubtitle.get();
                }
            }
            // Adapter and layout manager are fetched only for a new model or a full invalidation;
            // createLayoutManager gets the root view's context.
            if ((dirtyFlags & 0x401L) != 0) {



                    if (browseModel != null) {
                        // read browseModel.adapter
                        browseModelAdapter = browseModel.getAdapter();
                        // read browseModel.createLayoutManager(getRoot().getContext())
                        browseModelLayoutManager = browseModel.createLayoutManager(getRoot().getContext());
                    }
            }
            if ((dirtyFlags & 0x409L) != 0) {

                    if (browseModel != null) {
                        // read browseModel.headline
                        browseModelHeadline = browseModel.headline;
                    }
                // Slot 3 is moved to the current headline field in the same way.
                updateRegistration(3, browseModelHeadline);


                if (browseModelHeadline != null) {
                    // read browseModel.headline.get()
                    browseModelHeadlineGet = browseModelHeadline.get();
                }
            }
            if ((dirtyFlags & 0x411L) != 0) {

                    if (browseModel != null) {
                        // read browseModel.stopTitle
                        browseModelStopTitle = browseModel.stopTitle;
                    }
                // Slot 4 follows the current stop title field.
                updateRegistration(4, browseModelStopTitle);


                if (browseModelStopTitle != null) {
                    // read browseModel.stopTitle.get()
                    browseModelStopTitleGet = browseModelStopTitle.get();
                }
            }
            if ((dirtyFlags & 0x421L) != 0) {

                    if (browseModel != null) {
                        // read browseModel.title
                        browseModelTitle = browseModel.title;
                    }
                // Slot 5 follows the current title field.
                updateRegistration(5, browseModelTitle);


                if (browseModelTitle != null) {
                    // read browseModel.title.get()
                    browseModelTitleGet = browseModelTitle.get();
                }
            }
            if ((dirtyFlags & 0x601L) != 0) {



                    if (browseModel != null) {
                        // read browseModel.firstTweetProfileImageUrl
                        browseModelFirstTweetProfileImageUrl = browseModel.getFirstTweetProfileImageUrl();
                    }
            }
        }
        if ((dirtyFlags & 0x601L) != 0) {
            // If the model is null, browseModelFirstTweetProfileImageUrl is null here.
            com.jalvenia.transportation.util.bindingadapters.ImageViewBindingAdapters.loadImage(this.routeIcon, browseModelFirstTweetProfileImageUrl);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryText, browseModelHeadlineGet);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryToggle, browseModelSubtitleGet);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // The three listener objects never change, so they are attached only on a full
            // invalidation.
            this.panelHeader.setOnClickListener(mCallback2);
            this.routeSelector.setOnClickListener(mCallback1);
            this.stopSelector.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x500L) != 0) {
            // Runs on a full invalidation or new prediction listeners (0x500); a null set is
            // passed to the card as it is.
            this.predictionCard.setListeners(predictionListeners);
        }
        if ((dirtyFlags & 0x440L) != 0) {
            // The prediction model reaches the card under 0x440, on a full invalidation or a model
            // change.
            this.predictionCard.setViewModel(predictionModel);
        }
        if ((dirtyFlags & 0x421L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryToggle, browseModelTitleGet);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tertiaryToggle, browseModelStopTitleGet);
        }
        if ((dirtyFlags & 0x401L) != 0) {
            // The list receives the model's adapter and layout manager together; both are null
            // when there is no browse model.
            com.jalvenia.transportation.util.bindingadapters.RecyclerViewBindingAdapters.setupRecyclerView(this.predictionList, browseModelAdapter, browseModelLayoutManager);
        }
        // Runs the card's pending bindings after its variables were set above, so it shows the new
        // values within this same pass.
        executeBindingsOn(predictionCard);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // browseListeners
        com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browseListeners = mBrowseListeners;
        // browseListeners != null
        boolean browseListenersJavaLangObjectNull = false;
        // browseListeners.onStopClicked()
        boolean browseListenersOnStopClicked = false;
        // browseListeners.onDirectionClicked()
        boolean browseListenersOnDirectionClicked = false;
        // browseListeners.onRouteClicked()
        boolean browseListenersOnRouteClicked = false;



        // Each source id sets its flag only when listeners exist, so a null listener set or an
        // unknown id makes the click do nothing; the flags are then tested in order and at most
        // one listener method runs.
        switch(sourceId) {
            case 3: {
                browseListenersJavaLangObjectNull = (browseListeners) != (null);
                if (browseListenersJavaLangObjectNull) {



                    browseListenersOnStopClicked = true;
                }
                break;
            }
            case 2: {
                browseListenersJavaLangObjectNull = (browseListeners) != (null);
                if (browseListenersJavaLangObjectNull) {



                    browseListenersOnDirectionClicked = true;
                }
                break;
            }
            case 1: {
                browseListenersJavaLangObjectNull = (browseListeners) != (null);
                if (browseListenersJavaLangObjectNull) {



                    browseListenersOnRouteClicked = true;
                }
                break;
            }
        }
        if (browseListenersOnStopClicked) {
            browseListeners.onStopClicked();
        }
        else if (browseListenersOnDirectionClicked) {
            browseListeners.onDirectionClicked();
        }
        else if (browseListenersOnRouteClicked) {
            browseListeners.onRouteClicked();
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): browseModel
        flag 1 (0x2L): predictionCard
        flag 2 (0x4L): browseModel.subtitle
        flag 3 (0x8L): browseModel.headline
        flag 4 (0x10L): browseModel.stopTitle
        flag 5 (0x20L): browseModel.title
        flag 6 (0x40L): predictionModel
        flag 7 (0x80L): browseListeners
        flag 8 (0x100L): predictionListeners
        flag 9 (0x200L): browseModel.firstTweetProfileImageUrl
        flag 10 (0x400L): invalidate all
    flag mapping end*/
}
