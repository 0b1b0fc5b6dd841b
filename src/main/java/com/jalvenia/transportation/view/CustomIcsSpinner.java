/*
 * A Spinner that calls an optional click callback each time it is clicked, before the normal open
 * behaviour runs. The two-argument constructor delegates with the spinnerStyle attribute from the
 * imported R class.
 */
package com.jalvenia.transportation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import uk.co.chrisjenx.calligraphy.R;

public class CustomIcsSpinner extends AppCompatSpinner {
	public interface OnSpinnerClick {
		void onClick(View view);
	}

	private OnSpinnerClick clickListener;

	public CustomIcsSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.spinnerStyle);
	}

	@Override
	public boolean performClick() {
		// The callback runs before super.performClick, so it sees the click before the dropdown
		// opens.
		if (clickListener != null) {
			clickListener.onClick(this);
		}
		return super.performClick();
	}

	public void setOnSpinnerClickListener(OnSpinnerClick clickListener) {
		this.clickListener = clickListener;
	}

	public CustomIcsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
