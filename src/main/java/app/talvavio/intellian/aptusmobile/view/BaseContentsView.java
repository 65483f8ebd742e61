/*
 * Abstract LinearLayout base for content views. Its subclasses set m_Context and m_inflater
 * themselves, then run initView to inflate children and setAttributeData to apply the XML
 * attributes.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseContentsView extends LinearLayout {
	protected Context m_Context = null;

	protected LayoutInflater m_inflater = null;

	private Object 		m_Tag = null;

	public interface OnMenuClickListener {
		void onMenuClick(View v);
	}

	public BaseContentsView(Context context) {
		super(context);
	}

	public BaseContentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The tag is kept in m_Tag instead of the View's own tag storage, so getTag returns only what
	 * was stored through this override.
	 */
	@Override
	public void setTag(Object tag) {
		m_Tag = tag;
	}

	@Override
	public Object getTag() {
		return m_Tag;
	}

	protected abstract void initView();
	protected abstract void setAttributeData(AttributeSet attrs);

}
