/*
 * Compound chip view that inflates chip_layout into itself and shows a title taken from its XML
 * attributes. It exposes its label, delete icon and inner layout so callers can set text and
 * attach listeners.
 */
package com.welvador.eyeagile.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvador.eyeagile.R;

public class Chip extends RelativeLayout {
	public Chip(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public Chip(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private TextView text;
	private ImageView delete;
	private RelativeLayout chip_layout;

	private void init(Context context, AttributeSet attrs) {

		// init layout
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.chip_options, 0, 0);
		// Raw index 1 into the chip_options array, so the title depends on attribute order there;
		// an unset attribute gives null and an empty title.
		String title = typedArray.getString(1);
		typedArray.recycle();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Attaches the layout to this view and must run before the findViewById calls, which would
		// otherwise find nothing.
		inflater.inflate(R.layout.chip_layout, this, true);

		text = (TextView) findViewById(R.id.text);
		delete = (ImageView) findViewById(R.id.delete);
		chip_layout = (RelativeLayout) findViewById(R.id.chip_layout);

		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(title);
	}

	public RelativeLayout getChipLayout() {
		return chip_layout;
	}

	public ImageView getDeleteIcon() {
		return delete;
	}

	/**
	 * Sets the separate text view, not the title read from XML.
	 */
	public void setText(String label) {
		text.setText(label);
	}

}
