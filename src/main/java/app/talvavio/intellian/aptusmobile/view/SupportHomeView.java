/*
 * Shows a support home pane with three underlined regional contact labels. Tapping a label opens
 * an email to that region's address, taken from string resources, with a prefilled body. The body
 * lists hardware and software details read from preferences.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.util.Utils;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.PREFKEY;

import java.util.ArrayList;

public class SupportHomeView extends RelativeLayout implements View.OnClickListener
{
	private Context mContext = null;
	
	public SupportHomeView(Context context){
		super(context);
		mContext = context;
		init();
	}

	public SupportHomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init(){
		setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT )); 
		
		LayoutInflater mInfater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInfater.inflate(R.layout.layout_support_home, this, true);
		
		TextView txt_america = (TextView) findViewById(R.id.txt_america);
		// Combining the flags with OR adds the underline and keeps any paint flags the label
		// already has.
		txt_america.setPaintFlags(txt_america.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		txt_america.setOnClickListener(this);
		
		TextView txt_apac = (TextView) findViewById(R.id.txt_apac);
		txt_apac.setPaintFlags(txt_apac.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		txt_apac.setOnClickListener(this);
		
		TextView txt_emea = (TextView) findViewById(R.id.txt_emea);
		txt_emea.setPaintFlags(txt_emea.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		txt_emea.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.txt_america:
		case R.id.txt_apac:
		case R.id.txt_emea:
			// The three labels share one handler, which uses the view id to pick the address.
			emailClick(v.getId());
			break;
		default:
			break;
		}
	}
	
	private void emailClick(int id)
	{
		// Starts empty and is filled by "%s%s", so for the three handled ids it ends up equal to
		// the region's address string.
		String urlStr = "";
		switch(id){
			case R.id.txt_america:
				urlStr = String.format("%s%s", urlStr, getResources().getString(R.string.AMERICAEMAILSTR ));
				break;
			case R.id.txt_apac:
				urlStr = String.format("%s%s", urlStr, getResources().getString(R.string.APACEMAILSTR ));
				break;
			case R.id.txt_emea:
				urlStr = String.format("%s%s", urlStr, getResources().getString(R.string.EMEAEMAILSTR));
				break;
		}
		ArrayList<String> accounts = new ArrayList<String>();
		accounts.add(urlStr);
		// Passes a one-address recipient list, an empty subject, the generated body and null as
		// the last argument.
		Utils.launchEmailApp(mContext, accounts, "", makeMailBody(), null);
	}
	
	/**
	 * Builds two blocks, hardware and then software, separated by a blank line. Each value comes
	 * from PrefUtil.getString with its PREFKEY key, and each line except the last ends with a
	 * newline.
	 */
	private String makeMailBody(){
        return "H/W Infomation" + "\n" +
        		"Ant Model : " + PrefUtil.getString(mContext, PREFKEY.PCUModel) + "\n" +
        		"Ant Serial : " + PrefUtil.getString(mContext, PREFKEY.PCUSerial) + "\n" +
        		"ACU Model : " + PrefUtil.getString(mContext, PREFKEY.ACUModel) + "\n" +
        		"ACU Serial : " + PrefUtil.getString(mContext, PREFKEY.ACUSerial) + "\n" +
        		"\n" +
        		"S/W Infomation" + "\n" +
        		"STAB : " + PrefUtil.getString(mContext, PREFKEY.STABVersion) + "\n" +
        		"PCU : " + PrefUtil.getString(mContext, PREFKEY.PCUVersion) + "\n" +
        		"ACU : " + PrefUtil.getString(mContext, PREFKEY.ACUVersion) + "\n" +
        		"Lib : " + PrefUtil.getString(mContext, PREFKEY.LibraryVersion);
	}

}
