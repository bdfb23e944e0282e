/*
 * Spinner that also reports a selection when the chosen position equals the current one.
 * AdapterView normally skips onItemSelected in that case, so picking the same item again would
 * produce no callback.
 */
package com.welvador.eyeagile.utility;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

public class NDSpinner extends AppCompatSpinner {

	public NDSpinner(Context context) {
		super(context);
	}

	public NDSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NDSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSelection(int position) {
		// The comparison is made before super.setSelection, because that call changes the selected
		// position. The manual callback runs only when nothing changed, so a real change does not
		// produce a second call from this code.
		boolean sameSelected = position == getSelectedItemPosition();
		super.setSelection(position);
		if (sameSelected && getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(NDSpinner.this, getSelectedView(), position, getSelectedItemId());
		}
	}

	@Override
	public void setSelection(int position, boolean animate) {
		boolean sameSelected = position == getSelectedItemPosition();
		super.setSelection(position, animate);
		if (sameSelected && getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(NDSpinner.this, getSelectedView(), position, getSelectedItemId());
		}
	}

}
