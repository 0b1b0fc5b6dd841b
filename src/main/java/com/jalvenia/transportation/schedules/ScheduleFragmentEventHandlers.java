/*
 * Tab selection callbacks that ScheduleFragment hands to its layout binding.
 */
package com.jalvenia.transportation.schedules;

import com.google.android.material.tabs.TabLayout;

public interface ScheduleFragmentEventHandlers extends TabLayout.OnTabSelectedListener {
}
