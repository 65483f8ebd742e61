/*
 * A status panel that inflates its own layout and holds nine CommonContents fields for antenna
 * angles, heading and position. Each text setter writes a title only when it differs from the
 * shown one. changeDisplay chooses which fields are visible from the view mode and the antenna
 * model in AntennaMgr.Inst.dataMap. The lamp methods switch a state image on and post a delayed
 * Handler callback that switches it back off.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct;

public class MainStatusView extends RelativeLayout {

	/**
	 * latitude_b4 holds the same text as latitude, so changeDisplay can show latitude in either of
	 * two places.
	 */
	private CommonContents relative_az, absolute_az, heading, latitude_b4, bow_offset;
	private CommonContents elevation, pol_angle, longitude, latitude;
	
	/**
	 * Unlike MainSignalView, the three constructors do not chain; each calls super and then
	 * initView itself.
	 */
	public MainStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	public MainStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public MainStatusView(Context context) {
		super(context);	
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_main_status, this, true);
		
		relative_az = (CommonContents)findViewById(R.id.relative_az);
		absolute_az = (CommonContents)findViewById(R.id.absolute_az);
		heading = (CommonContents)findViewById(R.id.heading);
		latitude_b4 = (CommonContents)findViewById(R.id.latitude_b4);
		bow_offset = (CommonContents)findViewById(R.id.bow_offset);
		elevation = (CommonContents)findViewById(R.id.elevation);
		pol_angle = (CommonContents)findViewById(R.id.pol_angle);
		longitude = (CommonContents)findViewById(R.id.longitude);
		latitude = (CommonContents)findViewById(R.id.latitude);
		
	}
	public void setRelative_az(String relative_az) {
		// equals is called on the argument, so a null argument throws. The comparison skips
		// setTitleText when the text is unchanged.
		if(!relative_az.equals(this.relative_az.getTitleText())) {
			this.relative_az.setTitleText(relative_az);
		}
	}
	public void setAbsolute_az(String absolute_az) {
		if(!absolute_az.equals(this.absolute_az.getTitleText())) {
			this.absolute_az.setTitleText(absolute_az);
		}
	}
	public void setHeading(String heading) {
		if(!heading.equals(this.heading.getTitleText())) {
			this.heading.setTitleText(heading);
		}
	}
	public void setBow_offset(String bow_offset) {
		if(!bow_offset.equals(this.bow_offset.getTitleText())) {
			this.bow_offset.setTitleText(bow_offset);
		}
	}
	public void setElevation(String elevation) {
		if(!elevation.equals(this.elevation.getTitleText())) {
			this.elevation.setTitleText(elevation);
		}
	}
	public void setPolAngle(String pol_angle) {
		if(!pol_angle.equals(this.pol_angle.getTitleText())) {
			this.pol_angle.setTitleText(pol_angle);
		}
	}
	public void setLongitude(String longitude, String end) {
		// The suffix is appended directly; for example, ("37.4", " N") shows "37.4 N".
		String lonStr = longitude + end;
		if(!lonStr.equals(this.longitude.getTitleText())) {
			this.longitude.setTitleText(lonStr);
		}
	}
	public void setLatitude(String latitude, String end) {
		// Only latitude is compared, and latitude_b4 is written in the same step so the two stay
		// in step.
		String latStr = latitude + end;
		if(!latStr.equals(this.latitude.getTitleText())) {
			this.latitude.setTitleText(latStr);
			this.latitude_b4.setTitleText(latStr);
		}
	}
	
	public void hidePolAngle(boolean is)
	{
		// INVISIBLE keeps the field's space, so the surrounding fields do not move.
		pol_angle.setVisibility((is) ? INVISIBLE : VISIBLE);
	}

	public void initDisplay() {
		relative_az.setTitleText("");
		absolute_az.setTitleText("");
		heading.setTitleText("");
		latitude_b4.setTitleText("");
		bow_offset.setTitleText("");
		elevation.setTitleText("");
		pol_angle.setTitleText("");
		longitude.setTitleText("");
		latitude.setTitleText("");
	}

	public void changeDisplay(boolean isSatelliteView) {
		Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
				
		if(isSatelliteView) {
			// Models declared at or after MODEL_SERIES_S80 in the enum get the full set of fields,
			// so this result depends on the enum's declaration order. This branch leaves
			// latitude's visibility as it was.
			if(mType.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_S80.ordinal()) {
				absolute_az.setVisibility(CommonContents.VISIBLE);
				heading.setVisibility(CommonContents.VISIBLE);
				bow_offset.setVisibility(CommonContents.VISIBLE);
				latitude_b4.setVisibility(CommonContents.INVISIBLE);
				
				relative_az.setStaticText("Relative AZ");
			} else {
				absolute_az.setVisibility(CommonContents.INVISIBLE);
				heading.setVisibility(CommonContents.INVISIBLE);
				bow_offset.setVisibility(CommonContents.INVISIBLE);
				latitude.setVisibility(CommonContents.INVISIBLE);
				latitude_b4.setVisibility(CommonContents.VISIBLE);
				
				relative_az.setStaticText("Azimuth");
			}

		} else {
			heading.setVisibility(CommonContents.VISIBLE);
			bow_offset.setVisibility(CommonContents.VISIBLE);
			absolute_az.setVisibility(CommonContents.VISIBLE);
			latitude.setVisibility(CommonContents.VISIBLE);
			latitude_b4.setVisibility(CommonContents.INVISIBLE);
			
			relative_az.setStaticText("Relative AZ");
		}
	}
	
	// main view ,, main status view,, heading image
	public void setHeadingImage(boolean isOn) {	
		// A true call shows the on image and posts a callback that calls this method with false
		// after HEADING_OFF_TIMER. new Handler() binds to the calling thread's Looper, so the
		// method must be called on a thread that has one. Earlier callbacks are not cancelled, so
		// repeated true calls turn the lamp off when the first pending timer ends.
		if(!isOn) {
			heading.setStateImage(R.drawable.main_tx_sright_off);
		} else { 
			heading.setStateImage(R.drawable.main_tx_sright_on, true);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setHeadingImage(false);
				}
			}, LocalizeString.HEADING_OFF_TIMER);
		}
	}
	
	// main view ,, main status view,, gps image
	public void setGPSImage(boolean isOn) {	
		// Works like setHeadingImage, but for the longitude lamp and with GPS_OFF_TIMER.
		if(!isOn) {
			longitude.setStateImage(R.drawable.main_tx_sright_off);
		} else {
			longitude.setStateImage(R.drawable.main_tx_sright_on, true);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setGPSImage(false); 
				}
			}, LocalizeString.GPS_OFF_TIMER);
		}
	}

	// main view ,, main status view,, gps, heading image
	public void setGPSFailImage() {
		// Both lamps get the main_tx_bright_on image, and both revert through their own setters
		// after GPS_OFF_TIMER, including the heading lamp.
		longitude.setStateImage(R.drawable.main_tx_bright_on, true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setGPSImage(false);
			}
		}, LocalizeString.GPS_OFF_TIMER);
	
		heading.setStateImage(R.drawable.main_tx_bright_on, true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setHeadingImage(false);
			}
		}, LocalizeString.GPS_OFF_TIMER);
	}
}
