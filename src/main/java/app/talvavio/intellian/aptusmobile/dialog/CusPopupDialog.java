/*
 * Builds and shows modal dialogs from inflated layouts: alerts with one or two buttons, progress
 * popups, and a region picker that reports chosen email strings. Most constructors call a show
 * method and display the dialog at once; the plain Context and Context-plus-message constructors
 * only store the context, for later use with showUpdatePopUpDialog. Each show method first returns
 * early when the context is a finishing Activity. It then creates a Dialog with no title bar, a
 * transparent background and no dismissal by back key or outside touch, and stores it where
 * hideDialog, isShowDialog and the body accessors find it. Views looked up in the layout are kept
 * in fields, so later calls act on the most recently built dialog.
 */
package app.talvavio.intellian.aptusmobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.UString;

import java.util.ArrayList;

public class CusPopupDialog implements OnClickListener {

	/**
	 * BAR reveals the progressBar view that setProgressPercentage drives, CIRCLE reveals
	 * progressCircle; both also enlarge the background.
	 */
	public enum ProgressStyle {
		BAR, CIRCLE,
	}

	/**
	 * Called once when Send is pressed in the region picker, with one resource string per checked
	 * box; the list is empty when nothing is checked.
	 */
	public interface SelectEmailAccountListener {
		void onSelectedEmailAccount(ArrayList<String> emailAddress);
	}

	private SelectEmailAccountListener accountListener = null;

	private Context mContext;
	/**
	 * The dialog from the latest show call that got past the finishing check; each show method
	 * replaces it, and it stays null until one does.
	 */
	private Dialog dialog;
	private TextView alert_title;
	private TextView alert_body;
	private Button alert_btn_ok;
	private Button alert_btn_cancel;
	private CheckBox checkAmerica;
	private CheckBox checkAPAC;
	private CheckBox checkEMEA;
	/**
	 * Static, so every instance shares it; closePopup and isShowPopup act on it.
	 */
	public static PopupWindow mPopup;
	private RelativeLayout background;
	private LinearLayout backg;
	/**
	 * Assigned only by showProgressPopup; for other dialogs progressBar stays null and
	 * setProgressPercentage does nothing.
	 */
	private ProgressBar progressBar, progressCircle;

	public CusPopupDialog(Context context) {
		mContext = context;
	}

	/**
	 * Shows a progress popup at once; null for either cancelLabel or the listener hides the cancel
	 * button.
	 */
	public CusPopupDialog(Context context, String body, ProgressStyle progressStyle, String cancelLabel,
						  View.OnClickListener cancelProgressDialogClickListener){
		mContext = context;
		showProgressPopup(body, progressStyle, cancelLabel, cancelProgressDialogClickListener);
	}

	public CusPopupDialog(Context context, String title, String body, String confrimLabel,
			OnClickListener confirmDialogClickListener) {
		mContext = context;
		showCustomPopUpDialog(title, body, confrimLabel, confirmDialogClickListener);
	}

	public CusPopupDialog(Context context, String title, String body, String confrimLabel,
			OnClickListener confirmDialogClickListener, String cancelLabel,
			OnClickListener cancelDialogClickListener) {
		mContext = context;
		showCustomPopUpDialog(title, body, confrimLabel, confirmDialogClickListener, cancelLabel,
				cancelDialogClickListener);
	}

	public CusPopupDialog(Context context, String body, boolean flag) {
		mContext = context;
		showProgressPopUpDialog(body);
	}

	public CusPopupDialog(Context context, SelectEmailAccountListener listener) {
		mContext = context;
		showSelectEmailDialog(listener);
	}

	public CusPopupDialog(Context context, String message) {
		mContext = context;
	}

	/**
	 * ProgressBar clamps values outside its range, so the effective range is the maximum the
	 * layout gives the bar.
	 */
	public void setProgressPercentage(int percentage) {
		if(progressBar != null){
			progressBar.setProgress(percentage);
		}
	}

