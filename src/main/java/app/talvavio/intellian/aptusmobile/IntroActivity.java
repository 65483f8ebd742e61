/*
 * Shows a splash layout, stores a default IA_ID preference when none exists, then opens
 * MainActivity after a short delay. execMain posts message 0 to a handler after 500 ms. The
 * handler starts MainActivity and finishes the splash, and pressing back removes that pending
 * message so the main screen does not open after the user has left.
 */
package app.talvavio.intellian.aptusmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.PREFKEY;

/**
 * 초기화면(Splash 화면)
 */
public class IntroActivity extends Activity {
	private static final String TAG = IntroActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ULog.w(TAG, "OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		// Writes the default only when no value is stored, so an existing id survives each launch.
		if(PrefUtil.getString(this, PREFKEY.IA_ID) == null)
			PrefUtil.putString(this, PREFKEY.IA_ID, "intellian");
		
		initView();
		ULog.setVisible(true);
		execMain();
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ULog.w(TAG, "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onBackPressed() {
		ULog.w(TAG, "onBackPressed()");
		super.onBackPressed();
		// Removes the pending what=0 message, which cancels the delayed switch to MainActivity.
		mMainHandler.removeMessages(0);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may start activities.
	 */
	final Handler mMainHandler = new Handler() {
		public void handleMessage(Message msg) {
			ULog.w(TAG, "handleMessage()");
			Intent intent = new Intent(IntroActivity.this, MainActivity.class);
			IntroActivity.this.startActivity(intent);
			finish();
		};
	};
	
	private void initView() {
		ULog.w(TAG, "initView()");
	}
	
	private void execMain() {
		ULog.w(TAG, "execMain()");
		// A 500 ms delay before handleMessage launches MainActivity.
		mMainHandler.sendEmptyMessageDelayed(0, 500);
	}
}
