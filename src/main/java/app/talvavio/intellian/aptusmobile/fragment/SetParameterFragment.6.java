package app.talvavio.intellian.aptusmobile.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.view.CommonContents;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.util.ALog;
import com.talvavio.util.AUnitParser;

public class SetParameterFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnMyTextWatcherListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener
{
    /**
     * The _C fields are the second set of detect/tracking levels that only the V240M branch fills.
     * On other models they keep whatever text they already had.
     */
    private                 EditText                        detectlevel1TextField   = null;
    private                 EditText                        detectlevel1TextField_C = null;
    private                 EditText                        detectlevel2TextField   = null;
    private                 EditText                        detectlevel2TextField_C = null;

    private                 EditText                        trackinglevel1TextField   = null;
    private                 EditText                        trackinglevel1TextField_C = null;
    private                 EditText                        trackinglevel2TextField   = null;
    private                 EditText                        trackinglevel2TextField_C = null;

    /**
     * These fields are only ever written here when they are black and unfocused. Whatever code
     * colors them differently decides when server values may replace them again.
     */
    private                 EditText                        txenableTextField       = null;

    private                 CommonContents                  ratesensorAZLabel       = null;
    private                 CommonContents                  ratesensorELLabel       = null;
    private                 CommonContents                  ratesensorCLLabel       = null;

    private                 EditText                        adjustELTextField       = null;

    private                 EditText                        conicalAZTextField      = null;
    private                 EditText                        conicalELTextField      = null;

    private                 EditText                        searchAZType1TextField  = null;
    private                 EditText                        searchAZType2TextField  = null;
    private                 EditText                        searchAZType3TextField  = null;

    private                 EditText                        searchELType1TextField  = null;
    private                 EditText                        searchELType2TextField  = null;
    private                 EditText                        searchELType3TextField  = null;

    private                 EditText                        searchWaitTimeTextField = null;
    private                 EditText                        searchSearchStepTextField = null;

