package app.talvavio.intellian.aptusmobile;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import java.util.Timer;

/**
 * Activity is the click target for views and menu items, and receives right-side drawer events.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, MenuView.onMenuClickListener,
        SimpleSideDrawer.OnRightSideListener {
    /**
     * Null until a simulation timer is scheduled.
     */
    private Timer simulationTimer = null;
}
