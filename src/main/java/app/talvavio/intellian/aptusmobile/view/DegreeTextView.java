/*
 * A TextView that labels a degree value. initView styles it, centers it in a RelativeLayout parent
 * and adds it there. setDegreeText then moves it away from that center along an ellipse, whose
 * radii depend on the isHome flag that initView stores.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusphone.R;

public class DegreeTextView extends TextView{
	protected static final String TAG = DegreeTextView.class.getSimpleName();
	private Context mContext;
	private boolean isHome = false;
	
	public DegreeTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	public DegreeTextView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	public DegreeTextView(Context context){
		this(context, null);
	}

	/**
	 * setDegreeText reads isHome, which defaults to false, so calling it before this method uses
	 * the smaller radii. The centering rule works only if parent is a RelativeLayout.
	 */
	public void initView(Context context, ViewGroup parent, float degreeValue, boolean isHome) {
		mContext = context;
		this.isHome = isHome;
		
		setTextColor(Color.BLACK);
		if(isHome)
			setTextSize(getResources().getDimension(R.dimen.px10));
		else
			setTextSize(getResources().getDimension(R.dimen.px8));
		setText(Float.toString(degreeValue));
		
		RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(textParam);
		parent.addView(this);
	}

	public void setDegreeText(float degreeValue, float posValue){
		setText(String.format("%.2f\u02da", degreeValue));
		// Subtracting 90 puts position 0 at the top: it becomes 270, sin gives -1, and y is minus
		// the vertical radius. Position 90 becomes 0, which places the text right of center.
		// Adding 360 only keeps the angle non-negative.
		posValue = posValue - 90;
		if(posValue < 0)
			posValue += 360;
		double y;
		double x;
		
		if(isHome){
			// Each radius is truncated to whole pixels. The vertical and horizontal radii differ,
			// so the path is an ellipse, not a circle.
			y = Math.sin(Math.toRadians(posValue)) * (int) getResources().getDimension(R.dimen.px180);
			x = Math.cos(Math.toRadians(posValue)) * (int) getResources().getDimension(R.dimen.px160);
		} else {
			y = Math.sin(Math.toRadians(posValue)) * (int) getResources().getDimension(R.dimen.px120);
			x = Math.cos(Math.toRadians(posValue)) * (int) getResources().getDimension(R.dimen.px100);
		}
		
		setTranslationX((float) x);
		setTranslationY((float) y);
	}
}
