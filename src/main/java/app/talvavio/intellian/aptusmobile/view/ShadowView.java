/*
 * Draws a filled pie wedge in a fixed oval whose size is chosen by a fragment type code, painted
 * in an anti-aliased caller-supplied color. Changing the start angle or the color repaints the
 * view.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.talvavio.intellian.aptusphone.R;

public class ShadowView extends View{
	/**
	 * Type codes passed to the constructor; each one picks the oval bounds from dimension
	 * resources.
	 */
	public final static int TYPE_HOME_FRAGMENT = 0;
	public final static int TYPE_BLOCKAGE_FRAGMENT = 1;
	public final static int TYPE_MANUAL_FRAGMENT = 2;

	private Context mContext;
	private Paint mPaints, mFramePaint;
    private boolean mUseCenters;
    private RectF mOvals, mBigOval;
    private int mBigIndex;
	private float startAngle,endAngle;

    private float mStart, mSweep;
    private final static float START_INC = 15;
    private final static float SWEEP_INC = 2;

	public ShadowView(Context context, float startAngle, float endAngle, int type, int shadow_color) {
		super(context);
		
		mContext = context;
		
		mPaints = new Paint();
		mPaints.setColor(shadow_color);
		mPaints.setAntiAlias(true);
        mUseCenters = true;
        // endAngle is used as the sweep length rather than an end position.
        this.startAngle = startAngle;
        this.endAngle = endAngle;

		switch (type) {
			case TYPE_HOME_FRAGMENT:
				mOvals = new RectF((int) mContext.getResources().getDimension(R.dimen.px20), 0,
						(int) mContext.getResources().getDimension(R.dimen.px520),
						(int) mContext.getResources().getDimension(R.dimen.px510));
				break;
			case TYPE_BLOCKAGE_FRAGMENT:
				mOvals = new RectF(0, 0,
						(int) mContext.getResources().getDimension(R.dimen.px410),
						(int) mContext.getResources().getDimension(R.dimen.px400));
				break;
			case TYPE_MANUAL_FRAGMENT:
				mOvals = new RectF(0, 0,
						(int) mContext.getResources().getDimension(R.dimen.px410),
						(int) mContext.getResources().getDimension(R.dimen.px407));
				break;
		}

	}

	/**
	 * Shifts are cumulative: starting at 30, a call with 15 moves the wedge to start at 45
	 * degrees.
	 */
	public void changeStartAngle(float add_angle){
		startAngle += add_angle;
    	invalidate();
	}

	public void changeShadowColor(int shadow_color) {

		mPaints.setColor(shadow_color);
    	invalidate();
	}
	
    private void drawArcs(Canvas canvas, RectF oval, boolean useCenter, Paint paint) {
		// A negative sweep is turned into its positive complement, e.g. -90 draws a 270 degree
		// wedge from startAngle; useCenter closes the arc through the oval's center.
		if(0 <= endAngle ) {
			canvas.drawArc(oval, startAngle, endAngle, useCenter, paint);
		}else{
			canvas.drawArc(oval, startAngle, 360 + endAngle, useCenter, paint);
		}
    }
	
    @Override 
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0); 
        drawArcs(canvas, mOvals, mUseCenters, mPaints);
    }

}
