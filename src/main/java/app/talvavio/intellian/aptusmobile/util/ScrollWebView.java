/*
 * Extends WebView so that each scroll change, after the WebView's own handling, goes on to a
 * single replaceable listener.
 */
package app.talvavio.intellian.aptusmobile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its vertical scroll offset to a listener.
 */
public class ScrollWebView extends WebView {

	public interface onScroolChangeListener {
		void onScroolChange(int current);
	}

	private onScroolChangeListener listener;

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(onScroolChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling behaves as in a plain WebView.
		if (listener != null) {
			// Only t, the new top offset, is passed on; the left and old offsets are dropped.
			listener.onScroolChange(t);
		}
	}
}
