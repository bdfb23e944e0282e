/*
 * Spinner adapter over a String array that renders the closed spinner with one row layout and the
 * drop-down list with another. Both paths inflate a fresh row on every call, put data[position]
 * into its textView1, and skip setText when that entry is null.
 */
package com.welvador.eyeagile.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvador.eyeagile.R;

public class CustomAdapter extends ArrayAdapter<String> {

	/**
	 * The same array handed to the superclass; both view methods index it directly, so position
	 * must be within its length.
	 */
	private String[] data;

	LayoutInflater inflater;
	/**
	 * Scratch field shared by both view methods; it only holds the last entry rendered.
	 */
	String tempValues;

	public CustomAdapter(Context context, int resourceId, String[] objects) {
		super(context, resourceId, objects);

		this.data = objects;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getCustomView(position, cnvtView, prnt);
	}

	public View getTextView(int position, View cnvtView, ViewGroup prnt) {

		// cnvtView is ignored, so rows are never recycled and each call allocates a new view.
		View spinnerRow = inflater.inflate(
				R.layout.simple_list_item_custom12, prnt,
				false);
		tempValues = null;

		tempValues = data[position];

		TextView time = (TextView) spinnerRow.findViewById(R.id.textView1);

		if (tempValues != null)

			time.setText(tempValues);

		return spinnerRow;
	}

	@Override
	public View getView(int position, View cnvtView, ViewGroup prnt) {
		return getTextView(position, cnvtView, prnt);
	}

	// This function is called for each drop-down row
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		View spinnerRow = inflater.inflate(R.layout.simple_list_item_custom_spinner, parent, false);
		tempValues = null;

		tempValues = data[position];

		TextView time = (TextView) spinnerRow.findViewById(R.id.textView1);

		if (tempValues != null)

			time.setText(tempValues);

		return spinnerRow;
	}
}
