/*
 * Shows favorite stop predictions as cards in a RecyclerView and handles the actions on each card.
 * One of the two set methods turns RoutePrediction items into RouteInfo rows in routes, which
 * onBindViewHolder renders and getItemId hashes into stable ids. The more button opens a popup
 * menu that starts MoreRoutePredictionActivity or RouteMapActivity, or removes the card with an
 * undoable snackbar. That removal is handed to UpdateFavoriteTask only when the snackbar is
 * dismissed without undo. The drag callback reorders routes in place and reports each move to the
 * OnItemMoved listener, and flags set beforehand choose which menu items appear.
 */
package com.jalvenia.transportation.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.tasks.UpdateFavoriteTask;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.model.BasicFavoriteStop;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.SinglePrediction;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.util.AgencyUtil;
import com.jalvenia.transportation.util.DrawableUtils;
import com.jalvenia.transportation.util.PredictionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PredictionRecyclerAdapter extends RecyclerView.Adapter<PredictionRecyclerAdapter.ViewHolder> {
    private final Context context;
    /**
     * Null until setPredictions or setPredictionsWithColors runs. getItemCount and getItem treat
     * null as empty, while the other methods index it directly.
     */
    private List<RouteInfo> routes;


    /**
     * The last removed row and, in removedPosition, its former index. The undo action and the
     * dismissal callback share them, and a later removal overwrites both, so each callback reads
     * whatever is current when it runs.
     */
    private RouteInfo removedRoute;
    private final EventBus eventBus;
    private boolean showMoreButton;
    /**
     * Kept so that opening a new menu first dismisses the previous one.
     */
    private PopupMenu popupMenu;
    private int removedPosition;
    private boolean hideMorePredictions = false;
    private boolean hideRemove = false;
    private OnFavoriteRemovedListener favoriteRemovedListener;
    private OnItemMoved onItemMovedListener;
    /**
     * Maps a stop tag to a location list; the map action copies the first two entries.
     */
    private Map<String, List<Double>> stopLocations;
    private ItemTouchHelper itemTouchHelper;


    private boolean showMap = true;


    /**
     * Shows the more button on every card by default.
     */
    public PredictionRecyclerAdapter(Context activity, EventBus eventBus) {
        this(activity, eventBus, true);
    }


    public PredictionRecyclerAdapter(Context activity, EventBus eventBus, boolean showMoreButton) {
        context = activity;
        // The stable ids come from getItemId, which hashes each row's stop and route fields.
        setHasStableIds(true);
        this.showMoreButton = showMoreButton;
        this.eventBus = eventBus;
        // Created once per adapter. Callers attach it via getItemTouchHelper; a long press starts
        // a drag.
        itemTouchHelper = new ItemTouchHelper(new DragDropCallback());
    }

    /**
     * Colors the route label with the row's text color on a circle of its banner color. Both
     * strings go through Color.parseColor, which throws IllegalArgumentException unless they are
     * in a form such as #RRGGBB.
     */
    private void applyRouteStyle(ViewHolder holder, RouteInfo routeInfo) {
        holder.mRouteTv.setTextColor(Color.parseColor(routeInfo.textColor));
        Drawable background = DrawableUtils.createCircleDrawable(Color.parseColor(routeInfo.bannerColor));
        // setBackground exists only from API 16; older releases fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.mRouteTv.setBackground(background);
        } else {
            holder.mRouteTv.setBackgroundDrawable(background);
        }
    }

    /**
     * Builds a fresh popup for the card on every call and trims menu items by hideMorePredictions,
     * hideRemove and showMap. A flag change therefore takes effect the next time a menu opens.
     */
    private void showActionsMenu(final View anchor, final RouteInfo routeInfo) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(R.menu.more_actions_on_favorites);
        if (hideMorePredictions) {
            popupMenu.getMenu().removeItem(R.id.mi_more_predictions);
        }
        if (hideRemove) {
            popupMenu.getMenu().removeItem(R.id.mi_remove);
        }

        if (!showMap) {
            popupMenu.getMenu().removeItem(R.id.mi_map);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mi_more_predictions:
                        // Reads the stop and route row from the provider. Its first row gives
                        // stop_id, and stop_tag is also read for the mbta agency or when stop_id
                        // is null or empty. A non-null stop tag adds the stop-tag extras below.
                        Uri uri = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.contentUri,
                                routeInfo.stopTag+"/routes/"+routeInfo.routeTag);
                        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
                        c.moveToFirst();
                        String stopId = c.getString(c.getColumnIndex("stop_id"));
                        String stopTag = null;
                        if (context.getString(R.string.agency).equals("mbta")) {
                            stopTag = c.getString(c.getColumnIndex("stop_tag"));
                        }
                        if (stopId == null || "".equals(stopId)) {
                            stopTag = c.getString(c.getColumnIndex("stop_tag"));
                        }
                        c.close();
                        Bundle bundle = new Bundle();
                        bundle.putInt("LOADER_TYPE_ARGS_KEY", 0);
                        // The route is passed only for agencies other than mbta and sf-muni,
                        // whose loaders then fetch every route at the stop.
                        if (!context.getString(R.string.agency).equals("mbta") && !context.getString(R.string.agency).equals("sf-muni")) {
                            bundle.putString("ROUTE_ARGS_KEY", routeInfo.routeTag);
                        }
                        bundle.putString("STOP_ID_ARGS_KEY", stopId);
                        bundle.putString("STOP_NAME_BUNDLE_ARG_KEY", routeInfo.stopTitle);
                        if (stopTag != null) { // If stopTag is not null, then pass it along
                            bundle.putBoolean("USE_STOP_TAG_ARG_KEY", true);
                            bundle.putString("STOP_TAG_ARG_KEY", stopTag);
                        }
                        Intent intent = new Intent(context, MoreRoutePredictionActivity.class);
                        intent.putExtra("ARGS", bundle);
                        context.startActivity(intent);
                        break;
                    case R.id.mi_remove:
                        // RouteInfo does not override equals, so indexOf matches by reference. A
                        // row built by an earlier set call is no longer in routes after a set
                        // method rebuilds the list, which gives -1, and then only an error
                        // snackbar is shown.
                        removedPosition = routes.indexOf(routeInfo);
                        if (removedPosition == -1) {
                            Snackbar snackbar = Snackbar
                                    .make(anchor, R.string.error_msg_removing_favorite, Snackbar.LENGTH_LONG);
                            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                            tv.setTextColor(Color.WHITE);
                            snackbar.show();
                            return true;
                        }
                        routes.remove(removedPosition);
                        removedRoute = routeInfo;
                        // The row leaves the list at once; the stored copy keeps undo possible
                        // until the snackbar goes away.
                        PredictionRecyclerAdapter.this.notifyItemRangeRemoved(removedPosition, 1);

                        Snackbar snackbar = Snackbar
                                .make(anchor, routeInfo.stopTitle + " removed from favorites.", Snackbar.LENGTH_LONG);
                        snackbar.setAction(R.string.undo_camel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Undo reinserts the row at its old index and clears removedRoute,
                                // which is what makes onDismissed skip the database update.
                                if (removedPosition >= 0 && removedRoute != null) {
                                    routes.add(removedPosition, removedRoute);
                                    PredictionRecyclerAdapter.this.notifyItemInserted(removedPosition);
                                    removedRoute = null;
                                }
                            }
                        }).addCallback(new Snackbar.Callback() {
                            @Override
                            public void onShown(Snackbar snackbar) {
                                super.onShown(snackbar);
                            }

                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                // The listener fires on every dismissal, whether or not the
                                // removal was undone.
                                if (favoriteRemovedListener != null) {
                                    favoriteRemovedListener.onFavoriteRemoved();
                                }
                                // Only remove the stop when the user doesn't undo
                                if (removedRoute != null) {
                                    BasicFavoriteStop favorite = new BasicFavoriteStop();
                                    favorite.routeTag = routeInfo.routeTag;
                                    favorite.stopTag = routeInfo.stopTag;
                                    favorite.position = 0;

                                    new UpdateFavoriteTask(context.getContentResolver(), eventBus)
                                            .execute(favorite);
                                }
                            }
                        });
                        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setTextColor(Color.WHITE);
                        snackbar.show();
                        // The event value joins route, direction and stop with colons; for example
                        // route 5, direction Inbound and stop 1234 give 5:Inbound:1234.
                        Analytics.logEventWithParam("Favorite", "Favorite_Remove", routeInfo.routeTag + ":" + routeInfo.direction + ":" + routeInfo.stopTag);
                        break;
                    case R.id.mi_map:
                        // The map needs a location for the stop; without one an error snackbar is
                        // shown on the activity's content view. This cast requires the adapter's
                        // context to be an Activity.
                        if (stopLocations == null || !stopLocations.containsKey(routeInfo.stopTag)) {
                            Snackbar errorSnackbar = Snackbar
                                    .make(((Activity) context).findViewById(android.R.id.content), R.string.something_went_wront_map, Snackbar.LENGTH_LONG);
                            errorSnackbar.show();
                            return true;
                        } else {
                            Intent mapIntent = new Intent();
                            mapIntent.setClass(context, RouteMapActivity.class);
                            List<Double> locations = stopLocations.get(routeInfo.stopTag);
                            // The first two entries of the stop's list are copied into a
                            // two-element array for the intent extra; a list with fewer entries
                            // throws IndexOutOfBoundsException.
                            double[] locs = new double[2];
                            locs[0] = locations.get(0);
                            locs[1] = locations.get(1);
                            mapIntent.putExtra("ROUTE_INTENT_EXTRA", routeInfo.routeTag);
                            mapIntent.putExtra("DIRECTION_INTENT_EXTRA", routeInfo.direction);
                            mapIntent.putExtra("ROUTE_TITLE_INTENT_EXTRA", routeInfo.routeTitle);
                            mapIntent.putExtra("STOP_TAG_INTENT_EXTRA", routeInfo.stopTag);
                            mapIntent.putExtra("STOP_LOC_INTENT_EXTRA", locs);
                            mapIntent.putExtra("STOP_TITLE_INTENT_EXTRA", routeInfo.stopTitle);
                            // The direction tag comes from the saved favorite that matches this
                            // stop and route. When no row matches, the extra is null.
                            Cursor favorite = context.getContentResolver().query(RouteProviderMetaData.FavoriteStopMetaData.contentUri,
                                    null, "stop_tag=? AND route_tag=?", new String[]{routeInfo.stopTag, routeInfo.routeTag}, null);
                            mapIntent.putExtra("DIRECTION_TAG_INTENT_EXTRA", favorite.moveToFirst() ? favorite.getString(favorite.getColumnIndex("direction_tag")) : null);
                            favorite.close();

                            context.startActivity(mapIntent);
                        }
                        break;
                }

                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Reads the size before clearing because notifyItemRangeRemoved needs the old count. Unlike
     * getItem, this requires routes to be non-null.
     */
    public void clearItems() {
        int size = routes.size();
        routes.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Returns null when no list has been set yet; a position out of range still throws.
     */
    public RouteInfo getItem(int position) {
        if (routes != null) {
            return routes.get(position);
        }
        return null;
    }

    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }


    /**
     * Both branches set the visibility of every view they use, because a recycled holder may still
     * show the state of an earlier row.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final RouteInfo info = routes.get(position);
        holder.mBanner.setBackgroundColor(Color.parseColor(info.bannerColor));
        // A boolean resource chooses whether the badge shows the route title or the route tag.
        if (context.getResources().getBoolean(R.bool.use_route_titles_in_favorites)) {
            holder.mRouteTv.setText(info.routeTitle);
        } else {
            holder.mRouteTv.setText(info.routeTag);
        }
        holder.mStopTv.setText(info.stopTitle);
        holder.mDirectionTv.setText(AgencyUtil.toSpannable(info.direction));
        holder.mPredictionTv.setText(info.predictionText);
        holder.mMoreBt.setVisibility(showMoreButton ? View.VISIBLE : View.GONE);

        // With predictions, the first one goes in the main text and the rest go in the secondary
        // text after a comma. For example, three predictions give subList(0,1) for the main text
        // and subList(1,3) for the secondary. The main text set just above is replaced in this
        // branch.
        if (!info.predictions.isEmpty()) {
            holder.mNoPredictionLabel.setVisibility(View.GONE);
            List<SinglePrediction> predictions = info.predictions.subList(0, 1);
            holder.mArrivesTv.setVisibility(View.VISIBLE);
            holder.mPredictionTv.setVisibility(View.VISIBLE);
            holder.mPredictionTv.setText(PredictionHelper.buildPredictionText(predictions));
            if (info.predictions.size() > 1) {
                predictions = info.predictions.subList(1, info.predictions.size());
                holder.mPredictionSecondary.setVisibility(View.VISIBLE);
                holder.mPredictionSecondary.setText(", " + PredictionHelper.buildPredictionText(predictions));
            } else {
                holder.mPredictionSecondary.setVisibility(View.GONE);
            }
            // Only the first prediction decides the label, and only the exact string "true"
            // selects the departs text.
            if ("true".equals(info.predictions.get(0).getIsDepart())) {
                holder.mArrivesTv.setText(context.getString(R.string.departs_in_text));
            } else {
                holder.mArrivesTv.setText(context.getString(R.string.arrives_in_text));
            }
        } else {
            // With no predictions, the label shows predictionText, which the set methods built
            // from this same empty list.
            holder.mNoPredictionLabel.setVisibility(View.VISIBLE);
            holder.mNoPredictionLabel.setText(info.predictionText);
            holder.mPredictionTv.setVisibility(View.GONE);
            holder.mPredictionSecondary.setVisibility(View.GONE);
            holder.mArrivesTv.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind so the menu acts on the row now shown, not on the
        // row the holder showed before.
        holder.mMoreBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionsMenu(v, info);
            }
        });
        applyRouteStyle(holder, info);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.favorite_stop_prediction_card, parent, false));
    }

    public void setHideMorePredictions(boolean hideMorePredictions) {
        this.hideMorePredictions = hideMorePredictions;
    }

    public void setHideRemove(boolean hideRemove) {
        this.hideRemove = hideRemove;
    }

    /**
     * Replaces routes with one RouteInfo per item, copying the prediction's fields as assigned
     * below, and takes both colors from resources. routeId stays 0, and no notify call is made
     * here.
     */
    public void setPredictions(List<RoutePrediction> items) {
        routes = new ArrayList<>();
        for (RoutePrediction rp : items) {
            RouteInfo ri = new RouteInfo();
            ri.routeTitle = rp.getStopTag();
            ri.direction = rp.getRouteTag();
            ri.routeTag = rp.getDirectionTitle();
            ri.stopTag = rp.getVehicle();
            ri.predictions = rp.getPredictions();
            ri.predictionText = PredictionHelper.buildPredictionText(rp.getPredictions());
            ri.stopTitle = rp.getBranch();
            // Masking with 0xFFFFFF drops the alpha byte so that the result has six hex digits for
            // Color.parseColor; for example 0xFF112233 becomes #112233.
            ri.textColor = String.format("#%06X", context.getResources()
                    .getColor(R.color.innerRouteTextColor) & 0xFFFFFF);
            ri.bannerColor = String.format("#%06X", context.getResources()
                    .getColor(R.color.colorPrimary) & 0xFFFFFF);
            routes.add(ri);
        }
    }

    /**
     * Same as setPredictions, but the colors are given per row. backgroundColors and textColors
     * are read at the same index as items, so each needs at least as many entries as items or get
     * throws. Each entry must be hex digits without the leading #, so FFFFFF becomes #FFFFFF.
     */
    public void setPredictionsWithColors(List<RoutePrediction> items, List<String> backgroundColors,
                                         List<String> textColors) {
        routes = new ArrayList<>();
        int i = 0;
        for (RoutePrediction rp : items) {
            RouteInfo ri = new RouteInfo();
            ri.routeId = rp.getNumberOfVehicles();
            ri.direction = rp.getRouteTag();
            ri.routeTitle = rp.getStopTag();
            ri.routeTag = rp.getDirectionTitle();
            ri.predictions = rp.getPredictions();
            ri.predictionText = PredictionHelper.buildPredictionText(rp.getPredictions());
            ri.stopTitle = rp.getBranch();
            ri.stopTag = rp.getVehicle();
            ri.textColor = "#" + textColors.get(i);
            ri.bannerColor = "#" + backgroundColors.get(i);
            routes.add(ri);
            i++;
        }
    }

    public void setShowMap(boolean showMap) {
        this.showMap = showMap;
    }

    public void setOnFavoriteRemovedListener(OnFavoriteRemovedListener listener) {
        this.favoriteRemovedListener = listener;
    }

    public void setOnItemMovedListener(OnItemMoved onItemMovedListener) {
        this.onItemMovedListener = onItemMovedListener;
    }

    public void setStopLocations(Map<String, List<Double>> stopLocations) {
        this.stopLocations = stopLocations;
    }

    @Override
    public int getItemCount() {
        // Zero before any set method has run.
        return routes != null ? routes.size() : 0;
    }

    /**
     * Rows with the same four fields get the same id. String concatenation turns a null field into
     * the text null, so null fields do not throw here.
     */
    @Override
    public long getItemId(int position) {
        RouteInfo ri = routes.get(position); // Generate a stable id
        return (ri.stopTag + ri.stopTitle + ri.routeTag + ri.direction).hashCode();
    }

    /**
     * Display data for one card. Because this is an inner, non-static class, each instance holds a
     * reference to its adapter. Colors are kept as strings for Color.parseColor.
     */
    public class RouteInfo {
        public int routeId;
        public String routeTitle;
        public String routeTag;
        public String direction;
        public String stopTitle;
        public String stopTag;
        public String predictionText;
        public List<SinglePrediction> predictions;
        public String textColor;
        public String bannerColor;
    }

    /**
     * The constructor fills the annotated fields from the card layout through the binding class.
     * Unlike the other fields, mContainer is package-private.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_banner)
        public View mBanner;
        @BindView(R.id.route)
        public TextView mRouteTv;

        @BindView(R.id.stop)
        public TextView mStopTv;

        @BindView(R.id.direction)
        public TextView mDirectionTv;

        @BindView(R.id.prediction)
        public TextView mPredictionTv;

        @BindView(R.id.predictionSecondary)
        public TextView mPredictionSecondary;

        @BindView(R.id.arrives_in_tv)
        public TextView mArrivesTv;

        @BindView(R.id.noPredictionLabel)
        public TextView mNoPredictionLabel;

        @BindView(R.id.ib_more)
        public ImageButton mMoreBt;

        @BindView(R.id.rl_container)
        View mContainer;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Called each time a removal snackbar is dismissed, whether or not the user chose undo.
     */
    public interface OnFavoriteRemovedListener {
        void onFavoriteRemoved();
    }

    /**
     * Receives the adapter positions before and after each drag step.
     */
    public interface OnItemMoved {
        void onItemMoved(int oldLoc, int newLoc);
    }



    /**
     * Supports dragging only. The value 3 combines ItemTouchHelper.UP (1) and DOWN (2) as drag
     * directions, and 0 turns swiping off, which is why onSwiped is empty.
     */
    class DragDropCallback extends ItemTouchHelper.SimpleCallback {
        public DragDropCallback() {
            super(3, 0);
        }

        /**
         * A long press anywhere on a card starts the drag; no separate handle is needed.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        /**
         * Runs for each step of a drag and moves the row within routes so the list and the views
         * stay in step. For example, in [A, B, C] a move from 0 to 2 removes A to give [B, C],
         * then inserts it at 2 to give [B, C, A]. Returning true accepts the move.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
           int fromPos = viewHolder.getAdapterPosition();
           int toPos = target.getAdapterPosition();
           RouteInfo tmp = routes.get(fromPos);
            routes.remove(fromPos);
            routes.add(toPos, tmp);
            notifyItemMoved(fromPos, toPos);
            if (onItemMovedListener != null) {
                onItemMovedListener.onItemMoved(fromPos, toPos);
            }
            return true;
        }

        /**
         * Not reached while the swipe flags are 0.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    }
}