	private void showProgressPopup(String body, ProgressStyle progressStyle, String cancelLabel,
								   View.OnClickListener cancelProgressDialogClickListener) {
		// Showing a dialog for a finishing Activity can fail with a window token error, so this
		// returns before touching the dialog field.
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (activity.isFinishing()) {
				return;
			}
		}

		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_cus_popup);

		RelativeLayout rlTitle = (RelativeLayout) dialog.findViewById(R.id.layout_title);
		rlTitle.setVisibility(View.GONE);

		alert_body = (TextView)dialog.findViewById(R.id.alert_body);
		alert_body.setText(body);

		alert_btn_ok = (Button) dialog.findViewById(R.id.alert_btn_ok);
		alert_btn_ok.setVisibility(View.GONE);

		// With no cancel option the button row becomes INVISIBLE rather than GONE, so it still
		// takes up its space in the layout.
		if(cancelLabel == null || cancelProgressDialogClickListener == null){
			alert_btn_cancel = (Button) dialog.findViewById(R.id.alert_btn_cancel);
			alert_btn_cancel.setVisibility(View.GONE);
			LinearLayout linearLayout = (LinearLayout)dialog.findViewById(R.id.layout_button);
			linearLayout.setVisibility(View.INVISIBLE);
		} else {
			alert_btn_cancel = (Button) dialog.findViewById(R.id.alert_btn_cancel);
			alert_btn_cancel.setText(cancelLabel);
			alert_btn_cancel.setOnClickListener(cancelProgressDialogClickListener);
		}

		backg = (LinearLayout)dialog.findViewById(R.id.background);
		progressBar = (ProgressBar)dialog.findViewById(R.id.progressBar);
		progressCircle = (ProgressBar)dialog.findViewById(R.id.progressCircle);

		// Both styles stretch the background by the same amount; the indicator not set VISIBLE
		// here keeps the visibility the layout gives it.
		switch (progressStyle) {
			case BAR:
				stretchBackground();
				progressBar.setVisibility(View.VISIBLE);
				break;
			case CIRCLE:
				stretchBackground();
				progressCircle.setVisibility(View.VISIBLE);
				break;
		}

		dialog.show();
	}

	/**
	 * Adds the px100 dimension to the current layout height, so it relies on that height being a
	 * fixed pixel value. For example, a height of 400 plus a dimension resolving to 150.5 gives
	 * 550, because the compound assignment truncates the float back to int.
	 */
	private void stretchBackground(){
		if(backg != null){
			ViewGroup.LayoutParams params = backg.getLayoutParams();
			int layoutHeight = params.height;
			layoutHeight += mContext.getResources().getDimension(R.dimen.px100);
			params.height = layoutHeight;
			backg.setLayoutParams(params);
		}
	}

	private void showCustomPopUpDialog(String title, String body, String confrimLabel,
			OnClickListener confrimDialogClickListener) {
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (activity.isFinishing()) {
				return;
			}
		}

		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_cus_popup);

		alert_title = (TextView) dialog.findViewById(R.id.alert_title);
		alert_body = (TextView) dialog.findViewById(R.id.alert_body);

		// A null or empty title is replaced by a fixed default, so the title area is never blank.
		if (title == null || title.isEmpty()) {
			title = "ExampleSat";
		}
		alert_title.setText(title);
		alert_body.setText(body);

		alert_btn_ok = (Button) dialog.findViewById(R.id.alert_btn_ok);
		alert_btn_ok.setText(confrimLabel);

		alert_btn_cancel = (Button) dialog.findViewById(R.id.alert_btn_cancel);

		// The confirm button is hidden when its label is empty per UString.isEmpty. The caller's
		// listener replaces any dismissal, so it must call hideDialog itself.
		if (UString.isEmpty(confrimLabel)) {
			alert_btn_ok.setVisibility(View.GONE);
		}
		if (confrimDialogClickListener != null) {
			alert_btn_ok.setOnClickListener(confrimDialogClickListener);
		}

		// This variant never offers a cancel button.
		alert_btn_cancel.setVisibility(View.GONE);

		dialog.show();
	}

	private void showCustomPopUpDialog(String title, String body, String confrimLabel,
			OnClickListener confrimDialogClickListener, String cancelLabel,
			OnClickListener cancelDialogClickListener) {
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (activity.isFinishing()) {
				return;
			}
		}

		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_cus_popup);

		alert_title = (TextView) dialog.findViewById(R.id.alert_title);
		alert_body = (TextView) dialog.findViewById(R.id.alert_body);

		if (title == null || title.isEmpty()) {
			title = "ExampleSat";
		}
		alert_title.setText(title);
		alert_body.setText(body);

		alert_btn_ok = (Button) dialog.findViewById(R.id.alert_btn_ok);
		alert_btn_ok.setText(confrimLabel);

		alert_btn_cancel = (Button) dialog.findViewById(R.id.alert_btn_cancel);
		alert_btn_cancel.setText(cancelLabel);

		if (UString.isEmpty(confrimLabel)) {
			alert_btn_ok.setVisibility(View.GONE);
		}
		if (confrimDialogClickListener != null) {
			alert_btn_ok.setOnClickListener(confrimDialogClickListener);
		}
		// The cancel button follows the confirm rule: hidden when its label is empty, and wired
		// only to a non-null listener.
		if (UString.isEmpty(cancelLabel)) {
			alert_btn_cancel.setVisibility(View.GONE);
		}
		if (cancelDialogClickListener != null) {
			alert_btn_cancel.setOnClickListener(cancelDialogClickListener);
		}

		dialog.show();
	}

	/**
	 * Does nothing when no dialog was built or it is no longer showing.
	 */
	public void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowDialog() {
		if (dialog != null && dialog.isShowing()) {
			return true;
		}else{
			return false;
		}
	}

	private void showProgressPopUpDialog(String body) {
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (activity.isFinishing()) {
				return;
			}
		}

		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_cus_popup);

		// Sets the background to a fixed px300 height instead of growing it as stretchBackground
		// does, then hides the title and, with GONE, the button row.
		LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.background);
		ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
		float px300 = mContext.getResources().getDimension(R.dimen.px300);
		params.height = (int) px300;
		linearLayout.setLayoutParams(params);

		RelativeLayout rlTitle = (RelativeLayout) dialog.findViewById(R.id.layout_title);
		rlTitle.setVisibility(View.GONE);

		alert_body = (TextView) dialog.findViewById(R.id.alert_body);
		alert_body.setText(body);

		LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layout_button);
		layout.setVisibility(View.GONE);

		dialog.show();
	}

	private void showSelectEmailDialog(SelectEmailAccountListener listener) {
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (activity.isFinishing()) {
				return;
			}
		}

		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// Uses a separate layout that holds the three region check boxes along with the shared
		// button ids.
		dialog.setContentView(R.layout.layout_select_email);

		checkAmerica = (CheckBox)dialog.findViewById(R.id.checkboxAmerica);
		checkAPAC = (CheckBox)dialog.findViewById(R.id.checkboxAPAC);
		checkEMEA = (CheckBox)dialog.findViewById(R.id.checkboxEMEA);

		alert_btn_ok = (Button) dialog.findViewById(R.id.alert_btn_ok);
		alert_btn_cancel = (Button) dialog.findViewById(R.id.alert_btn_cancel);

		alert_btn_ok.setText("Send");

		// Both buttons route to this object's onClick, which builds the result and dismisses the
		// dialog.
		alert_btn_ok.setOnClickListener(this);
		alert_btn_cancel.setOnClickListener(this);

		// A null listener keeps any earlier one; with none set, Send only dismisses.
		if (listener != null) {
			this.accountListener = listener;
		}
		dialog.show();
	}

	/**
	 * alert_body is set only by the show methods that display a body; the email picker and the two
	 * non-showing constructors never set it, so call these only after such a method.
	 */
	public String getBody(){
		return alert_body.getText().toString();
	}

	public void setBody(String body){
		alert_body.setText(body);
	}

	/**
	 * Lets an instance from a non-showing constructor display a two-button alert; the finishing
	 * check looks at mContext, while the Dialog is built on the context argument.
	 */
	public void showUpdatePopUpDialog(Context context, String title, String body, String confrimLabel,
			OnClickListener confrimDialogClickListener, String cancelLabel,
			OnClickListener cancelDialogClickListener) {
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (activity.isFinishing()) {
				return;
			}
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_cus_popup);

		if (title == null || title.isEmpty()) {
			title = "ExampleSat";
		}
		alert_title = (TextView) dialog.findViewById(R.id.alert_title);
		alert_body = (TextView) dialog.findViewById(R.id.alert_body);
		alert_title.setText(title);
		alert_body.setText(body);

		alert_btn_ok = (Button) dialog.findViewById(R.id.alert_btn_ok);
		alert_btn_ok.setText(confrimLabel);
		alert_btn_cancel = (Button) dialog.findViewById(R.id.alert_btn_cancel);
		alert_btn_cancel.setText(cancelLabel);

		if (UString.isEmpty(confrimLabel)) {
			alert_btn_ok.setVisibility(View.GONE);
		}
		if (confrimDialogClickListener != null) {
			alert_btn_ok.setOnClickListener(confrimDialogClickListener);
		}
		if (UString.isEmpty(cancelLabel)) {
			alert_btn_cancel.setVisibility(View.GONE);
		}
		if (cancelDialogClickListener != null) {
			alert_btn_cancel.setOnClickListener(cancelDialogClickListener);
		}
		dialog.show();
	}

	public static void closePopup() {
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

	public static boolean isShowPopup() {
		return mPopup != null && mPopup.isShowing();
	}

	@Override
	public void onClick(View v) {
		// Only the picker's buttons arrive here, because showSelectEmailDialog is the only place
		// this object registers as a click listener.
		switch (v.getId())
		{
			case R.id.alert_btn_ok:
				if (accountListener != null) {
					ArrayList<String> emailList = new ArrayList<String>();

					// Strings are added in fixed America, APAC, EMEA order whatever order the
					// boxes were ticked in; with APAC and EMEA checked, the list has two elements,
					// APAC's first.
					if (checkAmerica.isChecked()) {
						emailList.add(mContext.getResources().getString(R.string.AMERICAEMAILSTR));
					}
					if (checkAPAC.isChecked()) {
						emailList.add(mContext.getResources().getString(R.string.APACEMAILSTR));
					}
					if (checkEMEA.isChecked()) {
						emailList.add(mContext.getResources().getString(R.string.EMEAEMAILSTR));
					}

					accountListener.onSelectedEmailAccount(emailList);
				}
				// Dismissal happens after the callback returns, so the callback runs while the
				// dialog is still on screen.
				dialog.dismiss();
				break;
			case R.id.alert_btn_cancel:
				dialog.dismiss();
				break;
			default:
				break;
		}
	}
}
