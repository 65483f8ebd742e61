package app.talvavio.intellian.aptusmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import app.talvavio.intellian.aptusmobile.fragment.BlockageFragment;
import app.talvavio.intellian.aptusmobile.fragment.EditSatelliteFragment;
import app.talvavio.intellian.aptusmobile.fragment.HeadingDeviceFragment;
import app.talvavio.intellian.aptusmobile.fragment.ManualSearchFragment;
import app.talvavio.intellian.aptusmobile.fragment.SetModemFragment;
import app.talvavio.intellian.aptusmobile.fragment.SetParameterFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusmobile.view.MenuView.MenuId;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.Constants.MY_BROADCAST_TYPE;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.talvavio.util.ALog;
import java.lang.ref.WeakReference;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener, MenuView.onMenuClickListener, SimpleSideDrawer.OnRightSideListener  {

    final String                    TAG                                 = MainActivity.class.getSimpleName();

    // message handler
    private enum WHAT {
        TIMER_SIMULATION;

        /**
         * Linear search over ordinals; the int overload sits beside the generated valueOf(String),
         * and unlike it, it maps an ordinal rather than a name.
         */
        public static WHAT valueOf(int ordinal) {
            for(WHAT e : values()) {
                if(e.ordinal() == ordinal) return e;
            }
            throw new IllegalArgumentException("invalid ordinal : " + ordinal);
        }
    }

    private Handler mHandler = new MyHandler(this);

    /**
     * Static, holding the activity only weakly, so pending messages do not keep a finished
     * activity alive; messages arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MainActivity> weakRefrence = null;
        public MyHandler(MainActivity mainActivity) {
            this.weakRefrence = new WeakReference<MainActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity mainActivity = this.weakRefrence.get();
            if (mainActivity != null) {
                // WHAT.valueOf(int) throws IllegalArgumentException for any msg.what that is not a
                // WHAT ordinal, so only messages built from WHAT ordinals may be sent to this
                // handler.
                switch (WHAT.valueOf(msg.what)) {
                    case TIMER_SIMULATION     : mainActivity.timerSimulationMode(); break;
                }
            }
        }
    }

    private void btn_get_ant_info() {

        // Resets the edit list to the current list before requesting fresh antenna information, so
        // unsaved edits are discarded.
        if(mCurrentFragment instanceof BlockageFragment) {
            ((BlockageFragment) mCurrentFragment).edit.clear();
            ((BlockageFragment) mCurrentFragment).edit.addAll(((BlockageFragment) mCurrentFragment).list);

            Intent intent = new Intent();
            intent.setAction("MainBroadcastAction");
            intent.putExtra("TYPE", MY_BROADCAST_TYPE.Ant_Information.ordinal());
            sendBroadcast(intent);
        }

        // Each other known fragment type only has its display reset; write() runs in every case,
        // including when no fragment matches.
        if(mCurrentFragment instanceof HeadingDeviceFragment)
            ((HeadingDeviceFragment)mCurrentFragment).setAllBlack();

        if(mCurrentFragment instanceof SetModemFragment)
            ((SetModemFragment)mCurrentFragment).setAllBlack();

        if(mCurrentFragment instanceof SetParameterFragment)
            ((SetParameterFragment)mCurrentFragment).setAllBlack();

        if(mCurrentFragment instanceof EditSatelliteFragment)
            ((EditSatelliteFragment)mCurrentFragment).setAllBlack();

        if(mCurrentFragment instanceof ManualSearchFragment)
            ((ManualSearchFragment)mCurrentFragment).setAllBlack();

        write();
    }

    public Fragment mCurrentFragment;

    /**
     * Runs on a Timer thread, so the work is posted to mHandler to run timerSimulationMode() on
     * the handler's thread.
     */
    private class SimulationTimerTask extends TimerTask {
        @Override
        public void run() {
            ALog.i(TAG, "SimulationTimerTask run");
            mHandler.sendEmptyMessage(WHAT.TIMER_SIMULATION.ordinal());
        }
    }

    /**
     * Posts TIMEOUT through the application context so the broadcast still goes out from the timer
     * thread; it is handled by MainBroadcastReceiver like any other broadcast.
     */
    private class ConnctTimerTask extends TimerTask {

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setAction("MainBroadcastAction");
            intent.putExtra("TYPE", MY_BROADCAST_TYPE.TIMEOUT.ordinal());
            getApplicationContext().sendBroadcast(intent);
        }
    }


    private class MainBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Compares string references, not contents, so it matches only when the action string
            // is the same instance as the literal; interned literals from this app compare equal,
            // strings built at runtime may not.
            if (arg1.getAction() == "MainBroadcastAction") {
                // A missing "TYPE" extra yields -1, which is passed straight to
                // MY_BROADCAST_TYPE.valueOf(int); what happens with an unknown ordinal depends on
                // that method.
                MY_BROADCAST_TYPE type = MY_BROADCAST_TYPE.valueOf(arg1.getIntExtra("TYPE", -1));

                switch (type) {
                    case ERROR_POPUP :
                        showErrorPopup(arg1.getIntExtra("RSC_ID", 0));
                        break;

                    case PROGRESS_POPUP :
                        String msg = arg1.getStringExtra("RSC_MSG");
                        if(null != msg)
                            showProgress(msg);
                        else
                            showProgress(arg1.getIntExtra("RSC_ID", 0));
                        break;

                    case HIDE_POPUP :
                        hidePopup();
                        break;
                    case LOGIN : loginIp(); break;
                    case LOGOUT : logout(); break;

                    case TIMEOUT :
                        timerTimerOut();
                        break;
                    case CLOSE_MENU :
                        removeMenuView();
                        break;

                    case ADD_SATELLITE:
                        // The extra is added to the received intent before its extras are copied
                        // out, so the target fragment sees INFOTYPE alongside the sender's extras.
                        arg1.putExtra("INFOTYPE", "ADD");
                        fragmentReplace(MenuId.edit_satellite.getTarget(), arg1.getExtras());
                        break;
                    case EDIT_SATELLITE:
                        arg1.putExtra("INFOTYPE", "EDIT");
                        fragmentReplace(MenuId.edit_satellite.getTarget(), arg1.getExtras());
                        break;

                    case CLOSE_EDIT_SATELLITE:
                        fragmentReplace(MenuId.load_satellite.getTarget(), null);
                        break;

                    // Both types open the same target, index 17, with the sender's extras.
                    case onSatChange :
                    case onShowSat :
                        fragmentReplace(17, arg1.getExtras());
                        break;
                    case write : write(); break;
                    case img_tx_signal : onTXEnable(); break;
                    case btn_error : showError(); break;
                    case btn_get_ant_info : btn_get_ant_info(); break;

                    case btn_reboot :
                        // Reboot is sent only after the user confirms in the popup.
                        showSelectPopup(R.string.REBOOTMESSAGE, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AntennaMgr.Inst.sendReboot();
                                hidePopup();
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Clears keep-screen-on before finishing, so the flag does not outlive the activity.
     */
    private class HomeButtonReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            Log.w(TAG, "HomeButtonReceiver()");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            finish();
        }
    }
}
