package app.talvavio.intellian.aptusmobile.fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import app.talvavio.intellian.aptusmobile.data.SatInfo;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.util.AListUtil;
import com.talvavio.util.AUnitParser;

import java.util.ArrayList;
import java.util.List;

public class EditSatelliteFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
        ,AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener
        , AdapterView.OnItemClickListener, OnMyTextWatcherListener, View.OnFocusChangeListener
        , TextView.OnEditorActionListener
{
    // FOR TVRO UI
    private LinearLayout ll_local_freq_TVRO;
    private EditText textLocalFreq_TVRO;
    private RadioButton rb_local_frequency_single, rb_local_frequency_universal, rb_local_frequency_americas;
    private TextView diseqcOffLabel_TVRO, diseqcOnLabel_TVRO;
    private RadioGroup rg_mode_TVRO, rg_Local_Frequency_TVRO, rg_DiSEqC_TVRO;
    private Button setLocalButton, buttonTransponderOnSatA_TVRO, buttonTransponderOnSatB_TVRO, buttonTransponderOffSatC_TVRO;

    private List<SatInfo> listArr;
    private SatelliteAdapter adapterSatellite_TVRO;

    public int layoutId;
    private boolean isModeEdit = false;
    private boolean isLocalEdit = false;
    private boolean isDiSEqCEdit = false;
    private BroadcastReceiver editSatelliteBroadcastReceiver = new EditSatelliteBroadcastReceiver();

    /**
     * Copies antenna state from AntennaMgr into the TVRO controls. Each radio group is overwritten
     * only while its edit flag is false, so a choice the user is making is not replaced by a
     * broadcast refresh.
     */
    private void showSatParameterInfo_TVRO()
    {
        Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        // For models in neither list, the section's visibility and the enabled state of the local
        // frequency controls are left as they were.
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
            ll_local_freq_TVRO.setVisibility(View.GONE);

            rb_local_frequency_single.setEnabled(false);
            rb_local_frequency_universal.setEnabled(false);
            rb_local_frequency_americas.setEnabled(false);
            setLocalButton.setEnabled(false);
        }

        //  local
        if(textLocalFreq_TVRO.getTextColors().getDefaultColor() == MyColor.COLOR_BLACK)
        {
            if(AUnitParser.parseInt(textLocalFreq_TVRO.getText().toString()) != AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local) && !textLocalFreq_TVRO.isFocused())
            {
                textLocalFreq_TVRO.setText(String.valueOf(AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.Local)));
            }
        }
        // dual/triple mode
        if(!isModeEdit)
        {
            boolean tripleType = AntennaMgr.Inst.indexDic.boolValue(DataMap.KEY.Triple);

            if(!tripleType)
            {
                // silentCheck keeps these programmatic checks from reaching onCheckedChanged,
                // which would otherwise treat them as user edits.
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
            Struct.DISEQC_USED_TYPE diseqcType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.DiSEqC_Value, Struct.DISEQC_USED_TYPE.class);
            // DISEQC_SAT_CHANGE_USED also maps to "Not Use" here. Its difference from
            // DISEQC_NOT_USED appears only in enableDiSEqC_TVRO, which disables the A/B
            // transponder buttons. Other values leave the group unchanged.
            if(diseqcType == Struct.DISEQC_USED_TYPE.DISEQC_NOT_USED || diseqcType == Struct.DISEQC_USED_TYPE.DISEQC_SAT_CHANGE_USED)
            {
                silentCheck(rg_DiSEqC_TVRO, R.id.rb_Not_Use);
            }
            else if(diseqcType == Struct.DISEQC_USED_TYPE.DISEQC_LH_USED)
            {
                silentCheck(rg_DiSEqC_TVRO, R.id.rb_Change_Band);
            }
        }
        // Runs even when all three groups are being edited, so the enabled state of the buttons
        // always follows the latest Triple and DiSEqC values.
        enableDiSEqC_TVRO();


    }


    /**
     * Does nothing until listArr exists. The incoming list is copied first, so clearing listArr
     * cannot empty arr when both are the same list. The adapter is notified only on a real change,
     * which avoids needless redraws.
     */
    public void reloadList_TVRO(List<SatInfo> arr)
    {
        if (listArr != null)
        {
            List<SatInfo> satArr = new ArrayList<SatInfo>(arr);
            if (!AListUtil.equals(listArr, satArr))
            {
                listArr.clear();
                listArr.addAll(satArr);
                adapterSatellite_TVRO.notifyDataSetChanged();
            }
        }
    }
    /**
     * In dual mode the A/B transponder buttons and the labels are shown and C is disabled; in
     * triple mode the reverse. Sat-change DiSEqC then disables A/B in either mode, which in dual
     * mode leaves no transponder button enabled.
     */
    private void enableDiSEqC_TVRO()
    {

        boolean tripleType = AntennaMgr.Inst.indexDic.boolValue(DataMap.KEY.Triple);
        Struct.DISEQC_USED_TYPE diseqcType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.DiSEqC_Value, Struct.DISEQC_USED_TYPE.class);

        // The labels become INVISIBLE rather than GONE, so the layout keeps their space.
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
        if(diseqcType == Struct.DISEQC_USED_TYPE.DISEQC_SAT_CHANGE_USED)
        {
            buttonTransponderOnSatA_TVRO.setEnabled(false);
            buttonTransponderOnSatB_TVRO.setEnabled(false);
        }
    }

    private class SatelliteAdapter extends ArrayAdapter<SatInfo>
    {
        private LayoutInflater inflater;
        private int layout;
        /**
         * -1 means no row is selected, since no position ever equals it.
         */
        public int selectIndex = -1;

        public SatelliteAdapter(Context context, int textViewResourceId, List<SatInfo> objects)
        {
            super(context, 0, textViewResourceId, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layout = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v;
            if (convertView == null)
                v = inflater.inflate(this.layout, null);
            else
                v = convertView;

            SatInfo item = getItem(position);

            if (item != null)
            {
                TextView txt_no = (TextView) v.findViewById(R.id.txt_no);
                TextView txt_name = (TextView) v.findViewById(R.id.txt_name);

                TextView txt_a = (TextView) v.findViewById(R.id.txt_a);
                TextView txt_b = (TextView) v.findViewById(R.id.txt_b);
                TextView txt_c = (TextView) v.findViewById(R.id.txt_c);

                TextView txt_az = (TextView) v.findViewById(R.id.txt_az);
                TextView txt_el = (TextView) v.findViewById(R.id.txt_el);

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
                    // Unselected rows alternate colors: odd positions get blue_bg and even
                    // positions white. For example, position 3 is blue.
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

                txt_no.setText(String.valueOf(item.name));
                txt_name.setText(item.longitude);

                txt_az.setText(String.valueOf(item.azimuth));
                txt_el.setText(String.valueOf(item.elevation));

                // Each marker starts disabled and is enabled only when this row's index matches
                // the antenna's stored SatA, SatB or SatC. This keeps recycled rows from showing
                // stale markers.
                txt_a.setEnabled(false);
                txt_b.setEnabled(false);
                txt_c.setEnabled(false);

                if(AntennaMgr.Inst.indexDic.hasValue(DataMap.KEY.SatA))
                {
                    String satA = AntennaMgr.Inst.indexDic.stringValue(DataMap.KEY.SatA);
                    // The stored value is a string and is parsed before the comparison; a row
                    // matches only when the parsed number equals item.index.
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
                boolean tripleType = AntennaMgr.Inst.indexDic.boolValue(DataMap.KEY.Triple);
                // The C marker is considered only in triple mode, so a stale SatC value is ignored
                // in dual mode.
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
     * Every registration must be paired with unregisterBroadcastReceiver on the same activity.
     * Unregistering a receiver that is not registered throws.
     */
    private void registBroadcastReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MainBroadcastAction");
        getActivity().registerReceiver(editSatelliteBroadcastReceiver, filter);
    }
    private void unregisterBroadcastReceiver()
    {
        getActivity().unregisterReceiver(editSatelliteBroadcastReceiver);
    }
    private class EditSatelliteBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Compares action strings by reference, so this matches only when the sender's action
            // string is the same interned instance as this literal; a string built at run time
            // with equal text does not match.
            if(intent.getAction() == "MainBroadcastAction")
            {
                // A missing "TYPE" extra is passed on as -1, so what happens then depends on
                // valueOf's handling of an unknown value. Only Edit_Satellite_Animating is acted
                // on; every other type, including the popup and menu types this fragment sends
                // itself, is ignored here.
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
    private void notiEditSatelliteAnimation()
    {
        // The refresh runs only when this fragment was built with the TVRO edit layout; with any
        // other layout the TVRO views used by showSatParameterInfo_TVRO are not touched.
        if(layoutId == R.layout.frag_edit_satellite)
        {
            showSatParameterInfo_TVRO();
        }

    }

    private void showErrorPopup(int rscId)
    {
        Intent intent = new Intent("MainBroadcastAction");
        // Sends the enum ordinal as TYPE, and the receiver decodes it with valueOf. Reordering the
        // enum is only safe if both sides stay in agreement.
        intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.ERROR_POPUP.ordinal());
        intent.putExtra("RSC_ID", rscId);
        getActivity().sendBroadcast(intent);
    }
    private void showProgress(String msg)
    {
        Intent intent = new Intent("MainBroadcastAction");
        intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.PROGRESS_POPUP.ordinal());
        intent.putExtra("RSC_MSG", msg);
        getActivity().sendBroadcast(intent);
    }
    private void hidePopup()
    {
        Intent intent = new Intent("MainBroadcastAction");
        intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.HIDE_POPUP.ordinal());
        getActivity().sendBroadcast(intent);
    }
    private void removeMenuView()
    {
        Intent intent = new Intent("MainBroadcastAction");
        intent.putExtra("TYPE", Constants.MY_BROADCAST_TYPE.CLOSE_MENU.ordinal());
        getActivity().sendBroadcast(intent);
    }

    // Changes the checked state without notifying this listener
    private void silentSetCheck(CompoundButton buttonView, boolean check)
    {
        // The listener is removed before the change and set back after it, so this call fires no
        // callback; the listener always ends up as this fragment, whatever it was before.
        buttonView.setOnCheckedChangeListener(null);
        buttonView.setChecked(check);
        buttonView.setOnCheckedChangeListener(this);
    }
    private void silentCheck(RadioGroup radioGroup, int id)
    {
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.check(id);
        radioGroup.setOnCheckedChangeListener(this);
    }

}
