package app.talvavio.intellian.aptusmobile.fragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;

/**
 * Screen for viewing and changing antenna parameters. It implements the click, check, text, focus,
 * item-selection and editor-action listener interfaces, and values from AntennaMgr.Inst.dataMap
 * are copied into its widgets.
 */
public class SetParameterFragment extends Fragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnMyTextWatcherListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {


    private EditText scanOffsetTextField_TVRO;
    private EditText trackingScaleTextField_TVRO;
    private EditText detectLevelTextField_TVRO;
    private EditText elevationAdjustTextField_TVRO;
    private CheckBox check_Use_WRS_Method;
    private CheckBox check_Use_Offset_Difference;
    private CheckBox check_Use_DiSEqC;
    private EditText longitudeTextField_TVRO;
    private EditText latitudeTextField_TVRO;
    private MyArrayAdapter<String> adapterEw_TVRO;
    private MyArrayAdapter<String> adapterSn_TVRO;
    private Spinner EWTextField_TVRO;
    private Spinner SNTextField_TVRO;
    private EditText trackingLevelTextField_TVRO;
    private EditText WRSDetectTextField_TVRO;
    private EditText voltageThresholdTextField_TVRO;
    private EditText DiSEqCThresholdTextField_TVRO;
    private EditText satVerifyTimeTextField_TVRO;
    private EditText searchLockCountTextField_TVRO;
    private EditText offsetDiffTextField_TVRO;
    private boolean isFlagEdit = false;

