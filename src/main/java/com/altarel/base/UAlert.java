/*
 * Shows alert dialogs of several shapes: one button, two buttons, or a single-choice list. Only
 * one dialog at a time is tracked, in the static field mDialog. Each builder method first checks
 * that dialog: if it is still showing, the call returns without showing anything; otherwise the
 * stale reference is dropped. The method then builds the new dialog and hands it to show(), which
 * stores the shown result in mDialog. dismiss() closes the tracked dialog and clears it. The
 * Cancel variants also return the shown dialog, or null when nothing was shown.
 */
package com.altarel.base;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class UAlert {

	private final static String TAG = UAlert.class.getSimpleName();

	/**
	 * Static and shared by every method, so a visible dialog from any caller or Context blocks all
	 * new dialogs until it is dismissed or stops showing.
	 */
	private static AlertDialog mDialog = null;
	
	public static void oneButtonDialog(Context context,
			String title, String msg, String btn_text, OnClickListener listener) {
		
		if (context != null){
			// A null title, message or button text skips the dialog with no error and no return
			// value to signal it.
			if (title != null && msg != null && btn_text != null){
				// A dialog that is still visible wins and this call is silently dropped; one that
				// was already closed is simply forgotten.
				if (mDialog != null) {
					if (mDialog.isShowing())
						return;
					else
						mDialog = null;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setPositiveButton(btn_text, listener);
				builder.create();
				
				show(builder);
			}
		}
	}
	
	public static void oneButtonDialog(Context context,
			int title, int msg, int btn_text, OnClickListener listener) {
		if (context != null){
			// Context.getString throws Resources.NotFoundException for an id that is not a string
			// resource, so bad ids fail here rather than being skipped.
			oneButtonDialog(context, context.getString(title),
					context.getString(msg), context.getString(btn_text), listener);
		}
	}
	
	public static AlertDialog oneButtonCancelDialog(Context context,
			String title, String msg, String btn_text, OnClickListener listener) {
		
		if (context != null){
			if (title != null && msg != null && btn_text != null){
				if (mDialog != null) {
					if (mDialog.isShowing())
						return null;
					else
						mDialog = null;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setPositiveButton(btn_text, listener);
				// Cancelable means the back key or an outside tap can close the dialog without any
				// button listener being called.
				builder.setCancelable(true);
				builder.create();
				
				show(builder);
				// This holds whatever show() stored; if builder.show() threw, mDialog is still
				// null from the reset above, so the caller receives null.
				return mDialog;
			}
		}
		return null;
	}
	
	public static void twoButtonDialog(Context context,
			String title, String msg, 
			String ok_text, OnClickListener ok_listener,
			String cancel_text, OnClickListener cancel_listener) {
		
		if (context != null){
			if (title != null && msg != null && 
					ok_text != null && cancel_text != null){
				
				if (mDialog != null) {
					if (mDialog.isShowing())
						return;
					else
						mDialog = null;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setPositiveButton(ok_text, ok_listener);
				builder.setNegativeButton(cancel_text, cancel_listener);
				builder.create();
				
				show(builder);
			}
		}
	}
	public static void twoButtonDialog(Context context,
			int title, int msg,
			int ok_text, OnClickListener ok_listener,
			int cancel_text, OnClickListener cancel_listener) {
		
		if (context != null){
			// Passes the resolved strings to the cancelable two-button variant and discards the
			// dialog it returns.
			twoButtonCancelDialog(context, context.getString(title),
					context.getString(msg), context.getString(ok_text),
					ok_listener, context.getString(cancel_text), cancel_listener);
		}
	}
	public static AlertDialog twoButtonCancelDialog(Context context,
			String title, String msg, 
			String ok_text, OnClickListener ok_listener,
			String cancel_text, OnClickListener cancel_listener) {
		
		if (context != null){
			if (title != null && msg != null && 
					ok_text != null && cancel_text != null){
				
				if (mDialog != null) {
					if (mDialog.isShowing())
						return null;
					else
						mDialog = null;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setPositiveButton(ok_text, ok_listener);
				builder.setNegativeButton(cancel_text, cancel_listener);
				builder.setCancelable(true);
				builder.create();
				
				show(builder);
				return mDialog;
			}
		}
		
		return null;
	}
	
	public static void showSelectDialog(Context context, String title, String[] mStrings, String ok_text, OnClickListener okListener, String cancel_text, OnClickListener cancelListener, AdapterView.OnItemClickListener itemlistener) {
		
		if (context != null){
			
			if (mDialog != null) {
				if (mDialog.isShowing())
					return;
				else
					mDialog = null;
			}

			// The list is built in code and set as the dialog's whole content; single-choice mode
			// lets one row stay checked.
			ListView lv_list= new ListView(context);
			lv_list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, mStrings));
			lv_list.setItemsCanFocus(false);
			lv_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setView(lv_list);
			// Each button is added only when its text passes UString.isEmpty as non-empty, so the
			// list can appear with no buttons at all.
			if ( !UString.isEmpty(ok_text) )
				builder.setPositiveButton(ok_text, okListener);
			if ( !UString.isEmpty(cancel_text) )
				builder.setNegativeButton(cancel_text, cancelListener);
			builder.create();
			// The item listener is attached only if the dialog actually appeared, so a failed show
			// leaves the ListView without a listener.
			if( show(builder) )
				lv_list.setOnItemClickListener(itemlistener);
		}
	}

	public static void dismiss() {
		try {
			if(mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(mDialog != null) {
				mDialog = null;
			}
		}
	}
	
	/**
	 * Reports whether builder.show() completed without throwing; on failure mDialog keeps its
	 * earlier value.
	 */
	private static boolean show(Builder builder){
		boolean result=false;
		try {
			mDialog = builder.show();
			result=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
