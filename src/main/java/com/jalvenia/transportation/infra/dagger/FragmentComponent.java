/*
 * Declares injection targets for the fragments listed here on top of everything inherited from
 * ActivityComponent. DaggerFragmentComponent fulfils it from a parent ActivityComponent.
 */
package com.jalvenia.transportation.infra.dagger;

import com.jalvenia.transportation.browse.RouteListFragment;
import com.jalvenia.transportation.favorite.FavoritesFragment;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.more.MoreRoutePredictionFragment;
import com.jalvenia.transportation.nearby.NearbyMapFragmentTab;

public interface FragmentComponent extends ActivityComponent {
  void injectNearbyMapFragmentTab(final NearbyMapFragmentTab nearbyMapFragmentTab);

  void injectMoreRoutePredictionFragment(
      final MoreRoutePredictionFragment moreRoutePredictionFragment);

  void injectFavoritesFragment(final FavoritesFragment favoritesFragment);

  void injectMainTabHolderFragment(final MainTabHolderFragment mainTabHolderFragment);

  /**
   * The only target here that also receives a RouteListShowcase owned by the implementing
   * component rather than the parent.
   */
  void injectRouteListFragment(final RouteListFragment routeListFragment);
}
