/*
 * A dialog that shows a set of transmit indicators as on/off images. newInstance hands out one
 * shared instance and keeps the latest context in a static field. When its view is created, the
 * indicator ImageViews are looked up, and the host MainActivity is passed an integer read from
 * AntennaMgr's data map under a key built from a UIF code and the suffix _2. The setters swap each
 * image between its on and off drawables, and they depend on onCreateView having assigned the
 * fields.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.talvavio.network.define.UIF;

public class DialogTXEnable extends DialogFragment{
	/**
	 * This field is overwritten on every newInstance call, even when the shared instance is
	 * reused.
	 */
	private static Context mContext;
	private static DialogTXEnable Inst = null; 
	private static final String TAG = DialogTXEnable.class.getSimpleName();

	public ImageView txTotalImageView, txModeImageView, txBlockageImageView, txPointingImageView, txModemLockImageView, txLNBRotateImageView;
	private View txenableView;

	/**
	 * After the first call, this returns the same dialog object each time; the argument only
	 * updates mContext.
	 */
	public static DialogTXEnable newInstance(Context pActivity) {
		mContext = pActivity;
		if(Inst == null){
			Inst = new DialogTXEnable();
		}
		return Inst;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.w(TAG, "onCreateView()");
		// The window feature is requested before inflating, while the dialog has no content set
		// yet.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCancelable(true);
		View v = inflater.inflate(R.layout.dialog_tx_enable, container, false);

		// initView runs first, so the indicator fields are assigned before the next line hands the
		// activity the stored value. The cast requires the host activity to be a MainActivity.
		initView(v);
		((MainActivity) getActivity()).setTXEnable(AntennaMgr.Inst.dataMap.intValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_" + 2));
		return v;
	}

	@Override
	public void onResume() {
		ULog.w(TAG, "onResume()");
		super.onResume();
	}
	
	/**
	 * Only the overall indicator uses the bright images; the other five setters share the sright
	 * on/off pair.
	 */
	public void setTxTotal(boolean on) {
		if(on) {
			txTotalImageView.setImageResource(R.drawable.main_tx_bright_on);
		} else {
			txTotalImageView.setImageResource(R.drawable.main_tx_bright_off);
		}
	}
	
	public void setTxModem(boolean on) {
		if(on) {
			txModeImageView.setImageResource(R.drawable.main_tx_sright_on);
		} else {
			txModeImageView.setImageResource(R.drawable.main_tx_sright_off);
		}
	}
	
	public void setTxBlockage(boolean on) {
		if(on) {
			txBlockageImageView.setImageResource(R.drawable.main_tx_sright_on);
		} else {
			txBlockageImageView.setImageResource(R.drawable.main_tx_sright_off);
		}
	}
	
	public void setTxPointing(boolean on) {
		if(on) {
			txPointingImageView.setImageResource(R.drawable.main_tx_sright_on);
		} else {
			txPointingImageView.setImageResource(R.drawable.main_tx_sright_off);
		}
	}

	public void setTxModemLock(boolean on) {
		if(on) {
			txModemLockImageView.setImageResource(R.drawable.main_tx_sright_on);
		} else {
			txModemLockImageView.setImageResource(R.drawable.main_tx_sright_off);
		}
	}
	
	public void setTxLNBRotate(boolean on) {
		if(on) {
			txLNBRotateImageView.setImageResource(R.drawable.main_tx_sright_on);
		} else {
			txLNBRotateImageView.setImageResource(R.drawable.main_tx_sright_off);
		}
	}

	/**
	 * The setters need these fields, so this must already have run from onCreateView before any of
	 * them is called.
	 */
	private void initView(View v) {
		txTotalImageView = (ImageView) v.findViewById(R.id.txTotalImageView);
		txModeImageView = (ImageView) v.findViewById(R.id.txModeImageView);
		txBlockageImageView = (ImageView) v.findViewById(R.id.txBlockageImageView);
		txPointingImageView = (ImageView) v.findViewById(R.id.txPointingImageView);
		txModemLockImageView = (ImageView) v.findViewById(R.id.txModemLockImageView);
		txLNBRotateImageView = (ImageView) v.findViewById(R.id.txLNBRotateImageView);
	}
}
