/*
 * Shows a swipeable tutorial whose page set comes from the "type" intent extra. onCreate maps the
 * type to an array of layout ids. The pager adapter inflates those layouts and reports three
 * copies of them so swiping can wrap around. onPageSelected moves the pager back into the middle
 * copy, updates the dot indicator and, for the help type, sets a section title. Closing with the
 * check box ticked stores a "don't show again" preference for the main, setting or menu type.
 */
package app.talvavio.intellian.aptusmobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.PREFKEY;

public class ManualActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private static final String TAG = IntroActivity.class.getSimpleName();

	private TextView tv_page;

	/**
	 * The same values as the case labels in onCreate; they also index startArray.
	 */
	public static final int TYPE_MAIN = 0;
	public static final int TYPE_SETTING = 1;
	public static final int TYPE_HELP = 2;
	public static final int TYPE_MENU = 3;

	private ViewPager pager_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// A missing extra defaults to 0, the main tutorial.
		startValue = getIntent().getIntExtra("type", 0);
		switch (startValue) {
			case 0:
				imageArray = MainArray;
				break;
			case 1:
				imageArray = SettingArray;
				break;
			case 2:
				imageArray = HelpArray;
				break;
			case 3:
				imageArray = MenuArray;
				break;
		}
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:

				// Only the main, menu and setting types have a preference key, so a ticked box in
				// the help tutorial saves nothing.
				if (checked) {
					switch (startValue) {
						case TYPE_MAIN:
							PrefUtil.putBoolean(this, PREFKEY.MainManual, true);
							break;
						case TYPE_MENU:
							PrefUtil.putBoolean(this, PREFKEY.AdvancedManual, true);
							break;
						case TYPE_SETTING:
							PrefUtil.putBoolean(this, PREFKEY.SettingManual, true);
							break;
					}
				}
				finish();
				break;

			case R.id.btn_check:
				// Flips the flag and swaps the check image to match.
				checked = !checked;
				if (checked)
					btn_check.setBackgroundResource(R.drawable.edit_pop_check_on);
				else
					btn_check.setBackgroundResource(R.drawable.edit_pop_check_off);
				break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Log.d("TAG", "onPageScrollStateChanged");
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.d("TAG", "onPageScrolled");
	}

	@Override
	public void onPageSelected(int position) {
		// The adapter repeats the pages three times; jump back into the middle copy
		if (position < imageArray.length) {
			// A jump from the first copy into the middle one; with 6 pages, position 5 becomes 11.
			// The jump fires onPageSelected again, and the else branch handles that call.
			pager_view.setCurrentItem(position + imageArray.length, false);
		} else if (position >= (imageArray.length * 2)) {
			// A jump from the third copy back into the middle one; with 6 pages, position 12
			// becomes 6.
			pager_view.setCurrentItem(position - imageArray.length, false);
		} else {
			// Converts a middle-copy position to a 0-based page index; with 6 pages, position 8
			// becomes 2, so dot 2 lights and dot mPrevPosition turns off.
			position -= imageArray.length ;
			pager_indicator.getChildAt(mPrevPosition).setBackgroundResource(R.drawable.gnb_off);
			pager_indicator.getChildAt(position).setBackgroundResource(R.drawable.gnb_on);
			mPrevPosition = position;
		}

		// The help type (2) splits its 38 pages into 16 titled sections; position 10 falls in 9 to
		// 13 and shows "Advanced Page 2 / 5" (10 + 1 - 9 = 2).
		if (startValue == 2) {
			if (position < 6) {
				tv_page.setText( StringHelpArray[0] + " " + (position + 1) + " / 6");
			} else if (position >= 6 && position < 9) {
				tv_page.setText( StringHelpArray[1] + " " + (position + 1 - 6) + " / 3");
			} else if (position >= 9 && position < 14) {
				tv_page.setText(StringHelpArray[2] + " " + (position + 1 - 9) + " / 5");
			}
			else if ( position == 14 ) {
				tv_page.setText(StringHelpArray[3]);
			}
			else if ( position == 15 ) {
				tv_page.setText( StringHelpArray[4]);
			}
			else if ( position == 16 ) {
				tv_page.setText( StringHelpArray[5]);
			}
			else if ( position >= 17 && position < 19 ) {
				tv_page.setText( StringHelpArray[6] + " " + (position + 1 - 17) + " / 2");
			}
			else if ( position >= 19 && position < 21 ) {
				tv_page.setText(StringHelpArray[7] + " " + (position + 1 - 19) + " / 2");
			}
			else if ( position == 21 ) {
				tv_page.setText( StringHelpArray[8]);
			}
			else if ( position >= 22 && position < 25 ) {
				tv_page.setText(StringHelpArray[9] + " " + (position + 1 - 22) + " / 3");
			}
			else if ( position >= 25 && position < 30 ) {
				tv_page.setText(StringHelpArray[10] + " " + (position + 1 - 25) + " / 5");
			}
			else if ( position >= 30 && position < 32 ) {
				tv_page.setText(StringHelpArray[11] + " " + (position + 1 - 30) + " / 2");
			}
			else if ( position == 32 ) {
				tv_page.setText( StringHelpArray[12]);
			}
			else if ( position >= 33 && position < 35 ) {
				tv_page.setText( StringHelpArray[13] + " " + (position + 1 - 33) + " / 2");
			}
			else if ( position == 35 ) {
				tv_page.setText(StringHelpArray[14]);
			}
			else if ( position >= 36 && position < 38 ) {
				tv_page.setText( StringHelpArray[15] + " " + (position + 1 - 36) + " / 2");
			}
		}
	}

	private LinearLayout pager_indicator;
	private LinearLayout layout_close;
	private ImageButton btn_check;
	/**
	 * The page set chosen in onCreate; the adapter's count and the wrap logic in onPageSelected
	 * both depend on its length.
	 */
	int[] imageArray;
	private int[] MainArray = {R.layout.manual_01, R.layout.manual_02, R.layout.manual_03, R.layout.manual_04, R.layout.manual_05, R.layout.manual_06};
	private int[] SettingArray = {R.layout.manual_07, R.layout.manual_08, R.layout.manual_09};
	/**
	 * Begins with the main pages, then the setting pages, then the menu pages, which is why
	 * onPageSelected titles positions 0 to 5, 6 to 8 and 9 to 13 as those sections.
	 */
	private int[] HelpArray = {R.layout.manual_01, R.layout.manual_02, R.layout.manual_03, R.layout.manual_04, R.layout.manual_05, R.layout.manual_06,
			R.layout.manual_07, R.layout.manual_08, R.layout.manual_09,
			R.layout.manual_10, R.layout.manual_11, R.layout.manual_12, R.layout.manual_13,
			R.layout.manual_14, R.layout.manual_15, R.layout.manual_16, R.layout.manual_17,
			R.layout.manual_18, R.layout.manual_19,
			R.layout.manual_20, R.layout.manual_21,
			R.layout.manual_22, R.layout.manual_23, R.layout.manual_24, R.layout.manual_25,
			R.layout.manual_26, R.layout.manual_27, R.layout.manual_28,
			R.layout.manual_29, R.layout.manual_30,
			R.layout.manual_31, R.layout.manual_32,
			R.layout.manual_33, R.layout.manual_34,
			R.layout.manual_35,
			R.layout.manual_36, R.layout.manual_37, R.layout.manual_38
	};
	private int[] MenuArray = {R.layout.manual_10, R.layout.manual_11, R.layout.manual_12, R.layout.manual_13, R.layout.manual_14};

	int startValue;

	/**
	 * The initial label for each type, indexed by startValue; onPageSelected replaces it only for
	 * the help type.
	 */
	private String[] startArray = {"Don't show again", "Don't show again", "Main Page 1 / 6", "Don't show again"};
	/**
	 * Section titles in page order; onPageSelected picks the index from the page range.
	 */
	private String[] StringHelpArray = {
			"Main Page",
			"Setting Page",
			"Advanced Page",
			"Blockage Page",
			"Heading Device Page",
			"Set Modem Page",
			"Set Parameter",
			"Edit Satellite Page",
			"Diagnostic Page",
			"Manual Search Page",
			"Support Page",
			"Load Satellite Page",
			"Debug Message Page",
			"Backup & Restore Page",
			"File Manager Page",
			"Spectrum Page"
	};

	private class PagerAdapterClass extends PagerAdapter {
		private LayoutInflater mInflater;

		public PagerAdapterClass(Context c) {
			super();
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			// Three copies of the page set let the pager wrap in both directions once it sits in
			// the middle copy.
			return imageArray.length * 3;
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			View v = null;
			// Folds any copy back to a real page; with 6 pages, position 14 inflates
			// imageArray[2].
			position = position % imageArray.length;
			v = mInflater.inflate(imageArray[position], null);
			// Tapping a page toggles the close bar between shown and gone.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (layout_close.getVisibility() == View.VISIBLE)
						layout_close.setVisibility(View.GONE);
					else
						layout_close.setVisibility(View.VISIBLE);

				}
			});
			((ViewPager) pager).addView(v, 0);
			return v;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			return pager == obj;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the adapter saves no state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	private void initView() {
		layout_close = (LinearLayout) findViewById(R.id.layout_close);

		pager_view = (ViewPager) findViewById(R.id.pager_view);
		// Inflation uses the application context passed to the adapter.
		pager_view.setAdapter(new PagerAdapterClass(getApplicationContext()));
		pager_view.setOnPageChangeListener(this);
		tv_page = (TextView) findViewById(R.id.tv_page);

		ImageButton btn_close = (ImageButton) findViewById(R.id.close);
		btn_close.setOnClickListener(this);

		btn_check = (ImageButton) findViewById(R.id.btn_check);

		pager_indicator = (LinearLayout) findViewById(R.id.pager_indicator);

		// The types with a "don't show again" preference show the check box; the help type hides
		// both it and the dots.
		switch (startValue) {
			case TYPE_MAIN:		// Main Manual Page
				btn_check.setVisibility(View.VISIBLE);
				btn_check.setOnClickListener(this);

				pager_indicator.setVisibility(View.VISIBLE);
				initPageMark(6);	// 6page
				break;
			case TYPE_SETTING:
				btn_check.setVisibility(View.VISIBLE);
				btn_check.setOnClickListener(this);

				pager_indicator.setVisibility(View.VISIBLE);
				initPageMark(3);	// 3page
				break;
			case TYPE_HELP:
				pager_indicator.setVisibility(View.GONE);
				btn_check.setVisibility(View.GONE);
				// Dots are still created for all 38 pages, so getChildAt(position) in
				// onPageSelected finds a child even though the row is hidden.
				initPageMark(38);	// 38page
				break;
			case TYPE_MENU:		// Advanced Menu Page
				btn_check.setVisibility(View.VISIBLE);
				btn_check.setOnClickListener(this);

				pager_indicator.setVisibility(View.VISIBLE);
				initPageMark(5);
				break;
			default:
				break;
		}
		tv_page.setText(startArray[startValue]);
	}

	/**
	 * Adds count dots with the first lit and resets mPrevPosition to match; count must equal
	 * imageArray.length, or getChildAt in onPageSelected finds no child.
	 */
	private void initPageMark(int count) {
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the 10-pixel gap between dots is not scaled for screen
			// density.
			params.setMargins(10, 0, 0, 0);
			ImageView iv = new ImageView(getApplicationContext());
			iv.setLayoutParams(params);
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.gnb_on);
			} else {
				iv.setBackgroundResource(R.drawable.gnb_off);
			}
			pager_indicator.addView(iv);
		}
		mPrevPosition = 0;
	}

	private int mPrevPosition;
	/**
	 * Starts unticked and changes only when the check button is tapped.
	 */
	boolean checked = false;
}
