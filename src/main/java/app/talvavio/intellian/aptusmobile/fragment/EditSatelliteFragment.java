/*
 * Edits one satellite's parameters and sends the changes to an antenna as command strings queued
 * in AntennaMgr. onCreateView picks one of three layouts from the antenna's model data, and every
 * listener checks layoutId against those layouts: the T240CKU popup, the TVRO list screen and the
 * VSAT popup. As the user types or picks, each widget is checked and colored black when it matches
 * the reference SatInfo in satinfoData, red when it differs. refreshData and refreshData_T240KCU
 * then overwrite only widgets that are still black and unfocused. Edit and Set build brace-wrapped
 * UIF strings with AString.checkSum appended, add them to the shared Messages list, send its head,
 * and report through "MainBroadcastAction" intents. A receiver registered in onAttach refreshes
 * the TVRO screen when an Edit_Satellite_Animating broadcast arrives.
 */
package app.talvavio.intellian.aptusmobile.fragment;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.MyTextWatcher;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.UIF;
import com.talvavio.util.AListUtil;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import static app.talvavio.intellian.aptusmobile.util.MyColor.COLOR_BLACK;
import static app.talvavio.intellian.aptusmobile.util.MyColor.COLOR_RED;
import static com.talvavio.network.define.Struct.MODEL_TYPES.MODEL_SERIES_T240CKU;
import static com.talvavio.network.define.Struct.MODEL_TYPES.MODEL_SERIES_V240C;
import static com.talvavio.network.define.Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C;

/**
 * One instance listens to every widget kind it creates, so each callback first checks layoutId or
 * compares the source widget by identity to find which screen and field raised the event.
 */