    /**
     * Refreshes the parameter text fields, spinners and check boxes from the antenna
     * data map when their values have changed and the user is not editing them.
     */
    private void showParameterInfo_TVRO()
    {
        // A field is overwritten only when its text is still black, it has no focus, the data map
        // has a value for its key, and the shown text differs. A field in any other color, or one
        // with focus, keeps what the user typed.
        if(scanOffsetTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !scanOffsetTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ScanOffset) &&
                !scanOffsetTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ScanOffset)))
        {
            // The text is compared first so an unchanged value is not set again. Setting it again
            // would move the cursor and fire text-change callbacks on every refresh.
            scanOffsetTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ScanOffset));
            // setText puts the cursor at the start, so it is moved back to the end of the new
            // text.
            scanOffsetTextField_TVRO.setSelection(scanOffsetTextField_TVRO.getText().length());
        }

        if(trackingScaleTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !trackingScaleTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.TrackingScale) &&
                !trackingScaleTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingScale))) {
            trackingScaleTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingScale));
            trackingScaleTextField_TVRO.setSelection(trackingScaleTextField_TVRO.getText().length());

        }
        if(detectLevelTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !detectLevelTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DetectLevel) &&
                !detectLevelTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DetectLevel))) {
            detectLevelTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DetectLevel));
            detectLevelTextField_TVRO.setSelection(detectLevelTextField_TVRO.getText().length());
        }
        // ELOffset is compared after formatting, not as the raw string, because the field shows a
        // scaled value.
        if(elevationAdjustTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !elevationAdjustTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ELOffset)) {
            // The map holds the offset in tenths. For example, 25 becomes 2.5 and -7 becomes -0.7.
            float eloffset = (float) AntennaMgr.Inst.dataMap.floatValue(DataMap.KEY.ELOffset) / 10;
            // "%.01f" keeps one decimal place, so 2.5 is shown as "2.5" and 3 as "3.0".
            // String.format uses the default locale, which sets the decimal separator.
            String eloffsetStr = String.format("%.01f", eloffset);
            if (!elevationAdjustTextField_TVRO.getText().toString().equals(eloffsetStr)) {
                elevationAdjustTextField_TVRO.setText(eloffsetStr);
                elevationAdjustTextField_TVRO.setSelection(elevationAdjustTextField_TVRO.getText().length());
            }
        }
        // The three flags are read on every refresh, but they reach the check boxes only while
        // isFlagEdit is false.
        boolean isWRS = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.WRSMethod);
        boolean isOffset = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.OffsetDiff);
        boolean isDisEqC = AntennaMgr.Inst.dataMap.boolValue(DataMap.KEY.DiSEqCFlag);
        // While isFlagEdit is true, the check boxes keep the user's choices and the map's values
        // are ignored.
        if(!isFlagEdit) {
            silentSetCheck(check_Use_WRS_Method, isWRS);
            silentSetCheck(check_Use_Offset_Difference, isOffset);
            silentSetCheck(check_Use_DiSEqC, isDisEqC);
        }
        // Unlike the other text fields, longitude and latitude have no hasValue check, so whatever
        // stringValue returns for a missing key is written into the field.
        if (longitudeTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !longitudeTextField_TVRO.isFocused()) {
            if (!longitudeTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Longitude))) {
                longitudeTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Longitude));
                longitudeTextField_TVRO.setSelection(longitudeTextField_TVRO.getText().length());
            }
        }
        if (latitudeTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !latitudeTextField_TVRO.isFocused()) {
            if (!latitudeTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Latitude))) {
                if (latitudeTextField_TVRO.isFocused() == false) {
                    latitudeTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Latitude));
                    latitudeTextField_TVRO.setSelection(latitudeTextField_TVRO.getText().length());
                }
            }
        }
        // Spinner index 0 is "E" and index 1 is "W". Any other value, including a missing one,
        // leaves the current selection unchanged.
        if (adapterEw_TVRO.getTextColor() == R.color.color_black && !EWTextField_TVRO.isFocused()) {
            if ("E".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.EW))) {
                EWTextField_TVRO.setSelection(0);
            } else if ("W".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.EW))) {
                EWTextField_TVRO.setSelection(1);
            }
        }
        // Spinner index 0 is "S" and index 1 is "N". Any other value leaves the current selection
        // unchanged.
        if (adapterSn_TVRO.getTextColor() == R.color.color_black && !SNTextField_TVRO.isFocused()) {
            if ("S".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SN))) {
                SNTextField_TVRO.setSelection(0);
            } else if ("N".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SN))) {
                SNTextField_TVRO.setSelection(1);
            }
        }

        // The fields from here on follow the same rule: black text, no focus, a present value and
        // different text. A field that fails any part of this is left as it is.
        if (trackingLevelTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !trackingLevelTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.TrackingLevel) &&
                !trackingLevelTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingLevel))) {
            trackingLevelTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.TrackingLevel));
            trackingLevelTextField_TVRO.setSelection(trackingLevelTextField_TVRO.getText().length());
        }
        if(WRSDetectTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !WRSDetectTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.WRSDetectLevel) &&
                !WRSDetectTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.WRSDetectLevel))) {
            WRSDetectTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.WRSDetectLevel));
            WRSDetectTextField_TVRO.setSelection(WRSDetectTextField_TVRO.getText().length());
        }
        if (voltageThresholdTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !voltageThresholdTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.PowerLevel) &&
                !voltageThresholdTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PowerLevel))) {
            voltageThresholdTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PowerLevel));
            voltageThresholdTextField_TVRO.setSelection(voltageThresholdTextField_TVRO.getText().length());
        }
        if (DiSEqCThresholdTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !DiSEqCThresholdTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DiSEqCLevel) &&
                !DiSEqCThresholdTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiSEqCLevel))) {
            DiSEqCThresholdTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiSEqCLevel));
            DiSEqCThresholdTextField_TVRO.setSelection(DiSEqCThresholdTextField_TVRO.getText().length());
        }
        if (satVerifyTimeTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !satVerifyTimeTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SatVerifyTime) &&
                !satVerifyTimeTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SatVerifyTime))) {
            satVerifyTimeTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SatVerifyTime));
            satVerifyTimeTextField_TVRO.setSelection(satVerifyTimeTextField_TVRO.getText().length());
        }
        if (searchLockCountTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !searchLockCountTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LockCount) &&
                !searchLockCountTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LockCount))) {
            searchLockCountTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LockCount));
            searchLockCountTextField_TVRO.setSelection(searchLockCountTextField_TVRO.getText().length());
        }
        // This field shows the DiffRHLH value, which is kept apart from the OffsetDiff flag that
        // drives its check box.
        if (offsetDiffTextField_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !offsetDiffTextField_TVRO.isFocused() && AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.DiffRHLH) &&
                !offsetDiffTextField_TVRO.getText().toString().equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiffRHLH))) {
            offsetDiffTextField_TVRO.setText(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.DiffRHLH));
            offsetDiffTextField_TVRO.setSelection(offsetDiffTextField_TVRO.getText().length());
        }
    }

}
