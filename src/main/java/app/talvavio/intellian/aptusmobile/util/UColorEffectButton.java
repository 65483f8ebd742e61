package app.talvavio.intellian.aptusmobile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Plain Button used by the list item layouts, which inflate it from XML.
 */
public class UColorEffectButton extends Button {

	/**
	 * Only the XML constructor exists, so the button comes from layouts only.
	 */
	public UColorEffectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
