/*
 * Builds a menu panel whose grid lists the feature entries allowed for the connected antenna,
 * reading its model, configuration and version from the AntennaMgr data map. Taps on grid cells
 * and on the settings button reach one registered listener as MenuId values. The panel also slides
 * a bottom info panel, animates itself in and out, and can fill the bottom panel with simulation
 * values. Only the constructor taking a LinearLayout base builds the adapter and assigns
 * btn_setting and bottom_menu, and it calls setMenuView before creating the adapter so the grid
 * starts with a filled list.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.SimulDic;
import app.talvavio.intellian.aptusmobile.util.AnimUtils;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;

import java.util.ArrayList;
import java.util.List;

public class MenuView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener{

    private Context mContext;
    private GridView grid_menu;
    private MenuGridAdapter menuAdapter;
    private List<MenuId> mMenus = new ArrayList<>();
    /**
     * Cached in enum declaration order, so the grid order follows declaration order, not the
     * target numbers.
     */
    private MenuId[] MenuIdLists = MenuId.values();
    public Button btn_setting;
    public MenuBottomView bottom_menu;

    /**
     * Holds at most one listener; while it is null, grid and button taps are ignored.
     */
    private onMenuClickListener mListener;

    public MenuView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public MenuView(Context context, LinearLayout base){
        super(context);
        mContext = context;
        initView(base);
    }

    private void initView(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        // Inflates into this view and finds only the grid, leaving the adapter, settings button
        // and bottom menu unassigned until other setup runs.
        LayoutInflater.from(mContext).inflate(R.layout.layout_menu, this);
        grid_menu = (GridView)findViewById(R.id.grid_menu);
    }

    private void initView(LinearLayout base){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        // With base as root, inflate attaches the layout to base and returns base, so v is base
        // and the lookups below search inside it rather than inside this view.
        View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_menu, base);

        setMenuView();
        btn_setting = (Button)v.findViewById(R.id.btn_setting);
        btn_setting.setOnClickListener(this);
        grid_menu = (GridView)v.findViewById(R.id.grid_menu);
        menuAdapter = new MenuGridAdapter();
        grid_menu.setAdapter(menuAdapter);
        grid_menu.setOnItemClickListener(this);
        bottom_menu = (MenuBottomView)v.findViewById(R.id.bottom_menu);
        bottom_menu.setParent(this);
        // Starts the bottom panel on the hide animation, so it first appears moved to its hidden
        // offset.
        showBottomMenu(View.GONE);
    }

    public interface onMenuClickListener{
        void onMenuClick(MenuId menuId);
    }

    public void setMenuClickListener(onMenuClickListener listener){
        mListener = listener;
    }

    /**
     * Recomputes mMenus from the current data map and installs a fresh adapter so the grid
     * redraws; call it after the antenna model or version values change.
     */
    public void refreshMenuList(){
        setMenuView();
        menuAdapter = new MenuGridAdapter();
        grid_menu.setAdapter(menuAdapter);
        grid_menu.setOnItemClickListener(this);
    }

    /**
     * Any value other than VISIBLE, such as GONE or INVISIBLE, takes the hide branch; the show
     * branch passes -px440 then -px100 and the hide branch the reverse, so each undoes the other,
     * and both require mContext to be a MainActivity for the cast.
     */
    public void showBottomMenu(int visible){
        if(visible == VISIBLE){
            AnimUtils.getTransY_F_B(bottom_menu
                    ,-((MainActivity)mContext).getDimSize(R.dimen.px440)
                    ,-((MainActivity)mContext).getDimSize(R.dimen.px100)
                    ,500
                    , new AnimatorListenerAdapter() {
            }).start();
        }else{
            AnimUtils.getTransY_F_B(bottom_menu
                    ,-((MainActivity)mContext).getDimSize(R.dimen.px100)
                    ,-((MainActivity)mContext).getDimSize(R.dimen.px440)
                    ,500
                    , new AnimatorListenerAdapter() {
            }).start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mMenus through the adapter, so the listener receives the enum
        // constant shown in that cell.
        MenuId ids = (MenuId)menuAdapter.getItem(position);
        if(mListener != null){
            mListener.onMenuClick(ids);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the settings button is handled; it is the one path to MenuId.setting, because
        // setMenuView never puts that entry in the grid.
        switch (v.getId()){
            case R.id.btn_setting:
                if(mListener != null){
                    mListener.onMenuClick(MenuId.setting);
                }
                break;
        }
    }

    class MenuGridAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mMenus.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The holder is created with a new inflated cell and recovered from the tag on
            // recycled cells, so findViewById runs once per cell view.
            ViewHolder viewHolder = null;
            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_grid, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.iv_menu = (ImageView)convertView.findViewById(R.id.iv_menu);
                viewHolder.tv_menu = (TextView)convertView.findViewById(R.id.tv_menu);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            MenuId item = mMenus.get(position);
            if(item != null){
                viewHolder.iv_menu.setBackgroundResource(item.getBackground());
                viewHolder.tv_menu.setText(item.getTitle());
            }

            // Setting the tag on every call keeps recycled views carrying their holder; re-setting
            // an existing tag changes nothing.
            convertView.setTag(viewHolder);
            return convertView;
        }

        class ViewHolder{
            ImageView iv_menu;
            TextView tv_menu;
        }
    };

    /**
     * The visibility guard keeps repeated calls from restarting the entry animation on an already
     * visible panel.
     */
    public void activateMainMenu(){
        if(this.getVisibility() == GONE){
            this.setVisibility(VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.menu_in);
            this.startAnimation(anim);
        }
    }

    /**
     * The animation starts before the view is set to GONE, and the guard skips the call when the
     * panel is already hidden.
     */
    public void deactivateMainMenu(){
        if(this.getVisibility() == VISIBLE){
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.menu_out);
            this.startAnimation(anim);
            this.setVisibility(GONE);
        }
    }

    /**
     * Each constant pairs a target number with a drawable and a title resource; the numbers are
     * distinct, so setMenuView can tell entries apart by target, and declaration order puts
     * blockage first and setting last.
     */
    public enum MenuId{
        blockage(12, R.drawable.selector_menu_blockage, R.string.menu_blockage)
        , heading_device(1, R.drawable.selector_menu_heading_device, R.string.menu_heading_device)
        , set_modem(14, R.drawable.selector_menu_set_modem, R.string.menu_set_modem)
        , set_parameter(2, R.drawable.selector_menu_set_parameter, R.string.menu_set_parameter)
        , edit_satellite(3, R.drawable.selector_menu_edit_satellite, R.string.menu_edit_satellite)
        , diagnostic(4, R.drawable.selector_menu_diagnostic, R.string.menu_diagnostic)
        , manual_search(5, R.drawable.selector_menu_manual_search, R.string.menu_manual_search)
        , suport(6, R.drawable.selector_menu_support, R.string.menu_support)
        , update(7, R.drawable.selector_menu_update, R.string.menu_update)
        , load_satellite(8, R.drawable.selector_menu_load_satellite, R.string.menu_load_satellite)
        , debug_message(9, R.drawable.selector_menu_debug_message, R.string.menu_debug_message)
        , graph(13, R.drawable.selector_menu_graph, R.string.menu_graph)
        , backup_restore(10, R.drawable.selector_menu_backup_restore, R.string.menu_backup_restore)
        , file_manager(11, R.drawable.selector_menu_file_manager, R.string.menu_file_manager)
        , setting(15, R.drawable.selector_menu_setting, R.string.menu_setting)
        ;
        private int target;
        private int background;
        private int title;
        private MenuId(int targ, int bg, int title){
            target = targ;
            background = bg;
            this.title = title;
        }
        public int getTarget() {
            return this.target;
        }
        public int getBackground(){
            return this.background;
        }
        public int getTitle() { return this.title; }
    }

    public void setOldACU(){
        if (bottom_menu != null)
            bottom_menu.setOldACU();
    }

    public void showSimulation(){

        // Each hardware and software field of the bottom panel is filled from the simulation
        // dictionary by a fixed string key.
        SimulDic simulDic = SimulDic.getInstance(getContext());

        bottom_menu.setHwAntModel(simulDic.stringValue("AntModel"));
        bottom_menu.setHwAntSerial(simulDic.stringValue("AntSerial"));
        bottom_menu.setHwACUModel(simulDic.stringValue("ACUModel"));
        bottom_menu.setHwACUSerial(simulDic.stringValue("ACUSerial"));
        bottom_menu.setHwSize(simulDic.stringValue("AntSize"));
        bottom_menu.setHwSystemPOL(simulDic.stringValue("SystemPOL"));

        bottom_menu.setSwSTAB(simulDic.stringValue("STAB"));
        bottom_menu.setSwPCU(simulDic.stringValue("PCU"));
        bottom_menu.setSwACU(simulDic.stringValue("ACU"));
        bottom_menu.setSwLib(simulDic.stringValue("Lib"));
    }

    /**
     * Chooses the grid entries from three data-map values: the antenna model, the system
     * configuration and the version compared against the spectrum-support bit. For example, a TVRO
     * configuration with Constants.isTVRO set, a model ordered below S80 and no spectrum bit drops
     * blockage, heading_device, set_modem, graph and backup_restore, leaving nine entries from
     * set_parameter to file_manager.
     */
    private void setMenuView(){
        // Clearing first lets refreshMenuList call this repeatedly without duplicating entries.
        mMenus.clear();

        int index;
        Struct.MODEL_TYPES type =
                AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        Struct.SYSTEM_CONFIGURATION_BIT modelType =
                AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);
        int eddyVersion =
                AntennaMgr.Inst.dataMap.intValue(DataMap.KEY.EddyVersion);

        // the last entry (setting) is never shown in the grid
        for(index=0; index < MenuIdLists.length - 1; index++){
            // In the TVRO configuration, graph is kept only when the version equals the
            // spectrum-support bit; blockage and set_modem are always dropped, except when
            // Constants.isTVRO is false, where every entry but setting is added.
            if (modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){
                if (type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU) {
                    // The T240CKU model uses the same rule as models at or above S80: drop
                    // blockage and set_modem, and keep graph only with spectrum support.
                    if( (MenuIdLists[index].getTarget() != MenuId.blockage.getTarget())
                            && (MenuIdLists[index].getTarget() != MenuId.set_modem.getTarget())
                            && (MenuIdLists[index].getTarget() != MenuId.graph.getTarget() || eddyVersion == Struct.ACU_CONFIG.ACU_CONFIG_SPECTRUM_SUPPORT.bit)
                            ){
                        mMenus.add(MenuIdLists[index]);
                    }
                } else {
                    if(Constants.isTVRO) {
                        // This compares positions in the MODEL_TYPES declaration, so models
                        // declared at or after S80 count as newer and keep heading_device and
                        // backup_restore.
                        if (type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_S80.ordinal()) {
                            if( (MenuIdLists[index].getTarget() != MenuId.blockage.getTarget())
                                    && (MenuIdLists[index].getTarget() != MenuId.set_modem.getTarget())
                                    && (MenuIdLists[index].getTarget() != MenuId.graph.getTarget() || eddyVersion == Struct.ACU_CONFIG.ACU_CONFIG_SPECTRUM_SUPPORT.bit)
                                    ){
                                mMenus.add(MenuIdLists[index]);
                            }
                        }
                        else {
                            // Models ordered before S80 also lose heading_device and
                            // backup_restore on top of the entries dropped for newer models.
                            if((MenuIdLists[index].getTarget() != MenuId.blockage.getTarget())
                                    && (MenuIdLists[index].getTarget() != MenuId.heading_device.getTarget())
                                    && (MenuIdLists[index].getTarget() != MenuId.set_modem.getTarget())
                                    && (MenuIdLists[index].getTarget() != MenuId.backup_restore.getTarget())
                                    && (MenuIdLists[index].getTarget() != MenuId.graph.getTarget() || eddyVersion == Struct.ACU_CONFIG.ACU_CONFIG_SPECTRUM_SUPPORT.bit)
                                    ){
                                mMenus.add(MenuIdLists[index]);
                            }
                        }
                    } else {
                        mMenus.add(MenuIdLists[index]);
                    }
                }
            } else {
                // Outside TVRO, only the VSAT configuration filters anything, dropping graph
                // without spectrum support; any other configuration adds every entry the loop
                // reaches.
                if( (modelType != Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT)
                        || (MenuIdLists[index].getTarget() != MenuId.graph.getTarget() || eddyVersion == Struct.ACU_CONFIG.ACU_CONFIG_SPECTRUM_SUPPORT.bit) )
                    mMenus.add(MenuIdLists[index]);
            }
        }
    }

}
