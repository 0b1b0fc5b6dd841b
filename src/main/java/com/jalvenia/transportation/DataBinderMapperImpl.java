/*
 * Maps a layout resource id and its root view's tag to the binding class for one of this app's
 * data-bound layouts. A static table turns each resource id into a small local number, and
 * getDataBinder switches on that number. It then checks the view tag to pick the exact class,
 * because one layout can have several configuration variants. collectDependencies gives the data
 * binding runtime the library's base-adapters mapper alongside this one.
 */
package com.jalvenia.transportation;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenia.transportation.databinding.ActivityMapBindingImpl;
import com.jalvenia.transportation.databinding.BillingItemBindingImpl;
import com.jalvenia.transportation.databinding.FragmentBillingBindingImpl;
import com.jalvenia.transportation.databinding.FragmentRouteListBindingImpl;
import com.jalvenia.transportation.databinding.FragmentRouteListBindingLandImpl;
import com.jalvenia.transportation.databinding.FragmentScheduleBindingImpl;
import com.jalvenia.transportation.databinding.FragmentScheduleDetailBindingImpl;
import com.jalvenia.transportation.databinding.FragmentSchedulePagerBindingImpl;
import com.jalvenia.transportation.databinding.MapPredictionCardBindingImpl;
import com.jalvenia.transportation.databinding.RoutePredictionCardBindingImpl;
import com.jalvenia.transportation.databinding.ScheduleRowBindingImpl;
import com.jalvenia.transportation.databinding.SimpleTweetAlertItemBindingImpl;
import com.jalvenia.transportation.databinding.TweetItemBindingImpl;
import com.jalvenia.transportation.sfmuni.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each resource id to a local number from 1 to 12. SparseIntArray.get returns 0 for an id
   * that was never put here, so 0 is kept to mean "not one of these layouts".
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(12);
  static {
    layoutIds.put(R.layout.activity_map, 1);
    layoutIds.put(R.layout.billing_item, 2);
    layoutIds.put(R.layout.fragment_billing, 3);
    layoutIds.put(R.layout.fragment_route_list, 4);
    layoutIds.put(R.layout.fragment_schedule, 5);
    layoutIds.put(R.layout.fragment_schedule_detail, 6);
    layoutIds.put(R.layout.fragment_schedule_pager, 7);
    layoutIds.put(R.layout.map_prediction_card, 8);
    layoutIds.put(R.layout.route_prediction_card, 9);
    layoutIds.put(R.layout.schedule_row, 10);
    layoutIds.put(R.layout.simple_tweet_alert_item, 11);
    layoutIds.put(R.layout.tweet_item, 12);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Holds only the base-adapters mapper from the data binding library, so that library's own
    // layouts can be resolved by its mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An unknown layout id gives 0, which skips the whole switch and returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root has no tag can't be matched to a variant, so this throws instead
      // of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag strings listed. A known layout with any other tag
      // throws IllegalArgumentException naming the layout and the tag received.
      switch(localizedLayoutId) {
        case  1: {
          if("layout/activity_map_0".equals(tag)) {
            return new ActivityMapBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_map is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/billing_item_0".equals(tag)) {
            return new BillingItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for billing_item is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/fragment_billing_0".equals(tag)) {
            return new FragmentBillingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_billing is invalid. Received: " + tag);
        }
        // fragment_route_list is the only layout here with two variants. A tag of
        // layout/fragment_route_list_0 builds the default binding, and
        // layout-land/fragment_route_list_0 builds the landscape binding. So a root inflated from
        // the layout-land resource folder gets the Land class.
        case  4: {
          if("layout/fragment_route_list_0".equals(tag)) {
            return new FragmentRouteListBindingImpl(bindingComponent, view);
          }
          if("layout-land/fragment_route_list_0".equals(tag)) {
            return new FragmentRouteListBindingLandImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_route_list is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/fragment_schedule_0".equals(tag)) {
            return new FragmentScheduleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/fragment_schedule_detail_0".equals(tag)) {
            return new FragmentScheduleDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_detail is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/fragment_schedule_pager_0".equals(tag)) {
            return new FragmentSchedulePagerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_pager is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/map_prediction_card_0".equals(tag)) {
            return new MapPredictionCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for map_prediction_card is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/route_prediction_card_0".equals(tag)) {
            return new RoutePredictionCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for route_prediction_card is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/schedule_row_0".equals(tag)) {
            return new ScheduleRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for schedule_row is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/simple_tweet_alert_item_0".equals(tag)) {
            return new SimpleTweetAlertItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for simple_tweet_alert_item is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/tweet_item_0".equals(tag)) {
            return new TweetItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tweet_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Array form for a binding spread over several root views. A null or empty array gives null, and
   * only the first view's tag is examined.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout, a missing tag on the first view throws. No case is matched here, so
      // every path that doesn't throw returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
