/*
 * Draws the antenna home screen: a compass dial with ship, bow arrow, antenna beam and satellite
 * markers, a side elevation view, and shaded sectors for blockage zones. notiHomeUpdateData reads
 * the static angles in AntennaMgr and reshapes them for the current modeIndex. It wraps each angle
 * into 0 to 360 and stores it in the fields that setCircleDisplay or setGroundDisPlay push into
 * the NeedleView instances. Blockage sectors are parsed from UIF_BLOCK_ZONE in the shared dataMap
 * and rebuilt as ShadowView layers by initBlockageData and drawShadowView, with a handler polling
 * up to ten times until that data arrives. A broadcast receiver registered in onAttach starts
 * refreshes, and the public setters let the host activity push label text.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.talvavio.intellian.aptusmobile.SimulDic;
import app.talvavio.intellian.aptusmobile.view.CommonContents;
import app.talvavio.intellian.aptusmobile.view.DegreeTextView;
import app.talvavio.intellian.aptusmobile.view.NeedleView;
import app.talvavio.intellian.aptusmobile.view.ShadowView;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.altarel.base.UString;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.AUnitParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Most inputs come from static fields of AntennaMgr and from its shared dataMap rather than from
 * arguments, so each refresh uses whatever values were last stored there.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private ViewGroup rootAntennaView, rootAntennaOtherView;
    private RelativeLayout shadow_area;

    /**
     * Set through newInstance and again from the attached activity in onCreateView. The views
     * built in initCompassView and initBlockageData all use this context.
     */
    private Context mContext;
    private BroadcastReceiver homeBroadcastReceiver = new HomeBroadcastReceiver();

    /**
     * Chooses which layout notiHomeUpdateData refreshes: true means the compass through
     * setCircleDisplay, false means the elevation view through setGroundDisPlay. onClick flips it
     * when the two layouts are swapped.
     */
    private boolean isCircleMode = true;

    private ObjectAnimator anim;

    private CommonContents aziLabel;
    private CommonContents absAziLabel;
    private CommonContents longitudeLabel_AZ;
    private CommonContents latitudeLabel_AZ;

    private CommonContents headLabel;
    private CommonContents offsetLabel;
    private CommonContents longitudeLabel;
    private CommonContents latitudeLabel;
    private CommonContents elevationLabel;
    private CommonContents polangleLabel;
    private CommonContents Azimuth;

    // 온보드
    private NeedleView circleView;
    private NeedleView sateliteView;
    private NeedleView sateliteOtherView;
    private NeedleView shipView;
    private NeedleView arrowView;
    private NeedleView antennaBimView;

    private NeedleView antennaOtherBimView;

    // 지상
    private Button btn_circle_mode;
    private Button btn_circle_change;
    private Button btn_satellite_change;
    private LinearLayout layout_circle;
    private LinearLayout layout_satellite;

    private DegreeTextView degreeTextView;

    private float circleDegree;
    private float boatDegree;
    private float antennaDegree;

    private float arrowDegree;
    private float sateliteDegree;

    private float elevAntennaDegree;
    private float elevSateliteDegree;
    /**
     * Parsed from DataMap.KEY.SatElev in notiHomeUpdateData, or from the default 0.00 when that
     * key is absent. setGroundDisPlay shows it as text while connected.
     */
    private float satElevStrVal;

    /**
     * Set the first time setCircleDisplay starts the blockage poll, so that poll is started at
     * most once per fragment instance.
     */
    private boolean isOnlyOneDraw = false;

    /**
     * Counts failed blockage checks and is never reset here, so polling gives up for good once ten
     * checks have found no data.
     */
    private int retryCount = 0;
    /**
     * True while the antenna beam sweeps on its own animation. While it is set, setCircleDisplay
     * leaves antennaBimView's angle alone so data updates do not fight the animator.
     */
    private boolean searchMode = false;

    /**
     * Only message 0 has work attached; it runs checkBlockageData, which may post itself again.
     * Any other what value falls through the switch and does nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    checkBlockageData();
                    break;
            }
        }
    };

    /**
     * The boat heading the shadow sectors were last built for. drawShadowView rebuilds only when
     * boatDegree differs from it, unless the caller forces a rebuild.
     */
    private float compareBoatDegree;
    /**
     * One RelativeLayout wrapper per blockage item, each holding a single ShadowView at child 0.
     * It runs in parallel with isFirstInitList and edit, index for index.
     */
    private ArrayList<RelativeLayout> shadowViewArray;
    private ArrayList<Boolean> isFirstInitList;
    /**
     * Blockage items parsed on the latest initBlockageData call. The list is cleared and refilled
     * on each rebuild, so it never carries entries over from an earlier pass.
     */
    public ArrayList<BlockageFragment.BlockageItem> edit = new ArrayList<>();

    /**
     * The context passed here is replaced by the attached activity in onCreateView, where the
     * compass views are built from mContext.
     */
    public static HomeFragment newInstance(Context context) {
        HomeFragment fragment = new HomeFragment();
        fragment.mContext = context;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ULog.w(TAG, "onCreateView()");
        // The attached activity replaces the context given to newInstance, so the views built
        // below get a live activity context.
        mContext = getActivity();
        View rootView = inflater.inflate(R.layout.frag_home, container, false);
        rootAntennaView = (ViewGroup)rootView.findViewById(R.id.main_antena);
        shadow_area = (RelativeLayout)rootView.findViewById(R.id.shadow_area);
        rootAntennaOtherView = (ViewGroup)rootView.findViewById(R.id.main_antenna_base_layout);
        // Both lists must exist before initCompassView runs, because it ends in setCircleDisplay,
        // which can reach drawShadowView and read them.
        shadowViewArray = new ArrayList<>();
        isFirstInitList = new ArrayList<>();

        // initView must run first: initCompassView sets btn_circle_mode's background and needs the
        // button already looked up.
        initView(rootView);
        initCompassView();
        initCompassViewOther();

        return rootView;
    }

    private void initView(View v) {
        layout_circle = (LinearLayout)v.findViewById(R.id.layout_circle);
        btn_circle_mode = (Button)v.findViewById(R.id.btn_circle_mode);
        btn_circle_mode.setOnClickListener(this);

        btn_circle_change = (Button)v.findViewById(R.id.btn_circle_change);
        btn_circle_change.setOnClickListener(this);

        layout_satellite = (LinearLayout)v.findViewById(R.id.layout_satellite);
        btn_satellite_change = (Button)v.findViewById(R.id.btn_satellite_change);
        btn_satellite_change.setOnClickListener(this);

        aziLabel = (CommonContents) v.findViewById(R.id.aziLabel);
        absAziLabel = (CommonContents) v.findViewById(R.id.absAziLabel);
        longitudeLabel_AZ = (CommonContents) v.findViewById(R.id.longitudeLabel_AZ);
        latitudeLabel_AZ = (CommonContents) v.findViewById(R.id.latitudeLabel_AZ);
        Azimuth = (CommonContents) v.findViewById(R.id.aziLabel);

        headLabel = (CommonContents) v.findViewById(R.id.headLabel);
        offsetLabel = (CommonContents) v.findViewById(R.id.offsetLabel);
        longitudeLabel = (CommonContents) v.findViewById(R.id.longitudeLabel);
        latitudeLabel = (CommonContents) v.findViewById(R.id.latitudeLabel);
        elevationLabel = (CommonContents) v.findViewById(R.id.elevationLabel);
        polangleLabel = (CommonContents) v.findViewById(R.id.polangleLabel);
    }

    private void initCompassView() {
        // Seeds the angles from the last stored AntennaMgr values, so the dial shows something
        // before the first notiHomeUpdateData call recomputes them for the mode.
        circleDegree = AntennaMgr.compassRadians;
        boatDegree = AntennaMgr.headRadians;
        antennaDegree = AntennaMgr.aziRadians;
        sateliteDegree = AntennaMgr.satAziRadians;
        // The bow arrow is the heading turned by the bow offset. For example, a heading of 30 with
        // an offset of 15 points the arrow at 45.
        arrowDegree = boatDegree + AntennaMgr.offsetRadians;

        circleView = new NeedleView(mContext);
        // Every compass needle is added to rootAntennaView in this order, so later views such as
        // the beam and degree text are stacked over the dial background.
        circleView.initView(rootAntennaView, R.drawable.main_compass_bg, 0f, 360f, 0, 0, false, true, mContext, -1, -1,-1,true);

        sateliteView = new NeedleView(mContext);
        sateliteView.initView(rootAntennaView, R.drawable.load_satellite_satellite, 0f, 360f, 0, (int) getResources().getDimension(R.dimen.px10), false, true, mContext, (int) getResources().getDimension(R.dimen.px50), (int) getResources().getDimension(R.dimen.px250), 1f, true, (int)getResources().getDimension(R.dimen.px104), (int)getResources().getDimension(R.dimen.px400));

        shipView = new NeedleView(mContext);
        shipView.initView(rootAntennaView, R.drawable.blockage_compass_ship, 0f, 360f, 0, 0, false, true, mContext, -1, -1,2f,true, (int)getResources().getDimension(R.dimen.px133), (int)getResources().getDimension(R.dimen.px344));

        arrowView = new NeedleView(mContext);
        arrowView.initView(rootAntennaView, R.drawable.bow_p, 0f, 360f, 0, 0, false, true, mContext, -1, -1,1.5f,true, (int)getResources().getDimension(R.dimen.px52), (int)getResources().getDimension(R.dimen.px153));

        antennaBimView = new NeedleView(mContext);
        antennaBimView.initView(rootAntennaView, R.drawable.main_compass_antenna_signal05_modify, 0f, 360f, 0, (int)getResources().getDimension(R.dimen.px70), AntennaMgr.Inst.isConnected(), false, mContext, (int)getResources().getDimension(R.dimen.px50), (int)getResources().getDimension(R.dimen.px200), 1f, true, (int)getResources().getDimension(R.dimen.px104), (int)getResources().getDimension(R.dimen.px240));

        degreeTextView = new DegreeTextView(mContext);
        degreeTextView.initView(mContext, rootAntennaView, antennaDegree, true);

        // 처음 Default 설정 될때
        if (AntennaMgr.modeIndex == 0) {
            btn_circle_mode.setBackgroundResource(R.drawable.main_modechange_ship);
        } else {
            btn_circle_mode.setBackgroundResource(R.drawable.main_modechange_compass);
        }

        // Default 설정으로 circle 화면 표시
        setCircleDisplay();
    }

    /**
     * Polls for blockage data. If UIF_BLOCK_ZONE is present, the shadows are drawn at once.
     * Otherwise the count goes up and the check is posted again one second later while the count
     * is below ten. That gives ten checks in all, the first immediate and nine delayed, before
     * polling stops.
     */
    private void checkBlockageData() {
        if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_BLOCK_ZONE)) {
            drawShadowView(true);
        } else {
            ++retryCount;
            if (retryCount < 10) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * Rebuilds every shadow sector when the heading has changed since the last build or isFlag
     * forces it. It then rotates each newly built sector to the heading and attaches the wrappers
     * to shadow_area.
     */
    private void drawShadowView(boolean isFlag) {
        if(compareBoatDegree != boatDegree || isFlag) {
            compareBoatDegree = boatDegree;
            initBlockageData();
            int viewListSize = shadowViewArray.size();
            // initBlockageData adds one wrapper for each non-null item, and the items it builds
            // are never null, so the sizes match after a rebuild. An empty list, as in simulation
            // mode, draws nothing.
            if(edit != null && viewListSize == edit.size()) {
                for(int index = 0; index < edit.size(); index ++) {
                    BlockageFragment.BlockageItem editItem = edit.get(index);
                    boolean isFirst = isFirstInitList.get(index);
                    // Each new sector gets its start angle moved once to heading minus 90. The
                    // flag is then cleared so the rotation is not repeated for that wrapper.
                    if(isFirst) {
                        isFirstInitList.set(index, false);
                        ShadowView sv = (ShadowView)shadowViewArray.get(index).getChildAt(0);
                        sv.changeStartAngle(compareBoatDegree - 90);
                    }
                    if (editItem != null) {
                        boolean isExistView = false;
                        // Searches shadow_area for a wrapper holding this same ShadowView. Because
                        // initBlockageData has just removed every child, the search finds nothing
                        // after a rebuild and each wrapper is added below.
                        for (int inputIndex = 0; inputIndex < shadow_area.getChildCount(); inputIndex ++) {
                            if(((RelativeLayout)shadow_area.getChildAt(inputIndex)).getChildAt(0) == shadowViewArray.get(index).getChildAt(0)) {
                                if (editItem.checked) {
                                    ULog.e("shadow", "checked index : " + index);
                                    ShadowView sv = (ShadowView)shadowViewArray.get(inputIndex).getChildAt(0);
                                    sv.changeShadowColor(0x30000000);
                                } else {
                                    ULog.e("shadow", "unchecked index : " + index);
                                    ShadowView sv = (ShadowView)shadowViewArray.get(inputIndex).getChildAt(0);
                                    sv.changeShadowColor(0x10000000);
                                }
                                isExistView = true;
                                break;
                            }
                        }
                        if(!isExistView) {
                            shadow_area.addView(shadowViewArray.get(index));
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the shadow area and all three parallel lists. It then parses UIF_BLOCK_ZONE into
     * BlockageItems and builds one ShadowView wrapper per item, with the sweep taken from its
     * start and end azimuths.
     */
    private void initBlockageData(){
        List<BlockageFragment.BlockageItem> bkDic = new ArrayList<>();
        shadow_area.removeAllViews();
        isFirstInitList.clear();
        shadowViewArray.clear();
        edit.clear();
        // In simulation mode no items are parsed, so edit stays empty and no sectors are drawn.
        if (!AntennaMgr.isSimulationMode) {
            if (AntennaMgr.Inst.dataMap.hasValue(UIF.UIF_BLOCK_ZONE)) {
                List<List> bkArr = AntennaMgr.Inst.dataMap.listValue(UIF.UIF_BLOCK_ZONE, List.class);
                for (int index = 0; index < bkArr.size(); index++) {
                    List<String> tmpArr = bkArr.get(index);
                    // Only entries of exactly five strings are parsed field by field; the first is
                    // read as an int and the second as a boolean.
                    if (tmpArr.size() == 5) {
                        bkDic.add(new BlockageFragment.BlockageItem(
                                AUnitParser.parseInt(tmpArr.get(0)),
                                AUnitParser.parseBoolean(tmpArr.get(1)),
                                tmpArr.get(2),
                                tmpArr.get(3),
                                tmpArr.get(4)
                        ));
                    } else {
                        // An entry of any other length becomes an unchecked placeholder with its
                        // list index. This keeps the item count equal to the number of entries
                        // received.
                        bkDic.add(new BlockageFragment.BlockageItem(index, false, "0", "0", "9000"));
                    }
                }
            } else {
                // With no block zone data at all, five unchecked placeholder items are made. The
                // later check in checkBlockageData still treats the data as missing.
                for (int index = 0; index < 5; index++) {
                    bkDic.add(new BlockageFragment.BlockageItem(index, false, "0", "0", "9000"));
                }
            }
        }
        edit.addAll(bkDic);
        if(edit != null) {
            for (int index = 0; index < edit.size(); index++) {
                BlockageFragment.BlockageItem editItem = edit.get(index);
                if (editItem != null) {
                    // Azimuths are stored in hundredths of a degree. For example, 9000 becomes 90
                    // and 4550 becomes 45.
                    int azstartDeg = UString.convertToInt(editItem.azstart) / 100;
                    int azendDeg = UString.convertToInt(editItem.azend) / 100;
                    RelativeLayout sv = new RelativeLayout(mContext);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                    );
                    sv.setLayoutParams(params);
                    if (editItem.checked) {
                        // The angles are taken from the stored hundredths as whole degrees. The
                        // sweep is end minus start. For example, 0 to 90 gives a sweep of 90.
                        sv.addView(new ShadowView(mContext, azstartDeg, azendDeg - azstartDeg, 0, 0x30000000));
                    } else {
                        sv.addView(new ShadowView(mContext, azstartDeg, azendDeg - azstartDeg, 0, 0x10000000));
                    }
                    shadowViewArray.add(sv);
                    // Marks this wrapper as new, so drawShadowView turns it to the current heading
                    // exactly once.
                    isFirstInitList.add(true);
                }
            }
        }
    }

    private void initCompassViewOther() {
        antennaOtherBimView = new NeedleView(mContext);
        antennaOtherBimView.initOtherView(rootAntennaOtherView, R.drawable.main_compass_antenna_signal05_modify, 0f, 90f, (int) getResources().getDimension(R.dimen.px55), (int) getResources().getDimension(R.dimen.px260), AntennaMgr.Inst.isConnected(), false, mContext, (int) getResources().getDimension(R.dimen.px65), (int) getResources().getDimension(R.dimen.px220), 1f, true, (int) getResources().getDimension(R.dimen.px104), (int) getResources().getDimension(R.dimen.px220), false);

        sateliteOtherView = new NeedleView(mContext);
        sateliteOtherView.initOtherView(rootAntennaOtherView, R.drawable.load_satellite_satellite, 0f, 90f, (int) getResources().getDimension(R.dimen.px70), (int) getResources().getDimension(R.dimen.px80), false, true, mContext, (int) getResources().getDimension(R.dimen.px70), (int) getResources().getDimension(R.dimen.px400), 1f, true, (int) getResources().getDimension(R.dimen.px104), (int) getResources().getDimension(R.dimen.px400), true);
    }

    /**
     * Pushes the cached angles into the compass needles and the degree text. It does nothing until
     * initCompassView has built circleView.
     */
    private void setCircleDisplay() {
        if (circleView != null) {
            // In mode 0 the dial is held at north with changeDegree(0) instead of following
            // circleDegree.
            if (AntennaMgr.modeIndex == 0) {
                circleView.changeDegree(0);
            } else {
                circleView.setDegree(circleDegree);
            }

            if (!searchMode) {
                antennaBimView.setDegree(antennaDegree);
            }

            sateliteView.setDegree(sateliteDegree);

            shipView.setDegree(boatDegree);

            arrowView.setDegree(arrowDegree);

            // When both the last shadow heading and the arrow angle are still 0, the blockage data
            // may not have arrived yet. In that case polling is started through message 0, once
            // per fragment. Every other call just redraws the shadows if the heading changed.
            if(compareBoatDegree == 0 && arrowDegree == 0 && !isOnlyOneDraw) {
                isOnlyOneDraw = true;
                mHandler.sendEmptyMessage(0);
            } else {
                drawShadowView(false);
            }

            if (AntennaMgr.Inst.isConnected()) {
                if (AntennaMgr.modeIndex == 1) {
                    // In mode 1 notiHomeUpdateData subtracts the heading from the satellite
                    // azimuth, so adding it back restores the stored value for the first argument.
                    // For example, 100 minus a heading of 30 gives 70, and 70 plus 30 shows 100.
                    degreeTextView.setDegreeText(sateliteDegree + AntennaMgr.headRadians, sateliteDegree);
                } else {
                    degreeTextView.setDegreeText(sateliteDegree, sateliteDegree);
                }
            } else {
                // While disconnected, the degree text is blanked instead of showing stale angles.
                degreeTextView.setText("");
            }
        }
    }

    /**
     * Updates the elevation view from the angles computed in notiHomeUpdateData. The satellite
     * label shows the parsed SatElev value only while connected and is hidden otherwise.
     */
    private void setGroundDisPlay() {
        antennaOtherBimView.setDegree(elevAntennaDegree);

        sateliteOtherView.setDegree(elevSateliteDegree);

        if (AntennaMgr.Inst.isConnected()) {
            sateliteOtherView.setTranslateDegreeText(satElevStrVal, true);
        } else {
            sateliteOtherView.setTranslateDegreeTextVisible(false);
        }
    }

    /**
     * Rotates the beam from its current rotation to degree over rotationSpeed milliseconds. On
     * each end it starts again toward the other bound, so a sweep from 0 to 360 is followed by one
     * from 360 back to 0.
     */
    private void startSearchMode(final float degree, final long rotationSpeed) {
        anim = ObjectAnimator.ofFloat(antennaBimView, "rotation", degree);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after cancel too, so the searchMode check is what
                // stops the loop. Callers clear searchMode before stopSearchMode, and the
                // cancelled animation then ends without restarting.
                if (searchMode) {
                    float checkDegree = degree;
                    // Only the two bounds are swapped. Any other target is reused unchanged, but
                    // notiHomeUpdateData only starts the sweep at 360.
                    if (checkDegree == 0f) {
                        checkDegree = 360f;
                    } else if (checkDegree == 360f) {
                        checkDegree = 0f;
                    }
                    startSearchMode(checkDegree, rotationSpeed);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.setDuration(rotationSpeed);
        anim.start();
    }

    /**
     * Cancelling fires onAnimationEnd, so searchMode must already be false here or startSearchMode
     * would begin a new leg.
     */
    private void stopSearchMode() {
        if (anim != null) {
            anim.cancel();
        }
    }

    private void sendTestArrowDegree() {
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    public void onResume() {
        ULog.w(TAG, "onResume()");
        super.onResume();

        // Recomputes every angle on resume, since the static values in AntennaMgr may have changed
        // while the fragment was hidden.
        notiHomeUpdateData();

        if (antennaBimView != null) {
            antennaBimView.setAnimationAntenna(AntennaMgr.Inst.isConnected());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registered here and unregistered in onDetach, which pairs the receiver with the activity
        // it was registered on.
        registBroadcastReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        unregisterBroadcastReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_circle_mode:
            // Toggles only between 0 and 1: mode 1 goes to 0 and any other value, including 2,
            // goes to 1. The dial is not redrawn here; the new mode takes effect on the next
            // notiHomeUpdateData.
            if (AntennaMgr.modeIndex == 1) {
                btn_circle_mode.setBackgroundResource(R.drawable.main_modechange_ship);

                AntennaMgr.modeIndex = 0;
            } else {
                btn_circle_mode.setBackgroundResource(R.drawable.main_modechange_compass);

                AntennaMgr.modeIndex = 1;
            }
            break;

        case R.id.btn_circle_change:
            // Swaps to the elevation layout and redraws it at once from the cached elevation
            // angles.
            layout_circle.setVisibility(View.GONE);
            layout_satellite.setVisibility(View.VISIBLE);
            isCircleMode = false;

            setGroundDisPlay();
            break;

        case R.id.btn_satellite_change:
            // Swaps back to the compass layout and redraws it from the cached compass angles.
            layout_circle.setVisibility(View.VISIBLE);
            layout_satellite.setVisibility(View.GONE);
            isCircleMode = true;

            setCircleDisplay();
            break;
        }
    }

    /**
     * Blanks the azimuth, heading, offset and position labels, but only while the fragment is
     * added, so calls made before onCreateView or after removal are ignored.
     */
    public void initDisplay() {
        if (isAdded()) {
            aziLabel.setTitleText("");
            absAziLabel.setTitleText("");
            headLabel.setTitleText("");
            Azimuth.setTitleText("");
            offsetLabel.setTitleText("");
            latitudeLabel_AZ.setTitleText("");
            longitudeLabel_AZ.setTitleText("");
        }
    }

    /**
     * Sets which labels and needles are shown for the antenna model stored in dataMap. Models
     * whose ordinal lies between MODEL_SERIES_B and MODEL_SERIES_BSXHD get a reduced view with no
     * heading, offset, ship or bow arrow.
     */
    public void changeDisplay(boolean isConnected) {
        if (isAdded()) {
            Struct.MODEL_TYPES mType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
            if (isConnected) {
                if (mType.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_B.ordinal() && mType.ordinal() <= Struct.MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal()) {
                    offsetLabel.setVisibility(View.GONE);
                    headLabel.setVisibility(View.GONE);
                    absAziLabel.setVisibility(View.GONE);
                    aziLabel.setVisibility(View.GONE);
                    Azimuth.setVisibility(View.VISIBLE);
                    latitudeLabel_AZ.setVisibility(View.GONE);
                    longitudeLabel_AZ.setVisibility(View.GONE);
                    btn_circle_mode.setVisibility(View.GONE);
                    shipView.setVisibility(View.GONE);
                    arrowView.setVisibility(View.GONE);
                } else {
                    offsetLabel.setVisibility(View.VISIBLE);
                    headLabel.setVisibility(View.VISIBLE);
                    absAziLabel.setVisibility(View.VISIBLE);
                    Azimuth.setVisibility(View.GONE);
                    aziLabel.setVisibility(View.VISIBLE);
                    latitudeLabel_AZ.setVisibility(View.GONE);
                    longitudeLabel_AZ.setVisibility(View.GONE);
                    btn_circle_mode.setVisibility(View.VISIBLE);
                    shipView.setVisibility(View.VISIBLE);
                    arrowView.setVisibility(View.VISIBLE);
                }
            }else {
                // While disconnected, only the mode button changes. For the B range it becomes
                // INVISIBLE, which keeps its layout space, rather than GONE.
                if (mType.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_B.ordinal() && mType.ordinal() <= Struct.MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal()) {
                    btn_circle_mode.setVisibility(View.INVISIBLE);
                } else {
                    btn_circle_mode.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Writes the same text to both azimuth label fields; the null check on aziLabel guards calls
     * made before initView.
     */
    public void setAzi(String str) {
        if (aziLabel != null) {
            aziLabel.setTitleText(str);
            Azimuth.setTitleText(str);
        }
    }

    public void setAbsAzi(String str) {
        if (absAziLabel != null) {
            absAziLabel.setTitleText(str);
        }
    }

    public void setHeading(String str) {
        headLabel.setTitleText(str);
    }

    /**
     * Lights the heading indicator and posts a call to switch it off after HEADING_OFF_TIMER. The
     * delayed call checks isAdded again, so it does nothing if the fragment is gone by then.
     */
    public void setHeadingImage(boolean isOn) {
        if (isAdded()) {
            if (!isOn) {
                headLabel.setStateImage(R.drawable.main_tx_sright_off, false);
            } else {
                headLabel.setStateImage(R.drawable.main_tx_sright_on, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHeadingImage(false);
                    }
                }, LocalizeString.HEADING_OFF_TIMER);
            }
        }
    }

    public void setBow_offset(String str) {
        offsetLabel.setTitleText(str);
    }

    public void setLongitude(String str, String str2) {
        longitudeLabel.setTitleText(str + " " + str2);
        longitudeLabel_AZ.setTitleText(str + " " + str2);
    }

    public void setLatitude(String str, String str2) {
        latitudeLabel.setTitleText(str + " " + str2);
        latitudeLabel_AZ.setTitleText(str + " " + str2);
    }

    public void setElevation(String str) {
        if (elevationLabel != null) {
            elevationLabel.setTitleText(str);
        }
    }

    public void setPolAngle(String str) {
        if (polangleLabel != null) {
            polangleLabel.setTitleText(str);
        }
    }

    /**
     * Lights both latitude indicators and schedules them off after HEADING_OFF_TIMER. This method
     * has no isAdded check, unlike setHeadingImage.
     */
    public void setGPSImage(boolean isEnable) {
        if (!isEnable) {
            latitudeLabel.setStateImage(R.drawable.main_tx_sright_off, false);
            latitudeLabel_AZ.setStateImage(R.drawable.main_tx_sright_off, false);
        } else {
            latitudeLabel.setStateImage(R.drawable.main_tx_sright_on, true);
            latitudeLabel_AZ.setStateImage(R.drawable.main_tx_sright_on, true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setGPSImage(false);
                }
            }, LocalizeString.HEADING_OFF_TIMER);
        }
    }

    /**
     * Shows the failure image on both latitude labels and clears it after GPS_OFF_TIMER through
     * setGPSImage(false).
     */
    public void setGPSFailImage() {
        latitudeLabel.setStateImage(R.drawable.main_tx_bright_on, true);
        latitudeLabel_AZ.setStateImage(R.drawable.main_tx_bright_on, true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setGPSImage(false);
            }
        }, LocalizeString.GPS_OFF_TIMER);
    }

    public void hidePolAngle(boolean isHidden) {
        polangleLabel.setVisibility(isHidden? View.GONE : View.VISIBLE);
    }

    /**
     * Main refresh. It starts or stops the beam sweep, turns the static AntennaMgr angles into
     * view angles for modeIndex, and wraps them into 0 to 360. It then caches them in fields and
     * redraws whichever layout isCircleMode selects.
     */
    public void notiHomeUpdateData() {
        Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
        Struct.SYSTEM_CONFIGURATION_BIT modelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

        // A B model here needs the TVRO configuration bit, the Constants.isTVRO flag, a type other
        // than T240CKU, and an ordinal within the MODEL_SERIES_B to MODEL_SERIES_BSXHD range.
        boolean isBModel = modelType == Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO && type != Struct.MODEL_TYPES.MODEL_SERIES_T240CKU
                && Constants.isTVRO
                && (type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_B.ordinal() && type.ordinal() <= Struct.MODEL_TYPES.MODEL_SERIES_BSXHD.ordinal());

        // The sweep runs only for a B model that is neither tracking nor in setup. Each branch
        // flips searchMode only on a real change, so repeated refreshes do not restart or recancel
        // the animation.
        if (isBModel) {
            if (!AntennaMgr.Inst.isAntTrackingMode() && !AntennaMgr.Inst.isAntSetupMode()) {
                if (!searchMode) {
                    searchMode = !searchMode;
                    startSearchMode(360f, 5000);
                }
            } else {
                if (searchMode) {
                    searchMode = !searchMode;
                    stopSearchMode();
                }
            }
        } else {
            if (searchMode) {
                searchMode = !searchMode;
                stopSearchMode();
            }
        }

        float compass = 0f;
        float head = 0f;
        float azimuth = 0f;
        float satAzimuth = 0f;
        // Elevation is mirrored and shifted for the side view. For example, an elevation of 30
        // gives (360 minus 30) plus 90, which is 420, and the wrap below turns that into 60.
        float elevation = (360f - AntennaMgr.elevRadians) + 90f;
        float satElevation = (360f - AntennaMgr.satElevRadians) + 90f;
        // Mode 0 keeps the dial at north and draws the ship at its heading. Satellite and antenna
        // azimuths are placed relative to north by adding the heading.
        if (AntennaMgr.modeIndex == 0) {
            // Modes 0 and 1 also reset the shared compassRadians and clear isUpdatingLoc, so a
            // later switch to mode 2 starts from a compass of 0.
            compass = AntennaMgr.compassRadians = 0f;
            if (AntennaMgr.isUpdatingLoc) {
                AntennaMgr.isUpdatingLoc = false;
            }
            compass = 0f;
            head = AntennaMgr.headRadians;
            satAzimuth = AntennaMgr.satAziRadians;

            // When the absolute azimuth holds the placeholder text "-- -- --", the bow offset is
            // added into the antenna azimuth; otherwise it is left out.
            if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AbsoluteAZ) && AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AbsoluteAZ).equals("-- -- --")) {
                azimuth = head + AntennaMgr.aziRadians + AntennaMgr.offsetRadians;
            } else {
                azimuth = head + AntennaMgr.aziRadians;
            }
        } else if (AntennaMgr.modeIndex == 1) {
            compass = AntennaMgr.compassRadians = 0f;
            if (AntennaMgr.isUpdatingLoc) {
                AntennaMgr.isUpdatingLoc = false;
            }
            compass = -AntennaMgr.headRadians;
            head = 0f;
            satAzimuth = AntennaMgr.satAziRadians - AntennaMgr.headRadians;

            if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AbsoluteAZ) && AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AbsoluteAZ).equals("-- -- --")) {
                azimuth = head + AntennaMgr.aziRadians + AntennaMgr.offsetRadians;
            } else {
                azimuth = head + AntennaMgr.aziRadians;
            }
        } else if (AntennaMgr.modeIndex == 2) {
            boolean isUpdatingLoc = AntennaMgr.isUpdatingLoc;
            compass = AntennaMgr.compassRadians;
            head = AntennaMgr.headRadians + AntennaMgr.compassRadians;
            satAzimuth = AntennaMgr.satAziRadians + AntennaMgr.compassRadians;

            if(AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.AbsoluteAZ) && AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.AbsoluteAZ).equals("-- -- --")) {
                azimuth = head + AntennaMgr.aziRadians + AntennaMgr.offsetRadians;
            } else {
                azimuth = head + AntennaMgr.aziRadians;
            }
        }

        // Each wrap adds or subtracts 360 only once, so it maps inputs from minus 360 up to 720
        // into 0 to 360. For example, minus 20 becomes 340 and 370 becomes 10.
        if (compass < 0) {
            compass = compass + 360;
        } else if (compass >= 360) {
            compass = compass - 360;
        }

        if (head < 0) {
            head = head + 360;
        } else if (head >= 360) {
            head = head - 360;
        }

        if (azimuth < 0) {
            azimuth = azimuth + 360;
        } else if (azimuth >= 360) {
            azimuth = azimuth - 360;
        }

        if (satAzimuth < 0) {
            satAzimuth = satAzimuth + 360;
        } else if (satAzimuth >= 360) {
            satAzimuth = satAzimuth - 360;
        }

        if (elevation < 0) {
            elevation = elevation + 360;
        } else if (elevation >= 360) {
            elevation = elevation - 360;
        }

        if (satElevation < 0) {
            satElevation = satElevation + 360;
        } else if (satElevation >= 360) {
            satElevation = satElevation - 360;
        }

        // Defaults to 0.00 when SatElev is absent; a stored value that isn't a number makes
        // Float.parseFloat throw.
        String satElevStr = "0.00";

        if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.SatElev)) {
            satElevStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.SatElev);
        }

        satElevStrVal = Float.parseFloat(satElevStr);

        circleDegree = compass;
        boatDegree = head;
        sateliteDegree = satAzimuth;
        // The arrow angle is taken after the heading has been wrapped but is not wrapped itself,
        // so a heading of 350 with an offset of 20 gives 370.
        arrowDegree = boatDegree + AntennaMgr.offsetRadians;

        elevAntennaDegree = elevation;
        elevSateliteDegree = satElevation;

        // Uses the static AntennaMgr.isBModel flag, not the local isBModel above. When it is set,
        // the beam needle follows the satellite azimuth instead of the antenna azimuth.
        if (AntennaMgr.isBModel) {
            antennaDegree = satAzimuth;
        } else {
            antennaDegree = azimuth;
        }

        // Only the visible layout is redrawn. The hidden one takes the cached angles when onClick
        // swaps it in.
        if (isCircleMode) {
            setCircleDisplay();
        } else {
            setGroundDisPlay();
        }
    }

    /**
     * Fills the labels from the simulation dictionary and the static AntennaMgr angles, each with
     * two decimals and a degree mark. The absolute azimuth is set to the placeholder "-- -- --".
     */
    public void showSimulation() {
        SimulDic simulDic = SimulDic.getInstance(getActivity());

        offsetLabel.setTitleText(String.format("%.2f˚", AntennaMgr.offsetRadians));
        longitudeLabel.setTitleText(String.format("%.2f˚ %s", simulDic.floatValue("Longitude"), simulDic.stringValue("EW")));
        longitudeLabel_AZ.setTitleText(String.format("%.2f˚ %s", simulDic.floatValue("Longitude"), simulDic.stringValue("EW")));
        latitudeLabel.setTitleText(String.format("%.2f˚ %s", simulDic.floatValue("Latitude"), simulDic.stringValue("SN")));
        latitudeLabel_AZ.setTitleText(String.format("%.2f˚ %s", simulDic.floatValue("Latitude"), simulDic.stringValue("SN")));
        polangleLabel.setTitleText(String.format("%.2f˚", simulDic.floatValue("AntPOL")));

        aziLabel.setTitleText(String.format("%.2f˚", AntennaMgr.aziRadians));
        absAziLabel.setTitleText("-- -- --");
        headLabel.setTitleText(String.format("%.2f˚", AntennaMgr.headRadians));
        elevationLabel.setTitleText(String.format("%.2f˚", AntennaMgr.elevRadians));
    }

    /**
     * Listens for the single MainBroadcastAction action on the host activity. It must be
     * unregistered on the same activity, which onDetach does.
     */
    private void registBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MainBroadcastAction");
        getActivity().registerReceiver(homeBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        getActivity().unregisterReceiver(homeBroadcastReceiver);
    }

    /**
     * Handles only the Home_Update type of the main broadcast: it recomputes the angles, then
     * forces a shadow rebuild once the layout exists.
     */
    private class HomeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == "MainBroadcastAction") {

                int msgType = intent.getIntExtra("TYPE", -1);

                Constants.MY_BROADCAST_TYPE type = Constants.MY_BROADCAST_TYPE.valueOf(msgType);

                switch (type) {
                case Home_Update:
                    notiHomeUpdateData();
                    if (shadow_area != null) {
                        // The forced rebuild redraws the sectors even when the heading has not
                        // changed, so changes to the block zone data appear on each update.
                        drawShadowView(true);
                    }
                    break;
                }
            }
        }
    }
}
