/*
 * A signal panel that inflates its own layout and is driven entirely by outside calls to its
 * setters: signal strength as a bar and a number, the current mode as status text, a row of TX
 * lamps and an error button. Clicks are not handled here but forwarded as broadcasts with action
 * "MainBroadcastAction" and a TYPE extra, so a receiver elsewhere decides what happens.
 * setSignalBarLine reads the shared static state in AntennaMgr to place two marker images over the
 * bar. initView runs from the constructor before any setter can be called, and every setter uses
 * the child views it looks up.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.LocalizeString;

public class MainSignalView extends RelativeLayout implements View.OnClickListener {
	final String TAG = MainSignalView.class.getSimpleName();

	public enum MODE {INITIALIZE, SEARCH, TRACKING, SETUP, DIAGNOSTIC, NULL}
	/**
	 * Starts as NULL so the first setMode call with a real mode always writes the status text.
	 */
	private MODE mCurrentMode = MODE.NULL;
	
	private FrameLayout layout_progress;
	private ProgressBar progress_signal;
	private TextView txt_signal, txtHerz, txtStatus;
	private LinearLayout layout_tx;
	private ImageView iv_detect, iv_tracking, imgTxTotal, imgTxModem, imgTxBlockage, imgTxPointing;
	private ImageView imgTxModemLock, imgTxLNBRotate;
	private Button btn_error;
	/**
	 * Kept so onClick can send broadcasts.
	 */
	private Context mContext;

	/**
	 * The two shorter constructors chain here, so initView runs exactly once whichever constructor
	 * the inflater uses.
	 */
	public MainSignalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	public MainSignalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainSignalView(Context context) {
		this(context, null);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		
		// Only layout_tx and btn_error are given this listener in initView; any other id sends
		// nothing. The TYPE extra is the ordinal of Constants.MY_BROADCAST_TYPE, so reordering
		// that enum changes the values receivers see.
		switch (v.getId()) {
		case R.id.layout_tx :
			intent = new Intent("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.img_tx_signal.ordinal());
			mContext.sendBroadcast(intent);
			break;
			
		case R.id.btn_error :
			intent = new Intent("MainBroadcastAction");
			intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.btn_error.ordinal());
			mContext.sendBroadcast(intent);
			break;
		}
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's children become children of this view and the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.layout_main_signal, this, true);

		txtHerz = (TextView) findViewById(R.id.txt_herz);
		txtHerz.setText("N/A");
		txtStatus = (TextView) findViewById(R.id.txt_status);
		layout_tx = (LinearLayout) findViewById(R.id.layout_tx);
		layout_tx.setOnClickListener(this);
		imgTxTotal = (ImageView) findViewById(R.id.img_tx_total);
		layout_progress = (FrameLayout) findViewById(R.id.layout_progress);
		iv_detect = (ImageView) findViewById(R.id.iv_detect);
		// Both markers stay hidden until setSignalBarLine computes a non-zero position for them.
		iv_detect.setVisibility(View.GONE);
		iv_tracking = (ImageView) findViewById(R.id.iv_tracking);
		iv_tracking.setVisibility(View.GONE);
		progress_signal = (ProgressBar) findViewById(R.id.progress_signal);
		txt_signal = (TextView) findViewById(R.id.txt_signal);
		imgTxModem = (ImageView) findViewById(R.id.img_tx_modem);
		imgTxBlockage = (ImageView) findViewById(R.id.img_tx_blockage);
		imgTxPointing = (ImageView) findViewById(R.id.img_tx_pointing);
		imgTxModemLock = (ImageView) findViewById(R.id.img_tx_modemlock);
		imgTxLNBRotate = (ImageView) findViewById(R.id.img_tx_lnb_rotate);
		btn_error = (Button) findViewById(R.id.btn_error);
		btn_error.setOnClickListener(this);
	}

	/**
	 * setSignalBar(0) writes "0" into txt_signal, and the last line clears it to "". mCurrentMode
	 * is left as it is, so a later setMode with the stored mode does not rewrite the cleared
	 * status text.
	 */
	public void initDisplay() {
		setSignalBar(0);
		iv_detect.setVisibility(GONE);
		iv_tracking.setVisibility(GONE);
		imgTxTotal.setImageResource(R.drawable.main_top_signal_bar_tx_gray);
		setTxModem(false);
		setTxBlockage(false);
		setTxPointing(false);
		setTxModemLock(false);
		setTxLNBRotate(false);
		txtHerz.setText("N/A");
		txtStatus.setText("");
		txt_signal.setText("");
	}

	/**
	 * The text changes only when the mode differs from the stored one, and NULL has no case, so
	 * passing NULL leaves the old text. The mode is stored in every case.
	 */
	public void setMode(MODE mode) {
		if(mCurrentMode != mode) {
			switch (mode) {
			case INITIALIZE:
				txtStatus.setText(R.string.initialize);
				break;
			case SEARCH:
				txtStatus.setText(R.string.search);
				break;
			case TRACKING:
				txtStatus.setText(R.string.tracking);
				break;
			case SETUP:
				txtStatus.setText(R.string.setup);
				break;
			case DIAGNOSTIC:
				txtStatus.setText(R.string.diagnostic);
				break;
			}
		}

		mCurrentMode = mode;
	}

	/**
	 * The text is compared first, so setText is skipped when the value is unchanged.
	 */
	public void setLocal(String value) {
		if(!txtHerz.getText().equals(value)) {
			txtHerz.setText(value);
		}
	}

	private void setSignal(String value) {
		if(!txt_signal.getText().equals(value)) {
			txt_signal.setText(value);
		}
	}

	/**
	 * A locked signal switches the bar to progress_search, and an unlocked one to
	 * progress_initialize. The old drawable's bounds are copied onto the new one so it draws at
	 * the same size without waiting for a layout pass. Any exception is logged and the bar keeps
	 * its previous look.
	 */
	public void setSignalBarLock(boolean islock) {

		try {
			if (islock) {
				Rect temp = progress_signal.getProgressDrawable().getBounds();
				progress_signal.setProgressDrawable(getResources().getDrawable(R.drawable.progress_search));
				progress_signal.getProgressDrawable().setBounds(temp);
			} else {
				Rect temp = progress_signal.getProgressDrawable().getBounds();
				progress_signal.setProgressDrawable(getResources().getDrawable(R.drawable.progress_initialize));
				progress_signal.getProgressDrawable().setBounds(temp);
			}
		} catch (Exception e) {
			ULog.e(TAG, String.valueOf(e));
		}
	}

	/**
	 * The ProgressBar clamps the value to its own range, but the text shows the raw number. For
	 * example, a value above the bar's max gives a full bar with the larger number printed.
	 */
	public void setSignalBar(int value ) {
		try {
			progress_signal.setProgress(value);
			setSignal("" + value);
		} catch (Exception e) {
			ULog.e(TAG, String.valueOf(e));
		}
	}

	/**
	 * Both marker positions are pixel offsets, scaled from dataMap values divided by
	 * LocalizeString.SIGNALMAXVALUE and multiplied by the width of layout_progress.
	 */
	public void setSignalBarLine() {
		try {
			// Returns without changes when there is no satellite entry or niArr is not empty, so
			// the markers keep their previous visibility.
			if (AntennaMgr.satinfoArr.size() == 0 || AntennaMgr.niArr.size() != 0) return;

			SatInfo satInfo = AntennaMgr.satinfoArr.get(0);
			float startMargin = 0;
			float endMargin = 0;

			// Width is 0 before the layout is measured. Returning here avoids pinning both markers
			// to the left edge.
			float width = layout_progress.getWidth();
			if (width == 0) return;

			// tracking type 0: NBD, 1: DVB
			if (satInfo.trackingtype == 0) {
				// The plain key is preferred and the C_ key is the fallback. If neither is
				// present, startMargin stays 0. Example: a detect value of a quarter of
				// SIGNALMAXVALUE on a 400 px width gives 100.
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NBD_Detect)) {
					startMargin = (Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Detect)) /
							LocalizeString.SIGNALMAXVALUE) * width;
				} else if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_NBD_Detect)) {
					startMargin = (Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Detect)) /
							LocalizeString.SIGNALMAXVALUE) * width;
				}

				// The tracking marker is placed relative to the detect marker. Continuing the
				// example, a tracking value of a tenth of SIGNALMAXVALUE adds 40, so endMargin is
				// 140. A value that is not a number makes parseFloat throw, and the outer catch
				// logs it.
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NBD_Tracking)) {
					endMargin = startMargin + ((Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Tracking)) /
							LocalizeString.SIGNALMAXVALUE) * width);
				} else if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_NBD_Tracking)) {
					endMargin = startMargin + ((Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Tracking)) /
							LocalizeString.SIGNALMAXVALUE) * width);
				}
			} else if (satInfo.trackingtype == 1) {
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DVB_Detect)) {
					startMargin = (Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Detect)) /
							LocalizeString.SIGNALMAXVALUE) * width;
				} else if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_DVB_Detect)) {
					startMargin = (Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Detect)) /
							LocalizeString.SIGNALMAXVALUE) * width;
				}

				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DVB_Tracking)) {
					endMargin = startMargin + ((Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Tracking)) /
							LocalizeString.SIGNALMAXVALUE) * width);
				} else if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_DVB_Tracking)) {
					endMargin = startMargin + ((Float.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Tracking)) /
							LocalizeString.SIGNALMAXVALUE) * width);
				}
			}

			// set line
			if (startMargin == 0) {
				// A margin of 0 means no value was found, so the marker is hidden. A margin below
				// 1 px passes the check but truncates to a leftMargin of 0.
				iv_detect.setVisibility(View.GONE);
			} else {
				iv_detect.setVisibility(View.VISIBLE);
				// iv_detect must sit directly in a FrameLayout; otherwise this cast throws and the
				// outer catch logs it.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)iv_detect.getLayoutParams();
				params.leftMargin = (int)startMargin;
				iv_detect.setLayoutParams(params);
			}

			if (endMargin == 0) {
				iv_tracking.setVisibility(View.GONE);
			} else {
				iv_tracking.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)iv_tracking.getLayoutParams();
				params.leftMargin = (int)endMargin;
				iv_tracking.setLayoutParams(params);
			}
		} catch (Exception e) {
			ULog.e(TAG, String.valueOf(e));
		}
	}

	public void setTxTotal(boolean sign) {
		if( sign) {
			// Only two colors are set here; the gray image is set only by initDisplay.
			imgTxTotal.setImageResource(R.drawable.main_top_signal_bar_tx_blue);
		} else {
			imgTxTotal.setImageResource(R.drawable.main_top_signal_bar_tx_red);
		}
	}

	public void setTxModem(boolean sign) {
		if (sign) {
			// All five sub-lamps share the same on and off drawables.
			imgTxModem.setImageResource(R.drawable.main_tx_sright_on);
		} else {
			imgTxModem.setImageResource(R.drawable.main_tx_sright_off);
		}
	}

	public void setTxBlockage (boolean sign) {
		if (sign) {
			imgTxBlockage.setImageResource(R.drawable.main_tx_sright_on);
		} else {
			imgTxBlockage.setImageResource(R.drawable.main_tx_sright_off);
		}
	}

	public void setTxPointing (boolean sign) {
		if (sign) {
			imgTxPointing.setImageResource(R.drawable.main_tx_sright_on);
		} else {
			imgTxPointing.setImageResource(R.drawable.main_tx_sright_off);
		}
	}

	public void setTxModemLock(boolean sign) {
		if (sign) {
			imgTxModemLock.setImageResource(R.drawable.main_tx_sright_on);
		} else {
			imgTxModemLock.setImageResource(R.drawable.main_tx_sright_off);
		}
	}

	public void setTxLNBRotate(boolean sign) {
		if (sign) {
			imgTxLNBRotate.setImageResource(R.drawable.main_tx_sright_on);
		} else {
			imgTxLNBRotate.setImageResource(R.drawable.main_tx_sright_off);
		}
	}

	public void setErrorButton(boolean on) {
		if (on) {
			// The button's background is swapped, not an image source.
			btn_error.setBackgroundResource(R.drawable.main_top_signal_error_on);
		} else {
			btn_error.setBackgroundResource(R.drawable.main_top_signal_error_off);
		}
	}

	public void hideTXEnable(boolean on) {
		// Passing true hides everything. The lamps become GONE, but layout_tx becomes INVISIBLE,
		// so it keeps its space and, while invisible, gets no clicks.
		imgTxTotal.setVisibility(on ? GONE : VISIBLE);
		imgTxBlockage.setVisibility(on ? GONE : VISIBLE);
		imgTxModem.setVisibility(on ? GONE : VISIBLE);
		imgTxPointing.setVisibility(on ? GONE : VISIBLE);
		imgTxModemLock.setVisibility(on ? GONE : VISIBLE);
		imgTxLNBRotate.setVisibility(on ? GONE : VISIBLE);
		layout_tx.setVisibility(on ? INVISIBLE : VISIBLE);
	}
}
