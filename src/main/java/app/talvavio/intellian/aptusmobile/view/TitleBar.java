/*
 * A reusable header bar with a home button, a menu button and a centred title image, changed
 * through setters for visibility and backgrounds. init looks up every view from the inflated
 * layout, and both constructors call it, so the setters can rely on those fields being set. The
 * two buttons are public fields.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.talvavio.intellian.aptusphone.R;

public class TitleBar extends RelativeLayout
{
	private ImageView img_title;
	private Context mContext = null;
	private RelativeLayout layout_top_title_bar;
	public Button btn_home;
	public Button btn_menu;
	
	public TitleBar(Context context){
		super(context);
		mContext = context;
		init();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init(){
		setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT )); 
		
		LayoutInflater mInfater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInfater.inflate(R.layout.layout_titlebar, this, true);
		
		btn_home = (Button) findViewById(R.id.btn_home);
		img_title = (ImageView) findViewById(R.id.img_title);
		layout_top_title_bar = (RelativeLayout) findViewById(R.id.layout_top_title_bar);
		btn_menu = (Button) findViewById(R.id.btn_menu);
	}

	/**
	 * w and h are dimension resource ids converted to pixels and truncated to int. The image is
	 * centred in the parent and res becomes its background.
	 */
	public void setTitleResource(int res, int w, int h){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(w),
				(int) getResources().getDimension(h));
		params.alignWithParent = true;
		params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		img_title.setLayoutParams(params);
		img_title.setBackgroundResource(res);
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE or GONE.
	 */
	public void setVisibleHomeButton(int visible){
		btn_home.setVisibility(visible);
	}

	public void setHomeBackground(int res){
		btn_home.setBackgroundResource(res);
	}

	public void setVisibleMenuButton(int visible){
		btn_menu.setVisibility(visible);
	}
	
	public void menuButtonImage(int resource){
		btn_menu.setBackgroundResource(resource);
	}
	
	/**
	 * true shows the "on" drawable for the menu button and false the "off" one.
	 */
	public void menuButtonImage(boolean open){
		if(open){
			btn_menu.setBackgroundResource(R.drawable.main_top_advanced_on);
		}
		else{
			btn_menu.setBackgroundResource(R.drawable.main_top_advanced_off);
		}
	}
	
	/**
	 * Only buttons that are visible at the time of the call get the listener. A button made
	 * visible later has no listener from this call, so set visibility first.
	 */
	public void setOnButtonClickListener(View.OnClickListener listener){
		if(btn_home.getVisibility()==View.VISIBLE){
			btn_home.setOnClickListener(listener);
		}
		if(btn_menu.getVisibility()==View.VISIBLE){
			btn_menu.setOnClickListener(listener);
		}
	}
	
	/**
	 * The flag chooses both the title logo and the header background. setBackground exists only
	 * from API 16, so older versions use the deprecated setBackgroundDrawable.
	 */
	public void settingTitleAndHeaderImage(boolean isRaymarine)
	{
		if(isRaymarine)
		{
			img_title.setBackgroundResource(R.drawable.main_logo_raymarine);
			if(Build.VERSION.SDK_INT < 16)
				layout_top_title_bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_top_bg_raymarine));
			else
				layout_top_title_bar.setBackground(getResources().getDrawable(R.drawable.header_top_bg_raymarine));
		}
		else
		{
			img_title.setBackgroundResource(R.drawable.main_logo);
			if(Build.VERSION.SDK_INT < 16)
				layout_top_title_bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_top_bg));
			else
				layout_top_title_bar.setBackground(getResources().getDrawable(R.drawable.header_top_bg));
		}
	}
}
