package app.talvavio.intellian.aptusmobile.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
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
import app.talvavio.intellian.aptusmobile.util.MyTextWatcher;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;

import java.util.ArrayList;
import java.util.List;

/**
 * One fragment serves three layouts: the T240CKU satellite popup, the TVRO satellite screen, and
 * the general satellite popup. The fragment itself is the listener for every widget, so each
 * callback has to tell the source view apart by id or field.
 */
public class EditSatelliteFragment extends Fragment implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, OnMyTextWatcherListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    // ---------------------------------------------------------------------------------------------
    // Member Variable
    // ---------------------------------------------------------------------------------------------
    private static Context mContext;
    /**
     * Chooses which layout branch initView binds. It must hold R.layout.pop_edit_satellite_t240,
     * frag_edit_satellite or pop_edit_satellite for any fields to be set.
     */
    public int layoutId;
    private SatInfo selectSatInfoData;

    // ---------------------------------------------------------------------------------------------
    // View Member Variable
    // ---------------------------------------------------------------------------------------------

    // satellite
    private EditText nameTextField;
    private EditText longitudeTextField;
    private Spinner EWTextField;
    private EditText skewOffsetTextField;
    private RadioGroup rg_sat_type;
    private RadioButton rb_ku;
    private RadioButton rb_c;
    private ListView satelliteTableView_TVRO;
    private SatelliteAdapter adapterSatellite_TVRO;
    private List<SatInfo> listArr;

    // tracking
    private Spinner trackingTextField;
    private EditText localTextField;
    private TextView lnbPowerLabel;
    private Button buttonTransponderOffSatA_TVRO, buttonTransponderOffSatB_TVRO, buttonTransponderOffSatC_TVRO,
            buttonTransponderOnSatA_TVRO, buttonTransponderOnSatB_TVRO, buttonTransponderOnSatC_TVRO;
    private CheckBox cb_lnb13V0, cb_lnb13V22, cb_lnb18V0, cb_lnb18V22;
    private EditText lnb13V0kHzTextField, lnb13V22kHzTextField, lnb18V0kHzTextField, lnb18V22kHzTextField;

    // dvb
    private LinearLayout dvbView;
    private Spinner verificationTextField;
    private EditText dvbFreqTextField;
    private EditText dvbSymbolTextField;
    private EditText dvbNIDTextField;

    // n-band
    private RelativeLayout nbdView;
    private LinearLayout ll_pol;
    private Spinner rxPolTextField;
    private Spinner txPolTextField;
    private EditText nbdFreqTextField;
    private EditText nbdBandwidthTextField;

    // lnb
    private LinearLayout kuLocalView;
    private Spinner lnbTypeTextField;
    private Button btn_set_local;
    private LinearLayout ll_local_freq_TVRO;
    private RadioGroup rg_Local_Frequency_TVRO;
    private RadioButton rb_local_frequency_single, rb_local_frequency_universal, rb_local_frequency_americas;
    private Button setLocalButton;
    private EditText cLocalTextField;
    private LinearLayout cLocalView;
    private Button editButton, cancelButton;
    private RadioGroup rg_mode_TVRO;
    private Button btn_mode_set_TVRO;
    private Button btn_Edit_Satellite_TVRO;
    private Button btn_dvb;
    private Button btn_nbd;
    private Button btn_DiSEqC_set_TVRO;
    private TextView diseqcOffLabel_TVRO;
    private TextView diseqcOnLabel_TVRO;
    private RadioGroup rg_DiSEqC_TVRO;
    private EditText textLocalFreq_TVRO;

    // adapter
    private MyArrayAdapter<String> adapterEw;
    private MyArrayAdapter<String> adapterTracking;
    private MyArrayAdapter<String> adapterVerification;
    private MyArrayAdapter<String> adapterLnbType;

    // data
    private List<String> ewList;
    private List<String> trackingList;
    private List<String> verificationList;
    private List<String> lnbTypeList;
    private List<String> worldLnbLocalList; // for world band

    private TextView nbdBaseLocalTextField;
    private List<String> polList;

    private RadioButton rb_C_T240KCU, rb_KU_T240KCU;

    // T240CKU, sat type, KU&C
    private RadioButton rb_C_and_ku_T240CKU;
    private Button editButton_T240CKU, cancelButton_T240CKU;
    private Spinner kuPolarityTextField_T240CKU, trackingBandTextField_T240CKU,
        verificationTextField_T240CKU, EWTextField_T240CKU, kuLocalTextField_T240CKU;
    private EditText nameTextField_T240CKU, longitudeTextField_T240CKU,
        nidTextField_T240CKU, symbolTextField_T240CKU,
        cLocalTextField_T240CKU,
        skewOffsetTextField_T240CKU, freqTextField_T240CKU;
    private RadioGroup rg_sat_type_T240CKU;
    private TextView txt_sat_type, txt_tx_pol_colon, txt_tx_pol, txt_rx_pol_colon, txt_rx_pol,
        txt_sat_type_colon;

    private MyArrayAdapter<String> adapterEw_T204KCU;
    private MyArrayAdapter<String> adapterVerification_T240CKU;
    private MyArrayAdapter<String> adapterTrackingBand_T240CKU;
    private MyArrayAdapter<String> adapterKuPol_T240CKU;
    private MyArrayAdapter<String> adapterKuLocal_T240CKU;
    private MyArrayAdapter<String> adapterRxPol;
    private MyArrayAdapter<String> adapterTxPol;

    private List<String> kuPolList;
    private List<String> trackingBandList;

    /**
     * Binds the views of whichever layout layoutId names and wires this fragment as their
     * listener. layoutId must be set before this runs; its three ids select three disjoint sets of
     * fields, and fields from the other branches stay null.
     */
    private void initView(View v)
    {
        if (layoutId == R.layout.pop_edit_satellite_t240) {
            // satellite
            nameTextField_T240CKU = (EditText) v.findViewById(R.id.txt_satellite_name_t240);

            longitudeTextField_T240CKU = (EditText) v.findViewById(R.id.ed_longitude_1);
            EWTextField_T240CKU = (Spinner) v.findViewById(R.id.sp_longitude_2);
            // The T240CKU and TVRO-popup EW spinners are built on the same ewList instance.
            // ewList, verificationList, trackingList, lnbTypeList, worldLnbLocalList, kuPolList,
            // trackingBandList and polList must all be filled before initView runs, since the
            // adapters take them as they are.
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

            // The T240CKU popup opens directly in edit mode. Unlike the pop_edit_satellite branch,
            // no sat-type change listener is registered on rg_sat_type_T240CKU here.
            setEditMdoe_T240CKU(v, true);

        } else  if(layoutId == R.layout.frag_edit_satellite)  {

            // tvro
            // satellite
            listArr = new ArrayList<>();
            satelliteTableView_TVRO = (ListView) v.findViewById(R.id.lv_load_satellite);
            // Util.setScrollEnable is applied to the list before its adapter is set.
            Util.setScrollEnable(satelliteTableView_TVRO);
            // The list adapter is bound to listArr itself. Filling or clearing listArr and then
            // notifying the adapter updates the table, while replacing listArr with a new list
            // would detach it.
            adapterSatellite_TVRO = new SatelliteAdapter(mContext, R.layout.list_item_load_satellite , listArr);
            satelliteTableView_TVRO.setAdapter(adapterSatellite_TVRO);
            satelliteTableView_TVRO.setOnItemClickListener(this);
            btn_Edit_Satellite_TVRO = (Button) v.findViewById(R.id.btn_Edit_Satellite);
            btn_Edit_Satellite_TVRO.setOnClickListener(this);

            // Mode
            rg_mode_TVRO = (RadioGroup) v.findViewById(R.id.rg_mode);
            rg_mode_TVRO.setOnCheckedChangeListener(this);
            btn_mode_set_TVRO = (Button) v.findViewById(R.id.btn_mode_set);
            btn_mode_set_TVRO.setOnClickListener(this);

            // Local Frequency
            ll_local_freq_TVRO = (LinearLayout) v.findViewById(R.id.ll_local_freq);
            textLocalFreq_TVRO = (EditText) v.findViewById(R.id.edt_Local_Freq);
            rg_Local_Frequency_TVRO = (RadioGroup) v.findViewById(R.id.rg_Local_Frequency);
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

            // The TVRO screen starts with no satellite selected. Handlers that read
            // selectSatInfoData must allow for null until a list row is picked.
            selectSatInfoData = null;

        } else if(layoutId == R.layout.pop_edit_satellite)  {
            // sat
            nameTextField = (EditText)v.findViewById(R.id.txt_satellite_name);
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
            rg_sat_type.setOnCheckedChangeListener(this);

            rb_ku = (RadioButton)v.findViewById(R.id.rb_KU);
            rb_c = (RadioButton)v.findViewById(R.id.rb_C);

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
            // The rx and tx adapters are built on this one copy of polList. Anything that changes
            // the list through one adapter also changes the other spinner's items, while polList
            // itself stays untouched.
            tmp.addAll(polList);
            adapterRxPol = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, tmp);
            rxPolTextField.setAdapter(adapterRxPol);
            rxPolTextField.setOnItemSelectedListener(this);

            txt_tx_pol = (TextView)v.findViewById(R.id.txt_tx_pol);
            txt_tx_pol_colon = (TextView)v.findViewById(R.id.txt_tx_pol_colon);

            txPolTextField = (Spinner)v.findViewById(R.id.sp_tx_pol);
            adapterTxPol = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, tmp);
            txPolTextField.setAdapter(adapterTxPol);
            txPolTextField.setOnItemSelectedListener(this);

            // trans tab
            btn_dvb = (Button)v.findViewById(R.id.btn_vertical_rhcp); btn_dvb.setOnClickListener(this);
            btn_nbd = (Button)v.findViewById(R.id.btn_horizontal_lhcp); btn_nbd.setOnClickListener(this);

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
            adapterLnbType = new MyArrayAdapter<String>(getActivity(), R.layout.spinneritem, R.id.textView1, lnbTypeList);
            lnbTypeTextField.setAdapter(adapterLnbType);
            lnbTypeTextField.setOnItemSelectedListener(this);
            // The LNB type spinner starts with a position tag of 0 under R.id.pos. It is stored as
            // a tag, so code reading it back must expect an Integer.
            lnbTypeTextField.setTag(R.id.pos, 0);
            btn_set_local = (Button)v.findViewById(R.id.btn_set_local);
            btn_set_local.setOnClickListener(this);

            // lnb frequency
            cb_lnb13V0 = (CheckBox)v.findViewById(R.id.check_13_0khz);
            cb_lnb13V0.setOnCheckedChangeListener(this);
            lnb13V0kHzTextField = (EditText)v.findViewById(R.id.ed_13_0khz);
            lnb13V0kHzTextField.setTextColor(MyColor.COLOR_BLACK);
            lnb13V0kHzTextField.addTextChangedListener(new MyTextWatcher(lnb13V0kHzTextField,this));
            // Each kHz field starts with its R.bool.ignore tag set to false. The tag lets
            // programmatic text changes be told apart from user edits in the watcher callback; it
            // must be set before any setText on these fields.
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
            // The C-band local field is pre-filled with 5150 before its container is hidden below.
            // The value is present even while cLocalView is GONE.
            cLocalTextField.setText("5150");
            editButton = (Button)v.findViewById(R.id.btn_edit);
            editButton.setOnClickListener(this);
            cancelButton = (Button)v.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(this);

            // Both local-frequency containers start hidden. The sat-type radio listener on
            // rg_sat_type is the place expected to reveal the one that matches Ku or C.
            cLocalView.setVisibility(View.GONE);
            kuLocalView.setVisibility(View.GONE);

            // lnb polarity
            Struct.MODEL_TYPES mType =
                    AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);

            // Model ordinals from MODEL_SERIES_V240C up to, but not including,
            // MODEL_SERIES_T240CKU keep the polarity row as laid out. So this check depends on the
            // declaration order of Struct.MODEL_TYPES, and reordering that enum changes which
            // models fall in the range. Only MODEL_SERIES_V100GX_KA_BAND outside the range hides
            // the rx/tx polarity row.
            if (mType.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() &&
                    mType.ordinal() < Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal())
            {
                // nothing
            } else
            {
                if (mType == Struct.MODEL_TYPES.MODEL_SERIES_V100GX_KA_BAND) {
                    ll_pol.setVisibility(View.GONE);
                }
            }

            // Only the direct children of the root are collected, and the root is cast to
            // ViewGroup without a check. The pop_edit_satellite layout must therefore have a
            // ViewGroup root, or this throws ClassCastException.
            ArrayList<View> viewArr = new ArrayList<>();
            for(int k=0; k<((ViewGroup)v).getChildCount(); k++) {
                viewArr.add(((ViewGroup)v).getChildAt(k));
            }

            // Edit mode is applied to these top-level children. Nested views are reached only
            // through whatever setEditMode does with each child.
            setEditMode(true, viewArr);

            // Clicking the DVB tab button last runs the same onClick path the user would trigger.
            // It starts the popup on the DVB tab with the tab state already set, and it must
            // follow setEditMode so the edit state is in place before the tab switch.
            btn_dvb.performClick();
        }

        // These three calls run after the layout branch has wired its own listeners. Any layout,
        // including one matching none of the three ids, gets the fragment as editor-action,
        // text-change and focus listener on every view under v.
        Util.setAllOnEditorActionListener(v, this);
        // Fields that already have a MyTextWatcher, such as the four LNB kHz fields, also receive
        // this fragment's text-change listener. Both fire on each edit.
        Util.setAllAddTextChangedListener(v, this);
        Util.setAllOnFocusChangeListener(v, this);
    }
}
