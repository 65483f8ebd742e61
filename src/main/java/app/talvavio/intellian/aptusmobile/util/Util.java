/*
 * Recursive helpers that walk a view tree and apply one action to every EditText (and, in
 * setAllNotModify, to every Spinner), plus small helpers for the soft keyboard, nested list
 * scrolling and null-tolerant formatting. Each walker tests Spinner before ViewGroup: a Spinner is
 * itself a ViewGroup, so this order keeps the walk from descending into it, and the listener
 * walkers skip spinners entirely. Views of any other type are left untouched.
 */
package app.talvavio.intellian.aptusmobile.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.talvavio.intellian.aptusphone.R;

public class Util {

	/**
	 * EditText text becomes the black color resource. Each Spinner's adapter must be a
	 * MyArrayAdapter, or the cast throws; it receives the resource id and is then refreshed so its
	 * rows redraw. context supplies the resources.
	 */
	@SuppressLint("ResourceAsColor")
	public static void setAllNotModify(Context context, View obj) {

		if (obj instanceof Spinner) {
			((MyArrayAdapter) ((Spinner) obj).getAdapter())
					.setTextColor(R.color.color_black);
			((MyArrayAdapter) ((Spinner) obj).getAdapter())
					.notifyDataSetChanged();
		} else if (obj instanceof ViewGroup) {
			ViewGroup tmp = (ViewGroup) obj;
			for (int i = 0; i < tmp.getChildCount(); i++)
				setAllNotModify(context, tmp.getChildAt(i));
		} else if (obj instanceof EditText) {
			((EditText) obj).setTextColor(context.getResources().getColor(
					R.color.color_black));
		}

	}

	/**
	 * Each EditText gets its own MyTextWatcher that holds that field. addTextChangedListener adds
	 * rather than replaces, so calling this twice on one tree attaches two watchers to each field.
	 */
	public static void setAllAddTextChangedListener(View obj,
			OnMyTextWatcherListener listener) {

		if (obj instanceof Spinner) {

		} else if (obj instanceof ViewGroup) {
			ViewGroup tmp = (ViewGroup) obj;
			for (int i = 0; i < tmp.getChildCount(); i++)
				setAllAddTextChangedListener(tmp.getChildAt(i), listener);
		} else if (obj instanceof EditText) {
			((EditText) obj).addTextChangedListener(new MyTextWatcher(
					(EditText) obj, listener));
		}

	}

	/**
	 * setOnFocusChangeListener replaces any earlier listener, so repeated calls leave one listener
	 * per field, all sharing the given instance.
	 */
	public static void setAllOnFocusChangeListener(View obj,
			View.OnFocusChangeListener listener) {

		if (obj instanceof Spinner) {

		} else if (obj instanceof ViewGroup) {
			ViewGroup tmp = (ViewGroup) obj;
			for (int i = 0; i < tmp.getChildCount(); i++)
				setAllOnFocusChangeListener(tmp.getChildAt(i), listener);
		} else if (obj instanceof EditText) {
			((EditText) obj).setOnFocusChangeListener(listener);
		}
	}

	public static void setAllOnEditorActionListener(View obj,
			TextView.OnEditorActionListener listener)  {

		if (obj instanceof Spinner) {

		} else if (obj instanceof ViewGroup) {
			ViewGroup tmp = (ViewGroup) obj;
			for (int i = 0; i < tmp.getChildCount(); i++)
				setAllOnEditorActionListener(tmp.getChildAt(i), listener);
		} else if (obj instanceof EditText) {
			((EditText) obj).setOnEditorActionListener(listener);
		}
	}

	/**
	 * With no focused view, getCurrentFocus returns null and nothing is done. Focus is
	 * cleared 100 ms later, after the hide request has been issued.
	 */
	public static void closeSoftkeyAndClearFocus(Activity activity) {

		final View focusedView = activity.getCurrentFocus();
		if (focusedView == null)
			return;

		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				focusedView.getWindowToken(), 0);
		focusedView.postDelayed(new Runnable() {

			@Override
			public void run() {

				focusedView.clearFocus();
			}
		}, 100);
	}

	@Deprecated
	public static void clearFocus(View obj) {

		if (obj instanceof Spinner) {

		} else if (obj instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) obj;
			// The child count is read once, before the loop.
			int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++)
				clearFocus(viewGroup.getChildAt(i));
		} else if (obj instanceof EditText) {
			obj.clearFocus();
		}

	}

	public static void setScrollEnable(ListView listview) {

		// Keeps touches inside a list nested in a scrolling parent: from ACTION_DOWN until
		// ACTION_UP the parent is asked not to intercept, so it cannot take over the gesture.
		listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// on TouchDown,disallow parent to intercept
					// touch events
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// on TouchUp,allow parent to intercept touch
					// events
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				default:
					break;
				}

				// The event is still handed to the list itself, and returning true marks it as
				// consumed.
				v.onTouchEvent(event);
				return true;
			}
		});
	}
	
	/**
	 * Null arguments are replaced in place with "(null)" before String.format, so format("id=%s",
	 * (Object) null) gives "id=(null)". An array passed in explicitly is changed for the caller
	 * too.
	 */
	public static String format(String format, Object... arg) {
		for (int i = 0; i < arg.length; i++) {
			if (arg[i] == null)
				arg[i] = "(null)";
		}
		
		return String.format(format, arg);
    }

}