public class EditSatelliteFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        OnMyTextWatcherListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private final static String TAG = EditSatelliteFragment.class.getSimpleName();

    /**
     * Edit mode: ADD, EDIT or CURRENT. On the T240CKU and VSAT layouts, onCreateView replaces any
     * value other than ADD or EDIT with CURRENT. onEdit and onCancel read it to decide whether to
     * close this menu or the load-satellite fragment's menu.
     */
    public Struct.EDIT_SAT_INFO_TYPE infoType;

    /**
     * Set by newInstance and again from the attached activity in onCreateView.
     */
    private Context mContext;

    public boolean fromLoad = false;
    /**
     * Working copy built from the reference data by SatInfo.initWithVSATSatData. Spinner handlers
     * write choices into it, and onEdit copies txlocal and currentpower from it, so it has to be
     * set before those run; refreshData creates an empty one if it is null.
     */
    public SatInfo editSatinfoData;
    /**
     * Reference values that every field is compared with to choose black (unchanged) or red
     * (changed). On the TVRO list screen it is overwritten with the last clicked row.
     */
    public SatInfo satinfoData;
    /**
     * Holds the four LNB frequencies written when no library load screen is active; refreshData
     * reads them and the LNBPower key back from here in that case.
     */
    public DataMap lnbDic = new DataMap();

    /**
     * Set when the user touches the dual/triple radio group and cleared when Set is handled; while
     * true, showSatParameterInfo_TVRO leaves the group alone so antenna updates do not overwrite
     * the pending choice.
     */
    private boolean isModeEdit = false;
    /**
     * True when the chosen local-frequency radio differs from the antenna's stored LocalType;
     * keeps showSatParameterInfo_TVRO from resetting the group until Set is pressed.
     */
    private boolean isLocalEdit = false;
    /**
     * Set by any change in the DiSEqC radio group and cleared on Set, with the same role as the
     * two flags above.
     */
    private boolean isDiSEqCEdit = false;

    /**
     * Registered in onAttach and unregistered in onDetach, so it only receives broadcasts while
     * attached.
     */
    private BroadcastReceiver editSatelliteBroadcastReceiver = new EditSatelliteBroadcastReceiver();

    // TVRO
    private RadioGroup rg_mode_TVRO;
    private Button btn_dvb;
    private Button btn_nbd;
    private LinearLayout dvbView;
    private RelativeLayout nbdView;
    private Button buttonTransponderOnSatA_TVRO;
    private Button buttonTransponderOnSatB_TVRO;
    private Button buttonTransponderOnSatC_TVRO;
    private Button buttonTransponderOffSatA_TVRO;
    private Button buttonTransponderOffSatB_TVRO;
    private Button buttonTransponderOffSatC_TVRO;
    // LNB type
    private RadioGroup rg_Local_Frequency_TVRO;
    /**
     * Last accepted local-frequency radio id; on models that may not change the LNB type, the
     * group is checked back to this id.
     */
    private int rg_Local_Frequency_TVRO_id;
    private RadioButton rb_local_frequency_americas;
    private RadioButton rb_local_frequency_universal;
    private RadioButton rb_local_frequency_single;
    private LinearLayout ll_local_freq_TVRO;
    private EditText textLocalFreq_TVRO;
    private Button btn_set_local;
    // DiSEqC
    private RadioGroup rg_DiSEqC_TVRO;
    private TextView diseqcOnLabel_TVRO;
    private TextView diseqcOffLabel_TVRO;
    // LNB Power
    private TextView lnbPowerLabel;
    private CheckBox cb_lnb13V0;
    private CheckBox cb_lnb13V22;
    private CheckBox cb_lnb18V0;
    private CheckBox cb_lnb18V22;
    // other
    private ListView satelliteTableView_TVRO;
    private Button btn_mode_set_TVRO;
    private Button btn_DiSEqC_set_TVRO;
    private Button btn_Edit_Satellite_TVRO;

    /**
     * Text snapshot taken in beforeTextChanged; every rejected keystroke restores it, and the
     * restored text already passed the same check.
     */
    private String beforeText;
    private Button editButton;
    private Button cancelButton;
    private Button setLocalButton;
    private LinearLayout cLocalView, kuLocalView;
    private MyArrayAdapter<String> adapterEw;
    private EditText localTextField;
    private List<String> polList;
    private MyArrayAdapter<String> adapterTxPol;
    private MyArrayAdapter<String> adapterRxPol;
    private List<String> ewList;
    private List<String> trackingList;
    private List<String> trackingBandList;

    private TextView txt_rx_pol;
    private TextView txt_tx_pol;
    private TextView txt_rx_pol_colon;
    private TextView txt_tx_pol_colon;
    private TextView txt_sat_type;
    private TextView txt_sat_type_colon;
    private RadioGroup rg_sat_type;
    private LinearLayout ll_pol;
    private List<String> lnbTypeList;
    private List<String> worldLnbLocalList;
    private EditText dvbSymbolTextField;
    private EditText dvbNIDTextField;
    private EditText dvbFreqTextField;
    private MyArrayAdapter<String> adapterTracking;
    private MyArrayAdapter<String> adapterVerification;
    private MyArrayAdapter<String> adapterLnbType;
    /**
     * Backing list of the TVRO satellite adapter, created in initView and refilled by
     * reloadList_TVRO; null on the other layouts.
     */
    private List<SatInfo> listArr;
    /**
     * Also holds the highlighted row position in selectIndex, which onItemClick toggles.
     */
    private SatelliteAdapter adapterSatellite_TVRO;

    private Spinner rxPolTextField;
    private Spinner txPolTextField;
    private EditText nbdFreqTextField;
    private EditText nbdBandwidthTextField;
    private TextView nbdBaseLocalTextField;

    private Spinner trackingTextField;
    private EditText longitudeTextField;
    private Spinner EWTextField;

    private EditText skewOffsetTextField;
    private Spinner verificationTextField;

    private Spinner lnbTypeTextField;
    private EditText lnb13V0kHzTextField;
    private EditText lnb13V22kHzTextField;
    private EditText lnb18V0kHzTextField;
    private EditText lnb18V22kHzTextField;

    private EditText cLocalTextField;
    private EditText nameTextField;
    /** for Spinner */
    private List<String> polarityArr;

    /**
     * Cancel button of the T240CKU popup; onClick handles it through the shared btn_cancel id.
     */
    private Button cancelButton_T240CKU;

    // T240CKU
    private EditText cLocalTextField_T240CKU;
    private Spinner kuLocalTextField_T240CKU;
    private Button editButton_T240CKU;
    private RadioButton rb_c, rb_ku;
    private RadioGroup rg_sat_type_T240CKU;
    private RadioButton rb_C_T240KCU;
    private RadioButton rb_KU_T240KCU;
    private RadioButton rb_C_and_ku_T240CKU;
    private EditText nameTextField_T240CKU;

    private EditText longitudeTextField_T240CKU;
    private EditText symbolTextField_T240CKU;

    private EditText nidTextField_T240CKU;
    private EditText freqTextField_T240CKU;
    private Spinner kuPolarityTextField_T240CKU;
    private Spinner trackingBandTextField_T240CKU;
    private Spinner EWTextField_T240CKU;
    private Spinner verificationTextField_T240CKU;
    private EditText skewOffsetTextField_T240CKU;

    private MyArrayAdapter<String> adapterEw_T204KCU;
    private MyArrayAdapter<String> adapterKuLocal_T240CKU;
    private MyArrayAdapter<String> adapterKuPol_T240CKU;
    private MyArrayAdapter<String> adapterTrackingBand_T240CKU;
    private MyArrayAdapter<String> adapterVerification_T240CKU;

    /** List */
    private List<String> kuPolList;
    /**
     * Labels indexed by the verification value stored as a string in SatInfo.verification.
     */
    private List<String> verificationList;

    /**
     * Stores the context in the new fragment.
     */
    public static EditSatelliteFragment newInstance(Context pActivity) {

        // Only mContext is set here; infoType, layoutId and the SatInfo fields are left to the
        // caller, and onCreateView replaces mContext with the attached activity.
        EditSatelliteFragment fragment = new EditSatelliteFragment();
        fragment.mContext = pActivity;

        return fragment;
    }

    /**
     * Row chosen in the TVRO list, matched by SatInfo.index; clicking the same satellite again
     * clears it. Editing and pairing refuse to run while it is null.
     */
    private SatInfo selectSatInfoData;

    /**
     * Chooses the layout from the antenna's ModelType and AntModel values, loads the stored
     * satellite for CURRENT mode, inflates, wires widgets and fills them. If no branch matches,
     * layoutId keeps its earlier value (0 unless the caller set it) and that value is passed to
     * inflate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ULog.w(TAG, "onCreateView()");
        // Replaces the context from newInstance; initView builds the TVRO list adapter with it.
        mContext = getActivity();

        // Both values come from the shared antenna data map and decide the layout; a missing value
        // simply matches no branch.
        Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType,
                Struct.SYSTEM_CONFIGURATION_BIT.class);

        if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {

            // T240CKU antennas get their own popup; other TVRO models use the list screen.
            if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {

                layoutId = R.layout.pop_edit_satellite_t240;

                // ADD and EDIT keep whatever satinfoData and editSatinfoData already hold; every
                // other mode loads the stored satellite whose index is 0 and switches to CURRENT.
                if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD ||
                        infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT) {

                } else {

                    // With no stored satellites nothing is loaded, but infoType still becomes
                    // CURRENT.
                    if(AntennaMgr.satinfoArr.size() != 0) {

                        SatInfo satinfoData = null;

                        // Takes the first entry with index 0. If none has it, null is passed on,
                        // settingSatinfoDatas ignores null, and the previous data stays.
                        for(SatInfo sInfo : AntennaMgr.satinfoArr) {

                            if(sInfo.index == 0){
                                satinfoData = sInfo;
                                break;
                            }
                        }

                        // Delegates to settingSatinfoDatas, so T240CKU and VSAT data are prepared
                        // the same way.
                        settingSatinfoDatas_T240CKU(satinfoData);
                    }

                    // After this, refreshData_T240KCU labels the button "Edit" and onEdit treats
                    // the result as the current satellite.
                    infoType = Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT;
                }
            } else {

                // layoutId is set only when Constants.isTVRO is true; otherwise it keeps its
                // previous value.
                if (Constants.isTVRO) {
                    layoutId = R.layout.frag_edit_satellite;
                }
            }

        } else if(modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){

            // VSAT antennas use the general edit popup, which is filled by refreshData.
            layoutId = R.layout.pop_edit_satellite;

            if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD ||
                    infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT) {

            } else {

                // Same index-0 lookup as the T240CKU branch.
                if(AntennaMgr.satinfoArr.size() != 0) {

                    SatInfo satinfoData = null;

                    for(SatInfo sInfo : AntennaMgr.satinfoArr) {

                        if(sInfo.index == 0){
                            satinfoData = sInfo;
                            break;
                        }
                    }

                    // Sets satinfoData and rebuilds editSatinfoData from it.
                    settingSatinfoDatas(satinfoData);
                }

                // CURRENT makes refreshData show the Edit label and read the local value from
                // editSatinfoData.local.
                infoType = Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT;
                // Shared flag on AntennaMgr, set only on this VSAT CURRENT path.
                AntennaMgr.isSatInfo = true;
            }
        }

        // Not attached to the container, since inflate is given false; the returned view is what
        // the fragment shows.
        View v = inflater.inflate(layoutId, container, false);

        // Widget fields must exist before any refresh call below reads them.
        initView(v);

        // Each layout has its own fill routine; the TVRO list is filled from
        // AntennaMgr.satinfoArr.
        if(layoutId == R.layout.pop_edit_satellite_t240) {

            refreshData_T240KCU();

        } else if(layoutId == R.layout.frag_edit_satellite){

            // Copies the shared satellite list into listArr only when it differs.
            reloadList_TVRO(AntennaMgr.satinfoArr);
            adapterSatellite_TVRO.notifyDataSetChanged();

        } else if(layoutId == R.layout.pop_edit_satellite) {

            refreshData();
        }

        return v;
    }


    /**
     * Loads every label list before onCreateView runs, because initView builds its spinner
     * adapters on these lists. Arrays.asList gives fixed-size lists, so adapters that are cleared
     * later get a copy instead.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // East first, then West: onEdit maps position 0 to "E" and 1 to "W", and the EW color
        // checks use the same order.
        ewList = Arrays.asList(getResources().getStringArray(R.array.EWArray));
        trackingList = Arrays.asList(getResources().getStringArray(R.array.TrackingArray));
        trackingBandList = Arrays.asList(getResources().getStringArray(R.array.TrackingBandArray));
        polList = Arrays.asList(getResources().getStringArray(R.array.PolarityArray));
        kuPolList = Arrays.asList(getResources().getStringArray(R.array.KUPolarityArray));
        verificationList = Arrays.asList(getResources().getStringArray(R.array.VerificationArray));
        lnbTypeList = Arrays.asList(getResources().getStringArray(R.array.LNBTypeArray));
        worldLnbLocalList = Arrays.asList(getResources().getStringArray(R.array.WORLD_LNB_LOCAL_ARRAY));

        // Paired with the unregister call in onDetach.
        registBroadcastReceiver();
    }


    /**
     * Detaching stops broadcast delivery to this fragment.
     */
    @Override
    public void onDetach() {

        super.onDetach();

        unregisterBroadcastReceiver();
    }

    /**
     * Returns true only for the Done action, after the soft keyboard is closed and focus cleared;
     * any other action returns false and is left to default handling.
     */
    @Override
    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {

        boolean handled = false;

        if(actionId == EditorInfo.IME_ACTION_DONE){

            Util.closeSoftkeyAndClearFocus(getActivity());
            handled = true;
        }

        return handled;
    }

    /**
     * Dispatches clicks from all three layouts by view id, so ids shared between layouts (edit,
     * cancel) reach the same handlers.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // TVRO: sends the selected satellite through an onSatChange broadcast.
            case R.id.btn_Edit_Satellite:
                onEditSatellite_TVRO();
                break;

            case R.id.btn_mode_set:
                onSetValue_TVRO(v.getId());
                break;

            case R.id.btn_Local_Frequency_set:
                onSetValue_TVRO(v.getId());
                break;

            // Each pairing button passes its own id so onRegisterSat_TVRO knows which slot to
            // fill.
            case R.id.btn_register_off_A:
                onRegisterSat_TVRO(v.getId());
                break;
            case R.id.btn_register_off_B:
                onRegisterSat_TVRO(v.getId());
                break;
            case R.id.btn_register_off_C:
                onRegisterSat_TVRO(v.getId());
                break;
            case R.id.btn_register_on_A:
                onRegisterSat_TVRO(v.getId());
                break;
            case R.id.btn_register_on_B:
                onRegisterSat_TVRO(v.getId());
                break;

            case R.id.btn_DiSEqC_set:
                onSetValue_TVRO(v.getId());
                break;

            // This tab button shows the DVB panel and hides the NBD panel; initView clicks it
            // once, so DVB is visible first.
            case R.id.btn_vertical_rhcp:

                btn_dvb.setBackgroundResource(R.drawable.tab_btn_on);
                btn_dvb.setTextColor(MyColor.COLOR_WHITE);
                btn_nbd.setBackgroundResource(R.drawable.tab_btn_off);
                btn_nbd.setTextColor(MyColor.COLOR_BLACK);

                dvbView.setVisibility(View.VISIBLE);
                nbdView.setVisibility(View.GONE);

                break;

            // Opposite tab: NBD panel visible, DVB hidden, and the button styles swapped.
            case R.id.btn_horizontal_lhcp:

                btn_dvb.setBackgroundResource(R.drawable.tab_btn_off);
                btn_dvb.setTextColor(MyColor.COLOR_BLACK);
                btn_nbd.setBackgroundResource(R.drawable.tab_btn_on);
                btn_nbd.setTextColor(MyColor.COLOR_WHITE);

                dvbView.setVisibility(View.GONE);
                nbdView.setVisibility(View.VISIBLE);
                break;


            /** set satellite */
            case R.id.btn_set_local:
                // VSAT: sends the four LNB local frequencies as one command.
                onSetValue(R.id.btn_set_local);
                break;

            /** edit */
            case R.id.btn_edit:
                // Builds and sends the satellite commands for the T240CKU or VSAT popup.
                onEdit();
                break;

            case R.id.btn_cancel:
                onCancel();
                break;

            default:
                break;
        }
    }


    /**
     * Handles radio groups. On the TVRO list it records which settings the user has changed so
     * later antenna updates do not overwrite them. On the VSAT popup it switches the
     * local-frequency panels for the satellite type.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Model type is read for each change because it decides whether the local-frequency choice
        // is accepted.
        if(layoutId == R.layout.frag_edit_satellite) {

            // TV_RO model -> mode radio Group change
            Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel,
                    Struct.MODEL_TYPES.class);

            // Any mode change counts as an edit until Set is pressed.
            if (group == rg_mode_TVRO) {
                isModeEdit = true;

            } else if (group == rg_Local_Frequency_TVRO) {

                // Single band: BW2, T2W2 and S80 are put back to the last accepted radio. check()
                // calls this method again with that id, so the revert passes through the same
                // rules.
                if(checkedId == R.id.rb_Single_Band){

                    if(mType == Struct.MODEL_TYPES.MODEL_SERIES_BW2 || mType == Struct.MODEL_TYPES.MODEL_SERIES_T2W2
                            || mType == Struct.MODEL_TYPES.MODEL_SERIES_S80) {
                        // Restores the previous choice so these models keep their current LNB
                        // type.
                        rg_Local_Frequency_TVRO.check(rg_Local_Frequency_TVRO_id);
                    } else {
                        // Other models accept the choice; isLocalEdit is true only when it differs
                        // from the antenna's stored LocalType, so picking the stored value again
                        // clears the pending edit.
                        rg_Local_Frequency_TVRO_id = checkedId;
                        if (AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.LocalType, Struct.LOCAL_FREQUENCY_TYPE.class)
                                != Struct.LOCAL_FREQUENCY_TYPE.LOCAL_FREQUENCY_SINGLE) {
                            isLocalEdit = true;
                        } else {
                            isLocalEdit = false;
                        }
                    }

                } else if(checkedId == R.id.rb_Universal_LNB){

                    if(mType == Struct.MODEL_TYPES.MODEL_SERIES_BW2 || mType == Struct.MODEL_TYPES.MODEL_SERIES_T2W2
                            || mType == Struct.MODEL_TYPES.MODEL_SERIES_S80) {
                        rg_Local_Frequency_TVRO.check(rg_Local_Frequency_TVRO_id);
                    } else {
                        rg_Local_Frequency_TVRO_id = checkedId;
                        if (AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.LocalType, Struct.LOCAL_FREQUENCY_TYPE.class)
                                != Struct.LOCAL_FREQUENCY_TYPE.LOCAL_FREQUENCY_UNIVERSAL) {
                            isLocalEdit = true;
                        } else {
                            isLocalEdit = false;
                        }
                    }

                } else if(checkedId == R.id.rb_Americas) {

                    if(mType == Struct.MODEL_TYPES.MODEL_SERIES_BW2 || mType == Struct.MODEL_TYPES.MODEL_SERIES_T2W2
                            || mType == Struct.MODEL_TYPES.MODEL_SERIES_S80) {
                        // Americas is accepted on every model, including BW2, T2W2 and S80, but on
                        // those three it does not change isLocalEdit.
                        rg_Local_Frequency_TVRO_id = checkedId;
                    } else {
                        rg_Local_Frequency_TVRO_id = checkedId;
                        if (AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.LocalType, Struct.LOCAL_FREQUENCY_TYPE.class)
                                != Struct.LOCAL_FREQUENCY_TYPE.LOCAL_FREQUENCY_AMERICAS) {
                            isLocalEdit = true;
                        } else {
                            isLocalEdit = false;
                        }
                    }

                }

            } else if(group == rg_DiSEqC_TVRO) {

                // Any DiSEqC change counts as an edit until Set is pressed.
                isDiSEqCEdit = true;

            }

        } else if(layoutId == R.layout.pop_edit_satellite) {

            // Satellite type on the VSAT popup: after these calls, Ku leaves only the Ku local
            // panel visible and C leaves only the C local panel visible.
            if(group == rg_sat_type) {

                if(group.getCheckedRadioButtonId() == R.id.rb_KU) {

                    cLocalView.setVisibility(View.GONE);
                    kuLocalView.setVisibility(View.GONE);

                    kuLocalView.setVisibility(View.VISIBLE);


                } else if(group.getCheckedRadioButtonId() == R.id.rb_C) {

                    // The later setVisibility on kuLocalView wins, so only cLocalView stays shown.
                    cLocalView.setVisibility(View.VISIBLE);
                    kuLocalView.setVisibility(View.VISIBLE);

                    kuLocalView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Makes the four LNB power checkboxes act as one radio group. Every other box is cleared
     * without triggering this listener, and the tapped box is forced checked, so tapping a checked
     * box leaves it checked. Example: tapping 18V+0kHz clears 13V+0kHz, 13V+22kHz and 18V+22kHz.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // silentSetCheck detaches the listener around the change, so clearing the other boxes does
        // not call this method again.
        if(buttonView != cb_lnb13V0)
            silentSetCheck(cb_lnb13V0, false);

        if(buttonView != cb_lnb13V22)
            silentSetCheck(cb_lnb13V22, false);

        if(buttonView != cb_lnb18V0)
            silentSetCheck(cb_lnb18V0, false);

        if(buttonView != cb_lnb18V22)
            silentSetCheck(cb_lnb18V22, false);

        // Re-checks the tapped box even when the user just unchecked it.
        silentSetCheck(buttonView, true);
    }


    /**
     * TVRO list only: a click toggles both the row highlight and the selected satellite. The
     * highlight compares list positions, while the selection compares SatInfo.index.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        if(layoutId == R.layout.frag_edit_satellite) {

            ALog.v("select index : " + arg2);

            // Ignores positions outside the data, such as headers or footers.
            if(arg2 < listArr.size()) {
                // A second click on the highlighted row removes the highlight; -1 means no row.
                if(adapterSatellite_TVRO.selectIndex == arg2) {
                    adapterSatellite_TVRO.selectIndex = -1;
                } else {
                    adapterSatellite_TVRO.selectIndex = arg2;
                }

                // satinfoData is overwritten with the clicked row on every click, even when the
                // click deselects.
                satinfoData = listArr.get(arg2);

                // Example: clicking index 4 twice selects it and then clears it; clicking index 4
                // and then index 6 moves the selection to 6.
                if(selectSatInfoData == null) {
                    selectSatInfoData = satinfoData;
                } else {
                    if(selectSatInfoData.index == satinfoData.index) {
                        selectSatInfoData = null;
                    } else {
                        selectSatInfoData = satinfoData;
                    }
                }
                // Redraws rows so the highlight and pairing markers follow the new state.
                adapterSatellite_TVRO.notifyDataSetChanged();
            }
        }
    }

    /**
     * Colors each spinner's text black when the picked position equals the reference value in
     * satinfoData, red otherwise. Some spinners also copy the pick into editSatinfoData or the
     * shared data map, and the LNB type spinner fills the four frequency fields.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // An empty SatInfo is created so the comparisons below have an object to read.
        if(satinfoData == null) {
            satinfoData = new SatInfo();
        }

        // T240C KU
        if(layoutId == R.layout.pop_edit_satellite_t240) {
            // Position 0 is East and 1 is West. Example: stored "E" with position 1 chosen turns
            // the text red; choosing 0 turns it black again.
            if(adapterView == EWTextField_T240CKU) {
                if(satinfoData.EW.equals("E")) {
                    if(i == 0) {
                        adapterEw_T204KCU.setTextColor(R.color.color_black);
                        adapterEw_T204KCU.notifyDataSetChanged();
                    }
                    else if(i == 1) {
                        adapterEw_T204KCU.setTextColor(R.color.color_red);
                        adapterEw_T204KCU.notifyDataSetChanged();
                    }
                }
                else if(satinfoData.EW.equals("W")) {
                    if(i == 0) {
                        adapterEw_T204KCU.setTextColor(R.color.color_red);
                        adapterEw_T204KCU.notifyDataSetChanged();
                    } else if (i == 1) {
                        adapterEw_T204KCU.setTextColor(R.color.color_black);
                        adapterEw_T204KCU.notifyDataSetChanged();
                    }
                }
            }
            else if(adapterView == verificationTextField_T240CKU) {
                // The tag keeps the chosen position, and the working copy stores it as a string
                // because SatInfo.verification is text.
                verificationTextField_T240CKU.setTag(i);
                editSatinfoData.verification = String.valueOf(i);

                // The reference verification is parsed from its string form before it is compared
                // with the position.
                if(i == AUnitParser.parseInt(satinfoData.verification)) {
                    adapterVerification_T240CKU.setTextColor(R.color.color_black);
                    adapterVerification_T240CKU.notifyDataSetChanged();
                } else {
                    adapterVerification_T240CKU.setTextColor(R.color.color_red);
                    adapterVerification_T240CKU.notifyDataSetChanged();
                }
            }
            else if(adapterView == kuPolarityTextField_T240CKU) {
                // Ku polarity and tracking band compare the position directly with the integer
                // fields of the reference SatInfo.
                kuPolarityTextField_T240CKU.setTag(i);

                if(i == satinfoData.kupolarity) {
                    adapterKuPol_T240CKU.setTextColor(R.color.color_black);
                    adapterKuPol_T240CKU.notifyDataSetChanged();
                } else {
                    adapterKuPol_T240CKU.setTextColor(R.color.color_red);
                    adapterKuPol_T240CKU.notifyDataSetChanged();
                }
            }
            else if(adapterView == trackingBandTextField_T240CKU) {
                trackingBandTextField_T240CKU.setTag(i);

                if(i == satinfoData.trackingband) {
                    adapterTrackingBand_T240CKU.setTextColor(R.color.color_black);
                    adapterTrackingBand_T240CKU.notifyDataSetChanged();
                } else {
                    adapterTrackingBand_T240CKU.setTextColor(R.color.color_red);
                    adapterTrackingBand_T240CKU.notifyDataSetChanged();
                }
            }
            else if(adapterView == kuLocalTextField_T240CKU) {
                // The Ku local spinner is compared by label text: the entry of worldLnbLocalList
                // at the selected position must equal kurxhighlocal exactly.
                kuLocalTextField_T240CKU.setTag(i);

                // Reads the selected position again instead of using i; both refer to the same
                // selection.
                if(worldLnbLocalList.get(kuLocalTextField_T240CKU.getSelectedItemPosition()).equals(satinfoData.kurxhighlocal)) {
                    adapterKuLocal_T240CKU.setTextColor(R.color.color_black);
                    adapterKuLocal_T240CKU.notifyDataSetChanged();
                } else {
                    adapterKuLocal_T240CKU.setTextColor(R.color.color_red);
                    adapterKuLocal_T240CKU.notifyDataSetChanged();
                }
            }
        }
        else if(layoutId == R.layout.pop_edit_satellite) {
            if(adapterView == EWTextField) {
                if (satinfoData.EW.equals("E")) {
                    if(i == 0) {
                        adapterEw.setTextColor(R.color.color_black);
                        adapterEw.notifyDataSetChanged();
                    }
                    else if(i == 1) {
                        adapterEw.setTextColor(R.color.color_red);
                        adapterEw.notifyDataSetChanged();
                    }
                }
                else if(satinfoData.EW.equals("W")) {
                    if(i == 0) {
                        adapterEw.setTextColor(R.color.color_red);
                        adapterEw.notifyDataSetChanged();
                    } else if (i == 1) {
                        adapterEw.setTextColor(R.color.color_black);
                        adapterEw.notifyDataSetChanged();
                    }
                }
            } else if(adapterView == trackingTextField) {
                // Tracking type is stored in the working copy as well as in the tag, so onEdit and
                // later refreshes see it.
                trackingTextField.setTag(i);
                // The working copy keeps the position as an int, matching SatInfo.trackingtype.
                editSatinfoData.trackingtype = i;

                if(i == satinfoData.trackingtype) {
                    adapterTracking.setTextColor(R.color.color_black);
                    adapterTracking.notifyDataSetChanged();
                } else {
                    adapterTracking.setTextColor(R.color.color_red);
                    adapterTracking.notifyDataSetChanged();
                }
            } else if(adapterView == rxPolTextField) {
                // Rx and Tx polarity positions refer to whatever list refreshData loaded into the
                // shared adapter list, which may hold only two entries.
                rxPolTextField.setTag(i);

                if(i == satinfoData.rxpolarity) {
                    adapterRxPol.setTextColor(R.color.color_black);
                    adapterRxPol.notifyDataSetChanged();
                } else {
                    adapterRxPol.setTextColor(R.color.color_red);
                    adapterRxPol.notifyDataSetChanged();
                }
            } else if(adapterView == txPolTextField) {
                txPolTextField.setTag(i);

                if(i == satinfoData.txpolarity) {
                    adapterTxPol.setTextColor(R.color.color_black);
                    adapterTxPol.notifyDataSetChanged();
                } else {
                    adapterTxPol.setTextColor(R.color.color_red);
                    adapterTxPol.notifyDataSetChanged();
                }
            } else if(adapterView == verificationTextField) {
                // Same string round trip as the T240CKU verification spinner.
                verificationTextField.setTag(i);
                editSatinfoData.verification = String.valueOf(i);

                if(i == AUnitParser.parseInt(satinfoData.verification)) {
                    adapterVerification.setTextColor(R.color.color_black);
                    adapterVerification.notifyDataSetChanged();
                } else {
                    adapterVerification.setTextColor(R.color.color_red);
                    adapterVerification.notifyDataSetChanged();
                }
            } else if(adapterView == lnbTypeTextField && (int) lnbTypeTextField.getTag(R.id.pos) != i) {

                // This block runs only when i differs from the position saved under R.id.pos.
                // refreshData saves its index there before its own setSelection, so that
                // programmatic selection is skipped. Once inside, the saved position goes back to
                // 0.
                lnbTypeTextField.setTag(R.id.pos, 0);

                // The untagged slot holds the position the user chose; the antenna data map
                // receives it as the LNBPower string.
                lnbTypeTextField.setTag(i);
                // Writes to the shared antenna data map, not to lnbDic.
                AntennaMgr.Inst.dataMap.put(DataMap.KEY.LNBPower, String.valueOf(i));

                // The last entry of lnbTypeList is the fallback used when the four frequencies
                // match no row of Struct.SMW_LNB_TYPE_ARRAY.
                if(i == lnbTypeList.size() - 1) {
                    if((int) lnbTypeTextField.getTag() == i) {
                        adapterLnbType.setTextColor(R.color.color_black);
                        adapterLnbType.notifyDataSetChanged();

                        lnb13V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                        lnb18V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                        lnb13V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                        lnb18V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                    } else {
                        adapterLnbType.setTextColor(R.color.color_red);

                        lnb13V0kHzTextField.setTextColor(MyColor.COLOR_RED);
                        lnb18V0kHzTextField.setTextColor(MyColor.COLOR_RED);
                        lnb13V22kHzTextField.setTextColor(MyColor.COLOR_RED);
                        lnb18V22kHzTextField.setTextColor(MyColor.COLOR_RED);
                    }
                }
                else {
                    // For a listed type, the type currently in effect is rebuilt from the stored
                    // frequencies so the pick can be marked black or red. Missing keys stay empty
                    // strings.
                    String lnb13v0khStr = "";
                    String lnb18v0khStr = "";
                    String lnb13v22khStr = "";
                    String lnb18v22khStr = "";

                    // values from the loaded library
                    if(((MainActivity)getActivity()).loadSatelliteFragment != null && ((MainActivity)getActivity()).loadSatelliteFragment.isLibrary) {
                        // The model is looked up again each time because the library and antenna
                        // sources store LNB values differently.
                        Struct.MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

                        // Ordinal ranges depend on the declaration order of MODEL_TYPES: every
                        // model declared from V240C up to, but not including, T240CKU uses one
                        // C-band local frequency for all four slots.
                        if(tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
                            lnb13v0khStr = satinfoData.crxlocal;
                            lnb18v0khStr = satinfoData.crxlocal;
                            lnb13v22khStr = satinfoData.crxlocal;
                            lnb18v22khStr = satinfoData.crxlocal;
                        }
                        else {
                            // Other models read each of the four keys from the load fragment's
                            // libDic when present.
                            if(((MainActivity)getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB13V0KHz)) {
                                lnb13v0khStr = ((MainActivity)getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB13V0KHz);
                            }

                            if(((MainActivity)getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB18V0KHz)) {
                                lnb18v0khStr = ((MainActivity)getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB18V0KHz);
                            }

                            if(((MainActivity)getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB13V22KHz)) {
                                lnb13v22khStr = ((MainActivity)getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB13V22KHz);
                            }

                            if(((MainActivity)getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB18V22KHz)) {
                                lnb18v22khStr = ((MainActivity)getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB18V22KHz);
                            }
                        }
                    }
                    // values from the antenna data map
                    else {
                        // Without a library screen, the values come from the antenna data map.
                        if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB13V0KHz)) {
                            lnb13v0khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V0KHz);
                        }

                        if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB18V0KHz)) {
                            lnb18v0khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V0KHz);
                        }

                        if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB13V22KHz)) {
                            lnb13v22khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V22KHz);
                        }

                        if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB18V22KHz)) {
                            lnb18v22khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V22KHz);
                        }
                    }

                    // Slot order is 13V/0kHz, 18V/0kHz, 13V/22kHz, 18V/22kHz, the same order as
                    // the rows of SMW_LNB_TYPE_ARRAY that are copied into the fields below.
                    List<String> lnbtypeArr = Arrays.asList(lnb13v0khStr, lnb18v0khStr, lnb13v22khStr, lnb18v22khStr);

                    // fall back to the last entry when the values match no known LNB type
                    int index = lnbTypeList.size() - 1;

                    // The row index becomes the type in effect; four values matching no row leave
                    // the fallback last entry.
                    if(AListUtil.contains(Struct.SMW_LNB_TYPE_ARRAY, lnbtypeArr)) {
                        index = AListUtil.indexOf(Struct.SMW_LNB_TYPE_ARRAY, lnbtypeArr);
                    }

                    // Black when the user picks the type in effect; the four frequency fields take
                    // the same color as the spinner.
                    if(i == index) {
                        adapterLnbType.setTextColor(R.color.color_black);
                        adapterLnbType.notifyDataSetChanged();

                        lnb13V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                        lnb18V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                        lnb13V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                        lnb18V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);
                    } else {
                        adapterLnbType.setTextColor(R.color.color_red);
                        adapterLnbType.notifyDataSetChanged();

                        lnb13V0kHzTextField.setTextColor(MyColor.COLOR_RED);
                        lnb18V0kHzTextField.setTextColor(MyColor.COLOR_RED);
                        lnb13V22kHzTextField.setTextColor(MyColor.COLOR_RED);
                        lnb18V22kHzTextField.setTextColor(MyColor.COLOR_RED);
                    }
                }

                // Positions with a row in SMW_LNB_TYPE_ARRAY fill the four fields from that row.
                // Example: position 1 writes row 1's values in order into 13V/0, 18V/0, 13V/22 and
                // 18V/22. The fallback position has no row and leaves the fields as typed.
                if(Struct.SMW_LNB_TYPE_ARRAY.size() > i) {
                    // The row's four strings follow the slot order used throughout this class.
                    String[] arr = Struct.SMW_LNB_TYPE_ARRAY.get(i);

                    // Each field's ignore tag is set to true just before setText. onTextChanged
                    // then returns early, and afterTextChanged clears the tag without recoloring,
                    // so the programmatic text keeps the color chosen above.
                    lnb13V0kHzTextField.setTag(R.bool.ignore, true);
                    lnb13V0kHzTextField.setText(arr[0]);

                    lnb18V0kHzTextField.setTag(R.bool.ignore, true);
                    lnb18V0kHzTextField.setText(arr[1]);

                    lnb13V22kHzTextField.setTag(R.bool.ignore, true);
                    lnb13V22kHzTextField.setText(arr[2]);

                    lnb18V22kHzTextField.setTag(R.bool.ignore, true);
                    lnb18V22kHzTextField.setText(arr[3]);

                    // The new values are stored where refreshData will look for them: in the
                    // library dictionary while a library is loaded, otherwise in lnbDic.
                    if(((MainActivity)getActivity()).loadSatelliteFragment != null && ((MainActivity)getActivity()).loadSatelliteFragment.isLibrary) {
                        Struct.MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

                        // Models from V240C up to, but not including, V240M copy the 13V/0kHz
                        // value into editSatinfoData.crxlocal, where the LNB display reads it.
                        // Every other model writes all four values into libDic.
                        if(tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_V240M.ordinal()) {
                            editSatinfoData.crxlocal = lnb13V0kHzTextField.getText().toString();
                        }
                        else {
                            ((MainActivity)getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB13V0KHz, lnb13V0kHzTextField.getText().toString());
                            ((MainActivity)getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB18V0KHz, lnb18V0kHzTextField.getText().toString());
                            ((MainActivity)getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB13V22KHz, lnb13V22kHzTextField.getText().toString());
                            ((MainActivity)getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB18V22KHz, lnb18V22kHzTextField.getText().toString());
                        }
                    } else {
                        // lnbDic is what refreshData reads outside library mode, so these values
                        // show again on the next refresh.
                        lnbDic.put(DataMap.KEY.LNB13V0KHz, lnb13V0kHzTextField.getText().toString());
                        lnbDic.put(DataMap.KEY.LNB18V0KHz,lnb18V0kHzTextField.getText().toString());
                        lnbDic.put(DataMap.KEY.LNB13V22KHz,lnb13V22kHzTextField.getText().toString());
                        lnbDic.put(DataMap.KEY.LNB18V22KHz, lnb18V22kHzTextField.getText().toString());
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    // 레이아웃 아이디
    public int layoutId = 0;

    /**
     * Checks each keystroke while the text is changing. Input that fails a format rule is replaced
     * by the text from before the change, with an error popup. Valid input is colored against the
     * reference value. Handling differs between the VSAT popup, the TVRO local-frequency field and
     * the T240CKU popup.
     */
    @Override
    public void onTextChanged(EditText ed, CharSequence s, int start, int before, int count) {
        // VSAT popup rules: name ASCII, at most 8 characters, spaces become underscores; longitude
        // and skew offset with at most two decimals; frequencies integer; NID hexadecimal.
        if(layoutId == R.layout.pop_edit_satellite) {
            // Only the four LNB fields carry the ignore tag; every other field is always checked.
            if(ed != lnb13V0kHzTextField && ed != lnb18V0kHzTextField && ed != lnb13V22kHzTextField && ed != lnb18V22kHzTextField)
            {
                // NOP
            }
            else
            {
                // True means the change came from code; the tag is only cleared later, in
                // afterTextChanged.
                if((Boolean)ed.getTag(R.bool.ignore))
                    return;
            }

            // Reference LNB strings are loaded on every call so the four LNB fields below can be
            // compared with them.
            String text = s.toString();
            String regex = null;

            String lnb13v0 = "";
            String lnb18v0 = "";
            String lnb13v22 = "";
            String lnb18v22 = "";

            // The host activity must be MainActivity; its loadSatelliteFragment decides whether
            // library values apply.
            MainActivity activity = ((MainActivity)getActivity());
            if(activity.loadSatelliteFragment != null && activity.loadSatelliteFragment.isLibrary) {
                MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
                // For V240C-range models in library mode, the reference for all four slots is the
                // single C local frequency of the reference satellite.
                if(tp.ordinal() >= MODEL_SERIES_V240C.ordinal() && tp.ordinal() < MODEL_SERIES_T240CKU.ordinal()) {
                    lnb13v0 = lnb18v0 = lnb13v22 = lnb18v22 = satinfoData.crxlocal;
                } else {
                    if(activity.loadSatelliteFragment.libDic.hasValue(KEY.LNB13V0KHz)) lnb13v0 = activity.loadSatelliteFragment.libDic.stringValue(KEY.LNB13V0KHz);
                    if(activity.loadSatelliteFragment.libDic.hasValue(KEY.LNB18V0KHz)) lnb18v0 = activity.loadSatelliteFragment.libDic.stringValue(KEY.LNB18V0KHz);
                    if(activity.loadSatelliteFragment.libDic.hasValue(KEY.LNB13V22KHz)) lnb13v22 = activity.loadSatelliteFragment.libDic.stringValue(KEY.LNB13V22KHz);
                    if(activity.loadSatelliteFragment.libDic.hasValue(KEY.LNB18V22KHz)) lnb18v22 = activity.loadSatelliteFragment.libDic.stringValue(KEY.LNB18V22KHz);
                }
            } else {
                if(AntennaMgr.Inst.dataMap.hasValue(KEY.LNB13V0KHz)) lnb13v0 = AntennaMgr.Inst.dataMap.stringValue(KEY.LNB13V0KHz);
                if(AntennaMgr.Inst.dataMap.hasValue(KEY.LNB18V0KHz)) lnb18v0 = AntennaMgr.Inst.dataMap.stringValue(KEY.LNB18V0KHz);
                if(AntennaMgr.Inst.dataMap.hasValue(KEY.LNB13V22KHz)) lnb13v22 = AntennaMgr.Inst.dataMap.stringValue(KEY.LNB13V22KHz);
                if(AntennaMgr.Inst.dataMap.hasValue(KEY.LNB18V22KHz)) lnb18v22 = AntennaMgr.Inst.dataMap.stringValue(KEY.LNB18V22KHz);
            }

            // Restoring beforeText re-enters this method with text that passed before, so the
            // restore does not loop.
            if(ed == nameTextField) {
                // Non-ASCII characters are rejected before the length check.
                if (!Pattern.matches("\\p{ASCII}*",text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTASCIINAMEMESSAGE);
                } else if (text.length() > 8) {
                    // Example: typing a ninth character restores the 8-character text and shows
                    // the length message.
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTSATNAMELENGTHMESSAGE);
                } else if(text.substring(start, start+count).equals(" ")) {
                    // Only an inserted chunk that is exactly one space is replaced. Example: "AB"
                    // plus a space at position 2 becomes "AB_", and the setText call re-enters
                    // with text that no longer holds that space.
                    text = text.substring(0, start) + '_' + text.substring(start+1);
                    ed.setText(text);
                    ed.setSelection(ed.getText().length());
                } else if (text.equals(satinfoData.name)) {
                    ed.setTextColor(COLOR_BLACK);
                } else {
                    ed.setTextColor(COLOR_RED);
                }
            } else if(ed == longitudeTextField) {
                // Accepts an optional minus, digits, an optional dot and up to two decimals.
                // Examples: "123.45" and "-5" pass, "1.234" is rejected.
                regex = "\\-?[0-9]*\\.?\\d?\\d?";
                if (!Pattern.matches(regex,text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
                } else if (!(AUnitParser.parseFloat(text) >= 0.f && AUnitParser.parseFloat(text) <= 360.f)) {
                    // Out of the 0 to 360 range only shows the popup: the text stays and its color
                    // is not updated. Example: "-5" passes the pattern but triggers this message.
                    showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
                } else if (!text.equals("")) {
                    // Values are compared as parsed floats, so "30" and "30.00" count as
                    // unchanged.
                    if (AUnitParser.parseFloat(text) == AUnitParser.parseFloat(satinfoData.longitude)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                }
            } else if(ed == skewOffsetTextField) {
                // Skew offset uses the same pattern as longitude but has no range limit.
                regex = "\\-?[0-9]*\\.?\\d?\\d?";
                if (!Pattern.matches(regex,text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSATSKEWOFFSETMESSAGE);
                } else if (AUnitParser.parseFloat(text) == AUnitParser.parseFloat(satinfoData.skewoffset)) {
                    ed.setTextColor(COLOR_BLACK);
                } else {
                    ed.setTextColor(COLOR_RED);
                }
            } else {
                // Frequency, symbol, bandwidth and LNB fields allow an optional minus and digits
                // only; any field without a pattern skips the check.
                if(ed == dvbFreqTextField || ed == dvbSymbolTextField ||
                        ed == nbdFreqTextField || ed == nbdBandwidthTextField ||
                        ed == lnb13V0kHzTextField || ed == lnb18V0kHzTextField ||
                        ed == lnb13V22kHzTextField || ed == lnb18V22kHzTextField) {
                    regex = "\\-?\\d*";
                } else if(ed == dvbNIDTextField) {
                    // The NID field is typed in hexadecimal, either case.
                    regex = "[0-9a-fA-F]*";
                }

                // A failed pattern check restores the old text and shows the numbers-only message,
                // even for the NID field.
                if (regex != null && !Pattern.matches(regex, text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTNUMBERONLYMESSAGE);
                } else if (ed == dvbFreqTextField) {
                    if (text.equals(satinfoData.dvbfreq)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == dvbSymbolTextField) {
                    if (text.equals(satinfoData.dvbsymbol)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if(ed == dvbNIDTextField) {
                    // The field shows the NID in hex (refreshData formats it with %04X), so the
                    // text goes through AString.hexToIntString and is parsed as an integer before
                    // it is compared with the stored value.
                    if (AUnitParser.parseInt(AString.hexToIntString(text)) == AUnitParser.parseInt(satinfoData.dvbnid)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == nbdFreqTextField) {
                    if (text.equals(satinfoData.nbdfreq)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == nbdBandwidthTextField) {
                    if (text.equals(satinfoData.nbdbandwidth)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == lnb13V0kHzTextField) {
                    if (text.equals(lnb13v0)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == lnb18V0kHzTextField) {
                    if (text.equals(lnb18v0)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }

                    // After 18V/0kHz is colored, V240C-range models in C band copy that value into
                    // the other three LNB fields.
                    MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
                    // Same ordinal range as the reference lookup above.
                    if(tp.ordinal() >= MODEL_SERIES_V240C.ordinal() && tp.ordinal() < MODEL_SERIES_T240CKU.ordinal()) {
                        Struct.SYSTEM_CONFIGURATION_BIT bandType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.BandType, Struct.SYSTEM_CONFIGURATION_BIT.class);
                        // In C band refreshData disables the other three fields, so 18V/0kHz is
                        // the only editable one and drives them.
                        if(bandType == SYSTEM_CONFIG_BAND_C) {
                            // These setText calls carry no ignore tag, so each one re-enters this
                            // method for its own field; the colors set after the calls decide the
                            // final look.
                            lnb13V0kHzTextField.setText(text);
                            lnb13V22kHzTextField.setText(text);
                            lnb18V22kHzTextField.setText(text);

                            if (text.equals(lnb18v0)) {
                                lnb13V0kHzTextField.setTextColor(COLOR_BLACK);
                                lnb13V22kHzTextField.setTextColor(COLOR_BLACK);
                                lnb18V22kHzTextField.setTextColor(COLOR_BLACK);
                            } else {
                                lnb13V0kHzTextField.setTextColor(COLOR_RED);
                                lnb13V22kHzTextField.setTextColor(COLOR_RED);
                                lnb18V22kHzTextField.setTextColor(COLOR_RED);
                            }
                        }
                    }
                } else if (ed == lnb13V22kHzTextField) {
                    if (text.equals(lnb13v22)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == lnb18V22kHzTextField) {
                    if (text.equals(lnb18v22)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                }
            }
        } else if(layoutId == R.layout.frag_edit_satellite) {
            // TVRO local frequency: digits with an optional minus, black when equal to the
            // antenna's stored Local value.
            if(ed == textLocalFreq_TVRO) {
                // The pattern is applied to the field's current text.
                if (!Pattern.matches("\\-?\\d*",ed.getText())) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTNUMBERONLYMESSAGE);
                } else if (s.toString().equals(String.valueOf(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local)))) {
                    // Example: stored Local 9750 with the text "9750" stays black; "9751" turns
                    // red.
                    ed.setTextColor(COLOR_BLACK);
                } else {
                    ed.setTextColor(COLOR_RED);
                }
            }
        } else if(layoutId == R.layout.pop_edit_satellite_t240) {
            // T240CKU popup rules: name up to 16 characters; longitude must also lie within 0 to
            // 360; skew offset is an integer here.
            String text = s.toString();
            String regex;

            // Same ASCII check as the VSAT popup, with a 16-character limit and its own message.
            if(ed == nameTextField_T240CKU) {
                if (!Pattern.matches("\\p{ASCII}*", text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTASCIINAMEMESSAGE);
                } else if (s.length() > 16) {
                    // Example: a seventeenth character restores the 16-character text.
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTSATNAMELENGTHMESSAGE2);
                } else {
                    // Every space is replaced at once, and the setText call re-enters this method
                    // with the corrected text.
                    if(text.contains(" ")) {
                        String newText = text.replace(" ", "_");
                        ed.setText(newText);
                        ed.setSelection(ed.getText().length());
                    }

                    if (text.equals(satinfoData.name)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                }
            } else if(ed == longitudeTextField_T240CKU) {
                // Same two-decimal pattern as the VSAT longitude field.
                regex = "\\-?[0-9]*\\.?\\d?\\d?";
                if (!Pattern.matches(regex,text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
                } else if (!(AUnitParser.parseFloat(text) >= 0.f && AUnitParser.parseFloat(text) <= 360.f)) {
                    // Unlike the VSAT popup, a value outside 0 to 360 is rolled back as well as
                    // reported.
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSATLONGITUDEMESSAGE);
                } else {
                    if (AUnitParser.parseFloat(text) == AUnitParser.parseFloat(satinfoData.longitude)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                }
            } else if(ed == skewOffsetTextField_T240CKU) {
                // Integer pattern only; onFocusChange later reformats the value with two decimals.
                regex = "\\-?\\d*";
                if (!Pattern.matches(regex,text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTVALIDSATSKEWOFFSETMESSAGE);
                } else if (AUnitParser.parseInt(text) == AUnitParser.parseInt(satinfoData.skewoffset)) {
                    ed.setTextColor(COLOR_BLACK);
                } else {
                    ed.setTextColor(COLOR_RED);
                }
            } else {
                // Frequency, symbol and C local are integer fields, and the NID is hexadecimal.
                if(ed == freqTextField_T240CKU || ed == symbolTextField_T240CKU || ed == cLocalTextField_T240CKU) {
                    regex = "\\-?\\d*";
                } else if(ed == nidTextField_T240CKU) {
                    regex = "[0-9a-fA-F]*";
                } else {
                    regex = null;
                }

                if (!Pattern.matches(regex,text)) {
                    ed.setText(beforeText);
                    ed.setSelection(ed.getText().length());
                    showErrorPopup(R.string.INPUTNUMBERONLYMESSAGE);
                } else if (ed == freqTextField_T240CKU) {
                    if (text.equals(satinfoData.dvbfreq)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == symbolTextField_T240CKU) {
                    if (text.equals(satinfoData.dvbsymbol)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if(ed == nidTextField_T240CKU) {
                    // Same hex-to-integer comparison as the VSAT NID field.
                    if (AUnitParser.parseInt(AString.hexToIntString(text)) == AUnitParser.parseInt(satinfoData.dvbnid)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                } else if (ed == cLocalTextField_T240CKU) {
                    // The C local frequency is compared as plain text with crxlocal.
                    if (text.equals(satinfoData.crxlocal)) {
                        ed.setTextColor(COLOR_BLACK);
                    } else {
                        ed.setTextColor(COLOR_RED);
                    }
                }
            }
        }
    }
    /**
     * Runs before each change so onTextChanged can roll back to this text.
     */
    @Override
    public void beforeTextChanged(EditText ed, CharSequence s) {
        // Stored per fragment; the snapshot always belongs to the field being edited at that
        // moment.
        beforeText = s.toString();
    }

    /**
     * When longitude or skew offset (VSAT), or skew offset (T240CKU), loses focus, the text is
     * reformatted with two decimals. Locale.US keeps a dot as the separator. Example: "12.5"
     * becomes "12.50" and "3" becomes "3.00".
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Assumes the listener is registered only on EditText views; any other view would fail
        // this cast.
        EditText ed = (EditText) v;
        if (layoutId == R.layout.pop_edit_satellite) {
            if (!hasFocus) {
                // Longitude is reformatted only on the VSAT popup; on T240CKU only skew offset is.
                if (v == longitudeTextField || v == skewOffsetTextField) {
                    // This setText re-runs the text callbacks, which recolor the field against the
                    // reference.
                    ed.setText(String.format(Locale.US, "%.2f", AUnitParser.parseFloat(ed.getText())));
                    ed.setSelection(ed.getText().length());
                }
            }
        } else if (layoutId == R.layout.pop_edit_satellite_t240) {
            if (!hasFocus) {
                // T240CKU skew offset is typed as an integer but is shown with two decimals after
                // focus leaves.
                if (v == skewOffsetTextField_T240CKU) {
                    ed.setText(String.format(Locale.US, "%.2f", AUnitParser.parseFloat(ed.getText())));
                    ed.setSelection(ed.getText().length());
                }
            }

        }
    }


    /**
     * Final color pass after a change. Most fields count empty text as unchanged (black). The VSAT
     * LNB fields also enable their power checkbox only when the value parses to nonzero. A change
     * made by code with the ignore tag set is skipped once.
     */
    @Override
    public void afterTextChanged(EditText ed, TextWatcher watcher, Editable s) {
        // VSAT popup branch; the T240CKU branch follows and the TVRO screen has no pass here.
        if (layoutId == R.layout.pop_edit_satellite) {
            if (ed == lnb13V0kHzTextField
                    || ed == lnb18V0kHzTextField
                    || ed == lnb13V22kHzTextField
                    || ed == lnb18V22kHzTextField) {
                // A change made from code can carry the R.bool.ignore tag so this pass is skipped
                // once. Setting the tag back to false clears that marker so the next
                // user edit is handled. The cast unboxes the tag, so an LNB field whose tag was
                // never set throws NullPointerException here.
                if ((boolean) ed.getTag(R.bool.ignore)) {
                    ed.setTag(R.bool.ignore, false);
                    return;
                }
            }

            // Reference LNB strings come from the same sources, with the same model rule, as in
            // onTextChanged.
            String lnb13v0khStr = "";
            String lnb18v0khStr = "";
            String lnb13v22khStr = "";
            String lnb18v22khStr = "";
            // Black unless a field rule below says otherwise; fields with no rule end up black.
            int color = MyColor.COLOR_BLACK;

            // Null when MainActivity has no load-satellite fragment, in which case the antenna
            // data map is used.
            LoadSatelliteFragment loadsatelliteView = ((MainActivity) getActivity()).loadSatelliteFragment;
            // Library mode applies only while the load fragment says isLibrary.
            if (loadsatelliteView != null && loadsatelliteView.isLibrary) {
                Struct.MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
                // V240C-range models compare all four LNB fields with the single crxlocal value.
                if (tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() &&  tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
                    lnb13v0khStr = satinfoData.crxlocal;
                    lnb18v0khStr = satinfoData.crxlocal;
                    lnb13v22khStr = satinfoData.crxlocal;
                    lnb18v22khStr = satinfoData.crxlocal;
                } else {
                    if (loadsatelliteView.libDic.hasValue(DataMap.KEY.LNB13V0KHz))
                        lnb13v0khStr = loadsatelliteView.libDic.stringValue(DataMap.KEY.LNB13V0KHz);
                    if (loadsatelliteView.libDic.hasValue(DataMap.KEY.LNB18V0KHz))
                        lnb18v0khStr = loadsatelliteView.libDic.stringValue(DataMap.KEY.LNB18V0KHz);
                    if (loadsatelliteView.libDic.hasValue(DataMap.KEY.LNB13V22KHz))
                        lnb13v22khStr = loadsatelliteView.libDic.stringValue(DataMap.KEY.LNB13V22KHz);
                    if (loadsatelliteView.libDic.hasValue(DataMap.KEY.LNB18V22KHz))
                        lnb18v22khStr = loadsatelliteView.libDic.stringValue(DataMap.KEY.LNB18V22KHz);
                }
            } else {
                // Outside library mode the reference comes from the shared antenna data map.
                if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB13V0KHz))
                    lnb13v0khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V0KHz);
                if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB18V0KHz))
                    lnb18v0khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V0KHz);
                if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB13V22KHz))
                    lnb13v22khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V22KHz);
                if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.LNB18V22KHz))
                    lnb18v22khStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V22KHz);
            }

            // Name, longitude and skew offset turn red only when non-empty and different; empty
            // text stays black.
            if (ed == nameTextField) {
                // Plain string comparison with the stored name.
                if (!ed.getText().toString().equals(satinfoData.name) && ed.getText().length() != 0)
                    color = MyColor.COLOR_RED;
                else
                    color = MyColor.COLOR_BLACK;
            } else if (ed == longitudeTextField) {
                if (AUnitParser.parseFloat(ed.getText()) != AUnitParser.parseFloat(satinfoData.longitude) && ed.getText().length() != 0)
                    color = MyColor.COLOR_RED;
                else
                    color = MyColor.COLOR_BLACK;
            } else if (ed == skewOffsetTextField) {
                if (AUnitParser.parseFloat(ed.getText()) != AUnitParser.parseFloat(satinfoData.skewoffset) && ed.getText().length() != 0)
                    color = MyColor.COLOR_RED;
                else
                    color = MyColor.COLOR_BLACK;
            } else if (ed == dvbFreqTextField) {
                // Frequency, symbol, NID, NBD frequency and bandwidth are black when empty or
                // equal to the stored value.
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.dvbfreq))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == dvbSymbolTextField) {
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.dvbsymbol))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == dvbNIDTextField) {
                // The NID text is converted from hex before the comparison, as in onTextChanged.
                if (ed.getText().length() == 0 || AUnitParser.parseInt(AString.hexToIntString(ed.getText().toString())) == AUnitParser.parseInt(satinfoData.dvbnid))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == nbdFreqTextField) {
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.nbdfreq))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == nbdBandwidthTextField) {
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.nbdbandwidth))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == lnb13V0kHzTextField) {
                if ((boolean) ed.getTag(R.bool.ignore)) {
                    ed.setTag(R.bool.ignore, false);
                    return;
                }
                // For 13V/0kHz the checkbox is updated only when the text differs from the
                // reference; the other three LNB fields update their checkbox on every pass.
                if (ed.getText().length() == 0 || ed.getText().toString().equals(lnb13v0khStr)) {
                    color = MyColor.COLOR_BLACK;

                } else {
                    color = MyColor.COLOR_RED;
                    // A frequency that parses to 0 disables its power checkbox, so that slot
                    // cannot be picked as LNB power. Example: "0" disables the box and "9750"
                    // enables it.
                    if (AUnitParser.parseInt(ed.getText()) == 0) {
                        cb_lnb13V0.setEnabled(false);
                    } else {
                        cb_lnb13V0.setEnabled(true);
                    }
                }
            } else if (ed == lnb13V22kHzTextField) {
                if ((boolean) ed.getTag(R.bool.ignore)) {
                    ed.setTag(R.bool.ignore, false);
                    return;
                }
                if (ed.getText().length() == 0 || ed.getText().toString().equals(lnb13v22khStr))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;

                // Checked on every pass, whatever the color.
                if (AUnitParser.parseInt(ed.getText()) == 0) {
                    cb_lnb13V22.setEnabled(false);
                } else {
                    cb_lnb13V22.setEnabled(true);
                }
            } else if (ed == lnb18V0kHzTextField) {
                if ((boolean) ed.getTag(R.bool.ignore)) {
                    ed.setTag(R.bool.ignore, false);
                    return;
                }
                if (ed.getText().length() == 0 || ed.getText().toString().equals(lnb18v0khStr))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
                if (AUnitParser.parseInt(ed.getText()) == 0) {
                    cb_lnb18V0.setEnabled(false);
                } else {
                    cb_lnb18V0.setEnabled(true);
                }
            } else if (ed == lnb18V22kHzTextField) {
                if ((boolean) ed.getTag(R.bool.ignore)) {
                    ed.setTag(R.bool.ignore, false);
                    return;
                }
                if (ed.getText().length() == 0 || ed.getText().toString().equals(lnb18v22khStr))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
                if (AUnitParser.parseInt(ed.getText()) == 0) {
                    cb_lnb18V22.setEnabled(false);
                } else {
                    cb_lnb18V22.setEnabled(true);
                }
            }
            // One color write per pass; the early returns above leave the color unchanged.
            ed.setTextColor(color);
        } else if (layoutId == R.layout.pop_edit_satellite_t240) {
            // T240CKU branch: black when empty or equal to the working copy values loaded by
            // settingSatinfoDatas.
            int color = MyColor.COLOR_BLACK;

            if (ed == nameTextField_T240CKU) {
                // Name compared as text; empty also counts as unchanged.
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.name))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == longitudeTextField_T240CKU) {
                if (ed.getText().length() == 0 || AUnitParser.parseFloat(ed.getText()) == AUnitParser.parseFloat(satinfoData.longitude))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == skewOffsetTextField_T240CKU) {
                if (ed.getText().length() == 0 || AUnitParser.parseFloat(ed.getText().toString()) == AUnitParser.parseFloat(satinfoData.skewoffset))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == freqTextField_T240CKU) {
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.dvbfreq))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;

            } else if (ed == symbolTextField_T240CKU) {
                if (ed.getText().length() == 0 || ed.getText().toString().equals(satinfoData.dvbsymbol))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == nidTextField_T240CKU) {
                if (ed.getText().length() == 0 || AUnitParser.parseInt(AString.hexToIntString(ed.getText().toString())) == AUnitParser.parseInt(satinfoData.dvbnid))
                    color = MyColor.COLOR_BLACK;
                else
                    color = MyColor.COLOR_RED;
            } else if (ed == cLocalTextField_T240CKU) {
                // The C local field has no empty-text exception, so clearing it turns the text
                // red.
                if (ed.getText().toString().equals(satinfoData.crxlocal)) {
                    color = MyColor.COLOR_BLACK;
                } else {
                    color = MyColor.COLOR_RED;
                }
            }
            // Applied after the field checks.
            ed.setTextColor(color);
        }
    }

    /**
     * Finds the widgets of the active layout, builds spinner adapters on the lists loaded in
     * onAttach, and registers this fragment as their listener. The three Util calls at the end
     * pass the root view and this fragment to the helpers for editor actions, text changes and
     * focus changes.
     */
    private void initView(View v)
    {
        // T240CKU popup widgets; several ids (rb_KU, rb_C, btn_edit, btn_cancel) are shared with
        // the VSAT popup, and the layout decides which is found.
        if (layoutId == R.layout.pop_edit_satellite_t240) {
            // satellite
            nameTextField_T240CKU = (EditText) v.findViewById(R.id.txt_satellite_name_t240);

            longitudeTextField_T240CKU = (EditText) v.findViewById(R.id.ed_longitude_1);
            EWTextField_T240CKU = (Spinner) v.findViewById(R.id.sp_longitude_2);
            // Every T240CKU spinner uses the same item layout and text view id and reports
            // selections to onItemSelected.
            adapterEw_T204KCU =  new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1,
                ewList);
            EWTextField_T240CKU.setAdapter(adapterEw_T204KCU);
            EWTextField_T240CKU.setOnItemSelectedListener(this);

            skewOffsetTextField_T240CKU = (EditText) v.findViewById(R.id.ed_skew_offset);

            rg_sat_type_T240CKU = (RadioGroup) v.findViewById(R.id.rg_Sat_Type);
            rb_KU_T240KCU = (RadioButton) v.findViewById(R.id.rb_KU);
            rb_C_T240KCU = (RadioButton) v.findViewById(R.id.rb_C);
            rb_C_and_ku_T240CKU = (RadioButton) v.findViewById(R.id.rb_C_and_ku);

            freqTextField_T240CKU = (EditText) v.findViewById(R.id.ed_Frequency);
            symbolTextField_T240CKU = (EditText) v.findViewById(R.id.ed_Symbol);

            nidTextField_T240CKU = (EditText) v.findViewById(R.id.ed_NID_0x);

            verificationTextField_T240CKU = (Spinner) v.findViewById(R.id.sp_Verify_type);
            adapterVerification_T240CKU =  new MyArrayAdapter<String>(getActivity(),
                R.layout.spinneritem, R.id.textView1,
                verificationList);
            verificationTextField_T240CKU.setAdapter(adapterVerification_T240CKU);
            verificationTextField_T240CKU.setOnItemSelectedListener(this);

            kuPolarityTextField_T240CKU = (Spinner) v.findViewById(R.id.sp_KU_Polarity);
            adapterKuPol_T240CKU =  new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem,
                    R.id.textView1,
                    kuPolList);
            kuPolarityTextField_T240CKU.setAdapter(adapterKuPol_T240CKU);
            kuPolarityTextField_T240CKU.setOnItemSelectedListener(this);


            trackingBandTextField_T240CKU = (Spinner) v.findViewById(R.id.sp_Tracking_Band);
            adapterTrackingBand_T240CKU =  new MyArrayAdapter<String>(getActivity(),
                R.layout.spinneritem,R.id.textView1,
                trackingBandList);
            trackingBandTextField_T240CKU.setAdapter(adapterTrackingBand_T240CKU);
            trackingBandTextField_T240CKU.setOnItemSelectedListener(this);



            kuLocalTextField_T240CKU = (Spinner) v.findViewById(R.id.sp_KU_Local);
            adapterKuLocal_T240CKU =   new MyArrayAdapter<String>(getActivity(),
                R.layout.spinneritem, R.id.textView1,
                worldLnbLocalList);
            kuLocalTextField_T240CKU.setAdapter(adapterKuLocal_T240CKU);
            kuLocalTextField_T240CKU.setOnItemSelectedListener(this);

            cLocalTextField_T240CKU = (EditText) v.findViewById(R.id.ed_C_Local);

            editButton_T240CKU = (Button) v.findViewById(R.id.btn_edit);
            editButton_T240CKU.setOnClickListener(this);
            cancelButton_T240CKU = (Button) v.findViewById(R.id.btn_cancel);
            cancelButton_T240CKU.setOnClickListener(this);

            // Runs with true over the root's direct children only; EditTexts and Spinners nested
            // deeper keep their layout defaults.
            setEditMdoe_T240CKU(v, true);

        } else  if(layoutId == R.layout.frag_edit_satellite)  {

            // tvro
            // satellite
            listArr = new ArrayList<>();
            // TVRO list screen: the list, mode, local-frequency, DiSEqC and pairing widgets.
            satelliteTableView_TVRO = (ListView) v.findViewById(R.id.lv_load_satellite);
            Util.setScrollEnable(satelliteTableView_TVRO);
            // The layout id is passed as the adapter's row layout, which getView inflates itself.
            adapterSatellite_TVRO = new SatelliteAdapter(mContext, R.layout.list_item_load_satellite , listArr);
            satelliteTableView_TVRO.setAdapter(adapterSatellite_TVRO);
            satelliteTableView_TVRO.setOnItemClickListener(this);
            btn_Edit_Satellite_TVRO = (Button) v.findViewById(R.id.btn_Edit_Satellite);
            btn_Edit_Satellite_TVRO.setOnClickListener(this);

            // Mode
            rg_mode_TVRO = (RadioGroup) v.findViewById(R.id.rg_mode);
            // Mode, local-frequency and DiSEqC groups report to the RadioGroup onCheckedChanged to
            // set the edit flags. The DiSEqC group is given no listener here, so isDiSEqCEdit is
            // not set from this screen.
            rg_mode_TVRO.setOnCheckedChangeListener(this);
            btn_mode_set_TVRO = (Button) v.findViewById(R.id.btn_mode_set);
            btn_mode_set_TVRO.setOnClickListener(this);

            // Local Frequency
            ll_local_freq_TVRO = (LinearLayout) v.findViewById(R.id.ll_local_freq);
            textLocalFreq_TVRO = (EditText) v.findViewById(R.id.edt_Local_Freq);
            rg_Local_Frequency_TVRO = (RadioGroup) v.findViewById(R.id.rg_Local_Frequency);
            // The local-frequency radios are read by id in onCheckedChanged and onSetValue_TVRO.
            rg_Local_Frequency_TVRO.setOnCheckedChangeListener(this);
            rb_local_frequency_single = (RadioButton) v.findViewById(R.id.rb_Single_Band);
            rb_local_frequency_universal = (RadioButton) v.findViewById(R.id.rb_Universal_LNB);
            rb_local_frequency_americas = (RadioButton) v.findViewById(R.id.rb_Americas) ;
            setLocalButton = (Button) v.findViewById(R.id.btn_Local_Frequency_set);
            setLocalButton.setOnClickListener(this);

            // DiSEqC command
            diseqcOffLabel_TVRO = (TextView) v.findViewById(R.id.tv_register_off) ;
            buttonTransponderOffSatA_TVRO = (Button) v.findViewById(R.id.btn_register_off_A);
            buttonTransponderOffSatB_TVRO = (Button) v.findViewById(R.id.btn_register_off_B);
            buttonTransponderOffSatC_TVRO = (Button)v.findViewById(R.id.btn_register_off_C);

            diseqcOnLabel_TVRO = (TextView) v.findViewById(R.id.tv_register_on) ;
            buttonTransponderOnSatA_TVRO = (Button) v.findViewById(R.id.btn_register_on_A);
            buttonTransponderOnSatB_TVRO = (Button) v.findViewById(R.id.btn_register_on_B);
            buttonTransponderOnSatC_TVRO = (Button) v.findViewById(R.id.btn_register_on_C);

            buttonTransponderOffSatA_TVRO.setOnClickListener(this);
            buttonTransponderOffSatB_TVRO.setOnClickListener(this);
            buttonTransponderOffSatC_TVRO.setOnClickListener(this);
            buttonTransponderOnSatA_TVRO.setOnClickListener(this);
            buttonTransponderOnSatB_TVRO.setOnClickListener(this);
            buttonTransponderOnSatC_TVRO.setOnClickListener(this);

            rg_DiSEqC_TVRO = (RadioGroup) v.findViewById(R.id.rg_DiSEqC);
            btn_DiSEqC_set_TVRO = (Button)v.findViewById(R.id.btn_DiSEqC_set);
            btn_DiSEqC_set_TVRO.setOnClickListener(this);

            // Each new view starts with no satellite selected.
            selectSatInfoData = null;

        } else if(layoutId == R.layout.pop_edit_satellite)  {
            // sat
            nameTextField = (EditText)v.findViewById(R.id.txt_satellite_name);
            // Each field starts black, which refreshData reads as unchanged and free to overwrite.
            nameTextField.setTextColor(MyColor.COLOR_BLACK);
            longitudeTextField = (EditText)v.findViewById(R.id.ed_longitude_1);
            longitudeTextField.setTextColor(MyColor.COLOR_BLACK);
            EWTextField = (Spinner)v.findViewById(R.id.sp_longitude_2);
            adapterEw = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, ewList);
            EWTextField.setAdapter(adapterEw);
            EWTextField.setOnItemSelectedListener(this);

            // sat type, ku/c
            txt_sat_type = (TextView)v.findViewById(R.id.txt_sat_type);

            txt_sat_type_colon = (TextView)v.findViewById(R.id.txt_sat_type_colon);

            rg_sat_type = (RadioGroup)v.findViewById(R.id.rg_Sat_Type);
            // Radio changes switch the C and Ku local panels in onCheckedChanged.
            rg_sat_type.setOnCheckedChangeListener(this);

            rb_ku = (RadioButton)v.findViewById(R.id.rb_KU);
            rb_c = (RadioButton)v.findViewById(R.id.rb_C);

            // Read-only local value; setEditMode disables it and refreshData overwrites it
            // whenever it differs.
            localTextField = (EditText)v.findViewById(R.id.txt_local);
            localTextField.setTextColor(MyColor.COLOR_BLACK);

            skewOffsetTextField = (EditText)v.findViewById(R.id.ed_skew_offset);
            skewOffsetTextField.setTextColor(MyColor.COLOR_BLACK);

            // transponder
            trackingTextField = (Spinner)v.findViewById(R.id.sp_tracking);
            adapterTracking = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, trackingList);
            trackingTextField.setAdapter(adapterTracking);
            trackingTextField.setOnItemSelectedListener(this);

            lnbPowerLabel = (TextView)v.findViewById(R.id.txt_lnb_power);

            // rx / tx polarity
            ll_pol = (LinearLayout)v.findViewById(R.id.ll_pol);
            txt_rx_pol = (TextView)v.findViewById(R.id.txt_rx_pol);
            txt_rx_pol_colon = (TextView)v.findViewById(R.id.txt_rx_pol_colon);
            rxPolTextField = (Spinner)v.findViewById(R.id.sp_rx_pol);
            // both spinners share a copy of the polarity list
            ArrayList<String> tmp = new ArrayList<>();
            tmp.addAll(polList);
            // The copy is needed because refreshData calls clear and addAll through the adapters,
            // and a fixed-size Arrays.asList list cannot be cleared. Both adapters share this one
            // list, so clearing and refilling each in turn leaves one copy of the polarity labels.
            adapterRxPol = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, tmp);
            rxPolTextField.setAdapter(adapterRxPol);
            rxPolTextField.setOnItemSelectedListener(this);

            txt_tx_pol = (TextView)v.findViewById(R.id.txt_tx_pol);
            txt_tx_pol_colon = (TextView)v.findViewById(R.id.txt_tx_pol_colon);

            txPolTextField = (Spinner)v.findViewById(R.id.sp_tx_pol);
            // Tx polarity uses the same list object as Rx, so both spinners always offer the same
            // labels.
            adapterTxPol = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, tmp);
            txPolTextField.setAdapter(adapterTxPol);
            txPolTextField.setOnItemSelectedListener(this);

            // trans tab
            btn_dvb = (Button)v.findViewById(R.id.btn_vertical_rhcp); btn_dvb.setOnClickListener(this);
            btn_nbd = (Button)v.findViewById(R.id.btn_horizontal_lhcp); btn_nbd.setOnClickListener(this);

            // DVB and NBD panels; the tab buttons show one and hide the other.
            dvbView = (LinearLayout)v.findViewById(R.id.ll_vertical);
            nbdView = (RelativeLayout)v.findViewById(R.id.ll_horizontal);


            // dvb
            verificationTextField = (Spinner)v.findViewById(R.id.sp_verify_type);
            adapterVerification = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem,R.id.textView1, verificationList);
            verificationTextField.setAdapter(adapterVerification);
            verificationTextField.setOnItemSelectedListener(this);

            dvbFreqTextField = (EditText)v.findViewById(R.id.ed_freq_m);
            dvbFreqTextField.setTextColor(MyColor.COLOR_BLACK);

            dvbSymbolTextField = (EditText)v.findViewById(R.id.ed_symbol);
            dvbSymbolTextField.setTextColor(MyColor.COLOR_BLACK);

            dvbNIDTextField = (EditText)v.findViewById(R.id.ed_nid);
            dvbNIDTextField.setTextColor(MyColor.COLOR_BLACK);

            // n-band
            nbdFreqTextField = (EditText)v.findViewById(R.id.ed_if_freq);
            nbdFreqTextField.setTextColor(MyColor.COLOR_BLACK);

            nbdBandwidthTextField = (EditText)v.findViewById(R.id.ed_bw);
            nbdBandwidthTextField.setTextColor(MyColor.COLOR_BLACK);

            nbdBaseLocalTextField = (TextView)v.findViewById(R.id.txt_base_local);

            // lnb
            kuLocalView =  (LinearLayout)v.findViewById(R.id.ll_KU_Local);

            lnbTypeTextField = (Spinner)v.findViewById(R.id.sp_lnb_type);
            // LNB type spinner; choosing a listed type fills the four frequency fields from
            // SMW_LNB_TYPE_ARRAY.
            adapterLnbType = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, lnbTypeList);
            lnbTypeTextField.setAdapter(adapterLnbType);
            lnbTypeTextField.setOnItemSelectedListener(this);
            // Starting at 0 gives the later cast in onItemSelected a value to unbox, and the
            // initial selection at position 0 is skipped there.
            lnbTypeTextField.setTag(R.id.pos, 0);
            btn_set_local = (Button)v.findViewById(R.id.btn_set_local);
            btn_set_local.setOnClickListener(this);

            // lnb frequency
            cb_lnb13V0 = (CheckBox)v.findViewById(R.id.check_13_0khz);
            // Each power checkbox goes through the single-choice handler.
            cb_lnb13V0.setOnCheckedChangeListener(this);
            lnb13V0kHzTextField = (EditText)v.findViewById(R.id.ed_13_0khz);
            lnb13V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
            // MyTextWatcher passes the field and this fragment, so the watcher callbacks name the
            // field being edited.
            lnb13V0kHzTextField.addTextChangedListener(new MyTextWatcher(lnb13V0kHzTextField,this));
            // The text callbacks cast this tag to a boolean, so it has to be set before the first
            // change.
            lnb13V0kHzTextField.setTag(R.bool.ignore, false);

            cb_lnb13V22 = (CheckBox)v.findViewById(R.id.check_13_22khz);
            cb_lnb13V22.setOnCheckedChangeListener(this);
            lnb13V22kHzTextField = (EditText)v.findViewById(R.id.ed_13_22khz);
            lnb13V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);
            lnb13V22kHzTextField.addTextChangedListener(new MyTextWatcher(lnb13V22kHzTextField,this));
            lnb13V22kHzTextField.setTag(R.bool.ignore, false);

            cb_lnb18V0 = (CheckBox)v.findViewById(R.id.check_18_0khz);
            cb_lnb18V0.setOnCheckedChangeListener(this);
            lnb18V0kHzTextField = (EditText)v.findViewById(R.id.ed_18_0khz);
            lnb18V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
            lnb18V0kHzTextField.addTextChangedListener(new MyTextWatcher(lnb18V0kHzTextField,this));
            lnb18V0kHzTextField.setTag(R.bool.ignore, false);

            cb_lnb18V22 = (CheckBox)v.findViewById(R.id.check_18_22khz);
            cb_lnb18V22.setOnCheckedChangeListener(this);
            lnb18V22kHzTextField = (EditText)v.findViewById(R.id.ed_18_22khz);
            lnb18V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);
            lnb18V22kHzTextField.addTextChangedListener(new MyTextWatcher(lnb18V22kHzTextField,this));
            lnb18V22kHzTextField.setTag(R.bool.ignore, false);

            // for C
            cLocalView =  (LinearLayout)v.findViewById(R.id.ll_C_Local);
            cLocalTextField = (EditText)v.findViewById(R.id.txt_C_Band_frequency);
            cLocalTextField.setTextColor(MyColor.COLOR_BLACK);
            // The C local field starts with a fixed default text until refresh or user input
            // replaces it.
            cLocalTextField.setText("5150");
            editButton = (Button)v.findViewById(R.id.btn_edit);
            editButton.setOnClickListener(this);
            cancelButton = (Button)v.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(this);

            // Both local panels stay hidden until a satellite type is chosen in the radio group.
            cLocalView.setVisibility(View.GONE);
            kuLocalView.setVisibility(View.GONE);

            // lnb polarity
            Struct.MODEL_TYPES mType =
                    AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

            // V240C-range models keep the polarity row; of the rest, only the V100GX Ka-band model
            // hides it.
            if (mType.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() &&
                    mType.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal())
            {
                // nothing
            } else
            {
                // refreshData also hides the individual rx and tx polarity views for this model.
                if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND) {
                    ll_pol.setVisibility(View.GONE);
                }
            }

            // setEditMode only falls back to getView() when given null, and getView() does not
            // return this view yet while onCreateView runs, so the top-level children are
            // collected here.
            ArrayList<View> viewArr = new ArrayList<>();
            for(int k=0; k<((ViewGroup)v).getChildCount(); k++) {
                viewArr.add(((ViewGroup)v).getChildAt(k));
            }

            // Enables editing across the whole popup, recursing into nested groups, and enables
            // the four LNB checkboxes.
            setEditMode(true, viewArr);

            // Runs the same onClick branch as a user tap, so the DVB panel shows first.
            btn_dvb.performClick();
        }

        // Applied to every layout, after the layout-specific wiring.
        Util.setAllOnEditorActionListener(v, this);
        Util.setAllAddTextChangedListener(v, this);
        Util.setAllOnFocusChangeListener(v, this);
    }

	/*-------------------------------------------------------------------------------------------*/
	private void onEditSatellite_TVRO() {
		// Needs a selected row; otherwise the select-satellite error popup is broadcast.
		if (this.selectSatInfoData != null) {
			// With an empty shared list nothing is sent and the selection stays.
			if (AntennaMgr.satinfoArr.size() != 0) {
				// Broadcasts onSatChange with the selected satellite and its index so the receiver
				// can apply it.
				Intent intent = new Intent("MainBroadcastAction");
				intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.onSatChange.ordinal());
				intent.putExtra("satinfo", this.selectSatInfoData);
				ALog.d(TAG, "selectSatInfoData.local : " + this.selectSatInfoData.local);
				// Passed as the integer extra "type" with the value 1, next to the satellite
				// index.
				intent.putExtra("type", 1);
				intent.putExtra("satinfoindex", this.selectSatInfoData.index);
				this.getActivity().sendBroadcast(intent);

				// After the broadcast, the shared isSatInfo flag is set and the selection and
				// highlight are cleared.
				AntennaMgr.isSatInfo = true;
				this.selectSatInfoData = null;
				this.adapterSatellite_TVRO.selectIndex = -1;
				this.adapterSatellite_TVRO.notifyDataSetChanged();
			}
		} else {
			showErrorPopup(R.string.SELECTSATELLITEMESSAGE);
		}
	}

	/*-------------------------------------------------------------------------------------------*/
	@SuppressLint("ResourceAsColor")
	private void onSetValue(int buttonId) {
		// Only in antenna setup mode; otherwise the no-setup-mode error is shown and nothing is
		// queued.
		if (AntennaMgr.Inst.isAntSetupMode()) {
			// The LNB type and frequency fields go back to black, since their values are about to
			// become the stored ones.
			this.adapterLnbType.setTextColor(R.color.color_black);
			this.adapterLnbType.notifyDataSetChanged();
			this.lnb13V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
			this.lnb18V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
			this.lnb13V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);
			this.lnb18V22kHzTextField.setTextColor(MyColor.COLOR_BLACK);

			List<String> msgArr = new ArrayList<String>();
			// Builds one braced command: the multiple-local-frequency code, the LNB_MULTI ordinal,
			// and the four frequencies in the order 13V/0, 18V/0, 13V/22, 18V/22.
			String vlStr = String.format("{%s %d %s %s %s %s}", UIF.UIF_MULTIPLE_LOCAL_FREQUENCY.code,
					Struct.LNB_TYPE.LNB_MULTI.ordinal(), this.lnb13V0kHzTextField.getText().toString(), this.lnb18V0kHzTextField.getText().toString(),
					this.lnb13V22kHzTextField.getText().toString(), this.lnb18V22kHzTextField.getText().toString());
			// AString.checkSum is computed over the braced text and appended after the closing
			// brace, as with every command in this class.
			vlStr += AString.checkSum(vlStr);
			msgArr.add(vlStr);

			// New commands go to the end of the shared Messages queue, and Messages_Count always
			// holds the full queue length.
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
				List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
				tmpArr.addAll(msgArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
			} else {
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
			}

			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");

				// While disconnected the command stays queued and nothing is sent.
				if (AntennaMgr.Inst.isConnected()) {
					// Shared flags on AntennaMgr: setup mode on, restart off for this kind of
					// send.
					AntennaMgr.isSetupMode = true;
					AntennaMgr.isRestartOP = false;
					// Progress text is the loading message, a newline and "1/N", where N is the
					// queue length. Example: two queued commands show "1/2".
					String msgStr = String.format("%s\n1/%d", this.getResources().getString(R.string.LOADINGLOCALFREQUENCYMESSAGE),
							AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Messages_Count));
					this.showProgress(msgStr);
					// Logged from a copy of the queue head.
					List<String> msgArr1 = new ArrayList<String>(AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class));
					ALog.v("msg : " + msgArr1.get(0));
					AntennaMgr.Inst.send(msgArr.get(0));
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr.get(0));

					// The sent values are saved where refreshData reads them: library dictionary
					// or crxlocal in library mode, lnbDic otherwise.
					if (((MainActivity) this.getActivity()).loadSatelliteFragment != null &&
							((MainActivity) this.getActivity()).loadSatelliteFragment.isLibrary) {
						Struct.MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

						if (tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() &&
								tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
							this.editSatinfoData.crxlocal = this.lnb13V0kHzTextField.getText().toString();
						} else {
							((MainActivity) this.getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB13V0KHz, this.lnb13V0kHzTextField
									.getText().toString());
							((MainActivity) this.getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB13V22KHz, this.lnb13V22kHzTextField
									.getText().toString());
							((MainActivity) this.getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB18V0KHz, this.lnb18V0kHzTextField
									.getText().toString());
							((MainActivity) this.getActivity()).loadSatelliteFragment.libDic.put(DataMap.KEY.LNB18V22KHz, this.lnb18V22kHzTextField
									.getText().toString());
						}
					} else {
						// Outside library mode, lnbDic keeps the sent values for the next
						// refreshData.
						this.lnbDic.put(DataMap.KEY.LNB13V0KHz, this.lnb13V0kHzTextField.getText().toString());
						this.lnbDic.put(DataMap.KEY.LNB13V22KHz, this.lnb13V22kHzTextField.getText().toString());
						this.lnbDic.put(DataMap.KEY.LNB18V0KHz, this.lnb18V0kHzTextField.getText().toString());
						this.lnbDic.put(DataMap.KEY.LNB18V22KHz, this.lnb18V22kHzTextField.getText().toString());
					}
				}
			}
		} else {
			// Every other part of this method needs setup mode.
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
		}
	}

	/*-------------------------------------------------------------------------------------------*/
	private void onSetValue_TVRO(int buttonId) {
		// Builds one command for the pressed TVRO Set button, then queues it and sends the queue
		// head while connected.
		Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
		ArrayList<String> msgArr = new ArrayList<String>();

		// Dual/triple mode needs setup mode and clears the pending mode edit.
		if (buttonId == R.id.btn_mode_set) {
			if (!AntennaMgr.Inst.isAntSetupMode()) {
				showErrorPopup(R.string.NOSETUPMODEMESSAGE);
				return;
			}
			this.isModeEdit = false;
			// Dual sends 0 and triple sends 1 with the triple-satellite code.
			int modeStr = 0;
			if (this.rg_mode_TVRO.getCheckedRadioButtonId() == R.id.rb_dual) {
				modeStr = 0;
			} else if (this.rg_mode_TVRO.getCheckedRadioButtonId() == R.id.rb_triple) {
				modeStr = 1;
			}
			// Example shape: "{<code> 1}" followed by its checksum for triple mode.
			String msgStr = String.format("{%s %d}", UIF.UIF_SET_TRIPLE_SAT.code, modeStr);
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);

		} else if (buttonId == R.id.btn_Local_Frequency_set) {
			// BW2, T2W2 and S80 return without any message or command.
			if (mType == Struct.MODEL_TYPES.MODEL_SERIES_BW2 || mType == Struct.MODEL_TYPES.MODEL_SERIES_T2W2 ||
					mType == Struct.MODEL_TYPES.MODEL_SERIES_S80) {
				return;
			}
			if (!AntennaMgr.Inst.isAntSetupMode()) {
				showErrorPopup(R.string.NOSETUPMODEMESSAGE);
				return;
			}
			// Clears the pending edit and the red mark on the typed local frequency before
			// sending.
			this.isLocalEdit = false;
			this.textLocalFreq_TVRO.setTextColor(MyColor.COLOR_BLACK);
			// Single band sends the typed frequency twice and needs non-empty text.
			if (this.rg_Local_Frequency_TVRO.getCheckedRadioButtonId() == R.id.rb_Single_Band) {
				// Empty text shows an error and queues nothing.
				if (this.inputCheck_TRVO()) {
					String msgStr = String.format("{%s %s %s}", UIF.UIF_SET_LOCAL_FREQUENCY.code, this.textLocalFreq_TVRO.getText().toString(),
							this.textLocalFreq_TVRO.getText().toString());
					msgStr += AString.checkSum(msgStr);
					msgArr.add(msgStr);
				}
			} else if (this.rg_Local_Frequency_TVRO.getCheckedRadioButtonId() == R.id.rb_Universal_LNB) {
				// Universal LNB sends the fixed pair 9750 and 10600.
				String msgStr = String.format("{%s 9750 10600}", UIF.UIF_SET_LOCAL_FREQUENCY.code);
				msgStr += AString.checkSum(msgStr);
				msgArr.add(msgStr);
			} else if (this.rg_Local_Frequency_TVRO.getCheckedRadioButtonId() == R.id.rb_Americas) {
				// Americas sends the fixed pair 10500 and 11250.
				String msgStr = String.format("{%s 10500 11250}", UIF.UIF_SET_LOCAL_FREQUENCY.code);
				msgStr += AString.checkSum(msgStr);
				msgArr.add(msgStr);

			}

		} else if (buttonId == R.id.btn_DiSEqC_set) {
			if (!AntennaMgr.Inst.isAntSetupMode()) {
				showErrorPopup(R.string.NOSETUPMODEMESSAGE);
				return;
			}
			// Not Use and Change Band send their DISEQC_USED_TYPE ordinals.
			this.isDiSEqCEdit = false;
			int diseqcValue = -1;
			// With neither radio checked, diseqcValue keeps -1 and that value is formatted into
			// the command.
			if (this.rg_DiSEqC_TVRO.getCheckedRadioButtonId() == R.id.rb_Not_Use) {
				diseqcValue = Struct.DISEQC_USED_TYPE.DISEQC_NOT_USED.ordinal();
			} else if (this.rg_DiSEqC_TVRO.getCheckedRadioButtonId() == R.id.rb_Change_Band) {
				diseqcValue = Struct.DISEQC_USED_TYPE.DISEQC_LH_USED.ordinal();
			}

			String msgStr = String.format("{%s %d}", UIF.UIF_SET_DISEQC.code, diseqcValue);
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);
		}

		// Queueing and sending happen only while connected; unlike onSetValue, the head of the
		// whole queue is sent, which may be an older command.
		if (AntennaMgr.Inst.isConnected()) {

			// Appends to an existing queue or starts a new one, updating Messages_Count either
			// way.
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
				List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
				tmpArr.addAll(msgArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
			} else {
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
			}

			// Sends from a copy of the queue so the list in the data map is not touched here.
			List<String> arr = new ArrayList<String>(AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class));
			if (arr.size() > 0) {
				ALog.v("msg : " + arr.get(0));
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, arr.get(0));
				// Edit_Message is set to the command being sent just before sending.
				AntennaMgr.Inst.send(arr.get(0));
			}
		}
	}

	@SuppressLint("ResourceAsColor") 
	private void onEdit(){
		// Without a connection Edit behaves like Cancel.
		if(!AntennaMgr.Inst.isConnected()){
			onCancel();		
		}else{
			// T240CKU: rebuilds a SatInfo from the widgets. Library add and edit update the load
			// screen's list locally; otherwise the input is checked and a setup packet, a C/Ku
			// info packet, a DVB packet and a closing packet are queued and sent.
			if(layoutId == R.layout.pop_edit_satellite_t240){
				nameTextField_T240CKU.setTextColor(MyColor.COLOR_WHITE);
				longitudeTextField_T240CKU.setTextColor(MyColor.COLOR_BLACK);
				adapterEw_T204KCU.setTextColor(R.color.color_black);
				skewOffsetTextField_T240CKU.setTextColor(MyColor.COLOR_BLACK);				
				freqTextField_T240CKU.setTextColor(MyColor.COLOR_BLACK);
				symbolTextField_T240CKU.setTextColor(MyColor.COLOR_BLACK);
				nidTextField_T240CKU.setTextColor(MyColor.COLOR_BLACK);
				
				adapterVerification_T240CKU.setTextColor(R.color.color_black);		
				adapterKuPol_T240CKU.setTextColor(R.color.color_black);				
				adapterTrackingBand_T240CKU.setTextColor(R.color.color_black);				
				adapterKuLocal_T240CKU.setTextColor(R.color.color_black);		
				cLocalTextField_T240CKU.setTextColor(MyColor.COLOR_BLACK);
				
				// A new SatInfo, so any field not copied below keeps its default value.
				SatInfo si = new SatInfo();
				si.name = nameTextField_T240CKU.getText().toString();
				si.longitude = longitudeTextField_T240CKU.getText().toString();
				// Position 0 is "E" and 1 is "W"; any other position leaves EW at its default.
				if(EWTextField_T240CKU.getSelectedItemPosition() == 0){
					si.EW = "E";
				}else if(EWTextField_T240CKU.getSelectedItemPosition() == 1){
					si.EW = "W";
				}
				// Skew offset is sent as typed; it is multiplied by 100 when the DVB packet is
				// built.
				si.skewoffset = skewOffsetTextField_T240CKU.getText().toString();
				// currentpower has no widget here and comes from the working copy.
				si.currentpower = editSatinfoData.currentpower;
				si.dvbfreq = freqTextField_T240CKU.getText().toString();
				si.dvbsymbol = symbolTextField_T240CKU.getText().toString();
				// The NID is typed in hex and stored after conversion by AString.hexToIntString.
				si.dvbnid = AString.hexToIntString(nidTextField_T240CKU.getText().toString());
				
				// Spinner positions are stored directly; verification as a string, polarity and
				// tracking band as ints.
				si.verification = String.valueOf(verificationTextField_T240CKU.getSelectedItemPosition());
				si.kupolarity = kuPolarityTextField_T240CKU.getSelectedItemPosition();
				si.trackingband = trackingBandTextField_T240CKU.getSelectedItemPosition();						
				
				// Ku, C and C+Ku radios map to the SAT_TYPE values of Struct.SYSTEM_PARAMETER;
				// with no radio checked sattype keeps its default.
				if(rg_sat_type_T240CKU.getCheckedRadioButtonId() == R.id.rb_KU) // KU option.
					si.sattype = Struct.SYSTEM_PARAMETER.SAT_TYPE_KU.value;
				else if(rg_sat_type_T240CKU.getCheckedRadioButtonId() == R.id.rb_C) // C option.
					si.sattype = Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value;
				else if(rg_sat_type_T240CKU.getCheckedRadioButtonId() == R.id.rb_C_and_ku) // C and KU option.
					si.sattype = Struct.SYSTEM_PARAMETER.SAT_TYPE_C_KU.value;
				
				si.kurxhighlocal = worldLnbLocalList.get(kuLocalTextField_T240CKU.getSelectedItemPosition());							
				
				// The entry at the LNB_LOCAL_10600 position of Struct.LNB_LOCAL_FREQUENCY is sent
				// as the fixed string "9650"; every other position sends its list text.
				int index = kuLocalTextField_T240CKU.getSelectedItemPosition();
				// The LNB_LOCAL_10600 ordinal is used as a position in worldLnbLocalList.
				if(index == Struct.LNB_LOCAL_FREQUENCY.LNB_LOCAL_10600.ordinal()){
					si.kurxhighlocal = "9650";
				}else{
					si.kurxhighlocal = worldLnbLocalList.get(kuLocalTextField_T240CKU.getSelectedItemPosition());
				}
				// C local frequency as typed.
				si.crxlocal = cLocalTextField_T240CKU.getText().toString();
				
				//User tries to edit the current position's satellite
				if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT){
					// CURRENT keeps the edited satellite's index; when satinfoData.equals reports
					// no change the menu closes and nothing is sent.
					si.index = editSatinfoData.index;
					// Compares with the reference, not the working copy.
					if(satinfoData.equals(si)){
						removeMenuView();
						return;
					}				
				}else if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD){ //User tries to add a new satellite and edit the new position
					// ADD starts with the SAT_INFO_ADD index; library mode changes it and returns
					// early below.
					si.index = Struct.SAT_INFO_INDEX.SAT_INFO_ADD.value;
					
					// Library adds never reach the antenna: the satellite is appended to the load
					// screen's list and this menu closes.
					if(((MainActivity) getActivity()).loadSatelliteFragment != null){
						if(((MainActivity) getActivity()).loadSatelliteFragment.isLibrary){
							// Next number after the list size. Example: a list of 5 gives index 6.
							si.index = ((MainActivity) getActivity()).loadSatelliteFragment.listArr.size() + 1;
							((MainActivity) getActivity()).loadSatelliteFragment.listArr.add(si);
							removeMenuView();
							return;
						}
					}
				}else if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT){ //User tries to edit a new position's satellite.
					// EDIT shifts the 1-based index into the SAT_INFO_EDIT range. Example: index 3
					// becomes SAT_INFO_EDIT.value + 2.
					si.index = editSatinfoData.index - 1 + Struct.SAT_INFO_INDEX.SAT_INFO_EDIT.value;
					
					if(((MainActivity) getActivity()).loadSatelliteFragment != null){
						if(((MainActivity) getActivity()).loadSatelliteFragment.isLibrary){
							// Library edit keeps the original index and replaces the first list
							// entry with that index in place, then closes without sending.
							si.index = editSatinfoData.index;
							// When no entry has the index the list is unchanged, but the menu
							// still closes.
							for(int i=0; i<((MainActivity) getActivity()).loadSatelliteFragment.listArr.size(); i++){
								SatInfo sData = ((MainActivity) getActivity()).loadSatelliteFragment.listArr.get(i);
								if(sData.index == si.index){
									((MainActivity) getActivity()).loadSatelliteFragment.listArr.set(i, si);
									break;
								}
							}
							removeMenuView();
							return;
						}
					}
				}
				 				
				// Field validation runs only on the paths that send; the early returns above skip
				// it.
				if(!this.inputCheck_T240CKU()) return;
				// Records whether a setup packet starts this batch.
				boolean isAddedSetupPacket = false;
				List<String> msgArr = new ArrayList<String>();
				//Setup mode setting
				if(!AntennaMgr.Inst.isAntSetupMode()){
					// Outside setup mode, the batch begins with an OP_SETUP command.
					String setupStr = String.format("{%s}", UIF.UIF_OP_SETUP.code);
					setupStr += AString.checkSum(setupStr);
					msgArr.add(setupStr);
					isAddedSetupPacket = true;
				}
			 
				// C and Ku
				String ciStr = String.format("{%s %d %d %d %s %s %s %d 0}",
						UIF.UIF_SAT_INFO_C_KU.code, si.index, si.sattype,
						si.kupolarity, si.crxlocal, si.kurxlowlocal,
						si.kurxhighlocal, si.trackingband);
				// The C/Ku info command carries, in order: index, sat type, Ku polarity, C local,
				// Ku low local, Ku high local, tracking band and a trailing 0.
				ciStr += AString.checkSum(ciStr);
				ALog.v("ciStr : " + ciStr);	
				msgArr.add(ciStr);
				
				// C Band DVB Info (D packet)
				int longitudeValue = 0;

				// East values above 180 become West with the value minus 360. Example: E 200.00
				// becomes "-160.00" W and is sent as -16000; E 30.00 is sent as 3000. If EW is
				// neither letter, longitudeValue stays 0.
				if(si.EW.equals("E")) {
					if(AUnitParser.parseFloat(si.longitude) > 180.00f) {
						// String.format here uses the default locale, unlike the Locale.US
						// formatting in onFocusChange.
						si.longitude = String.format("%.2f", AUnitParser.parseFloat(si.longitude) - 360.00f);
						si.EW = "W";
					} else {						
						si.EW = "E";
					}
					// (int) truncates toward zero after the multiplication by 100.
					longitudeValue = (int)(AUnitParser.parseFloat(si.longitude)*100f);
				} else if(si.EW.equals("W")) {
					// West values under 180 keep their value, for example W 30.00 stays
					// "30.00", which is then encoded as -3000. Only West values of 180 or more
					// become East, and even those keep the -100 factor.
					if(AUnitParser.parseFloat(si.longitude) < 180.00f) {
						// Example: W 30 becomes "30.00" and is encoded as -3000 below.
						si.longitude = String.format("%.2f", AUnitParser.parseFloat(si.longitude));
						si.EW = "W";
					} else {
						si.EW = "E";
					}
					// Example: W 200 takes the else branch, switches EW to "E", and is still sent
					// as -20000.
					longitudeValue = (int)(AUnitParser.parseFloat(si.longitude)*-100f);
				}

				// data slot 1 is "si.index", data slot 2 is "longitude", data slot 3 is "freq", data slot 4 is "symbol", data slot 5 is "nid"
				// data slot 6 is "verification", data slot 7 is "trackingband", data slot 8 is the skew offset times 100
				String cdStr = String.format("{%s %d %d %s %s %s %s %s %d", UIF.UIF_SAT_DVB_INFO_LONG_C.code, si.index, longitudeValue,
												si.dvbfreq, si.dvbsymbol, si.dvbnid,
												si.verification, si.trackingband, (int)(AUnitParser.parseFloat(si.skewoffset)*100f));
				
				// Name Setting
				int len = si.name.length();
				// The name fills four slots of up to 4 characters each, converted by
				// AString.str2long; unused slots are 0, so exactly four name slots are always
				// appended.
				String nameStr = si.name;
				//Name slots 9 to 12
				for(int i=0; i<4; i++){
					// Example: "ABCDEFGHIJ" gives "ABCD", "EFGH", "IJ" and then one 0 slot; an
					// empty name gives four 0 slots.
					if(i*4 < len){
						// A chunk shorter than 4 takes the rest of the name, as in the else
						// branch.
						if(i*4+4 < len){					
							ALog.v("name : " + nameStr.substring(i*4, i*4+4));							
							String tmpStr = nameStr.substring(i*4, i*4+4);
							cdStr = String.format("%s %d", cdStr, AString.str2long(tmpStr));
						}else{
							ALog.v("name : " + nameStr.substring(i*4, i*4+(len-(i*4))));
							String tmpStr = nameStr.substring(i*4, i*4+(len-(i*4)));
							cdStr = String.format("%s %d", cdStr, AString.str2long(tmpStr));
						}
					}else{
						// The first slot with no characters pads the rest with zeros and ends the
						// loop, so the slot count stays four.
						if(i == 0){
							cdStr = String.format("%s 0 0 0 0", cdStr);
						}else if(i== 1){
							cdStr = String.format("%s 0 0 0", cdStr);
						}else if(i== 2){
							cdStr = String.format("%s 0 0", cdStr);
						}else if(i== 3){
							cdStr = String.format("%s 0", cdStr);
						}
						break;
					}
				}
				// The DVB command is left open so the name slots can be appended; it is closed
				// here with one more 0 slot before the checksum.
				cdStr = String.format("%s 0}", cdStr);
				cdStr += AString.checkSum(cdStr);
				ALog.v("cdStr : " + cdStr);	
				msgArr.add(cdStr);
				
				//Setup mode end setting and rebooting.
				if(!AntennaMgr.Inst.isAntSetupMode() && !isAddedSetupPacket){
					String qaStr = String.format("{%s %d}", UIF.UIF_REQUEST_ANT_INFO_ALL.code, Struct.MPU_TYPE.MPU_ALL.ordinal());
					qaStr += AString.checkSum(qaStr);
					msgArr.add(qaStr);
				}else{
					// A restart command is added at the end of the batch.
					String orStr = String.format("{%s}", UIF.UIF_OP_RESTART.code);
					orStr += AString.checkSum(orStr);
					msgArr.add(orStr);
				}
				
				// The whole batch is appended to the shared queue, and Messages_Count becomes its
				// full length.
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)){
					List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
					tmpArr.addAll(msgArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
				}else{
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
				}
				
				/**
				 * Sending to Network Manager
				 */
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)){
					// Edit_Message is cleared first and holds the head command once it is sent.
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");
					if(AntennaMgr.Inst.isConnected()){
						// T240CKU batches send with restart off; the VSAT branch sets it on.
						AntennaMgr.isSetupMode = true;
						AntennaMgr.isRestartOP = false;
						// Any open popup is hidden before the progress popup appears.
						hidePopup();
						// Progress shows "1/N" over the whole queue. Example: setup, info, DVB and
						// restart queued on an empty list give "1/4".
						String msgStr = String.format("%s\n1/%d", getResources().getString(R.string.LOADINGSATELLITEMESSAGE), AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Messages_Count));
						showProgress(msgStr);
						
						List<String> msgArr1 = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
						ALog.v("msg : " + msgArr1.get(0));
						// Only the queue head is sent here.
						AntennaMgr.Inst.send(msgArr1.get(0));
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr1.get(0));
					}
				}
				
				// CURRENT closes this menu; other modes ask the load-satellite fragment to close
				// with true.
				if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT){
					removeMenuView();
				}else{
					((MainActivity) getActivity()).loadSatelliteFragment.removeMenuView(true);						
				}						
				
			}else if(layoutId == R.layout.pop_edit_satellite){
				
				nameTextField.setTextColor(MyColor.COLOR_WHITE);
				longitudeTextField.setTextColor(MyColor.COLOR_BLACK);
				adapterEw.setTextColor(R.color.color_black);
				skewOffsetTextField.setTextColor(MyColor.COLOR_BLACK);								
				adapterTracking.setTextColor(R.color.color_black);
				adapterRxPol.setTextColor(R.color.color_black);
				adapterTxPol.setTextColor(R.color.color_black);		
				adapterVerification.setTextColor(R.color.color_black);					
				dvbFreqTextField.setTextColor(MyColor.COLOR_BLACK);
				dvbSymbolTextField.setTextColor(MyColor.COLOR_BLACK);
				dvbNIDTextField.setTextColor(MyColor.COLOR_BLACK);
				nbdFreqTextField.setTextColor(MyColor.COLOR_BLACK);
				nbdBandwidthTextField.setTextColor(MyColor.COLOR_BLACK);
				
				// VSAT popup: same flow as T240CKU, with NBD and DVB commands chosen by the rx
				// local frequency and a polarity pairing check for V240C-range models.
				SatInfo si = new SatInfo();
				si.name = nameTextField.getText().toString();
				si.longitude = longitudeTextField.getText().toString();
				
				if(EWTextField.getSelectedItemPosition() == 0){
					si.EW = "E";
				}else if(EWTextField.getSelectedItemPosition() == 1){
					si.EW = "W";
				}
				
				// Tx local and current power have no widgets here and come from the working copy.
				si.txlocal = editSatinfoData.txlocal;
				si.skewoffset = skewOffsetTextField.getText().toString();
				si.trackingtype = trackingTextField.getSelectedItemPosition();
				si.rxpolarity = rxPolTextField.getSelectedItemPosition();
				si.txpolarity = txPolTextField.getSelectedItemPosition();
				si.currentpower = editSatinfoData.currentpower;								
				si.verification = String.valueOf(verificationTextField.getSelectedItemPosition());
				si.dvbfreq = dvbFreqTextField.getText().toString();
				si.dvbsymbol = dvbSymbolTextField.getText().toString();
				// Hex NID text converted as in the T240CKU branch.
				si.dvbnid = AString.hexToIntString(dvbNIDTextField.getText().toString());
										
				si.nbdfreq = nbdFreqTextField.getText().toString();
				si.nbdbandwidth = nbdBandwidthTextField.getText().toString();				
								
				// The model decides how the rx local frequency is picked.
				Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);				
				// Only V240M shows the satellite-type radios; Ku uses the checked LNB slot and C
				// uses the C local field.
				if(mType == Struct.MODEL_TYPES.MODEL_SERIES_V240M){				
					// rb_KU on the VSAT layout; with neither radio checked, rxlocal keeps its
					// default.
					if(rg_sat_type.getCheckedRadioButtonId() == R.id.rb_KU){// KU radio option button on popupwindow..
						// Rx Local Setting
						String kurxlocalStr = "";
						// The first checked box in the order 13V/0, 13V/22, 18V/0, 18V/22 decides;
						// the single-choice handler normally leaves only one checked. Values come
						// from the antenna data map, not from the text fields. With nothing
						// checked the value is empty.
						if(cb_lnb13V0.isChecked()){
							kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V0KHz);
						}else if(cb_lnb13V22.isChecked()){
							kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V22KHz);
						}else if(cb_lnb18V0.isChecked()){
							kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V0KHz);
						}else if(cb_lnb18V22.isChecked()){
							kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V22KHz);
						}
						// The chosen frequency is both the Ku low local and the rx local.
						si.kurxlowlocal = kurxlocalStr;
						si.rxlocal = kurxlocalStr;
						// Ku is sent as sattype 0 here.
						si.sattype = 0;
					}else if(rg_sat_type.getCheckedRadioButtonId() == R.id.rb_C){ // C Radio option button on popupwindow.
						// C uses the typed C local frequency for both crxlocal and rxlocal, with
						// sattype 1.
						si.crxlocal = cLocalTextField.getText().toString();
						si.rxlocal = cLocalTextField.getText().toString();
						si.sattype = 1;
					}
				}else{
					// Rx Local Setting
					String kurxlocalStr = "";
					// Every model other than V240M takes the Ku path without looking at the
					// radios.
					if(cb_lnb13V0.isChecked()){
						kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V0KHz);
					}else if(cb_lnb13V22.isChecked()){
						kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB13V22KHz);
					}else if(cb_lnb18V0.isChecked()){
						kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V0KHz);
					}else if(cb_lnb18V22.isChecked()){
						kurxlocalStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.LNB18V22KHz);
					}
					si.kurxlowlocal = kurxlocalStr;
					si.rxlocal = kurxlocalStr;					
					si.sattype = 0;					
				}
				
				//User tries to edit the current position's satellite
				if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT){
					// Same CURRENT, ADD and EDIT index handling as the T240CKU branch.
					si.index = editSatinfoData.index;					
					if(satinfoData.equals(si)){
						removeMenuView();
						return;
					}				
				}else if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD){ //User tries to add a new satellite and edit the new position
					si.index = Struct.SAT_INFO_INDEX.SAT_INFO_ADD.value;
					
					if(((MainActivity) getActivity()).loadSatelliteFragment != null){
						if(((MainActivity) getActivity()).loadSatelliteFragment.isLibrary){
							// Library add: the next number after the load list size, then close
							// without sending.
							si.index = ((MainActivity) getActivity()).loadSatelliteFragment.listArr.size() + 1;
							((MainActivity) getActivity()).loadSatelliteFragment.listArr.add(si);
							removeMenuView();
							return;
						}
					}
				}else if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT){ //User tries to edit a new position's satellite.
					// EDIT index shifted into the SAT_INFO_EDIT range, then replaced by the
					// original index in library mode.
					si.index = editSatinfoData.index - 1 + Struct.SAT_INFO_INDEX.SAT_INFO_EDIT.value;
					
					if(((MainActivity) getActivity()).loadSatelliteFragment != null){
						if(((MainActivity) getActivity()).loadSatelliteFragment.isLibrary){
							si.index = editSatinfoData.index;
							for(int i=0; i<((MainActivity) getActivity()).loadSatelliteFragment.listArr.size(); i++){
								SatInfo sData = ((MainActivity) getActivity()).loadSatelliteFragment.listArr.get(i);
								if(sData.index == si.index){
									((MainActivity) getActivity()).loadSatelliteFragment.listArr.set(i, si);
									break;
								}
							}
							removeMenuView();
							return;
						}
					}
				}
				
				// V240C-range models reject rx positions 0 or 1 paired with tx positions 2 or 3,
				// and the reverse. Example: rx 1 with tx 3 shows the polarity error and sends
				// nothing.
				if(mType.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && mType.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()){
					// Rx polarity 0/1 can't go with Tx polarity 2/3, and 2/3 can't go with 0/1
					if(si.rxpolarity == 0 || si.rxpolarity == 1){
						// Positions refer to the entries currently loaded into the shared polarity
						// list.
						if(si.txpolarity == 2 || si.txpolarity == 3){
							showErrorPopup(R.string.CHECKPOLARITYMESSAGE);
							return;
						}
					}else if(si.rxpolarity == 2 || si.rxpolarity == 3){
						if(si.txpolarity == 0 || si.txpolarity == 1){
							showErrorPopup(R.string.CHECKPOLARITYMESSAGE);
							return;
						}
					}
				}
						
				// Validation comes after the pairing check and before anything is queued.
				if(!this.inputCheck()) return;
				boolean isAddedSetupPacket = false;
				List<String> msgArr = new ArrayList<String>();
				//Setup mode setting
				if(!AntennaMgr.Inst.isAntSetupMode()){
					// Outside setup mode, the batch begins with an OP_SETUP command.
					String setupStr = String.format("{%s}", UIF.UIF_OP_SETUP.code);
					setupStr += AString.checkSum(setupStr);
					msgArr.add(setupStr);
					isAddedSetupPacket = true;
				}
							
				//Rx and Tx Setting
				String nbdStr;
				// An rx local below 8000 selects the C-band NBD command. Example: "5150" selects
				// UIF_NBD_INFO_C and "10600" selects UIF_NBD_INFO.
				if(AUnitParser.parseInt(si.rxlocal) < 8000){
					nbdStr = UIF.UIF_NBD_INFO_C.code;
				}else{
					nbdStr = UIF.UIF_NBD_INFO.code;
				}
				// NBD command fields in order: index, NBD frequency, bandwidth, rx local, tx
				// local, rx polarity, tx polarity and tracking type.
				String vnStr = String.format("{%s %d %s %s %s %s %d %d %d}",
				                       nbdStr, si.index, si.nbdfreq,
				                                                   si.nbdbandwidth,
				                                                   si.rxlocal, si.txlocal, si.rxpolarity, si.txpolarity, si.trackingtype);
				// Checksum appended after the closing brace.
				vnStr += AString.checkSum(vnStr);	
				ALog.v("vnStr : " + vnStr);
				msgArr.add(vnStr);		
									
				//C and Ku DVB Info (D packet)
				int longitudeValue = (int)(AUnitParser.parseFloat(si.longitude)*100f);
				
				// Only West is negated. Example: "30.50" W gives 3050 and is sent as -3050.
				if("W".equals(si.EW))
					longitudeValue *= -1;
				
				String dvbStr;
				// The same 8000 threshold selects the C-band DVB command.
				if(AUnitParser.parseInt(si.rxlocal) < 8000){
					dvbStr = UIF.UIF_SAT_DVB_INFO_C.code;
				}else{
					dvbStr = UIF.UIF_SAT_DVB_INFO.code;
				}
				// data slot 1 is "si.index", data slot 2 is "longitude", data slot 3 is "freq", data slot 4 is "symbol", data slot 5 is "nid"
				// data slot 6 is "verification", data slot 7 is "currentpower"
				String vdStr = String.format("{%s %d %d %s %s %s %s %s", dvbStr, si.index, longitudeValue,
								si.dvbfreq, si.dvbsymbol, si.dvbnid,
								si.verification, si.currentpower);	
				
				// Name Setting
				int len = si.name.length();	
				
				// Names longer than 4 characters are split after the fourth; onTextChanged limits
				// them to 8, so the rest fits one slot. Example: "SAT_ABCD" gives "SAT_" and
				// "ABCD".
				if(len > 4){// Name least significant long word
					// First four characters, converted with AString.str2long.
					String tmpStr = si.name.substring(0, 4);		
					vdStr = String.format("%s %s", vdStr, String.format("%d", AString.str2long(tmpStr)));
					//Name most significant long word
					tmpStr = si.name.substring(4);
					// Second name slot, then the skew offset times 100 and the closing brace.
					// Example: skew "-2.50" is sent as -250.
					vdStr = String.format("%s %s %d}", vdStr, String.format("%d", AString.str2long(tmpStr)), (int)(AUnitParser.parseFloat(si.skewoffset)*100f));	
				}else{ //Name most significant long word only
					// Names of 4 characters or fewer fill the first slot and send 0 for the
					// second.
					vdStr = String.format("%s %s 0 %d}", vdStr, String.format("%d", AString.str2long(si.name)), (int)(AUnitParser.parseFloat(si.skewoffset)*100f));	
				}
				
				// Checksum appended once the DVB command is complete.
				vdStr += AString.checkSum(vdStr);		
				msgArr.add(vdStr);				
				
				//Setup mode end setting and rebooting
				if(!AntennaMgr.Inst.isAntSetupMode() && !isAddedSetupPacket){
					String qaStr = String.format("{%s %d}", UIF.UIF_REQUEST_ANT_INFO_ALL.code, Struct.MPU_TYPE.MPU_ALL.ordinal());
					qaStr += AString.checkSum(qaStr);
					msgArr.add(qaStr);
				}else{
					String orStr = String.format("{%s}", UIF.UIF_OP_RESTART.code);
					orStr += AString.checkSum(orStr);
					msgArr.add(orStr);
				}
				
				/**
				 * Sending to Network Manager
				 */	
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)){
					List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
					tmpArr.addAll(msgArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
				}else{
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
				}
						
				if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)){
					AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, "");
					if(AntennaMgr.Inst.isConnected()){
						// Before sending, cached rows for this satellite index are removed from
						// every satellite-info list in the data map. Each list is keyed by its UIF
						// code, and a row matches when its first element parses to si.index.
						UIF[] uifArr = new UIF[]{
								UIF.UIF_SAT_DVB_INFO,
								UIF.UIF_SAT_DVB_INFO_C,
								UIF.UIF_SAT_DVB_INFO_LONG,
								UIF.UIF_SAT_DVB_INFO_LONG_C,
								UIF.UIF_NBD_INFO,
								UIF.UIF_NBD_INFO_C,
								UIF.UIF_SAT_INFO_C_KU
						};
						
						// Covers the DVB, long DVB, NBD and C/Ku info lists and their C variants.
						for(int i=0; i<uifArr.length; i++){
							String uifStr = uifArr[i].code;
							// A list missing from the data map comes back null and is skipped.
							List<List> checkNull = AntennaMgr.Inst.dataMap.listValue(uifStr, List.class);
							// Works on a copy and writes it back after each removal.
							if(checkNull != null){
								List<List> commonArr = new ArrayList<List>(checkNull);
								for(int j=0; j<commonArr.size(); j++){
									List<String> tmpArr = commonArr.get(j);
									// Example: with si.index 3, a row ["3", …] is removed and a
									// row ["4", …] stays.
									if(AUnitParser.parseInt(tmpArr.get(0)) == si.index){
										commonArr.remove(j);
										// The modified copy replaces the stored list under the
										// same code.
										AntennaMgr.Inst.dataMap.put(uifStr, commonArr);
									}
								}
							}
						}				
						
						// VSAT batches set restart on, unlike the T240CKU and LNB sends.
						AntennaMgr.isSetupMode = true;
						// Shared flag on AntennaMgr read by the sending side.
						AntennaMgr.isRestartOP = true;
						String msgStr = String.format("%s\n1/%d", getResources().getString(R.string.LOADINGSATELLITEMESSAGE), AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Messages_Count));
						showProgress(msgStr);
						
						List<String> msgArr1 = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
						ALog.v("msg : " + msgArr1.get(0));
						AntennaMgr.Inst.send(msgArr1.get(0));
						AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr1.get(0));
					}
				}
					
				// CURRENT closes this menu; other modes close the load-satellite fragment's menu
				// when it exists.
				if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT){
					removeMenuView();
				}else{	
					// true is passed after sending; onCancel passes false.
					if(((MainActivity) getActivity()).loadSatelliteFragment != null)
						((MainActivity) getActivity()).loadSatelliteFragment.removeMenuView(true);
				}
			} 
		}
	}

	/**
	 * Closes the menu without sending. CURRENT and the TVRO screen close this menu; other popup
	 * modes close the load-satellite fragment's menu with false.
	 */
	public void onCancel() {
		// Only the two popup layouts look at infoType.
		if (layoutId == R.layout.pop_edit_satellite_t240 || layoutId == R.layout.pop_edit_satellite ) {
			if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT) {
				this.removeMenuView();
			} else {
				// Skipped when MainActivity has no load-satellite fragment.
				if (((MainActivity) getActivity()).loadSatelliteFragment != null)
					((MainActivity) getActivity()).loadSatelliteFragment.removeMenuView(false);
			}
		}
		// The TVRO list always closes its own menu.
		if (layoutId == R.layout.frag_edit_satellite ) {
			this.removeMenuView();
		}
	}

	/**
	 * Builds a pairing command with five slots in the order SatA, SatB, SatA2, SatB2, SatC, taken
	 * from AntennaMgr.Inst.indexDic, with one slot replaced by the selected satellite's index.
	 */
	private void onRegisterSat_TVRO(int checkedId) {
		if (selectSatInfoData == null) {
			showErrorPopup(R.string.SELECTSATELLITEMESSAGE);
			return;
		}

		// Pairing also needs antenna setup mode.
		if(!AntennaMgr.Inst.isAntSetupMode()) {
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
			return;
		}

		// The pressed button decides which pairing slot takes the selected satellite's index
		List<String> msgArr = new ArrayList<String>();
		// Off A fills SatA, Off B fills SatB, On A fills SatA2, On B fills SatB2 and Off C fills
		// SatC. Example: slots 1, 2, 3, 4, 5 with selected index 7 and On A pressed give "{<code>
		// 1 2 7 4 5}" plus checksum.
		if (checkedId == R.id.btn_register_off_A) {
			String msgStr = String.format("{%s %d %s %s %s %s}", UIF.UIF_SET_PAIR_SAT.code, selectSatInfoData.index,
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB), AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA2),
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB2), AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatC));
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);

		} else if (checkedId == R.id.btn_register_off_B) {
			// The selected index goes into the second slot (SatB).
			String msgStr = String.format("{%s %s %d %s %s %s}", UIF.UIF_SET_PAIR_SAT.code, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA),
					selectSatInfoData.index, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA2),
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB2), AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatC));
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);

		} else if (checkedId == R.id.btn_register_on_A) {
			// The selected index goes into the third slot (SatA2).
			String msgStr = String.format("{%s %s %s %d %s %s}", UIF.UIF_SET_PAIR_SAT.code, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA),
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB), selectSatInfoData.index, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB2)
					, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatC));
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);

		}  else if (checkedId == R.id.btn_register_on_B) {
			// The selected index goes into the fourth slot (SatB2).
			String msgStr = String.format("{%s %s %s %s %d %s}", UIF.UIF_SET_PAIR_SAT.code, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA),
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB), AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA2), selectSatInfoData.index
					, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatC));
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);

		} else if (checkedId == R.id.btn_register_off_C) {
			// The selected index goes into the last slot (SatC).
			String msgStr = String.format("{%s %s %s %s %s %d}", UIF.UIF_SET_PAIR_SAT.code, AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA),
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB), AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA2),
					AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB2), selectSatInfoData.index);
			msgStr += AString.checkSum(msgStr);
			msgArr.add(msgStr);

		}

		// Queued and sent only while connected, as in onSetValue_TVRO.
		if (AntennaMgr.Inst.isConnected()) {

			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Messages)) {
				List<String> tmpArr = AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class);
				tmpArr.addAll(msgArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, tmpArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, tmpArr.size());
			} else {
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages, msgArr);
				AntennaMgr.Inst.dataMap.put(DataMap.KEY.Messages_Count, msgArr.size());
			}
			// Sends the head of the whole queue, which may be an earlier command.
			ArrayList<String> msgArr1 = new ArrayList<String>(AntennaMgr.Inst.dataMap.listValue(DataMap.KEY.Messages, String.class));
			ALog.v("msg : " + msgArr1.get(0));
			AntennaMgr.Inst.dataMap.put(DataMap.KEY.Edit_Message, msgArr1.get(0));
			// Edit_Message is set to the same command just before sending.
			AntennaMgr.Inst.send(msgArr1.get(0));
		}

	}

	/**
	 * Delegates to Util.setAllNotModify with the activity and this fragment's root view.
	 */
	public void setAllBlack() {

		// getView() is null before onCreateView returns, so this belongs after the view exists.
		Util.setAllNotModify(getActivity(), this.getView());
	}

	/**
	 * Sets the reference satellite and rebuilds the working copy from it; a null argument changes
	 * nothing.
	 */
	public void settingSatinfoDatas(final SatInfo data) {

		// Null keeps both fields as they were.
		if (data != null) {
			satinfoData = data;
			if (editSatinfoData != null)
				editSatinfoData = null;

			// The working copy comes from SatInfo.initWithVSATSatData, whatever the layout.
			editSatinfoData = SatInfo.initWithVSATSatData(data);
		}


	}

	/**
	 * T240CKU uses the same preparation as VSAT.
	 */
	public void settingSatinfoDatas_T240CKU(final SatInfo data) {
		settingSatinfoDatas(data);


	}

    /**
     * Fills the VSAT popup. It sets up polarity labels and model-specific visibility, locks the
     * LNB controls for ADD and EDIT, then copies the reference values into every field that is
     * still black and not focused, so pending red edits and the field being typed in are left
     * alone. Last, it chooses the LNB power and type.
     */
    @SuppressLint("ResourceAsColor")
    public void refreshData() {
        // Skipped when not attached, since resources and the activity are used below.
        if (!isAdded()) return;
        // Empty objects stand in when nothing was loaded, so the field reads below have an object.
        if (editSatinfoData == null) editSatinfoData = new SatInfo();
        if (satinfoData == null) satinfoData = new SatInfo();

        // The antenna model drives most branches below.
        Struct.MODEL_TYPES tp = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

        // V1, V2 and the V100GX Ka-band model offer only the first two polarity labels.
        if (tp == Struct.MODEL_TYPES.MODEL_SERIES_V1 || tp == Struct.MODEL_TYPES.MODEL_SERIES_V2 || tp == Struct.MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND) {
            polarityArr = Arrays.asList(polList.get(0), polList.get(1));
        } else {
            // CURRENT follows the antenna's PolarityType; ADD and EDIT offer every label.
            if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT) {
                // Linear gives entries 0 and 1, circular entries 2 and 3, both gives the full
                // list.
                Struct.SYSTEM_CONFIGURATION_BIT polarity = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.PolarityType, Struct.SYSTEM_CONFIGURATION_BIT.class);
                // V240M applies the polarity rule only to C satellites; Ku satellites get the
                // linear pair.
                if (tp == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
                    // The C test reads the working copy and the Ku test reads the reference.
                    if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
                        if (polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR) {
                            polarityArr = Arrays.asList(polList.get(0), polList.get(1));
                        } else if (polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_CIRCULAR) {
                            polarityArr = Arrays.asList(polList.get(2), polList.get(3));
                        } else if (polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR_CIRCULAR) {
                            polarityArr = polList;
                        }

                    } else if (satinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_KU.value) {
                        // Ku on V240M: first two labels only.
                        polarityArr = Arrays.asList(polList.get(0), polList.get(1));
                    }
                } else {
                    // Other models use the antenna polarity type directly.
                    if (polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR) {
                        polarityArr = Arrays.asList(polList.get(0), polList.get(1));
                    } else if (polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_CIRCULAR) {
                        polarityArr = Arrays.asList(polList.get(2), polList.get(3));
                    } else if (polarity == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_POLARITY_LINEAR_CIRCULAR) {
                        polarityArr = polList;
                    }
                }
            } else {
                // Adding or editing offers every polarity label.
                polarityArr = polList;
            }
        }

        // Both adapters share one list, so after these four calls it holds one copy of
        // polarityArr.
        adapterRxPol.clear();
        adapterRxPol.addAll(polarityArr);
        adapterTxPol.clear();
        adapterTxPol.addAll(polarityArr);

        // Only V240M shows the satellite-type row; for other models it is invisible but still
        // takes space.
        if (tp == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
            txt_sat_type.setVisibility(View.VISIBLE);
            txt_sat_type_colon.setVisibility(View.VISIBLE);
            rg_sat_type.setVisibility(View.VISIBLE);
        } else {
            txt_sat_type.setVisibility(View.INVISIBLE);
            txt_sat_type_colon.setVisibility(View.INVISIBLE);
            rg_sat_type.setVisibility(View.INVISIBLE);
        }


        // V240C-range models in C band hide the LNB type spinner and three power checkboxes and
        // disable three frequency fields, leaving 18V/0kHz as the only LNB input, which
        // onTextChanged copies into the others.
        if (tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
            // Band type decides for models other than V240M.
            Struct.SYSTEM_CONFIGURATION_BIT bit = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.BandType, Struct.SYSTEM_CONFIGURATION_BIT.class);
            // V240M decides by the satellite type in the working copy instead.
            if (tp == Struct.MODEL_TYPES.MODEL_SERIES_V240M) {
                // Only the C satellite type locks the fields on V240M.
                if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
                    // The 18V/0kHz checkbox and field stay as they are.
                    lnbTypeTextField.setVisibility(View.GONE);
                    cb_lnb13V0.setVisibility(View.GONE);
                    cb_lnb13V22.setVisibility(View.GONE);
                    cb_lnb18V22.setVisibility(View.GONE);

                    // Disabled and drawn with the disabled background.
                    lnb13V0kHzTextField.setEnabled(false);
                    lnb13V22kHzTextField.setEnabled(false);
                    lnb18V22kHzTextField.setEnabled(false);

                    lnb13V0kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
                    lnb13V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
                    lnb18V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
                }
            } else {
                // Other V240C-range models lock the same controls in C band.
                if (bit == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C) {
                    lnbTypeTextField.setVisibility(View.GONE);
                    cb_lnb13V0.setVisibility(View.GONE);
                    cb_lnb13V22.setVisibility(View.GONE);
                    cb_lnb18V22.setVisibility(View.GONE);

                    lnb13V0kHzTextField.setEnabled(false);
                    lnb13V22kHzTextField.setEnabled(false);
                    lnb18V22kHzTextField.setEnabled(false);

                    lnb13V0kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
                    lnb13V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
                    lnb18V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
                }
            }
        } else if (tp == Struct.MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND) {
            txt_rx_pol.setVisibility(View.GONE);
            txt_rx_pol_colon.setVisibility(View.GONE);
            rxPolTextField.setVisibility(View.GONE);
            txt_tx_pol.setVisibility(View.GONE);
            txt_tx_pol_colon.setVisibility(View.GONE);
            txPolTextField.setVisibility(View.GONE);
        }


        // ADD and EDIT hide Set and lock the LNB type and all four frequencies, so LNB values can
        // only be changed while editing the current satellite.
        if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT) {
            editButton.setText("Edit");
        } else if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT) {
            // EDIT keeps the Edit label.
            editButton.setText("Edit");
            // The LNB Set button is hidden for EDIT and ADD.
            btn_set_local.setVisibility(View.GONE);
            lnbTypeTextField.setEnabled(false);
            lnb13V0kHzTextField.setEnabled(false);
            lnb13V22kHzTextField.setEnabled(false);
            lnb18V0kHzTextField.setEnabled(false);
            lnb18V22kHzTextField.setEnabled(false);


            // The spinner's adapter is the MyArrayAdapter created in initView, so this cast holds.
            MyArrayAdapter<String> adapter = (MyArrayAdapter<String>) lnbTypeTextField.getAdapter();
            adapter.setBackgroundColor(R.color.DISABLEDCOLOR);
            adapter.notifyDataSetChanged();

            // The four frequency fields get the disabled background.
            lnb13V0kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
            lnb13V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
            lnb18V0kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
            lnb18V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
        } else if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD) {
            // ADD relabels the button and locks the same controls as EDIT.
            editButton.setText("Add");
            btn_set_local.setVisibility(View.GONE);
            lnbTypeTextField.setEnabled(false);
            lnb13V0kHzTextField.setEnabled(false);
            lnb13V22kHzTextField.setEnabled(false);
            lnb18V0kHzTextField.setEnabled(false);
            lnb18V22kHzTextField.setEnabled(false);

            MyArrayAdapter<String> adapter = (MyArrayAdapter<String>) lnbTypeTextField.getAdapter();
            adapter.setBackgroundColor(R.color.DISABLEDCOLOR);
            adapter.notifyDataSetChanged();

            lnb13V0kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
            lnb13V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
            lnb18V0kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
            lnb18V22kHzTextField.setBackgroundResource(R.drawable.input_box_disabled);
        }


        // Each field below is overwritten only when its text color is black, its text differs from
        // the stored value, and it is not focused.
        if (satinfoData != null) {
            // NAME
            if (nameTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !nameTextField.getText().toString().equals(satinfoData.name) && !nameTextField.isFocused()) {
                // Example: a name shown black as "SAT1" while the stored name is "SAT2" is
                // replaced; a red name the user changed is not.
                nameTextField.setText(satinfoData.name);
            }

            // LONGITUDE
            if (longitudeTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK && !longitudeTextField.getText().toString().equals(satinfoData.longitude) && !longitudeTextField.isFocused()) {
                // Longitude is compared as text here, so "30" and "30.00" count as different.
                longitudeTextField.setText(satinfoData.longitude);
            }

            // EAST WEST
            String ewStr = "";
            // Maps the stored letter to the label in ewList; the West test checks the ending, so
            // any text ending in "W" counts.
            if (satinfoData.EW.equals("E"))  ewStr = "East";
            else if (satinfoData.EW.endsWith("W")) ewStr = "West";

            // selects the matching item from the list

            if (adapterEw.getTextColor()== R.color.color_black && !ewList.get(EWTextField.getSelectedItemPosition()).equals(ewStr) && !EWTextField.isFocused()) {
                // Selection is changed only while the EW spinner text is black.
                EWTextField.setSelection(ewList.indexOf(ewStr));
            }

            // The satellite type radio is set only while nothing is checked, so a user choice
            // survives refreshes.
            if (rg_sat_type.getCheckedRadioButtonId() == -1) {
                // Compared with the band bits of SYSTEM_CONFIGURATION_BIT; a value matching
                // neither leaves the radios unchecked.
                int sattypeStr = satinfoData.sattype;
                ALog.v("sattypeStr : " + sattypeStr);
                // Checking a radio here runs the RadioGroup handler, which switches the local
                // panels.
                if (sattypeStr == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_KU.bit) {
                    rb_ku.setChecked(true);
                    rb_c.setChecked(false);
                } else if (sattypeStr == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_BAND_C.bit) {
                    rb_ku.setChecked(false);
                    rb_c.setChecked(true);
                }
            }

            // LOCAL
            String localStr;
            // CURRENT shows the working copy's local value; other modes show its rx local.
            if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT)
                localStr = editSatinfoData.local;
            else
                localStr = editSatinfoData.rxlocal;

            // Read-only field, so it is overwritten whenever it differs, whatever its color.
            if (!localTextField.getText().toString().equals(localStr))
                localTextField.setText(localStr);

            // SKEW OFFSET
            if (skewOffsetTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK
                    && !skewOffsetTextField.getText().toString().equals(satinfoData.skewoffset)
                    && !skewOffsetTextField.isFocused()) {
                // Skew offset uses the same black, unchanged and unfocused test.
                skewOffsetTextField.setText(satinfoData.skewoffset);
            }

            // An out-of-range stored index leaves an empty label.
            String trackingStr = "";
            // Bounds check before looking up the label.
            if (satinfoData.trackingtype < trackingList.size())
                trackingStr = trackingList.get(satinfoData.trackingtype);

            // selects the matching item from the list
            if (adapterTracking.getTextColor()== R.color.color_black && !trackingList.get(trackingTextField.getSelectedItemPosition()).equals(trackingStr) && !trackingTextField.isFocused()) {
                // Selection follows the label's position in the full tracking list.
                trackingTextField.setSelection(trackingList.indexOf(trackingStr));
            }

            // Rx and tx labels come from the full polList by the stored index.
            String rxStr = "";
            // Only indexes inside polList give a label.
            if (satinfoData.rxpolarity < polList.size())
                rxStr = polList.get(satinfoData.rxpolarity);

            // selects the matching item from the list
            if (adapterRxPol.getTextColor()== R.color.color_black && !rxPolTextField.getSelectedItem().toString().equals(rxStr) && !rxPolTextField.isFocused()) {
                rxPolTextField.setSelection(polList.indexOf(rxStr));
            }

            String txStr = "";
            if (satinfoData.txpolarity < polList.size())
                txStr = polList.get(satinfoData.txpolarity);

            // selects the matching item from the list

            if (adapterTxPol.getTextColor()== R.color.color_black && !txPolTextField.getSelectedItem().toString().equals(txStr) && !txPolTextField.isFocused()) {
                txPolTextField.setSelection(polList.indexOf(txStr));
            }

            // Stored as text, parsed before the bounds check.
            String verifyStr = "";
            // Example: "1" picks the second verification label.
            if (AUnitParser.parseInt(satinfoData.verification) < verificationList.size())
                verifyStr = verificationList.get(AUnitParser.parseInt(satinfoData.verification));

            if (adapterVerification.getTextColor()== R.color.color_black && !verificationList.get(verificationTextField.getSelectedItemPosition()).equals(verifyStr) && !verificationTextField.isFocused()) {
                // Moves the spinner to that label's position in the full verification list.
                verificationTextField.setSelection(verificationList.indexOf(verifyStr));
            }

            /// DVB
            // FREQUENCY
            if (dvbFreqTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !dvbFreqTextField.getText().toString().equals(editSatinfoData.dvbfreq) &&
                    !dvbFreqTextField.isFocused()) {
                // The test compares with the working copy, while the text written comes from the
                // reference.
                dvbFreqTextField.setText(satinfoData.dvbfreq);
            }

            //SYMBOL
            if (dvbSymbolTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !dvbSymbolTextField.getText().toString().equals(editSatinfoData.dvbsymbol) &&
                    !dvbSymbolTextField.isFocused()) {
                dvbSymbolTextField.setText(satinfoData.dvbsymbol);
            }

            //NID
            String nidStr = String.format("%04X", AUnitParser.parseInt(satinfoData.dvbnid) & 0xFFFF);
            // The NID is shown as four uppercase hex digits of its low 16 bits. Example: "10"
            // shows "000A" and "70000" shows "1170".
            if (dvbNIDTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !dvbNIDTextField.getText().toString().equals(nidStr) &&
                    !dvbNIDTextField.isFocused()) {
                // The hex text written here is what the text callbacks convert back before
                // comparing.
                dvbNIDTextField.setText(nidStr);
            }

            //NBD
            // FREQUENCY
            if (nbdFreqTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !nbdFreqTextField.getText().toString().equals(editSatinfoData.nbdfreq) &&
                    !nbdFreqTextField.isFocused()) {
                nbdFreqTextField.setText(satinfoData.nbdfreq);
            }
            //NBD
            // BANDWIDTH
            if (nbdBandwidthTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !nbdBandwidthTextField.getText().toString().equals(editSatinfoData.nbdbandwidth) &&
                    !nbdBandwidthTextField.isFocused()) {
                nbdBandwidthTextField.setText(satinfoData.nbdbandwidth);
            }

            // The base local label is rewritten on every refresh.
            nbdBaseLocalTextField.setText(satinfoData.rxlocal);

            // LNB BAND
            boolean is13v0khz = false, is18v0khz = false, is13v22khz = false, is18v22khz = false;
            // LNB power: the label and the checkbox to mark are worked out from the stored data
            // first, then applied.
            String lnbpowerStr = "";
            String lnb13v0khStr = "", lnb18v0khStr = "";
            String lnb13v22khStr = "", lnb18v22khStr = "";

            // This lookup is not used below; the checks use tp.
            Struct.MODEL_TYPES types = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

            // Library mode reads LNB values from the load screen's dictionary; otherwise they come
            // from lnbDic.
            if (((MainActivity) getActivity()).loadSatelliteFragment != null && ((MainActivity) getActivity()).loadSatelliteFragment.isLibrary) {
                // Slot chosen as LNB power: 0 is 13V+0, 1 is 18V+0, 2 is 13V+22, 3 is 18V+22; -1
                // means none.
                int i = -1;
                // Models outside V240C to V240M find the slot whose frequency equals the working
                // copy's Ku low local.
                if (tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() || tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240M.ordinal()) {

                    if (((MainActivity) getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB13V0KHz))
                        lnb13v0khStr = ((MainActivity) getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB13V0KHz);

                    if (((MainActivity) getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB13V22KHz))
                        lnb13v22khStr = ((MainActivity) getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB13V22KHz);

                    if (((MainActivity) getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB18V0KHz))
                        lnb18v0khStr = ((MainActivity) getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB18V0KHz);

                    if (((MainActivity) getActivity()).loadSatelliteFragment.libDic.hasValue(DataMap.KEY.LNB18V22KHz))
                        lnb18v22khStr = ((MainActivity) getActivity()).loadSatelliteFragment.libDic.stringValue(DataMap.KEY.LNB18V22KHz);

                    // Same slot order as SMW_LNB_TYPE_ARRAY.
                    List<String> lnbtypeArr = Arrays.asList(lnb13v0khStr, lnb18v0khStr, lnb13v22khStr, lnb18v22khStr);

                    // First matching slot, or -1 when none matches.
                    if (AListUtil.contains(lnbtypeArr, editSatinfoData.kurxlowlocal)) {
                        i = AListUtil.indexOf(lnbtypeArr, editSatinfoData.kurxlowlocal);
                    }

                    // Counts how many slots share that frequency.
                    int count = 0;
                    for (String value : lnbtypeArr) {
                        if (value.equals(editSatinfoData.kurxlowlocal)) {
                            count++;
                        }
                    }

                    // the local frequency matches several LNB slots, so take the stored LNB power instead
                    if (count > 1) {
                        // Example: slots 9750, 10600, 9750, 10600 with Ku low local 10600 match
                        // twice, so the stored LNBPower decides instead of the first match.
                        i = ((MainActivity) getActivity()).loadSatelliteFragment.libDic.intValue(DataMap.KEY.LNBPower);
                    }

                } else {

                    // V240C-range library entries use LNB_MULTI and take the frequencies from the
                    // working copy's C local value.
                    i = Struct.LNB_TYPE.LNB_MULTI.ordinal();
                    lnb13v0khStr = editSatinfoData.crxlocal;
                    lnb13v22khStr = editSatinfoData.crxlocal;
                    lnb18v22khStr = editSatinfoData.crxlocal;
                    // A C satellite also puts crxlocal in 18V/0kHz and in the base local label; Ku
                    // uses the Ku low local there.
                    if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
                        lnb18v0khStr = editSatinfoData.crxlocal;
                        nbdBaseLocalTextField.setText(editSatinfoData.crxlocal);
                    } else {
                        lnb18v0khStr = editSatinfoData.kurxlowlocal;
                    }
                }
                // Maps the slot to its label and flag; any other value leaves the label empty and
                // no flag set.
                if (i == 0) {
                    lnbpowerStr = "13V+0KHz";
                    is13v0khz = true;
                } else if (i == 2) {
                    lnbpowerStr = "13V+22KHz";
                    is13v22khz = true;
                } else if (i == 1) {
                    lnbpowerStr = "18V+0KHz";
                    is18v0khz = true;
                } else if (i == 3) {
                    lnbpowerStr = "18V+22KHz";
                    is18v22khz = true;
                }

            } else {
                // Outside library mode, lnbDic supplies 13V/0, 13V/22 and 18V/22.
                if (lnbDic.hasValue(DataMap.KEY.LNB13V0KHz))
                    lnb13v0khStr = lnbDic.stringValue(DataMap.KEY.LNB13V0KHz);

                if (lnbDic.hasValue(DataMap.KEY.LNB13V22KHz))
                    lnb13v22khStr = lnbDic.stringValue(DataMap.KEY.LNB13V22KHz);

                if (lnbDic.hasValue(DataMap.KEY.LNB18V22KHz))
                    lnb18v22khStr = lnbDic.stringValue(DataMap.KEY.LNB18V22KHz);

                // V240C to V240M models take 18V/0kHz from the working copy, C or Ku local by
                // satellite type.
                if (tp.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && tp.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_V240M.ordinal()) {
                    // C satellites also show the value as the base local.
                    if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
                        lnb18v0khStr = editSatinfoData.crxlocal;
                        nbdBaseLocalTextField.setText(lnb18v0khStr);
                    } else {
                        lnb18v0khStr = editSatinfoData.kurxlowlocal;
                    }
                } else if (lnbDic.hasValue(DataMap.KEY.LNB18V0KHz)) {

                    // Other models use lnbDic for 18V/0kHz too.
                    lnb18v0khStr = lnbDic.stringValue(DataMap.KEY.LNB18V0KHz);
                }

                // LNBPower is stored as text "0" to "3", in the same slot order as above.
                String powerStr = lnbDic.stringValue(DataMap.KEY.LNBPower);
                // Example: "2" gives the 13V+22KHz label and marks that checkbox.
                if (powerStr.equals("0")) {
                    lnbpowerStr = "13V+0KHz";
                    is13v0khz = true;
                } else if (powerStr.equals("2")) {
                    lnbpowerStr = "13V+22KHz";
                    is13v22khz = true;
                } else if (powerStr.equals("1")) {
                    lnbpowerStr = "18V+0KHz";
                    is18v0khz = true;
                } else if (powerStr.equals("3")) {
                    lnbpowerStr = "18V+22KHz";
                    is18v22khz = true;
                }
            }


            // The stored choice is applied only while no box is checked, so the user's pick
            // survives later refreshes.
            if (!cb_lnb13V0.isChecked() && !cb_lnb13V22.isChecked() && !cb_lnb18V0.isChecked() && !cb_lnb18V22.isChecked()) {
                // silentSetCheck keeps the single-choice handler from running, since it would
                // force one box checked.
                silentSetCheck(cb_lnb13V0, is13v0khz);
                silentSetCheck(cb_lnb18V0, is18v0khz);
                silentSetCheck(cb_lnb13V22, is13v22khz);
                silentSetCheck(cb_lnb18V22, is18v22khz);
            }

            // The label always shows the stored choice, even when the checkboxes show a different
            // pick.
            lnbPowerLabel.setText(lnbpowerStr);

            // Each LNB field uses the black, differs and unfocused rule, then enables its checkbox
            // only when the value parses to nonzero.
            if (lnb13V0kHzTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !lnb13V0kHzTextField.getText().toString().equals(lnb13v0khStr) &&
                    !lnb13V0kHzTextField.isFocused()) {
                lnb13V0kHzTextField.setText(lnb13v0khStr);
            }
            // A value of 0 disables this slot's power checkbox.
            if (AUnitParser.parseInt(lnb13V0kHzTextField.getText().toString()) == 0) {
                cb_lnb13V0.setEnabled(false);
            } else {
                cb_lnb13V0.setEnabled(true);
            }

            if (lnb13V22kHzTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !lnb13V22kHzTextField.getText().toString().equals(lnb13v22khStr) &&
                    !lnb13V22kHzTextField.isFocused()) {
                lnb13V22kHzTextField.setText(lnb13v22khStr);
            }
            if (AUnitParser.parseInt(lnb13V22kHzTextField.getText().toString()) == 0) {
                cb_lnb13V22.setEnabled(false);
            } else {
                cb_lnb13V22.setEnabled(true);
            }

            if (lnb18V0kHzTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !lnb18V0kHzTextField.getText().toString().equals(lnb18v0khStr) &&
                    !lnb18V0kHzTextField.isFocused()) {
                lnb18V0kHzTextField.setText(lnb18v0khStr);
            }
            if (AUnitParser.parseInt(lnb18V0kHzTextField.getText().toString()) == 0) {
                cb_lnb18V0.setEnabled(false);
            } else {
                cb_lnb18V0.setEnabled(true);
            }

            if (lnb18V22kHzTextField.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK &&
                    !lnb18V22kHzTextField.getText().toString().equals(lnb18v22khStr) &&
                    !lnb18V22kHzTextField.isFocused()) {
                lnb18V22kHzTextField.setText(lnb18v22khStr);
            }
            if (AUnitParser.parseInt(lnb18V22kHzTextField.getText().toString()) == 0) {
                cb_lnb18V22.setEnabled(false);
            } else {
                cb_lnb18V22.setEnabled(true);
            }

            // The four reference strings in slot order are used to find which listed LNB type they
            // match.
            String[] lnbtypeArr = new String[4];
            lnbtypeArr[0] = lnb13v0khStr;
            lnbtypeArr[1] = lnb18v0khStr;
            lnbtypeArr[2] = lnb13v22khStr;
            lnbtypeArr[3] = lnb18v22khStr;

            // The type is reselected only while the spinner text is black, meaning it has not been
            // changed.
            if (adapterLnbType.getTextColor()== R.color.color_black) {
                // Row index in SMW_LNB_TYPE_ARRAY, or -1 when no row matches.
                int index = AListUtil.indexOf(Struct.SMW_LNB_TYPE_ARRAY, lnbtypeArr);
                // No match selects the last entry, using the same resource as lnbTypeList.
                if (index == -1) {
                    index = getResources().getStringArray(R.array.LNBTypeArray).length - 1;
                }

                // Saved before setSelection so onItemSelected sees the same position and skips
                // refilling the fields.
                lnbTypeTextField.setTag(R.id.pos, index);
                // This selection goes through onItemSelected, where the saved position stops the
                // refill.
                lnbTypeTextField.setSelection(index);
            }



        }
    }

    /**
     * Fills the T240CKU popup from the working copy, using the same rule as refreshData: only
     * fields that are black, different and unfocused are overwritten.
     */
    public void refreshData_T240KCU() {
        // Skipped when not attached.
        if (isAdded() == false) {
            return;
        }

        // ADD relabels the button; CURRENT and EDIT show Edit.
        if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT) {
            editButton_T240CKU.setText("Edit");
        } else if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT) {
            editButton_T240CKU.setText("Edit");
        } else if (infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD) {
            editButton_T240CKU.setText("Add");
        }

        // Nothing is filled while the working copy is null.
        if (editSatinfoData != null) {
            // name
            if (nameTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (nameTextField_T240CKU.getText().toString().equals(editSatinfoData.name) == false && nameTextField_T240CKU.isFocused() == false) {
                    nameTextField_T240CKU.setText(editSatinfoData.name);
                }
            }
            // longitude
            if (longitudeTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (longitudeTextField_T240CKU.getText().toString().equals(editSatinfoData.longitude) == false && longitudeTextField_T240CKU.isFocused() == false) {
                    longitudeTextField_T240CKU.setText(editSatinfoData.longitude);
                }
            }

            // E/W
            String eW = "";
            // Maps the stored letter to the label in ewList.
            if (editSatinfoData.EW.equals("E")) {
                eW = "East";
            } else if (editSatinfoData.EW.equals("W")) {
                eW = "West";
            }

            // Selection moves only while the EW text is black and unfocused.
            if (adapterEw_T204KCU.getTextColor() == R.color.color_black) {
                if (ewList.get(EWTextField_T240CKU.getSelectedItemPosition()).equals(eW) == false && EWTextField_T240CKU.isFocused() == false) {
                    EWTextField_T240CKU.setSelection(AListUtil.indexOf(ewList, eW));
                }
            }

            // skew offset
            if (skewOffsetTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (skewOffsetTextField_T240CKU.getText().toString().equals(editSatinfoData.skewoffset) == false && skewOffsetTextField_T240CKU.isFocused() == false) {
                    skewOffsetTextField_T240CKU.setText(editSatinfoData.skewoffset);
                }
            }

            // freq
            if (freqTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (freqTextField_T240CKU.getText().toString().equals(editSatinfoData.dvbfreq) == false && freqTextField_T240CKU.isFocused() == false) {
                    freqTextField_T240CKU.setText(editSatinfoData.dvbfreq);
                }
            }
            // symbol
            if (symbolTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (symbolTextField_T240CKU.getText().toString().equals(editSatinfoData.dvbsymbol) == false && symbolTextField_T240CKU.isFocused() == false) {
                    symbolTextField_T240CKU.setText(editSatinfoData.dvbsymbol);
                }
            }
            // nid
            String nidStr = String.format("%04X", AUnitParser.parseInt(editSatinfoData.dvbnid) & 0xFFFF);
            // Same four-digit hex display of the low 16 bits as refreshData.
            if (nidTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (nidTextField_T240CKU.getText().toString().equals(nidStr) == false && nidTextField_T240CKU.isFocused() == false) {
                    nidTextField_T240CKU.setText(nidStr);
                }
            }

            // verification
            String verificationStr = "";
            // Stored verification is text and is bounds-checked before the label lookup.
            if (verificationList.size() > AUnitParser.parseInt(editSatinfoData.verification)) {
                verificationStr = verificationList.get(AUnitParser.parseInt(editSatinfoData.verification));
            }
            // Spinner updates also need a selection (not -1); the tag gets the stored value too.
            if (adapterVerification_T240CKU.getTextColor() == R.color.color_black) {
                // A selection of -1 skips the label lookup.
                if (verificationTextField_T240CKU.getSelectedItemPosition() != -1 && verificationList.get(verificationTextField_T240CKU.getSelectedItemPosition()).equals(verificationStr) == false && verificationTextField_T240CKU.isFocused() == false) {
                    verificationTextField_T240CKU.setSelection(AUnitParser.parseInt(editSatinfoData.verification));
                    // The tag mirrors the stored position, as onItemSelected does.
                    verificationTextField_T240CKU.setTag(AUnitParser.parseInt(editSatinfoData.verification));
                }
            }

            // ku polarity
            String kuPolarityStr = kuPolList.get(editSatinfoData.kupolarity);
            // The stored Ku polarity is used as a list index with no bounds check above.
            if (adapterKuPol_T240CKU.getTextColor() == R.color.color_black) {
                if (kuPolarityTextField_T240CKU.getSelectedItemPosition() != -1 && kuPolList.get(kuPolarityTextField_T240CKU.getSelectedItemPosition()).equals(kuPolarityStr) == false && kuPolarityTextField_T240CKU.isFocused() == false) {
                    kuPolarityTextField_T240CKU.setSelection(editSatinfoData.kupolarity);
                    kuPolarityTextField_T240CKU.setTag(editSatinfoData.kupolarity);
                }
            }

            // tracking band
            String trackingBandStr = "";
            // Tracking band labels are bounds-checked like verification.
            if (editSatinfoData.trackingband < trackingBandList.size()) {
                trackingBandStr = trackingBandList.get(editSatinfoData.trackingband);
            }
            if (adapterTrackingBand_T240CKU.getTextColor() == R.color.color_black) {
                if (trackingBandTextField_T240CKU.getSelectedItemPosition() != -1 && trackingBandList.get(trackingBandTextField_T240CKU.getSelectedItemPosition()).equals(trackingBandStr) == false && trackingBandTextField_T240CKU.isFocused() == false) {
                    trackingBandTextField_T240CKU.setSelection(editSatinfoData.trackingband);
                    trackingBandTextField_T240CKU.setTag(editSatinfoData.trackingband);
                }
            }

            // satellite type
            if (rg_sat_type_T240CKU.getCheckedRadioButtonId() == -1) {
                // The satellite type is set only while no radio is checked; a value matching no
                // SAT_TYPE leaves them all unchecked.
                if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_KU.value) {
                    rb_KU_T240KCU.setChecked(true);
                } else if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C.value) {
                    rb_C_T240KCU.setChecked(true);
                } else if (editSatinfoData.sattype == Struct.SYSTEM_PARAMETER.SAT_TYPE_C_KU.value) {
                    rb_C_and_ku_T240CKU.setChecked(true);
                }
            }

            // local
            if (adapterKuLocal_T240CKU.getTextColor() == R.color.color_black) {
                // Ku local is matched by label text against kurxhighlocal.
                if (kuLocalTextField_T240CKU.getSelectedItemPosition() != -1 && worldLnbLocalList.get(kuLocalTextField_T240CKU.getSelectedItemPosition()).equals(editSatinfoData.kurxhighlocal) == false && kuLocalTextField_T240CKU.isFocused() == false) {
                    // Moves the spinner to the stored label's position.
                    kuLocalTextField_T240CKU.setSelection(AListUtil.indexOf(worldLnbLocalList, editSatinfoData.kurxhighlocal));
                }
            }

            // c local
            if (cLocalTextField_T240CKU.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK) {
                if (cLocalTextField_T240CKU.getText().toString().equals(editSatinfoData.crxlocal) == false && cLocalTextField_T240CKU.isFocused() == false) {
                    // C local is overwritten under the same rule.
                    cLocalTextField_T240CKU.setText(editSatinfoData.crxlocal);
                }
            }
        }
    }

    /**
     * Walks the given views recursively, setting EditTexts and MyArrayAdapter spinners to enabled
     * or locked, then sets the four LNB checkboxes to the same state.
     */
    @SuppressLint("ResourceAsColor")
    private void setEditMode(boolean enable, List<View> childViews) {

        // With null, the fragment's current root children are used; getView() must already return
        // a view.
        if (childViews == null) {
            childViews = new ArrayList<>();
            View subview = getView();
            // The root is cast to ViewGroup, so it must be a layout container.
            for (int i = 0; i < ((ViewGroup) subview).getChildCount(); i++) {
                childViews.add(((ViewGroup) subview).getChildAt(i));
            }
        }

        // Each child is handled by type; nested groups are handled by a recursive call.
        for (int i = 0; i < childViews.size(); i++) {
            View subview = childViews.get(i);
            // Locked fields are black, left-aligned and disabled; the satellite name is white and
            // centered.
            if (subview instanceof EditText) {
                EditText tf = (EditText) subview;
                // Locking, with the name field as the exception below.
                if (enable == false) {
                    tf.setTextColor(MyColor.COLOR_BLACK);
                    tf.setGravity(Gravity.LEFT);
                    tf.setEnabled(false);
                    // Name field only: white, centered text.
                    if (tf == this.nameTextField) {
                        tf.setTextColor(getResources().getColor(R.color.color_white));
                        tf.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    }
                } else {
                    // Even when enabling, the local, base-local and C-local fields stay read-only
                    // with a transparent background.
                    if (tf == this.localTextField || tf == this.nbdBaseLocalTextField || tf == this.cLocalTextField) {
                        tf.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                        tf.setTextColor(MyColor.COLOR_BLACK);
                        tf.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        tf.setEnabled(false);
                    } else {
                        // Other fields become editable with the edit background and centered black
                        // text.
                        tf.setBackgroundResource(R.drawable.comm_edit_bg);
                        tf.setTextColor(MyColor.COLOR_BLACK);
                        tf.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        tf.setEnabled(true);
                    }
                }
            } else if (subview instanceof Spinner) {
                // Only spinners backed by MyArrayAdapter are touched; their text goes back to
                // black either way.
                Spinner spinner = (Spinner) subview;
                // Other adapters are skipped.
                if (spinner.getAdapter() instanceof MyArrayAdapter) {
                    @SuppressWarnings("unchecked")
                    MyArrayAdapter<String> adapter = (MyArrayAdapter<String>) spinner.getAdapter();
                    if (enable == false) {
                        // Black text marks the spinner as unchanged for the refresh rules.
                        adapter.setTextColor(R.color.color_black);
                        spinner.setEnabled(false);
                    } else {
                        adapter.setTextColor(R.color.color_black);
                        spinner.setEnabled(true);
                    }
                }
            } else if (subview instanceof ViewGroup) {
                // Collects the group's children for the recursive call.
                List<View> subviews = new ArrayList<>();
                for (int j = 0; j < ((ViewGroup) subview).getChildCount(); j++) {
                    subviews.add(((ViewGroup) subview).getChildAt(j));
                }
                // Recursion covers any nesting depth.
                this.setEditMode(enable, subviews);
            }
        }

        // Runs once per recursion level, so the checkboxes end in the requested state wherever
        // they sit in the tree.
        cb_lnb13V0.setEnabled(enable);
        cb_lnb13V22.setEnabled(enable);
        cb_lnb18V0.setEnabled(enable);
        cb_lnb18V22.setEnabled(enable);
    }

    /**
     * Same locking rules as setEditMode for the T240CKU popup, but only for the direct children of
     * parent; nested views are not visited.
     */
    @SuppressLint("ResourceAsColor")
    private void setEditMdoe_T240CKU(View parent, boolean enable) {
        // The parent is cast to ViewGroup.
        for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
            View subview = ((ViewGroup) parent).getChildAt(i);
            if (subview instanceof EditText) {
                EditText tf = (EditText) subview;
                if (enable == false) {
                    tf.setTextColor(MyColor.COLOR_BLACK);
                    tf.setGravity(Gravity.LEFT);
                    tf.setEnabled(false);
                    if (tf == this.nameTextField_T240CKU) {
                        tf.setTextColor(getResources().getColor(R.color.color_white));
                        tf.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    }
                } else {
                    tf.setTextColor(MyColor.COLOR_BLACK);
                    tf.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tf.setEnabled(true);
                }
            } else if (subview instanceof Spinner) {
                Spinner spinner = (Spinner) subview;
                // Every direct Spinner child is assumed to hold a MyArrayAdapter.
                @SuppressWarnings("unchecked")
                MyArrayAdapter<String> adapter = (MyArrayAdapter<String>) spinner.getAdapter();
                if (enable == false) {
                    adapter.setTextColor(R.color.color_black);
                    spinner.setEnabled(false);
                } else {
                    adapter.setTextColor(R.color.color_black);
                    spinner.setEnabled(true);
                }
            }
        }
    }

    /**
     * Returns true only when every VSAT field is filled and every spinner has a selection;
     * otherwise it shows the message for the first gap, in the order checked here, and returns
     * false.
     */
    private boolean inputCheck() {
        boolean glt = false;

        // Only the first empty field is reported per attempt.
        if (nameTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATNAMEMESSAGE);
        } else if (longitudeTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATLONGITUDEMESSAGE);
        } else if (EWTextField.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATEWMESSAGE);
        } else if (trackingTextField.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATTRACKINGMESSAGE);
        } else if (this.skewOffsetTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATSKEWOFFSETMESSAGE);
        } else if (rxPolTextField.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATRXPOLARITYMESSAGE);
        } else if (txPolTextField.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATTXPOLARITYMESSAGE);
        } else if (verificationTextField.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATVERIFICATIONMESSAGE);
        } else if (dvbFreqTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTDVBFREQMESSAGE);
        } else if (dvbSymbolTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTDVBSYMBOLMESSAGE);
        } else if (dvbNIDTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTDVBNIDMESSAGE);
        } else if (nbdFreqTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTNBDFREQMESSAGE);
        } else if (nbdBandwidthTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTNBDBANDWIDTHMESSAGE);
        } else if (lnbTypeTextField.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTLNBTYPEMESSAGE);
        } else if (lnb13V0kHzTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTLNB13V0KHZMESSAGE);
        } else if (lnb18V0kHzTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTLNB18V0KHZMESSAGE);
        } else if (lnb13V22kHzTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTLNB13V22KHZMESSAGE);
        } else if (lnb18V22kHzTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTLNB18V22KHZMESSAGE);
        } else {
            glt = true;
        }

        return glt;
    }

    /**
     * Same check for the T240CKU popup, in its own field order.
     */
    private boolean inputCheck_T240CKU() {
        boolean glt = false;

        if (nameTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATNAMEMESSAGE);
        } else if (longitudeTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATLONGITUDEMESSAGE);
        } else if (EWTextField_T240CKU.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATEWMESSAGE);
        } else if (skewOffsetTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATSKEWOFFSETMESSAGE);
        } else if (freqTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTDVBFREQMESSAGE);
        } else if (symbolTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTDVBSYMBOLMESSAGE);
        } else if (nidTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTDVBNIDMESSAGE);
        } else if (verificationTextField_T240CKU.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTSATVERIFICATIONMESSAGE);
        } else if (kuPolarityTextField_T240CKU.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTKUPOLARITYMESSAGE);
        } else if (trackingBandTextField_T240CKU.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTTRACKINGBANDMESSAGE);
        } else if (kuLocalTextField_T240CKU.getSelectedItemPosition() == -1) {
            showErrorPopup(R.string.INPUTKULOCALMESSAGE);
        } else if (cLocalTextField_T240CKU.getText().length() == 0) {
            showErrorPopup(R.string.INPUTCLOCALMESSAGE);
        } else {
            glt = true;
        }

        return glt;
    }

    /**
     * Valid only when the TVRO local frequency text is non-empty; an empty field shows the
     * local-frequency message.
     */
    private boolean inputCheck_TRVO() {
        boolean glt = true;

        if (textLocalFreq_TVRO.getText().length() == 0) {
            showErrorPopup(R.string.INPUTSATLOCALMESSAGE);
            glt = false;
        } else {
            glt = true;
        }

        return glt;
    }

    /**
     * Runs on each Edit_Satellite_Animating broadcast. It sets the local-frequency row per model,
     * syncs the local value, then mode, local type and DiSEqC radios unless the user has pending
     * edits there, and finally updates the pairing buttons.
     */
    private void showSatParameterInfo_TVRO()
    {
        // Read each time, since the broadcast may follow a change in antenna data.
        Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        // T, B, B_RAYMARINE and BSXHD show and enable the local-frequency controls.
        if(mType == Struct.MODEL_TYPES.MODEL_SERIES_T ||
                mType == Struct.MODEL_TYPES.MODEL_SERIES_B ||
                mType == Struct.MODEL_TYPES.MODEL_SERIES_B_RAYMARINE ||
                mType == Struct.MODEL_TYPES.MODEL_SERIES_BSXHD)
        {
            ll_local_freq_TVRO.setVisibility(View.VISIBLE);

            rb_local_frequency_single.setEnabled(true);
            rb_local_frequency_universal.setEnabled(true);
            rb_local_frequency_americas.setEnabled(true);
            setLocalButton.setEnabled(true);
        }
        else if(mType == Struct.MODEL_TYPES.MODEL_SERIES_BW2
                || mType ==Struct.MODEL_TYPES.MODEL_SERIES_T2W2
                || mType == Struct.MODEL_TYPES.MODEL_SERIES_S80)
        {
            // BW2, T2W2 and S80 hide and disable them; other models keep their current state.
            ll_local_freq_TVRO.setVisibility(View.GONE);

            rb_local_frequency_single.setEnabled(false);
            rb_local_frequency_universal.setEnabled(false);
            rb_local_frequency_americas.setEnabled(false);
            setLocalButton.setEnabled(false);
        }

        //  local
        if(textLocalFreq_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK)
        {
            // Local frequency is rewritten only while black and unfocused, and only when its
            // parsed value differs from the stored Local.
            if(AUnitParser.parseInt(textLocalFreq_TVRO.getText().toString()) != AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local) && !textLocalFreq_TVRO.isFocused())
            {
                textLocalFreq_TVRO.setText(String.valueOf(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local)));
            }
        }
        // dual/triple mode
        if(!isModeEdit)
        {
            // Triple flag from indexDic: false checks dual, true checks triple.
            boolean tripleType = AntennaMgr.Inst.indexDic.boolValue(DataMap.KEY.Triple);

            if(!tripleType)
            {
                // silentCheck keeps onCheckedChanged from setting isModeEdit for this update.
                silentCheck(rg_mode_TVRO, R.id.rb_dual);
            }
            else
            {
                silentCheck(rg_mode_TVRO, R.id.rb_triple);
            }
        }
        // localFrequency
        if(!isLocalEdit)
        {
            // Stored LocalType picks the matching radio; an unknown type leaves the group
            // unchanged.
            Struct.LOCAL_FREQUENCY_TYPE localType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.LocalType, Struct.LOCAL_FREQUENCY_TYPE.class);
            if(localType == Struct.LOCAL_FREQUENCY_TYPE.LOCAL_FREQUENCY_SINGLE)
            {
                silentCheck(rg_Local_Frequency_TVRO, R.id.rb_Single_Band);
            }
            else if(localType == Struct.LOCAL_FREQUENCY_TYPE.LOCAL_FREQUENCY_UNIVERSAL)
            {
                silentCheck(rg_Local_Frequency_TVRO, R.id.rb_Universal_LNB);
            }
            else if(localType == Struct.LOCAL_FREQUENCY_TYPE.LOCAL_FREQUENCY_AMERICAS)
            {
                silentCheck(rg_Local_Frequency_TVRO, R.id.rb_Americas);
            }
        }

        // disEqC
        if(!isDiSEqCEdit)
        {
            // Stored DiSEqC type picks the radio.
            Struct.DISEQC_USED_TYPE diseqcType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.DiSEqC_Value, Struct.DISEQC_USED_TYPE.class);
            // Both not-used and satellite-change types show as Not Use.
            if(diseqcType == Struct.DISEQC_USED_TYPE.DISEQC_NOT_USED || diseqcType == Struct.DISEQC_USED_TYPE.DISEQC_SAT_CHANGE_USED)
            {
                silentCheck(rg_DiSEqC_TVRO, R.id.rb_Not_Use);
            }
            else if(diseqcType == Struct.DISEQC_USED_TYPE.DISEQC_LH_USED)
            {
                silentCheck(rg_DiSEqC_TVRO, R.id.rb_Change_Band);
            }
        }
        // Pairing buttons are updated on each call, edit flags or not.
        enableDiSEqC_TVRO();


    }


    /**
     * Copies arr and replaces listArr only when AListUtil.equals reports a difference, then
     * redraws; does nothing while listArr is null, which is the case on the popup layouts.
     */
    public void reloadList_TVRO(List<SatInfo> arr)
    {
        // Null outside the TVRO layout.
        if (listArr != null)
        {
            // A copy, so later changes to arr do not reach the adapter.
            List<SatInfo> satArr = new ArrayList<SatInfo>(arr);
            // Skips the clear and refill when the contents already match.
            if (!AListUtil.equals(listArr, satArr))
            {
                listArr.clear();
                listArr.addAll(satArr);
                adapterSatellite_TVRO.notifyDataSetChanged();
            }
        }
    }
    /**
     * Sets the pairing labels and buttons from the triple flag and DiSEqC type.
     */
    private void enableDiSEqC_TVRO()
    {

        // Dual mode shows the on/off labels, enables On A and On B and disables Off C; triple mode
        // does the reverse.
        boolean tripleType = AntennaMgr.Inst.indexDic.boolValue(DataMap.KEY.Triple);
        Struct.DISEQC_USED_TYPE diseqcType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.DiSEqC_Value, Struct.DISEQC_USED_TYPE.class);

        // Dual mode.
        if(!tripleType)
        {
            diseqcOffLabel_TVRO.setVisibility(View.VISIBLE);
            diseqcOnLabel_TVRO.setVisibility(View.VISIBLE);

            buttonTransponderOnSatA_TVRO.setEnabled(true);
            buttonTransponderOnSatB_TVRO.setEnabled(true);

            buttonTransponderOffSatC_TVRO.setEnabled(false);
        }
        else
        {
            diseqcOffLabel_TVRO.setVisibility(View.INVISIBLE);
            diseqcOnLabel_TVRO.setVisibility(View.INVISIBLE);

            buttonTransponderOnSatA_TVRO.setEnabled(false);
            buttonTransponderOnSatB_TVRO.setEnabled(false);

            buttonTransponderOffSatC_TVRO.setEnabled(true);
        }
        // The satellite-change DiSEqC type disables On A and On B in both modes.
        if(diseqcType == Struct.DISEQC_USED_TYPE.DISEQC_SAT_CHANGE_USED)
        {
            buttonTransponderOnSatA_TVRO.setEnabled(false);
            buttonTransponderOnSatB_TVRO.setEnabled(false);
        }
    }

    /**
     * Draws TVRO list rows: the selected row is highlighted, the others alternate colors, and the
     * A, B and C markers are enabled only on the row whose index matches the stored pairing slot.
     */
    private class SatelliteAdapter extends ArrayAdapter<SatInfo>
    {
        /**
         * Created from the context in the constructor.
         */
        private LayoutInflater inflater;
        private int layout;
        /**
         * Position of the highlighted row, -1 for none; set by onItemClick.
         */
        public int selectIndex = -1;

        /**
         * The second argument is the row layout; getView inflates it itself.
         */
        public SatelliteAdapter(Context context, int textViewResourceId, List<SatInfo> objects)
        {
            // Resource 0 is passed to the base adapter because getView does all the inflation
            // here.
            super(context, 0, textViewResourceId, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layout = textViewResourceId;
        }

        /**
         * Reuses convertView when given, so every attribute set for one state is also set for the
         * other.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v;
            // Inflated without a parent.
            if (convertView == null)
                v = inflater.inflate(this.layout, null);
            else
                v = convertView;

            // A null item leaves the view as it was.
            SatInfo item = getItem(position);

            // Colors are set first, then texts and markers.
            if (item != null)
            {
                TextView txt_no = (TextView) v.findViewById(R.id.txt_no);
                TextView txt_name = (TextView) v.findViewById(R.id.txt_name);

                TextView txt_a = (TextView) v.findViewById(R.id.txt_a);
                TextView txt_b = (TextView) v.findViewById(R.id.txt_b);
                TextView txt_c = (TextView) v.findViewById(R.id.txt_c);

                TextView txt_az = (TextView) v.findViewById(R.id.txt_az);
                TextView txt_el = (TextView) v.findViewById(R.id.txt_el);

                // Highlighted row: selection background, white text, transparent marker
                // backgrounds.
                if (position == selectIndex)
                {
                    v.setBackgroundResource(R.drawable.filemanager_list2_select);

                    txt_no.setTextColor(MyColor.COLOR_WHITE);
                    txt_name.setTextColor(MyColor.COLOR_WHITE);
                    txt_az.setTextColor(MyColor.COLOR_WHITE);
                    txt_el.setTextColor(MyColor.COLOR_WHITE);

                    txt_a.setBackgroundColor(Color.TRANSPARENT);
                    txt_b.setBackgroundColor(Color.TRANSPARENT);
                    txt_c.setBackgroundColor(Color.TRANSPARENT);
                }
                else
                {
                    // Odd positions use blue_bg and even positions white. Example: position 3 is
                    // blue.
                    if (position % 2 == 1)
                        v.setBackgroundColor(getResources().getColor(R.color.blue_bg));
                    else
                        v.setBackgroundColor(MyColor.COLOR_WHITE);

                    txt_no.setTextColor(MyColor.COLOR_BLACK);
                    txt_name.setTextColor(MyColor.COLOR_BLACK);
                    txt_az.setTextColor(MyColor.COLOR_BLACK);
                    txt_el.setTextColor(MyColor.COLOR_BLACK);

                    txt_a.setBackgroundResource(R.drawable.selector_satellite_a_c);
                    txt_b.setBackgroundResource(R.drawable.selector_satellite_b);
                    txt_c.setBackgroundResource(R.drawable.selector_satellite_a_c);
                }

                // The number column shows the satellite name and the name column shows its
                // longitude.
                txt_no.setText(String.valueOf(item.name));
                // Longitude is shown as stored.
                txt_name.setText(item.longitude);

                txt_az.setText(String.valueOf(item.azimuth));
                txt_el.setText(String.valueOf(item.elevation));

                // All markers start disabled and are enabled below when this row fills that slot.
                txt_a.setEnabled(false);
                txt_b.setEnabled(false);
                txt_c.setEnabled(false);

                // Marker A is enabled when SatA parses to this item's index.
                if(AntennaMgr.Inst.indexDic.hasValue(DataMap.KEY.SatA))
                {
                    String satA = AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA);
                    // Compared as integers after parsing the stored slot text.
                    if(AUnitParser.parseInt(satA) == item.index)
                    {
                        txt_a.setEnabled(true);
                        txt_a.setBackgroundResource(R.drawable.selector_satellite_a_c);
                    }
                }
                if(AntennaMgr.Inst.indexDic.hasValue(DataMap.KEY.SatB))
                {
                    String satB = AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatB);
                    if(AUnitParser.parseInt(satB) == item.index)
                    {
                        txt_b.setEnabled(true);
                        txt_b.setBackgroundResource(R.drawable.selector_satellite_b);
                    }
                }
                // Marker C is considered only in triple mode.
                boolean tripleType = AntennaMgr.Inst.indexDic.boolValue(DataMap.KEY.Triple);
                if(tripleType)
                {
                    if(AntennaMgr.Inst.indexDic.hasValue(DataMap.KEY.SatC))
                    {
                        String satC = AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatC);
                        if(AUnitParser.parseInt(satC) == item.index)
                        {
                            txt_c.setEnabled(true);
                            txt_c.setBackgroundResource(R.drawable.selector_satellite_a_c);
                        }
                    }
                }

            }
            return v;
        }
    }


    /**
     * Listens for the same action that this class broadcasts for popups and menu changes;
     * onReceive handles only Edit_Satellite_Animating.
     */
    private void registBroadcastReceiver()
    {
        IntentFilter filter = new IntentFilter();
        // A single action covers every message type; the TYPE extra tells them apart.
        filter.addAction("MainBroadcastAction");
        getActivity().registerReceiver(editSatelliteBroadcastReceiver, filter);
    }
    /**
     * Called from onDetach.
     */
    private void unregisterBroadcastReceiver()
    {
        getActivity().unregisterReceiver(editSatelliteBroadcastReceiver);
    }
    /**
     * Reacts only to Edit_Satellite_Animating; every other type falls through to default and is
     * ignored.
     */
    private class EditSatelliteBroadcastReceiver extends BroadcastReceiver
    {
        /**
         * Delivered on the main thread, so widgets can be updated directly.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction() == "MainBroadcastAction")
            {
                // TYPE is an ordinal, with -1 as the default when the extra is missing.
                Constants.MY_BROADCAST_TYPE type = Constants.MY_BROADCAST_TYPE.valueOf(intent.getIntExtra("TYPE", -1));
                switch (type)
                {
                    case Edit_Satellite_Animating:
                        notiEditSatelliteAnimation();
                        break;
                    default:
                        break;
                }

            }
        }
    }
    /**
     * Only the TVRO list screen refreshes on this broadcast.
     */
    private void notiEditSatelliteAnimation()
    {
        // The popup layouts ignore it.
        if(layoutId == R.layout.frag_edit_satellite)
        {
            showSatParameterInfo_TVRO();
        }

    }

    /**
     * Error popup: broadcasts ERROR_POPUP with the message's string resource id for the receiver
     * that shows it.
     */
    private void showErrorPopup(int rscId)
    {
        // Sent through the activity to every receiver of this action.
        Intent intent = new Intent("MainBroadcastAction");
        intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.ERROR_POPUP.ordinal());
        intent.putExtra("RSC_ID", rscId);
        getActivity().sendBroadcast(intent);
    }
    /**
     * Progress popup: broadcasts PROGRESS_POPUP with the ready-made text.
     */
    private void showProgress(String msg)
    {
        Intent intent = new Intent("MainBroadcastAction");
        intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.PROGRESS_POPUP.ordinal());
        intent.putExtra("RSC_MSG", msg);
        getActivity().sendBroadcast(intent);
    }
    /**
     * Broadcasts HIDE_POPUP so any open popup closes before the progress popup appears.
     */
    private void hidePopup()
    {
        Intent intent = new Intent("MainBroadcastAction");
        intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.HIDE_POPUP.ordinal());
        getActivity().sendBroadcast(intent);
    }
    /**
     * Broadcasts CLOSE_MENU to close this menu.
     */
    private void removeMenuView()
    {
        Intent intent = new Intent("MainBroadcastAction");
        intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.CLOSE_MENU.ordinal());
        getActivity().sendBroadcast(intent);
    }

    // Changes the checked state without notifying this listener
    private void silentSetCheck(CompoundButton buttonView, boolean check)
    {
        // Any listener other than this fragment is replaced when this returns.
        buttonView.setOnCheckedChangeListener(null);
        buttonView.setChecked(check);
        // Reattached right after the change.
        buttonView.setOnCheckedChangeListener(this);
    }
    /**
     * Checks a radio without running onCheckedChanged, so syncing from antenna data does not set
     * the edit flags.
     */
    private void silentCheck(RadioGroup radioGroup, int id)
    {
        // The group gets this fragment back as its listener afterward.
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.check(id);
        radioGroup.setOnCheckedChangeListener(this);
    }
}
