/*
 * Builds a row from a static label, a title text and a state image, then fills them from the
 * CommonItem XML attributes. Only the two-argument constructor sets the context and inflater and
 * runs initView before setAttributeData. The one-argument constructor inflates nothing, so every
 * child field stays null, and the public setters check for null before using them.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusphone.R;

public class CommonContents extends BaseContentsView {
	private LinearLayout layout_body = null;
	private TextView stc_title = null;
	private TextView txt_title = null;
	private ImageView img_state = null;
	

	/**
	 * m_inflater stays null here, so initView would skip inflating and every child view field
	 * would remain null.
	 */
	public CommonContents(Context context) {
		super(context);
	}

	public CommonContents(Context context, AttributeSet attrs) {
		super(context, attrs);

		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);

		// initView has to come first, because setAttributeData writes into the child views it
		// looks up.
		initView();
		setAttributeData(attrs);
	}

	@Override
	protected void initView() {
		if (m_inflater != null) {
			m_inflater.inflate(R.layout.item_common_contents, this);
			layout_body = (LinearLayout) findViewById(R.id.layout_body);
			stc_title = (TextView) findViewById(R.id.stc_title);
			txt_title = (TextView) findViewById(R.id.txt_title);
			img_state = (ImageView) findViewById(R.id.img_state);
			// The image is hidden until setAttributeData finds out whether a drawable was
			// supplied.
			img_state.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void setAttributeData(AttributeSet attrs) {

		TypedArray arrType = m_Context.obtainStyledAttributes(attrs, R.styleable.CommonItem);

		// Styleable entries are read by index. A result of -1 means no style resource was given,
		// and the label then keeps the appearance from its layout.
		int stcStyle = arrType.getResourceId(0, -1);
		if ( stcStyle != -1 ) {
			stc_title.setTextAppearance(getContext(), stcStyle);
		}

		String strStatic = arrType.getString(1);
		String strText = arrType.getString(2);
		Drawable img = arrType.getDrawable(3);
		boolean txt_bold = arrType.getBoolean(7, false);
		// This value is a dimension resource id, resolved to pixels in setStaticTextWidth. It is
		// applied only when static label text is also present.
		int stcWidth = arrType.getResourceId(5, -1);
		
		if ( strStatic != null && stc_title != null ) {
			if(!txt_bold) {
				setStaticText(strStatic);
			} else {
				setStaticText(strStatic, true);
			}
			if(stcWidth != -1){
				setStaticTextWidth(stcWidth);
			}
		}
		if ( strText != null && txt_title != null ) {
			setTitleText(strText);
		}
		// With no drawable the image is GONE and takes no space, unlike the INVISIBLE state set in
		// initView.
		if (img == null) {
			img_state.setVisibility(View.GONE);
		}else{
			img_state.setVisibility(View.VISIBLE);
			img_state.setImageDrawable(img);
		}

		// This returns the TypedArray to the framework, so no attribute can be read after this
		// point.
		arrType.recycle();
	}

	private void setStaticTextWidth(int stcWidth) {
		stc_title.setWidth((int) getResources().getDimension(stcWidth));
	}

	public void setStaticText(String strText) {
		if(stc_title != null) {
			stc_title.setText(strText);
		}
	}

	public void setStaticText(String strText, boolean bold) {
		if(stc_title != null) {
			if(bold){
				// Bold is made by wrapping the text in a strong tag and parsing it as HTML, so any
				// markup inside strText is interpreted as well.
				stc_title.setText(Html.fromHtml("<strong>" + strText + "</strong>"));
			}else{
				stc_title.setText(strText);
			}
		}
	}
	
	public void setTitleText(String strText) {
		if(txt_title != null) {
			txt_title.setText(strText);
		}
	}
	
	public String getTitleText() {
		String strText = "";
		if(txt_title != null) {
			strText = txt_title.getText().toString();
		}
		return strText;
	}
	
	public void setStateImage(int resource) {
		if(img_state != null){
			img_state.setImageResource(resource);
		}
	}


	public void setStateImage(int resource, boolean isAnimation) {
		if(img_state != null){
			img_state.setImageResource(resource);
		}
		// The background is replaced by status_mode_change and cast to AnimationDrawable before it
		// starts, so that resource must be a frame animation.
		if(isAnimation){
			img_state.setBackgroundResource(R.anim.status_mode_change);
			AnimationDrawable frameAnimation = (AnimationDrawable) img_state.getBackground();
			frameAnimation.start();
		}
	}
}
