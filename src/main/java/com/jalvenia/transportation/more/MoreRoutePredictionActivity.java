/*
 * Shows more route predictions for one stop. It reads the "ARGS" bundle from the launching intent,
 * puts that bundle's stop name in the toolbar title, and hosts a MoreRoutePredictionFragment built
 * from the same bundle. The bundle keys read here therefore have to match the ones
 * MoreRoutePredictionFragment.createArguments writes.
 */
package com.jalvenia.transportation.more;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.sfmuni.R;

public class MoreRoutePredictionActivity extends BaseActivity {
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  private Bundle routeArgs;

  @Override
  public void injectDependencies(AppComponent component) {
    activityComponent.injectMoreRoutePredictionActivity(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_more_route_prediction);
    ButterKnife.bind(this);
    // The bundle is read before the toolbar setup because the title comes from its
    // STOP_NAME_BUNDLE_ARG_KEY entry.
    routeArgs = (getIntent().getBundleExtra("ARGS"));
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(routeArgs.getString("STOP_NAME_BUNDLE_ARG_KEY"));
    getSupportActionBar().setSubtitle(getString(R.string.more_predictions));
    // The fragment is added only on first creation; after recreation the fragment manager restores
    // the old one, and adding again would stack a second list in the container.
    if (savedInstanceState == null) {
      MoreRoutePredictionFragment routePredictionFragment = MoreRoutePredictionFragment.newInstance(routeArgs);
      getSupportFragmentManager().beginTransaction().add(R.id.container, routePredictionFragment).commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Up navigation simply closes this screen and returns to whatever launched it.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
