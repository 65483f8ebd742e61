package app.talvavio.intellian.aptusmobile.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Right-side drawer. It moves the activity's content view into itself and lays a panel over its
 * right edge; toggleRightDrawer() shows or hides that panel.
 */
public class SimpleSideDrawer extends FrameLayout {

	public interface OnRightSideListener {
		void onRightSideToggled(boolean open);
	}

	private final LinearLayout mRightBehindBase;
	private OnRightSideListener mRightSideListener;

	/**
	 * Must be called after the activity's setContentView.
	 */
	public SimpleSideDrawer(Activity act) {
		super(act);

		// Requires setContentView to have run; otherwise content has no children and the drawer
		// wraps nothing.
		ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
		FrameLayout above = new FrameLayout(act);
		// Always takes index 0: removing it shifts the rest down, so the loop moves every child in
		// its order.
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			// The children's own layout params are reused, so each keeps its size inside the new
			// frame.
			above.addView(child, child.getLayoutParams());
		}
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mRightBehindBase = new LinearLayout(act);
		mRightBehindBase.setOrientation(LinearLayout.VERTICAL);
		mRightBehindBase.setBackgroundColor(Color.WHITE);
		// Touches on the open panel must not reach the content below it.
		mRightBehindBase.setClickable(true);
		mRightBehindBase.setVisibility(View.GONE);
		// Added after the content frame, so it is drawn over it; Gravity.RIGHT pins it to the
		// right edge.
		addView(mRightBehindBase, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));

		// The drawer itself becomes the only child of content.
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The panel; callers inflate their menu into it. */
	public LinearLayout getRightBehindBase() {
		return mRightBehindBase;
	}

	/**
	 * Sets the panel width and adds v to the panel unless it is already there or attached
	 * elsewhere.
	 */
	public void setRightBehindContentView(View v, int widthPx) {
		ViewGroup.LayoutParams params = mRightBehindBase.getLayoutParams();
		params.width = widthPx;
		mRightBehindBase.setLayoutParams(params);
		// Passing the panel itself only resizes it; a view that already has a parent is skipped
		// rather than added.
		if (v != mRightBehindBase && v.getParent() == null) {
			mRightBehindBase.addView(v);
		}
	}

	public void setOnRightSideListener(OnRightSideListener listener) {
		mRightSideListener = listener;
	}

	public void toggleRightDrawer() {
		// isClosed() counts both GONE and INVISIBLE as closed, so toggling from either opens.
		setOpen(isClosed());
	}

	public boolean isClosed() {
		return mRightBehindBase.getVisibility() != View.VISIBLE;
	}

	public void closeRightSide() {
		// The guard keeps the listener from hearing a close when the panel is already closed.
		if (!isClosed()) {
			setOpen(false);
		}
	}

	private void setOpen(boolean open) {
		mRightBehindBase.setVisibility(open ? View.VISIBLE : View.GONE);
		if (mRightSideListener != null) {
			mRightSideListener.onRightSideToggled(open);
		}
	}
}