    /**
     * Refreshes the parameter text fields and labels from the antenna data map, depending on the
     * antenna model. Fields that are focused or not shown in black are left untouched.
     */
    private void showParameterInfo()
    {
        // If the model key is absent or of another type, mType does not equal MODEL_SERIES_V240M,
        // so the refresh takes the single-set branch below.
        Struct.MODEL_TYPES mType =  AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        setAntModel();
        // The V240M series shows both sets of levels at once. The plain fields take the DVB/NBD
        // keys and the _C fields take the C_ keys. Each field is updated on its own, and only when
        // its key is present.
        if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M)
		{
			// The same guard is used for every editable field. A field is refreshed only when its
			// default text color is COLOR_BLACK and it does not have focus. Any other color, or a
			// focused field, keeps the text the user sees. The field is also left alone when the
			// map has no value for its key.
			if (detectlevel1TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && detectlevel1TextField.isFocused() == false &&
					 AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DVB_Detect))
			{
				// This logs the current field text next to the map value every time this branch
				// runs, including when they already match.
				ALog.v("text : "+ detectlevel1TextField.getText()+", DVB Detect : "+AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Detect));
				// setText is called only when the text really differs. Calling it on every refresh
				// would fire the text change listeners each time and reset the cursor, even though
				// the value is the same.
				if (!detectlevel1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Detect)))
					detectlevel1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Detect));
			}
			if (trackinglevel1TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && trackinglevel1TextField.isFocused() == false && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DVB_Tracking))
			{
				if (!trackinglevel1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Tracking)))
					trackinglevel1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Tracking));
			}
			if (detectlevel2TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && detectlevel2TextField.isFocused() == false &&
					AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NBD_Detect))
			{
				if (!detectlevel2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Detect))) detectlevel2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Detect));
			}
			if (trackinglevel2TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && trackinglevel2TextField.isFocused() == false &&
                    AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NBD_Tracking))
			{
				if (!trackinglevel2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Tracking))) trackinglevel2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Tracking));
			}
			if (detectlevel1TextField_C.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && detectlevel1TextField_C.isFocused() == false &&
                    AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_DVB_Detect))
			{
				if (!detectlevel1TextField_C.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Detect))) detectlevel1TextField_C.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Detect));
			}
			if (trackinglevel1TextField_C.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && trackinglevel1TextField_C.isFocused() == false &&
                    AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_DVB_Tracking))
			{
				if (!trackinglevel1TextField_C.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Tracking))) trackinglevel1TextField_C.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Tracking));
			}
			if (detectlevel2TextField_C.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && detectlevel2TextField_C.isFocused() == false &&
                    AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_NBD_Detect))
			{
				if (!detectlevel2TextField_C.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Detect))) detectlevel2TextField_C.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Detect));
			}
			if (trackinglevel2TextField_C.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && trackinglevel2TextField_C.isFocused() == false &&
                    AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_NBD_Tracking))
			{
				if (!trackinglevel2TextField_C.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Tracking))) trackinglevel2TextField_C.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Tracking));
			}
		}
		else
		{
			// On other models, a single pair of detect/tracking fields is shared by both sets.
			// Threshold false shows the DVB/NBD values and true shows the C_ values. The _C fields
			// are not touched on these models.
			boolean b = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.Threshold);
			if (detectlevel1TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && detectlevel1TextField.isFocused() == false)
			{
				// The color and focus check comes before the key check here. A missing key for the
				// selected set leaves the field as it was; it does not fall back to the other set.
				if (b == false) // DVB
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DVB_Detect) &&
							!detectlevel1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Detect)))
						detectlevel1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Detect));
				}
				else
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_DVB_Detect) &&
							!detectlevel1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Detect)))
						detectlevel1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Detect));
				}
			}
			if (trackinglevel1TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && trackinglevel1TextField.isFocused() == false)
			{
				if (b == false) // DVB
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DVB_Tracking) && !trackinglevel1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Tracking)))
						trackinglevel1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DVB_Tracking));
				}
				else
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_DVB_Tracking) && !trackinglevel1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Tracking)))
						trackinglevel1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_DVB_Tracking));
				}
			}
			if (detectlevel2TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && detectlevel2TextField.isFocused() == false)
			{
				if (b == false) // DVB
				{

					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NBD_Detect) && !detectlevel2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Detect)))
						detectlevel2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Detect));
				}
				else
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_NBD_Detect) && !detectlevel2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Detect)))
						detectlevel2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Detect));
				}
			}
			if (trackinglevel2TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && trackinglevel2TextField.isFocused() == false)
			{
				if (b == false) // DVB
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.NBD_Tracking) && !trackinglevel2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Tracking)))
						trackinglevel2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.NBD_Tracking));
				}
				else
				{
					if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.C_NBD_Tracking) && !trackinglevel2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Tracking)))
						trackinglevel2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.C_NBD_Tracking));
				}
			}
		}

	    // TX_Enable, the search fields and the conical fields are refreshed the same way for every
	    // model type. Only the detect/tracking levels depend on the model.
	    if (txenableTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && txenableTextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.TX_Enable))
	    {
	    	if (!txenableTextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TX_Enable))) txenableTextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TX_Enable));
	    }

        // The search type fields show the map string as is. No scaling or formatting is applied,
        // unlike the search step and the EL offset.
        if (searchAZType1TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchAZType1TextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchAZType1))
        {
            if (!searchAZType1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchAZType1))) searchAZType1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchAZType1));
        }
        if (searchAZType2TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchAZType2TextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchAZType2))
        {
            if (!searchAZType2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchAZType2))) searchAZType2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchAZType2));
        }
        if (searchAZType3TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchAZType3TextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchAZType3))
        {
            if (!searchAZType3TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchAZType3))) searchAZType3TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchAZType3));
        }

        if (searchELType1TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchELType1TextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchELType1))
        {
            if (!searchELType1TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchELType1))) searchELType1TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchELType1));
        }
        if (searchELType2TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchELType2TextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchELType2))
        {
            if (!searchELType2TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchELType2))) searchELType2TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchELType2));
        }
        if (searchELType3TextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchELType3TextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchELType3))
        {
            if (!searchELType3TextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchELType3))) searchELType3TextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchELType3));
        }

        if (searchWaitTimeTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && searchWaitTimeTextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchWaitTime))
        {
            if (!searchWaitTimeTextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchWaitTime))) searchWaitTimeTextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchWaitTime));
        }
        if (searchSearchStepTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK  && searchSearchStepTextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SearchSearchStep))
        {
            // The map string is parsed with AUnitParser, so the stored value may carry text around
            // the number. Only the parsed float is shown.
            float tmp = AUnitParser.parseFloat(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SearchSearchStep));
            // SearchSearchStep is held in hundredths and shown with two decimals. For example, a
            // stored "250" is shown as "2.50" and a stored "5" as "0.05". The formatted string,
            // not the raw value, is compared with the field, so equal text means no setText.
            String searchstepStr = String.format("%.2f", tmp/100.0f);
            if (!searchSearchStepTextField.getText().toString().equals(searchstepStr)) searchSearchStepTextField.setText(searchstepStr);
        }

        if (conicalAZTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && conicalAZTextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ConicalAZ))
        {
            if (!conicalAZTextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ConicalAZ))) conicalAZTextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ConicalAZ));
        }
        if (conicalELTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && conicalELTextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ConicalEL))
        {
            if (!conicalELTextField.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ConicalEL))) conicalELTextField.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ConicalEL));
        }

        // The rate sensor labels are not guarded by color or focus. Whenever the map has a value,
        // the title text is set, even if it has not changed.
        if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AxisAZ))
        {
            ratesensorAZLabel.setTitleText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AxisAZ));
        }

        if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AxisEL))
        {
            ratesensorELLabel.setTitleText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AxisEL));
        }

        if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AxisCL))
        {
            ratesensorCLLabel.setTitleText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AxisCL));
        }

        if (adjustELTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && adjustELTextField.isFocused() == false &&
                AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ELOffset))
        {
            // ELOffset is also held in hundredths. For example, a stored 150 becomes 1.50f and a
            // stored -25 becomes -0.25f.
            float eloffset = AntennaMgr.Inst.dataMap.floatValue(DataMap.KEY.ELOffset)/100.f;
            // The offset is compared as a float rather than as text. A field holding "1.5"
            // therefore counts as equal to 1.50 and is not rewritten to "1.50".
            float eloffsetCurrent = AUnitParser.parseFloat(adjustELTextField.getText().toString());
            // This is exact float equality. The field is rewritten only when the parsed text and
            // the scaled value differ in their float bits. When it is rewritten, it always gets
            // two decimals.
            if (eloffsetCurrent != eloffset)
                adjustELTextField.setText(String.format("%.2f", eloffset));
        }
    }
}
