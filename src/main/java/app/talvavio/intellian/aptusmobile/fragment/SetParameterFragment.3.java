package app.talvavio.intellian.aptusmobile.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.util.AString;

public class SetParameterFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnMyTextWatcherListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = SetParameterFragment.class.getSimpleName();


    private String beforeText;
    private boolean isFlagEdit = false;
    private Spinner EWTextField_TVRO;
    private Spinner SNTextField_TVRO;
    private MyArrayAdapter<String> adapterEw_TVRO;
    private MyArrayAdapter<String> adapterSn_TVRO;


    private LinearLayout layout_type_TVRO;

    private LinearLayout layout_type;

    @Override
    public void onResume() {
        ULog.w(TAG, "onResume()");
        super.onResume();
        if (layout_type.getVisibility() == View.VISIBLE)
            showParameterInfo();
        else if (layout_type_TVRO.getVisibility() == View.VISIBLE)
            showParameterInfo_TVRO();
        else
            showParameterInfo_TVRO_T();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed and focus cleared before any action, so a field still being
        // edited fires its focus-change handling first. The sleep below blocks the UI thread for
        // 200 ms, which gives that handling time to settle.
        Util.closeSoftkeyAndClearFocus(getActivity());
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        switch (v.getId()) {
            case R.id.btn_set_parameter:
                // The input is validated before the send. The send still runs after inputCheck
                // returns, so any rejection has to take effect inside inputCheck itself.
                inputCheck(v.getId());
                onSetValue(v.getId());
                break;
            // The three bias setup panels: the one showing layout_type decides which refresh runs.
            // If layout_type is not visible and layout_type_TVRO is not visible either, the TVRO_T
            // panel is assumed, with no further check.
            case R.id.btn_Threshold_Setting:
                inputCheck(v.getId());
                onSetValue(v.getId());
                break;
            case R.id.btn_Conical_Range:
                inputCheck(v.getId());
                onSetValue(v.getId());
                break;
            case R.id.btn_ready:
                onTiltReady();
                break;
            case R.id.btn_minus:
                onTiltMinusAndPlus(false);
                break;
            case R.id.btn_plus:
                onTiltMinusAndPlus(true);
                break;
            case R.id.btn_Idle_Mode:
                onIdleMode();
                break;
            case R.id.btn_Bias_Check:
                onBiasCheck();
                break;
            case R.id.btn_EL_Adjust:
                inputCheck(v.getId());
                onSetValue(v.getId());
                break;
            // TVRO buttons go to onSetValue_TVRO with no inputCheck step first.
            case R.id.btn_parameter_Setting:
                onSetValue_TVRO(v.getId());

                break;
            case R.id.btn_Flag_Setting:
                onSetValue_TVRO(v.getId());

                break;
            case R.id.btn_Anttena:
                onSetValue_TVRO(v.getId());

                break;
            case R.id.btn_parameter_Setting_1:
                onSetValue_TVRO(v.getId());

                break;
            case R.id.btn_parameter_Setting_2:
                onSetValue_TVRO(v.getId());

                break;


            case R.id.btn_parameter_Setting_TVRO_T:
                onSetValue_TVRO_T(v.getId());

                break;

            case R.id.btn_Threshold_setting_TVRO_T:
                onSetValue_TVRO_T(v.getId());
                break;
            case R.id.btn_search_parameter_TVRO_T:
                onSetValue_TVRO_T(v.getId());
                break;
            case R.id.btn_Conical_Range_TVRO_T:
                onSetValue_TVRO_T(v.getId());
                break;
            case R.id.btn_ready_TVRO_T:
                onTiltReady_TVRO_T();
                break;
            case R.id.btn_minus_TVRO_T:
                onTiltMinusAndPlus_TVRO_T(false);
                break;
            case R.id.btn_plus_TVRO_T:
                onTiltMinusAndPlus_TVRO_T(true);
                break;
            case R.id.btn_Idle_Mode_TVRO_T:
                onIdleMode_TVRO_T();
                break;
            case R.id.btn_Bias_Check_TVRO_T:
                onBiasCheck_TVRO_T();
                break;

            case R.id.btn_parameter_Setting_1_TVRO_T:
                onSetValue_TVRO_T(v.getId());
                break;
            case R.id.btn_parameter_Setting_2_TVRO_T:
                onSetValue_TVRO_T(v.getId());
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every checked-state change, whatever its button, marks the flag settings as edited.
        switch (buttonView.getId()) {
            default:
                isFlagEdit = true;
                break;
        }
    }

    /**
     * Non-numeric input is rejected and the field is put back to beforeText, with the cursor moved
     * to the end. beforeText must therefore hold the last accepted text before this call. Numeric
     * input turns red when it differs from the antenna's stored value and black when it matches.
     * If the key has no stored value, the colour is left unchanged.
     */
    private void checkIntegerNumber(EditText ed, String input, DataMap.KEY key) {
        if (!AString.isNumber(input)) {
            showErrorPopup(R.string.INPUTNUMBERONLYMESSAGE);
            ed.setText(beforeText);
            ed.setSelection(ed.getText().length());
        } else if (AntennaMgr.Inst.dataMap.hasValue(key)) {
            // The comparison is on raw strings, so "05" and "5" count as different values and show
            // red.
            if (input.equals(AntennaMgr.Inst.dataMap.stringValue(key))) {
                ed.setTextColor(MyColor.COLOR_BLACK);
            } else {
                ed.setTextColor(MyColor.COLOR_RED);
            }
        }
    }

    // Shows the spinner text in red while the selection differs from the antenna's current value.
    @SuppressLint("ResourceAsColor")
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent == EWTextField_TVRO) {
            // Position 0 is taken to mean "E" and position 1 "W", so the adapter's item order must
            // match. If the stored EW value is neither letter, the colour is left as it was.
            if ("E".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.EW))) {
                if (EWTextField_TVRO.getSelectedItemPosition() != 0) {
                    adapterEw_TVRO.setTextColor(R.color.color_red);
                } else {
                    adapterEw_TVRO.setTextColor(R.color.color_black);
                }
            } else if ("W".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.EW))) {
                if (EWTextField_TVRO.getSelectedItemPosition() != 1) {
                    adapterEw_TVRO.setTextColor(R.color.color_red);
                } else {
                    adapterEw_TVRO.setTextColor(R.color.color_black);
                }
            }
            // The adapter colour applies to its views, so the list is redrawn to show the new
            // colour straight away.
            adapterEw_TVRO.notifyDataSetChanged();
        } else if (parent == SNTextField_TVRO) {
            // Position 0 is taken to mean "S" and position 1 "N". If the stored value matches
            // neither, the colour is left unchanged.
            if ("S".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SN))) {
                if (SNTextField_TVRO.getSelectedItemPosition() != 0) {
                    adapterSn_TVRO.setTextColor(R.color.color_red);
                } else {
                    adapterSn_TVRO.setTextColor(R.color.color_black);
                }
            } else if ("N".equals(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SN))) {
                if (SNTextField_TVRO.getSelectedItemPosition() != 1) {
                    adapterSn_TVRO.setTextColor(R.color.color_red);
                } else {
                    adapterSn_TVRO.setTextColor(R.color.color_black);
                }
            }
            adapterSn_TVRO.notifyDataSetChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }



}
