package app.talvavio.intellian.aptusmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.dialog.CusPopupDialog;
import app.talvavio.intellian.aptusmobile.fragment.ChangeSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.EditSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.LoadSatelliteFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.DialogTXEnable;
import app.talvavio.intellian.aptusmobile.view.MainBottomView;
import app.talvavio.intellian.aptusmobile.view.MainSignalView;
import app.talvavio.intellian.aptusmobile.view.MainStatusView;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusmobile.view.TitleBar;
import java.util.Comparator;

/**
 * Main screen: holds the main views, the satellite fragments, the side menu
 * drawer and the receivers for home button and app broadcasts.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, MenuView.onMenuClickListener, SimpleSideDrawer.OnRightSideListener {
	
	final String TAG = MainActivity.class.getSimpleName();
	
	private TitleBar mTitleBar; 
	
	/**
	 * Null until the transmit-enable view is first shown.
	 */
	private DialogTXEnable txEnableView = null;
	
	private LinearLayout layout_dimming;
	private LinearLayout bottom_simulation_mode;
	public MainSignalView layout_signal;
	private MainStatusView layout_status;
	private MainBottomView bottom_view;
	
	private boolean isMainManual = false;
	
	/**
	 * Starts at zero, which is the first position.
	 */
	public int mCurrentIndex = 0; 
	// Orders satellites by their index, compared as zero-padded two-digit strings
	public static Comparator<SatInfo> satInfoComparator = new Comparator<SatInfo>()
    {
        @Override
        public int compare(final SatInfo sat1, final SatInfo sat2)
        {
            // Zero-padding to two digits makes the string order match the numeric order for
            // indexes 0 to 99, so 3 becomes "03" and sorts before "12". A negative index or one of
            // 100 or more breaks this: "100" sorts before "20".
            final String lhsFirstName = String.format("%02d", sat1.index);
            final String rhsFirstName = String.format("%02d", sat2.index);
            return lhsFirstName.compareTo(rhsFirstName);
        }
    };
	
    public Fragment mCurrentFragment;
    public ChangeSatelliteFragment mChangeSatelliteFragment;
    public EditSatelliteFragment mEditSatelliteFragment;
    /**
     * Stays null until a load screen is created, so code that uses it has to check for null first.
     */
    public LoadSatelliteFragment loadSatelliteFragment = null;
    private MenuView menuView;
    private FrameLayout content_frame;
    
    /**
     * The handler takes this activity as a constructor argument, so its messages can reach this
     * screen.
     */
    private Handler mHandler = new MyHandler(this);
		
	private BroadcastReceiver mainBroadcastReceiver = new MainBroadcastReceiver();
	private HomeButtonReceiver mHomeButtonReceiver;
	private CusPopupDialog mProgressDialog = null;
	private CusPopupDialog mCustomDialog = null;
	private SimpleSideDrawer mMenuDrawer;
	
    private Button loginButton_phone;
	
	/**
	 * Closes the main screen when the broadcast it is registered for arrives.
	 */
	private class HomeButtonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w(TAG, "HomeButtonReceiver()");
			// Dropping the keep-screen-on flag first lets the display time out normally once this
			// screen is finishing.
			MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Pressing the home button closes this activity, so it is not kept in the background.
			MainActivity.this.finish();
		}
	}
	
}
