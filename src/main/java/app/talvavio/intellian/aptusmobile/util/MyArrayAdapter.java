package app.talvavio.intellian.aptusmobile.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.talvavio.intellian.aptusphone.R;

/**
 * Spinner adapter whose item text colour (and shown item background) can be switched. Both are
 * kept as colour RESOURCE ids (R.color.*) and resolved when the views are built.
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {

	private final int textViewResourceId;
	/**
	 * Holds a colour resource id, not an ARGB value; getColor() resolves it and throws
	 * NotFoundException for anything else.
	 */
	private int textColor = R.color.color_black;
	/** 0 leaves the background of the layout unchanged. */
	private int backgroundColor = 0;

	public MyArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
		this.textViewResourceId = textViewResourceId;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int colorResId) {
		this.textColor = colorResId;
	}

	public void setBackgroundColor(int colorResId) {
		this.backgroundColor = colorResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Applied on every call, since convertView may be a recycled view built before a colour
		// change.
		applyTextColor(v);
		if (backgroundColor != 0) {
			// Only the closed spinner view gets this background; drop-down rows keep the layout's.
			v.setBackgroundColor(getContext().getResources().getColor(backgroundColor));
		}
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = super.getDropDownView(position, convertView, parent);
		applyTextColor(v);
		return v;
	}

	private void applyTextColor(View v) {
		TextView tv = (TextView) v.findViewById(textViewResourceId);
		// A null lookup leaves the text colour as the layout set it.
		if (tv != null) {
			tv.setTextColor(getContext().getResources().getColor(textColor));
		}
	}
}
