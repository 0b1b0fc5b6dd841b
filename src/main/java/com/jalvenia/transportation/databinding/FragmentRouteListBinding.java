/*
 * Declares the typed view references and bound variables of the route list screen; a concrete
 * subclass supplies the views from its mapped bindings array. Every view field is final and set
 * once in the constructor, while the four protected variables hold the browse and prediction
 * models and their listener sets and are assigned by subclass setters. The predictionCard field is
 * the binding of an included card layout rather than a plain view.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenia.transportation.browse.BrowseFragmentViewModel;
import com.jalvenia.transportation.browse.PredictionViewModel;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public abstract class FragmentRouteListBinding extends ViewDataBinding {
    /**
     * Null until a subclass setter assigns them; the subclass reads them when binding views and
     * when handling clicks.
     */
    protected BrowseFragmentViewModel mBrowseModel;
    protected PredictionViewModel mPredictionModel;
    protected BrowseFragmentViewModel.BrowsePanelListeners mBrowseListeners;
    protected PredictionViewModel.PredictionPanelListeners mPredictionListeners;
    public final View adviewProgress;
    public final ImageView routeIcon;
    public final TextView alertsHeading;
    public final TextView primaryText;
    public final CheckedTextView primaryToggle;
    public final LinearLayout panelHeader;
    public final TextView directionTitle;
    public final RelativeLayout headerLayout;
    /**
     * Nested binding for the included card; the subclass pushes the prediction model and
     * prediction listeners into it.
     */
    public final RoutePredictionCardBinding predictionCard;
    public final LinearLayout predictionHolder;
    public final CircularProgressBar predictionProgress;
    public final CheckedTextView secondaryToggle;
    public final LinearLayout routeSelector;
    public final TextView routeTitle;
    public final CardView spinnerCard;
    public final LinearLayout spinnerContainers;
    public final View spinnerDivider;
    public final CheckedTextView tertiaryToggle;
    public final LinearLayout stopSelector;
    public final TextView stopTitle;
    public final TextView tvFavoriteTitle;
    public final TextView tvSelect;
    public final RecyclerView predictionList;

    /**
     * Views arrive in field-declaration order; several share a type, so a subclass that swaps two
     * arguments still compiles but wires the wrong view to a field.
     */
    protected FragmentRouteListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View adviewProgress
        , ImageView routeIcon
        , TextView alertsHeading
        , TextView primaryText
        , CheckedTextView primaryToggle
        , LinearLayout panelHeader
        , TextView directionTitle
        , RelativeLayout headerLayout
        , RoutePredictionCardBinding predictionCard
        , LinearLayout predictionHolder
        , CircularProgressBar predictionProgress
        , CheckedTextView secondaryToggle
        , LinearLayout routeSelector
        , TextView routeTitle
        , CardView spinnerCard
        , LinearLayout spinnerContainers
        , View spinnerDivider
        , CheckedTextView tertiaryToggle
        , LinearLayout stopSelector
        , TextView stopTitle
        , TextView tvFavoriteTitle
        , TextView tvSelect
        , RecyclerView predictionList
    ) {
        // _localFieldCount sizes the base class's table of observed objects; the subclass passes
        // 7.
        super(_bindingComponent, _root, _localFieldCount);
        this.adviewProgress = adviewProgress;
        this.routeIcon = routeIcon;
        this.alertsHeading = alertsHeading;
        this.primaryText = primaryText;
        this.primaryToggle = primaryToggle;
        this.panelHeader = panelHeader;
        this.directionTitle = directionTitle;
        this.headerLayout = headerLayout;
        this.predictionCard = predictionCard;
        this.predictionHolder = predictionHolder;
        this.predictionProgress = predictionProgress;
        this.secondaryToggle = secondaryToggle;
        this.routeSelector = routeSelector;
        this.routeTitle = routeTitle;
        this.spinnerCard = spinnerCard;
        this.spinnerContainers = spinnerContainers;
        this.spinnerDivider = spinnerDivider;
        this.tertiaryToggle = tertiaryToggle;
        this.stopSelector = stopSelector;
        this.stopTitle = stopTitle;
        this.tvFavoriteTitle = tvFavoriteTitle;
        this.tvSelect = tvSelect;
        this.predictionList = predictionList;
    }
}
