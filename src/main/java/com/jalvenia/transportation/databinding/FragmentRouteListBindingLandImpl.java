/*
 * Binds a landscape route list layout to a browse view model, a prediction view model and two
 * listener objects, and feeds an included prediction card binding. Setters and observable change
 * callbacks OR bits into mDirtyFlags and request a rebind. executeBindings then takes and clears
 * those bits under the lock. It reads only the model values whose bits are set and pushes them
 * into views and into the card. The six click listeners made in the constructor are attached on
 * the full pass. Each click reaches _internalCallbackOnClick, which reads mBrowseListeners at that
 * moment. The card is invalidated, checked for pending work and executed together with this
 * binding.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;

/**
 * Landscape binding for the route list fragment. It implements the click Listener so that all six
 * view clicks arrive in _internalCallbackOnClick, told apart by source id.
 */
public class FragmentRouteListBindingLandImpl extends FragmentRouteListBinding implements com.jalvenia.transportation.generated.callback.OnClickListener.Listener {

    /**
     * Describes the layout's 24 binding slots and which of them hold included layouts.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(24);
        // The RelativeLayout in slot 1 (headerLayout in the constructor) hosts the included
        // route_prediction_card, whose binding object is put into slot 12.
        sIncludes.setIncludes(1, 
            new String[] {"route_prediction_card"},
            new int[] {12},
            new int[] {com.jalvenia.transportation.sfmuni.R.layout.route_prediction_card});
        // Views that have an id but no binding expression are placed by id into slots 11 and
        // 13–23. The bound views in slots 0–10 are found through their tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.adview_progress, 11);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.prediction_holder, 13);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.spinner_card, 14);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.tv_select, 15);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.spinner_containers, 16);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.routeSpinnerContainer, 17);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.directionSpinnerContainer, 18);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.stopSpinnerContainer, 19);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.tv_favorite_title, 20);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.spinner_divider, 21);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.prediction_progress, 22);
        sViewsWithIds.put(com.jalvenia.transportation.sfmuni.R.id.alerts_heading, 23);
    }
    // views
    private final androidx.core.widget.NestedScrollView mboundView0;
    // listeners
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback2;

    /**
     * mapBindings walks the view tree under root once and fills a 24-element array, which the
     * private constructor then casts slot by slot into typed fields.
     */
    public FragmentRouteListBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * The 7 passed up is the number of observable slots (0–6) that updateRegistration and
     * onFieldChange use. A slot index outside that range would not be tracked.
     */
    private FragmentRouteListBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 7
            , (android.view.View) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[9]
            , (android.widget.CheckedTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.jalvenia.transportation.databinding.RoutePredictionCardBinding) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (fr.castorflex.android.circularprogressbar.CircularProgressBar) bindings[22]
            , (android.widget.CheckedTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.view.View) bindings[21]
            , (android.widget.CheckedTextView) bindings[7]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            );
        // Bound views carried tags only so mapBindings could find them, so each tag is reset to
        // null once the view is held in a field.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Links the included card's binding to this one so it is treated as part of this binding.
        setContainedBinding(this.predictionCard);
        this.routeIcon.setTag(null);
        this.primaryText.setTag(null);
        this.primaryToggle.setTag(null);
        this.directionTitle.setTag(null);
        this.headerLayout.setTag(null);
        this.secondaryToggle.setTag(null);
        this.routeTitle.setTag(null);
        this.tertiaryToggle.setTag(null);
        this.stopTitle.setTag(null);
        this.predictionList.setTag(null);
        // Lets the root view be mapped back to this binding object.
        setRootTag(root);
        // listeners
        mCallback5 = new com.jalvenia.transportation.generated.callback.OnClickListener(this, 5);
        mCallback3 = new com.jalvenia.transportation.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.jalvenia.transportation.generated.callback.OnClickListener(this, 1);
        mCallback6 = new com.jalvenia.transportation.generated.callback.OnClickListener(this, 6);
        mCallback4 = new com.jalvenia.transportation.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.jalvenia.transportation.generated.callback.OnClickListener(this, 2);
        // Sets the full-bind bit so the first executeBindings pass fills every view and attaches
        // the click listeners.
        invalidateAll();
    }

    /**
     * Forces a complete rebind of this binding and of the included card.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned rather than ORed, because every mask that executeBindings tests includes
            // 0x400. This one bit selects every branch, so the other bits are not needed.
            mDirtyFlags = 0x400L;
        }
        predictionCard.invalidateAll();
        requestRebind();
    }

    /**
     * Reports work left if any of this binding's bits are set or if the included card has its own
     * pending bindings.
     */
    @Override
    public boolean hasPendingBindings() {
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

    /**
     * A true return means the change was recorded in mDirtyFlags and a rebind is due. An unknown
     * slot returns false and nothing is scheduled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 browseModel, 1 prediction card,
        // 2–5 subtitle/headline/stopTitle/title, 6 predictionModel.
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
        // fieldId 0 means every property changed. Property 3 sets bit 0x200, which is part only of
        // the 0x601 mask that reloads the route icon from getFirstTweetProfileImageUrl.
        switch (fieldId) {
            case 0:
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
            case 3:
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x200L;
                    }
                    return true;
                }
        }
        return false;
    }
    /**
     * Only a whole-object change (fieldId 0) of the card is recorded, as bit 0x2, which keeps
     * hasPendingBindings true until the next pass clears it.
     */
    private boolean onChangePredictionCard(com.jalvenia.transportation.databinding.RoutePredictionCardBinding PredictionCard, int fieldId) {
        switch (fieldId) {
            case 0:
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
        }
        return false;
    }
    /**
     * Subtitle changes set 0x4. That bit is in the 0x405 mask, which re-reads subtitle and sets
     * primaryToggle's text.
     */
    private boolean onChangeBrowseModelSubtitle(androidx.databinding.ObservableField<java.lang.String> BrowseModelSubtitle, int fieldId) {
        switch (fieldId) {
            case 0:
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x4L;
                    }
                    return true;
                }
        }
        return false;
    }
    /**
     * Headline changes set 0x8, part of the 0x409 mask that re-reads headline into primaryText.
     */
    private boolean onChangeBrowseModelHeadline(androidx.databinding.ObservableField<java.lang.String> BrowseModelHeadline, int fieldId) {
        switch (fieldId) {
            case 0:
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x8L;
                    }
                    return true;
                }
        }
        return false;
    }
    /**
     * Stop title changes set 0x10, part of the 0x411 mask that re-reads stopTitle into
     * tertiaryToggle.
     */
    private boolean onChangeBrowseModelStopTitle(androidx.databinding.ObservableField<java.lang.String> BrowseModelStopTitle, int fieldId) {
        switch (fieldId) {
            case 0:
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x10L;
                    }
                    return true;
                }
        }
        return false;
    }
    /**
     * Title changes set 0x20, part of the 0x421 mask that re-reads title into secondaryToggle.
     */
    private boolean onChangeBrowseModelTitle(androidx.databinding.ObservableField<java.lang.String> BrowseModelTitle, int fieldId) {
        switch (fieldId) {
            case 0:
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x20L;
                    }
                    return true;
                }
        }
        return false;
    }
    /**
     * Any change to the prediction model sets 0x40, part of the 0x440 mask that hands the model to
     * the included card again.
     */
    private boolean onChangePredictionModel(com.jalvenia.transportation.browse.PredictionViewModel PredictionModel, int fieldId) {
        switch (fieldId) {
            case 0:
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x40L;
                    }
                    return true;
                }
        }
        return false;
    }

    /**
     * Maps variable ids 4, 8, 20 and 10 to their typed setters. Any other id returns false, so a
     * caller can tell that this layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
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

    public void setBrowseListeners(com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners BrowseListeners) {
        // The listeners are not observed. _internalCallbackOnClick reads the field at click time, so
        // a new value takes effect on the next click.
        this.mBrowseListeners = BrowseListeners;
        // Bit 0x80 records that the listeners were replaced.
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Tells observers of this binding that variable 4 changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * updateRegistration moves the observer for slot 0 from the old model to the new one, so later
     * property changes arrive in onChangeBrowseModel. A null model leaves slot 0 unobserved.
     */
    public void setBrowseModel(com.jalvenia.transportation.browse.BrowseFragmentViewModel BrowseModel) {
        updateRegistration(0, BrowseModel);
        this.mBrowseModel = BrowseModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Same pattern on slot 6, so prediction model changes reach onChangePredictionModel and set
     * 0x40.
     */
    public void setPredictionModel(com.jalvenia.transportation.browse.PredictionViewModel PredictionModel) {
        updateRegistration(6, PredictionModel);
        this.mPredictionModel = PredictionModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    /**
     * Like the browse listeners these are not observed. The 0x100 bit is in the 0x500 mask, which
     * passes the new listeners to the card on the next pass.
     */
    public void setPredictionListeners(com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners PredictionListeners) {
        this.mPredictionListeners = PredictionListeners;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the bits in one locked step means a change that arrives mid-pass
        // sets fresh bits for the next rebind instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied into locals once, so the whole pass works from one consistent set of
        // values even if a setter runs concurrently.
        com.jalvenia.transportation.browse.BrowseFragmentViewModel browseModel = mBrowseModel;
        com.jalvenia.transportation.browse.PredictionViewModel predictionModel = mPredictionModel;
        com.jalvenia.transportation.browse.PredictionViewModel.PredictionPanelListeners predictionListeners = mPredictionListeners;
        androidx.databinding.ObservableField<java.lang.String> browseModelSubtitle = null;
        java.lang.String browseModelSubtitleGet = null;
        com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter browseModelAdapter = null;
        androidx.recyclerview.widget.RecyclerView.LayoutManager browseModelLayoutManager = null;
        androidx.databinding.ObservableField<java.lang.String> browseModelHeadline = null;
        java.lang.String browseModelHeadlineGet = null;
        androidx.databinding.ObservableField<java.lang.String> browseModelStopTitle = null;
        java.lang.String browseModelStopTitleGet = null;
        androidx.databinding.ObservableField<java.lang.String> browseModelTitle = null;
        java.lang.String browseModelTitleGet = null;
        java.lang.String browseModelFirstTweetProfileImageUrl = null;

        // 0x63d = 0x400 full | 0x200 property 3 | 0x20 title | 0x10 stopTitle | 0x8 headline | 0x4
        // subtitle | 0x1 model. These are all the bits that need a read from browseModel.
        if ((dirtyFlags & 0x63dL) != 0) {


            // Runs on a full pass, a model swap (0x1) or a subtitle change (0x4).
            if ((dirtyFlags & 0x405L) != 0) {

                    if (browseModel != null) {
                        // read browseModel.subtitle
                        browseModelSubtitle = browseModel.subtitle;
                    }
                    // Re-registers slot 2 on the current subtitle field, which may be null when
                    // the model is null. Any observer left on an old field is dropped.
                    updateRegistration(2, browseModelSubtitle);


                    if (browseModelSubtitle != null) {
                        // read browseModel.subtitle.get()
                        browseModelSubtitleGet = browseModelSubtitle.get();
                    }
            }
            // Adapter and layout manager are fetched only on a full pass or a model swap (0x1).
            // createLayoutManager is called again each time this branch runs, with the root view's
            // context.
            if ((dirtyFlags & 0x401L) != 0) {



                    if (browseModel != null) {
                        // read browseModel.getAdapter()
                        browseModelAdapter = browseModel.getAdapter();
                        // read browseModel.createLayoutManager(getRoot().getContext())
                        browseModelLayoutManager = browseModel.createLayoutManager(getRoot().getContext());
                    }
            }
            // Worked case: a headline change makes dirtyFlags 0x8. That value passes the outer
            // 0x63d test, but of the inner masks only 0x409 matches it, so just the headline is
            // read and only primaryText is updated below.
            if ((dirtyFlags & 0x409L) != 0) {

                    if (browseModel != null) {
                        // read browseModel.headline
                        browseModelHeadline = browseModel.headline;
                    }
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
                    updateRegistration(5, browseModelTitle);


                    if (browseModelTitle != null) {
                        // read browseModel.title.get()
                        browseModelTitleGet = browseModelTitle.get();
                    }
            }
            // The 0x200 bit from browse model property 3 falls only in this mask. That property
            // therefore refreshes the image URL and nothing else.
            if ((dirtyFlags & 0x601L) != 0) {



                    if (browseModel != null) {
                        // read browseModel.getFirstTweetProfileImageUrl()
                        browseModelFirstTweetProfileImageUrl = browseModel.getFirstTweetProfileImageUrl();
                    }
            }
        }
        // With no model the URL stays null, and loadImage still receives the route icon with that
        // null.
        if ((dirtyFlags & 0x601L) != 0) {

            com.jalvenia.transportation.util.bindingadapters.ImageViewBindingAdapters.loadImage(this.routeIcon, browseModelFirstTweetProfileImageUrl);
        }
        if ((dirtyFlags & 0x409L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryText, browseModelHeadlineGet);
        }
        // The six listener objects are final, so attaching them once on a full pass is enough.
        // They are never re-attached on partial passes.
        if ((dirtyFlags & 0x400L) != 0) {

            this.primaryToggle.setOnClickListener(mCallback4);
            this.directionTitle.setOnClickListener(mCallback3);
            this.secondaryToggle.setOnClickListener(mCallback2);
            this.routeTitle.setOnClickListener(mCallback1);
            this.tertiaryToggle.setOnClickListener(mCallback6);
            this.stopTitle.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x405L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryToggle, browseModelSubtitleGet);
        }
        // Runs on a full pass or when setPredictionListeners set 0x100.
        if ((dirtyFlags & 0x500L) != 0) {

            this.predictionCard.setListeners(predictionListeners);
        }
        // Runs on a full pass or when the prediction model was set or changed (0x40).
        if ((dirtyFlags & 0x440L) != 0) {

            this.predictionCard.setViewModel(predictionModel);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryToggle, browseModelTitleGet);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tertiaryToggle, browseModelStopTitleGet);
        }
        if ((dirtyFlags & 0x401L) != 0) {

            // Receives null adapter and layout manager when no browse model is set.
            com.jalvenia.transportation.util.bindingadapters.RecyclerViewBindingAdapters.setupRecyclerView(this.predictionList, browseModelAdapter, browseModelLayoutManager);
        }
        // Runs after the new listeners and model have been pushed into the card, so the card binds
        // them in this same pass rather than on a later frame.
        androidx.databinding.ViewDataBinding.executeBindingsOn(predictionCard);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        com.jalvenia.transportation.browse.BrowseFragmentViewModel.BrowsePanelListeners browseListeners = mBrowseListeners;



        // Ids 1 and 2 call onRouteClicked, 3 and 4 call onDirectionClicked, 5 and 6 call onStopClicked. With no
        // listeners set, a click does nothing.
        switch(sourceId) {
            // Id 3 is the listener on directionTitle.
            case 3: {
                // browseListeners != null
                boolean browseListenersJavaLangObjectNull = false;



                browseListenersJavaLangObjectNull = (browseListeners) != (null);
                if (browseListenersJavaLangObjectNull) {



                    browseListeners.onDirectionClicked();
                }
                break;
            }
            // Id 1 is the listener on routeTitle.
            case 1: {
                // browseListeners != null
                boolean browseListenersJavaLangObjectNull = false;



                browseListenersJavaLangObjectNull = (browseListeners) != (null);
                if (browseListenersJavaLangObjectNull) {



                    browseListeners.onRouteClicked();
                }
                break;
            }
            // Id 6 is the listener on tertiaryToggle.
            case 6: {
                // browseListeners != null
                boolean browseListenersJavaLangObjectNull = false;



                browseListenersJavaLangObjectNull = (browseListeners) != (null);
                if (browseListenersJavaLangObjectNull) {



                    browseListeners.onStopClicked();
                }
                break;
            }
            // Id 4 is the listener on primaryToggle.
            case 4: {
                // browseListeners != null
                boolean browseListenersJavaLangObjectNull = false;



                browseListenersJavaLangObjectNull = (browseListeners) != (null);
                if (browseListenersJavaLangObjectNull) {



                    browseListeners.onDirectionClicked();
                }
                break;
            }
            // Id 5 is the listener on stopTitle.
            case 5: {
                // browseListeners != null
                boolean browseListenersJavaLangObjectNull = false;



                browseListenersJavaLangObjectNull = (browseListeners) != (null);
                if (browseListenersJavaLangObjectNull) {



                    browseListeners.onStopClicked();
                }
                break;
            }
            // Id 2 is the listener on secondaryToggle.
            case 2: {
                // browseListeners != null
                boolean browseListenersJavaLangObjectNull = false;



                browseListenersJavaLangObjectNull = (browseListeners) != (null);
                if (browseListenersJavaLangObjectNull) {



                    browseListeners.onRouteClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
