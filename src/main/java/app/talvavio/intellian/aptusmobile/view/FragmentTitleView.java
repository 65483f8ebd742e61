/*
 * A title bar view that inflates a layout holding one image, then sets that image's drawable, size
 * and placement from the FragmentTitle XML attributes.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.talvavio.intellian.aptusphone.R;

public class FragmentTitleView extends BaseContentsView {
	private final String TAG = FragmentTitleView.class.getSimpleName();
	
	private Context mContext;
	private ImageView img_title;
	/**
	 * This constructor does not inflate, so img_title stays null.
	 */
	public FragmentTitleView(Context context) {
		super(context);
	}

	public FragmentTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);
		
		initView();
		setAttributeData(attrs);
	}

	@Override
	protected void initView() {
		if (m_inflater != null) {
			// With attachToRoot set to true, the inflated children are added directly under this
			// view.
			m_inflater.inflate(R.layout.layout_fragment_title, this, true);
			img_title = (ImageView) findViewById(R.id.img_title);
		}
	}

	@Override
	protected void setAttributeData(AttributeSet attrs) {
		TypedArray arrType = m_Context.obtainStyledAttributes(attrs, R.styleable.FragmentTitle);
		Drawable img = arrType.getDrawable(0);
		// These defaults apply only when the attribute is missing, and size the image to its content.
		int width = (int) arrType.getDimension(1, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int height = (int) arrType.getDimension(2, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		if (img == null) {
			img_title.setVisibility(View.GONE);
		}else{
			img_title.setVisibility(View.VISIBLE);
			img_title.setImageDrawable(img);
		}
		// New params replace the ones the layout gave the image: it is pinned to the parent's
		// left, centered vertically, and given a px10 left margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.alignWithParent = true;
		// The value 1 works as true because these parent-relative rules only test for a non-zero
		// value.
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		params.leftMargin = (int) getResources().getDimension(R.dimen.px10);
		img_title.setLayoutParams(params);
		
		arrType.recycle();
	}
}
