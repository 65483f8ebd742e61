/*
 * A frame that stacks a full-size ImageView under a centred ProgressBar and fills the image
 * through DrawableLoader. It hides the spinner when the load finishes, or shows the empty-image
 * resource when the load fails or there is no network.
 */
package app.talvavio.intellian.aptusmobile.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.altarel.base.UNetwork;

public class MyImageView extends FrameLayout {
	Context mContext;
	/**
	 * Resource shown on failure; the default 0 makes setImageResource clear the image.
	 */
	int imgEmpty = 0;
	Bitmap mBitmap;
	ImageView iv;
	ProgressBar progress;
	/**
	 * Builds the two children: the image with MATCH_PARENT (-1) in both directions, and the
	 * spinner with WRAP_CONTENT (-2), centred. The spinner starts visible until a load ends.
	 */
	public MyImageView(Context context, AttributeSet attrs) {
		super( context, attrs );
		mContext = context;
		removeAllViews();
		
		iv = new ImageView( context );
		super.addView( iv, new FrameLayout.LayoutParams( -1, -1 ) );
		
		progress = new ProgressBar( context );
		super.addView( progress, new FrameLayout.LayoutParams( -2, -2, Gravity.CENTER ) );
	}
	
	public MyImageView(Context context) {
		this(context,null);
	}
	
	public void setImageViewScaleType(ScaleType type){
		iv.setScaleType(type);
	}
	
	public void setEmptyImage(int resource) {
		imgEmpty = resource;
	}

	public void setImageUrl(String url) {
		setImageUrl(url, true, ScaleType.CENTER);
	}
	
	
	public void setImageUrl(String url, boolean isCache) {
		setImageUrl(url, isCache, ScaleType.CENTER);
	}
	
	public void setImageUrl(String url, boolean isCache, ScaleType type) {
		iv.setScaleType(type);
		// Without a network connection no load is attempted, and the empty image is shown at once.
		if( UNetwork.isConnectedNetwork(mContext)){
			DrawableLoader.getInstance().displayImage(mContext, url, iv, isCache, new DrawableLoadingListener() {
				@Override
				public void onLoadingStart() {
					progress.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed() {
					hideProgressBar();
					iv.setImageResource(imgEmpty);
				}
				
				@Override
				public void onLoadingDone() {
					hideProgressBar();
				}
			});
		} else {
			hideProgressBar();
			iv.setImageResource(imgEmpty);
		}
	}

	public void hideProgressBar() {
		progress.setVisibility(View.GONE);
	}
	
	/**
	 * Detaches the drawable from the view and recycles mBitmap if one is set. Exceptions,
	 * including a null bitmap, are swallowed.
	 */
	public void onRelease() {
		try { iv.setImageDrawable(null); } catch (Exception e) {} 
		try { mBitmap.recycle(); } catch (Exception e) {}
		mBitmap = null;
	}
}
