package app.talvavio.intellian.aptusmobile.fragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.view.CommonContents;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;

public class SetParameterFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		OnMyTextWatcherListener, View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {

	private LinearLayout layout_type, layout_type_TVRO;
	private CommonContents ratesensorAZLabel_TVRO_T;
	private CommonContents ratesensorELLabel_TVRO_T;
	private CommonContents ratesensorCLLabel_TVRO_T;
	private EditText trackingLevelTextField_TVRO_T, WRSDetectTextField_TVRO_T,
			voltageThresholdTextField_TVRO_T, DiSEqCThresholdTextField_TVRO_T, satVerifyTimeTextField_TVRO_T, 
			searchLockCountTextField_TVRO_T, offsetDiffTextField_TVRO_T, 
			searchAZType1TextField_TVRO_T, searchAZType2TextField_TVRO_T, searchAZType3TextField_TVRO_T, 
			searchELType1TextField_TVRO_T, searchELType2TextField_TVRO_T, searchELType3TextField_TVRO_T, 
			searchWaitTimeTextField_TVRO_T, searchSearchStepTextField_TVRO_T, scanOffsetTextField_TVRO_T, 
			elevationAdjustTextField_TVRO_T, detectLevelTextField_TVRO_T, 
			conicalAZTextField_TVRO_T, conicalELTextField_TVRO_T;
	private Button btn_Conical_Range_TVRO_T;
	private TextView txenableLabel, txenableColonLabel, detectlevel1Label, trackingLevel1Label,
			detectlevel2Label, trackinglevel2Label;
	private EditText txenableTextField, detectlevel1TextField_C, detectlevel2TextField_C, 
			trackinglevel1TextField_C, trackinglevel2TextField_C;

	
		/**
		 * Copies the current antenna parameters from AntennaMgr.Inst.dataMap into the TVRO_T
		 * fields and rate sensor titles. Missing keys leave the widgets unchanged, so repeated
		 * calls are cheap and keep earlier values.
		 */
		private void showParameterInfo_TVRO_T() {
		// Only MODEL_SERIES_S80 gets editable conical fields and the conical range button. Every
		// other model, including a null result, falls into the disabled branch.
		Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		if ( (mType == Struct.MODEL_TYPES.MODEL_SERIES_S80)) {
			conicalAZTextField_TVRO_T.setBackgroundResource(R.drawable.comm_edit_bg);
			conicalAZTextField_TVRO_T.setEnabled(true);
			conicalELTextField_TVRO_T.setBackgroundResource(R.drawable.comm_edit_bg);
			conicalELTextField_TVRO_T.setEnabled(true);
			btn_Conical_Range_TVRO_T.setEnabled(true);
		}
		else {    
			// A disabled field gets a transparent background instead of the edit drawable, so it
			// reads as a plain label. Its text is still refreshed further down.
			conicalAZTextField_TVRO_T.setBackgroundColor(MyColor.BLACK_ALPHA_00);
			conicalAZTextField_TVRO_T.setEnabled(false);
			conicalELTextField_TVRO_T.setBackgroundColor(MyColor.BLACK_ALPHA_00);
			conicalELTextField_TVRO_T.setEnabled(false);
			btn_Conical_Range_TVRO_T.setEnabled(false);
		}
		
		// Parameter
		if( trackingLevelTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !trackingLevelTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.TrackingLevel ) && !trackingLevelTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.TrackingLevel ) ) )
			trackingLevelTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.TrackingLevel ) );
		if( WRSDetectTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !WRSDetectTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.WRSDetectLevel ) && !WRSDetectTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.WRSDetectLevel ) ) )
			WRSDetectTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.WRSDetectLevel ) );
		
		if( voltageThresholdTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !voltageThresholdTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.PowerLevel ) && !voltageThresholdTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.PowerLevel ) ) )
			voltageThresholdTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.PowerLevel ) );
		if( DiSEqCThresholdTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !DiSEqCThresholdTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.DiSEqCLevel ) && !DiSEqCThresholdTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.DiSEqCLevel ) ) )
			DiSEqCThresholdTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.DiSEqCLevel ) );
		
		if( satVerifyTimeTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !satVerifyTimeTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SatVerifyTime ) && !satVerifyTimeTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SatVerifyTime ) ) )
			satVerifyTimeTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SatVerifyTime ) );
		if( searchLockCountTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchLockCountTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.LockCount ) && !searchLockCountTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.LockCount ) ) )
			searchLockCountTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.LockCount ) );
		if( offsetDiffTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !offsetDiffTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.DiffRHLH ) && !offsetDiffTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.DiffRHLH ) ) )
			offsetDiffTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.DiffRHLH ) );
	
		if( searchAZType1TextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchAZType1TextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchAZType1 ) && !searchAZType1TextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchAZType1 ) ) )
			searchAZType1TextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchAZType1 ) );
		if( searchAZType2TextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchAZType2TextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchAZType2 ) && !searchAZType2TextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchAZType2 ) ) )
			searchAZType2TextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchAZType2 ) );
		if( searchAZType3TextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchAZType3TextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchAZType3 ) && !searchAZType3TextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchAZType3 ) ) )
			searchAZType3TextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchAZType3 ) );

		if( searchELType1TextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchELType1TextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchELType1 ) && !searchELType1TextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchELType1 ) ) )
			searchELType1TextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchELType1 ) );
		if( searchELType2TextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchELType2TextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchELType2 ) && !searchELType2TextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchELType2 ) ) )
			searchELType2TextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchELType2 ) );
		if( searchELType3TextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchELType3TextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchELType3 ) && !searchELType3TextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchELType3 ) ) )
			searchELType3TextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchELType3 ) );
		
		if( searchWaitTimeTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchWaitTimeTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchWaitTime ) && !searchWaitTimeTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchWaitTime ) ) )
			searchWaitTimeTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchWaitTime ) );
		if( searchSearchStepTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchSearchStepTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.SearchSearchStep ) ) {
			// The stored step is in hundredths and is shown with two decimals, so a stored 250
			// appears as "2.50". The comparison is on parsed floats rather than text, so a field
			// already holding "2.5" is left as it is instead of being rewritten.
			float searchstep = AString.parseFloat( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.SearchSearchStep ) ) / 100.0f;
			if (AString.parseFloat( searchSearchStepTextField_TVRO_T.getText().toString() ) != searchstep ) {
				searchSearchStepTextField_TVRO_T.setText(String.format("%.2f", searchstep));
			}
		}
		
		if( scanOffsetTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !scanOffsetTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.ScanOffset ) && !scanOffsetTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.ScanOffset ) ) )
			scanOffsetTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.ScanOffset ) );
		if( elevationAdjustTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !elevationAdjustTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.ELOffset ) ) {
			// Same hundredths scaling as the search step, so a stored -150 appears as "-1.50".
			// This value is read with floatValue, while the field text is parsed with AUnitParser
			// rather than AString.
			float eloffset = AntennaMgr.Inst.dataMap.floatValue( DataMap.KEY.ELOffset ) / 100.0f;
			if(AUnitParser.parseFloat( elevationAdjustTextField_TVRO_T.getText().toString() ) != eloffset ) {
				elevationAdjustTextField_TVRO_T.setText( String.format("%.2f", eloffset ) );
			}
		}

		if( detectLevelTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !detectLevelTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.DetectLevel ) && !detectLevelTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.DetectLevel ) ) )
			detectLevelTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.DetectLevel ) );

		// Conical values are refreshed even when the fields are disabled, so they still display
		// the antenna's settings.
		if( conicalAZTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !conicalAZTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.ConicalAZ ) && !conicalAZTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.ConicalAZ ) ) )
			conicalAZTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.ConicalAZ ) );
		if( conicalELTextField_TVRO_T.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !conicalELTextField_TVRO_T.isFocused() && AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.ConicalEL ) && !conicalELTextField_TVRO_T.getText().toString().equals( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.ConicalEL ) ) )
			conicalELTextField_TVRO_T.setText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.ConicalEL ) );
		
		// Rate sensor titles skip the color and focus checks because they are labels, not editable
		// fields. They are overwritten whenever the key is present.
		if ( AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.AxisAZ ) ) {
			ratesensorAZLabel_TVRO_T.setTitleText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.AxisAZ ) );
		}
		if ( AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.AxisEL ) ) {
			ratesensorELLabel_TVRO_T.setTitleText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.AxisEL ) );
		}
		if ( AntennaMgr.Inst.dataMap.hasValue( DataMap.KEY.AxisCL ) ) {
			ratesensorCLLabel_TVRO_T.setTitleText( AntennaMgr.Inst.dataMap.stringValue( DataMap.KEY.AxisCL ) );
		}
	} 

	// Refreshes whichever parameter layout is currently shown
	private void notiSetParameterAnimation() {
		if ( layout_type.getVisibility() == View.VISIBLE ) {
			showParameterInfo();
		}
		else if ( layout_type_TVRO.getVisibility() == View.VISIBLE ) {
			showParameterInfo_TVRO();
		}
		else {
			showParameterInfo_TVRO_T();
		}
	}


	/**
	 * Adjusts which fields and labels are shown, and the label wording, for the current antenna
	 * model. MODEL_SERIES_T240CKU uses KU/C band wording and hides the TX enable row. All other
	 * models use DVB/NBD wording.
	 */
	private void setAntModel() {
		
		Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class );
		// A null model type is not equal to MODEL_SERIES_T240CKU, so it takes this branch.
		if ( mType != Struct.MODEL_TYPES.MODEL_SERIES_T240CKU ) {
			txenableTextField.setVisibility(View.VISIBLE);

			// The four second-set level fields appear only for MODEL_SERIES_V240M. Other
			// non-T240CKU models hide them but still get the DVB/NBD labels.
			if(mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
				detectlevel1TextField_C.setVisibility(View.VISIBLE);
				trackinglevel1TextField_C.setVisibility(View.VISIBLE);
				detectlevel2TextField_C.setVisibility(View.VISIBLE);
				trackinglevel2TextField_C.setVisibility(View.VISIBLE);
			}
			else {
				detectlevel1TextField_C.setVisibility(View.GONE);
				trackinglevel1TextField_C.setVisibility(View.GONE);
				detectlevel2TextField_C.setVisibility(View.GONE);
				trackinglevel2TextField_C.setVisibility(View.GONE);
			}
			// The labels are set on every call, so switching models repeatedly always leaves the
			// wording matching the last model read.
			detectlevel1Label.setText("DVB Detect Level");
			trackingLevel1Label.setText("DVB Tracking Level");
			detectlevel2Label.setText("NBD Detect Level");
			trackinglevel2Label.setText("NBD Tracking Level");
		}
		else {
			// The label and colon are hidden together with the field so the row leaves no stray
			// text.
			txenableTextField.setVisibility(View.GONE);
			txenableLabel.setVisibility(View.GONE);
			txenableColonLabel.setVisibility(View.GONE);

			detectlevel1TextField_C.setVisibility(View.GONE);
			trackinglevel1TextField_C.setVisibility(View.GONE);
			detectlevel2TextField_C.setVisibility(View.GONE);
			trackinglevel2TextField_C.setVisibility(View.GONE);

			detectlevel1Label.setText("KU Band Detect Level");
			trackingLevel1Label.setText("KU Band Tracking Level");
			detectlevel2Label.setText("C Band Detect Level");
			trackinglevel2Label.setText("C Band Tracking Level");
		}
	}
}
