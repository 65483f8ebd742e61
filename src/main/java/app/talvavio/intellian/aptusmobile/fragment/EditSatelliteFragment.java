package app.talvavio.intellian.aptusmobile.fragment;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.util.ALog;
import java.util.Arrays;
import java.util.List;

/**
 * Screen for viewing and editing satellite settings. It picks one of three layouts from the
 * antenna model and system type: T240CKU TVRO, other TVRO, or VSAT. This class is the listener for
 * every view, so each callback first checks layoutId or the source view to find which layout it is
 * serving.
 */
public class EditSatelliteFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        OnMyTextWatcherListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private final static String TAG = EditSatelliteFragment.class.getSimpleName();

    public Struct.EDIT_SAT_INFO_TYPE infoType;

    public int layoutId;

    /**
     * Static, so it is shared by every instance. It holds whatever Context was passed to the last
     * newInstance call.
     */
    private static Context mContext;

    public boolean fromLoad = false;
    public SatInfo editSatinfoData;
    public SatInfo satinfoData;
    public DataMap lnbDic = new DataMap();

    private boolean isModeEdit = false;
    private boolean isLocalEdit = false;
    private boolean isDiSEqCEdit = false;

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
     * Remembers the last accepted LNB radio button, so a rejected choice can be rolled back by
     * checking this id again.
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
    private List<SatInfo> listArr;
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
    private List<String> verificationList;

    /**
     * Stores the context in the static field before building the fragment. Later instances
     * overwrite the earlier value.
     */
    public static EditSatelliteFragment newInstance(Context pActivity) {

        mContext = pActivity;

        EditSatelliteFragment fragment = new EditSatelliteFragment();

        return fragment;
    }

    private SatInfo selectSatInfoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ULog.w(TAG, "onCreateView()");

        // Both values come from the shared antenna data map. The layout chosen below depends on
        // them, so they must be read before inflating.
        Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType,
                Struct.SYSTEM_CONFIGURATION_BIT.class);

        // If modelType is neither TVRO nor VSAT, layoutId is not set here and keeps its previous
        // value, which starts at zero. The same holds for a non-T240CKU TVRO model when
        // Constants.isTVRO is false.
        if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {

            if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {

                layoutId = R.layout.pop_edit_satellite_t240;

                // Add and edit modes keep whatever data the caller set. Any other infoType loads
                // the current satellite instead.
                if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD ||
                        infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT) {

                } else {

                    if(AntennaMgr.satinfoArr.size() != 0) {

                        // The current satellite is the entry with index 0. If no entry has index
                        // 0, null is passed on to the settings method.
                        SatInfo satinfoData = null;

                        for(SatInfo sInfo : AntennaMgr.satinfoArr) {

                            if(sInfo.index == 0){
                                satinfoData = sInfo;
                                break;
                            }
                        }

                        settingSatinfoDatas_T240CKU(satinfoData);
                    }

                    // The type switches to CURRENT only after the data is loaded, so a later
                    // onCreateView reloads it again.
                    infoType = Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT;
                }
            } else {

                if (Constants.isTVRO) {
                    layoutId = R.layout.frag_edit_satellite;
                }
            }

        } else if(modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){

            layoutId = R.layout.pop_edit_satellite;

            if(infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_ADD ||
                    infoType == Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_EDIT) {

            } else {

                if(AntennaMgr.satinfoArr.size() != 0) {

                    SatInfo satinfoData = null;

                    for(SatInfo sInfo : AntennaMgr.satinfoArr) {

                        if(sInfo.index == 0){
                            satinfoData = sInfo;
                            break;
                        }
                    }

                    settingSatinfoDatas(satinfoData);
                }

                infoType = Struct.EDIT_SAT_INFO_TYPE.INFO_TYPE_CURRENT;
                // Only the VSAT path raises this flag.
                AntennaMgr.isSatInfo = true;
            }
        }

        // Inflating and initView must come before the refresh calls below, because those calls
        // fill the views that initView binds.
        View v = inflater.inflate(layoutId, container, false);

        initView(v);

        if(layoutId == R.layout.pop_edit_satellite_t240) {

            refreshData_T240KCU();

        } else if(layoutId == R.layout.frag_edit_satellite){

            reloadList_TVRO(AntennaMgr.satinfoArr);
            // reloadList_TVRO fills the list, and this call redraws the rows to match.
            adapterSatellite_TVRO.notifyDataSetChanged();

        } else if(layoutId == R.layout.pop_edit_satellite) {

            refreshData();
        }

        return v;
    }


    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The option lists are loaded on attach, before onCreateView, so the spinner adapters
        // built in initView can use them.
        ewList = Arrays.asList(getResources().getStringArray(R.array.EWArray));
        trackingList = Arrays.asList(getResources().getStringArray(R.array.TrackingArray));
        trackingBandList = Arrays.asList(getResources().getStringArray(R.array.TrackingBandArray));
        polList = Arrays.asList(getResources().getStringArray(R.array.PolarityArray));
        kuPolList = Arrays.asList(getResources().getStringArray(R.array.KUPolarityArray));
        verificationList = Arrays.asList(getResources().getStringArray(R.array.VerificationArray));
        lnbTypeList = Arrays.asList(getResources().getStringArray(R.array.LNBTypeArray));
        worldLnbLocalList = Arrays.asList(getResources().getStringArray(R.array.WORLD_LNB_LOCAL_ARRAY));

        // The receiver is registered here and unregistered in onDetach, so it is active only while
        // the fragment is attached.
        registBroadcastReceiver();
    }


    @Override
    public void onDetach() {

        super.onDetach();

        unregisterBroadcastReceiver();
    }

    @Override
    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {

        boolean handled = false;

        // Only the Done action closes the keyboard and consumes the event. Other actions return
        // false so default handling still runs.
        if(actionId == EditorInfo.IME_ACTION_DONE){

            Util.closeSoftkeyAndClearFocus(getActivity());
            handled = true;
        }

        return handled;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_Edit_Satellite:
                onEditSatellite_TVRO();
                break;

            case R.id.btn_mode_set:
                onSetValue_TVRO(v.getId());
                break;

            case R.id.btn_Local_Frequency_set:
                onSetValue_TVRO(v.getId());
                break;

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

            // These two cases switch between the DVB and NBD tabs. The highlighted button gets the
            // "on" background and white text, and only its panel stays visible.
            case R.id.btn_vertical_rhcp:

                btn_dvb.setBackgroundResource(R.drawable.tab_btn_on);
                btn_dvb.setTextColor(MyColor.COLOR_WHITE);
                btn_nbd.setBackgroundResource(R.drawable.tab_btn_off);
                btn_nbd.setTextColor(MyColor.COLOR_BLACK);

                dvbView.setVisibility(View.VISIBLE);
                nbdView.setVisibility(View.GONE);

                break;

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
                onSetValue(R.id.btn_set_local);
                break;

            /** edit */
            case R.id.btn_edit:
                onEdit();
                break;

            case R.id.btn_cancel:
                onCancel();
                break;

            default:
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if(layoutId == R.layout.frag_edit_satellite) {

            // TV_RO model -> mode radio Group change
            Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel,
                    Struct.MODEL_TYPES.class);

            // Any change in the mode or DiSEqC group just marks that section as edited.
            // Local-frequency changes are compared against the stored LocalType.
            if (group == rg_mode_TVRO) {
                isModeEdit = true;

            } else if (group == rg_Local_Frequency_TVRO) {

                if(checkedId == R.id.rb_Single_Band){

                    // BW2, T2W2 and S80 models accept only Americas. For those models, choosing
                    // Single or Universal re-checks the last accepted button. That re-check fires
                    // this listener again with the old id.
                    if(mType == Struct.MODEL_TYPES.MODEL_SERIES_BW2 || mType == Struct.MODEL_TYPES.MODEL_SERIES_T2W2
                            || mType == Struct.MODEL_TYPES.MODEL_SERIES_S80) {
                        rg_Local_Frequency_TVRO.check(rg_Local_Frequency_TVRO_id);
                    } else {
                        rg_Local_Frequency_TVRO_id = checkedId;
                        if (AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.LocalType, Struct.LOCAL_FREQUENCY_TYPE.class)
                                != Struct.LOCAL_FREQUENCY_TYPE.LOCAL_FREQUENCY_SINGLE) {
                            // isLocalEdit is true only when the selection differs from the
                            // LocalType held in the data map. Picking the stored value again
                            // clears it.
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
                        // For the restricted models, Americas is always accepted, but isLocalEdit
                        // is left unchanged.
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

                isDiSEqCEdit = true;

            }

        } else if(layoutId == R.layout.pop_edit_satellite) {

            if(group == rg_sat_type) {

                // Ku shows only the Ku local view. C shows only the C local view and keeps Ku
                // hidden. The earlier visibility calls in each branch are overridden by the last
                // one.
                if(group.getCheckedRadioButtonId() == R.id.rb_KU) {

                    cLocalView.setVisibility(View.GONE);
                    kuLocalView.setVisibility(View.GONE);

                    kuLocalView.setVisibility(View.VISIBLE);


                } else if(group.getCheckedRadioButtonId() == R.id.rb_C) {

                    cLocalView.setVisibility(View.VISIBLE);
                    kuLocalView.setVisibility(View.VISIBLE);

                    kuLocalView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Makes the four LNB power checkboxes act as a single choice. The clicked box always ends up
     * checked, including when the user tried to uncheck it. The others are cleared. silentSetCheck
     * is used so these changes do not call back into this method.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if(buttonView != cb_lnb13V0)
            silentSetCheck(cb_lnb13V0, false);

        if(buttonView != cb_lnb13V22)
            silentSetCheck(cb_lnb13V22, false);

        if(buttonView != cb_lnb18V0)
            silentSetCheck(cb_lnb18V0, false);

        if(buttonView != cb_lnb18V22)
            silentSetCheck(cb_lnb18V22, false);

        silentSetCheck(buttonView, true);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        if(layoutId == R.layout.frag_edit_satellite) {

            ALog.v("select index : " + arg2);

            // Positions past the end of listArr are ignored, so a click on any extra row does
            // nothing.
            if(arg2 < listArr.size()) {
                // Tapping the highlighted row again clears the highlight (selectIndex -1). Tapping
                // a different row moves the highlight to it.
                if(adapterSatellite_TVRO.selectIndex == arg2) {
                    adapterSatellite_TVRO.selectIndex = -1;
                } else {
                    adapterSatellite_TVRO.selectIndex = arg2;
                }

                satinfoData = listArr.get(arg2);

                // Tracks the selection by SatInfo.index, not by list position. Tapping the same
                // satellite twice clears selectSatInfoData, matching the highlight toggle above.
                // satinfoData, however, keeps the last tapped item in both cases.
                if(selectSatInfoData == null) {
                    selectSatInfoData = satinfoData;
                } else {
                    if(selectSatInfoData.index == satinfoData.index) {
                        selectSatInfoData = null;
                    } else {
                        selectSatInfoData = satinfoData;
                    }
                }
                adapterSatellite_TVRO.notifyDataSetChanged();
            }
        }
    }
}
