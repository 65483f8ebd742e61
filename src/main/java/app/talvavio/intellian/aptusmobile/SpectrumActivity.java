/*
 * Shows a live spectrum graph fed by a graph socket, with max-hold and min-hold traces and a trace
 * loaded from a saved file, all drawn on one line chart. Graph packets arrive through the GraphMgr
 * listener and pile up in its data map; showGraphInfo draws a sweep once enough packets have
 * arrived, then clears the buffer and asks for the next sweep, so each completed sweep starts the
 * next one. Two java.util.Timer tasks post messages to a Handler: one checks the auto-connect
 * result after five seconds, the other counts sweep time in 100 ms ticks. Settings such as centre,
 * span, resolution, reference and scale are read from PrefUtil each time a sweep is drawn or
 * requested.
 */
package app.talvavio.intellian.aptusmobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.talvavio.intellian.aptusmobile.dialog.CusPopupDialog;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.SetSpectrumView;
import app.talvavio.intellian.aptusmobile.view.TitleBar;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.norritix.intellian.aptusmobile.network.GraphMgr;
import com.norritix.intellian.aptusmobile.network.OnGraphListener;
import com.talvavio.network.define.UIF;
import com.talvavio.util.AUnitParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Screen that owns the chart, the settings side drawer and the connection flags. isConnecting and
 * isRunning are set by the socket callbacks and read by the auto-connect check.
 */
public class SpectrumActivity extends Activity implements View.OnClickListener {

    private static final String TAG = SpectrumActivity.class.getSimpleName();

    private HomeButtonReceiver mHomeButtonReceiver;
    private TitleBar mTitleBar;
    private SimpleSideDrawer mMenuDrawer;
    private SetSpectrumView mSetSpectrumView;

    /**
     * Number of vertical grid steps: the lowest Y value is the reference minus ten scale steps.
     */
    private final int RANGE_COUNT = 10;
    private GraphicalView mChartView = null;
    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
    private CusPopupDialog mCustomDialog = null;
    /**
     * Series added to mDataset in this order: loaded, max, min, current. Each renderer below is
     * added in the same order, because achartengine pairs renderers with series by index.
     */
    private XYSeries   mCurrentSeries,mMaxSeries,mMinSeries,mLoadedSeries;
    private XYSeriesRenderer mCurrentRenderer,mMaxRenderer, mMinRenderer, mLoadedRenderer;

    /**
     * isConnecting turns true when the socket reports a connection. isRunning turns true only once
     * graph data has actually been received. Both return to false on disconnect.
     */
    private boolean isConnecting = false, isRunning = false;
    /**
     * Per-point min-hold and max-hold values across sweeps. They are emptied when new settings are
     * applied, so the next sweep seeds them again.
     */
    private List<Pair<Float, Integer>> minArr = new ArrayList<Pair<Float, Integer>>();
    private List<Pair<Float, Integer>> maxArr = new ArrayList<Pair<Float, Integer>>();
    /**
     * Files offered in the load dialog. loadIndex is the chosen entry, and -1 means none is
     * chosen.
     */
    private List<File> loadArr = new ArrayList<File>();

    private Timer sweepTimer = null;
    private Timer connectTimer = null;
    /**
     * Counts 100 ms ticks from the sweep timer, so dividing by 10 gives seconds.
     */
    private float sweeptimeCount = 0.0f;
    private int loadIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spectrum);
        initView();
        initSetSpectrumDrawer();
        initAChartEngine();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the user presses Home, among other cases,
        // and the receiver then finishes this screen.
        mHomeButtonReceiver = new HomeButtonReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeButtonReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so coming back to it tries to connect again.
        startAutoConnecting();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chart view is built on the first resume only. It goes in at index 0 so it sits
        // beneath the container's other children, and later resumes just repaint it.
        if (mChartView == null) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_chart_container);
            mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
            layout.addView(mChartView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mChartView.repaint();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels both timers and drops queued handler messages, so no timer tick or connect check
        // reaches the activity after it is destroyed.
        stopGraphSocket();
        if (sweepTimer != null) {
            sweepTimer.cancel();
            sweepTimer = null;
        }
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        unregisterReceiver(mHomeButtonReceiver);
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.btn_home:
                finish();
                break;
            case R.id.spectrumSetButton:
                onSetValue();
                break;
            case R.id.connectButton:
                onConnect();
                break;
            case R.id.runButton:
                onRun();
                break;
            case R.id.saveButton:
                onSave();
                break;
            case R.id.loadButton:
                onLoad();
                break;
            case R.id.clearButton:
                onClear();
                break;
            case R.id.btn_menu:
                // The icon is chosen from the drawer's state before the toggle: a closed drawer is
                // about to open.
                if (mMenuDrawer.isClosed() == true) {
                    mTitleBar.menuButtonImage(R.drawable.header_spectrum_setting_off);
                } else {
                    mTitleBar.menuButtonImage(R.drawable.header_spectrum_setting_on);
                }
                mMenuDrawer.toggleRightDrawer();
                break;
            default:
                break;
        }
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.top_title_bar);
        mTitleBar.setHomeBackground(R.drawable.header_top_btn_home_on);
        mTitleBar.menuButtonImage(R.drawable.header_spectrum_setting_off);
        mTitleBar.setOnButtonClickListener(this);
    }

    private void initSetSpectrumDrawer() {
        mMenuDrawer = new SimpleSideDrawer(this);
        mSetSpectrumView = new SetSpectrumView(this, mMenuDrawer.getRightBehindBase());
        mSetSpectrumView.setOnClickListener(this);
        mMenuDrawer.setRightBehindContentView(mSetSpectrumView,
                (int) getResources().getDimension(R.dimen.px500));
        mMenuDrawer.setOnRightSideListener(new SimpleSideDrawer.OnRightSideListener() {
            @Override
            public void onRightSideToggled(boolean isOpen) {
                // Keeps the menu icon in step when the drawer is opened or closed by something
                // other than the menu button.
                if (isOpen == false && mMenuDrawer.isClosed() == true) {
                    mTitleBar.menuButtonImage(false);
                } else {
                    mTitleBar.menuButtonImage(true);
                }
            }
        });

    }

    private void initAChartEngine() {
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.WHITE);
        mRenderer.setMarginsColor(Color.WHITE);
        mRenderer.setZoomEnabled(false);
        mRenderer.setShowGrid(true);
        mRenderer.setGridColor(Color.BLACK);
        mRenderer.setAxesColor(Color.BLACK);
        mRenderer.setXLabelsColor(Color.BLACK);
        mRenderer.setYLabelsColor(0, Color.BLACK);
        mRenderer.setYLabelsPadding(40);
        mRenderer.setLabelsTextSize(getResources().getDimension(R.dimen.px30));
        mRenderer.setLegendHeight(0);
        // Margins are top, left, bottom, right in achartengine's order. The 70 px left margin
        // makes room for the padded Y labels.
        mRenderer.setMargins(new int[] { 50, 70, 0, 0 });
        mRenderer.setShowLegend(false);
        mRenderer.setPanEnabled(false);
        mRenderer.setZoomEnabled(false, false);

        // XYSeries

        mLoadedSeries = new XYSeries("");
        mDataset.addSeries(mLoadedSeries);

        mMaxSeries = new XYSeries("");
        mDataset.addSeries(mMaxSeries);

        mMinSeries = new XYSeries("");
        mDataset.addSeries(mMinSeries);

        mCurrentSeries = new XYSeries("");
        mDataset.addSeries(mCurrentSeries);

        // XYSeriesRenderer
        mLoadedRenderer = new XYSeriesRenderer();
        mRenderer.addSeriesRenderer(mLoadedRenderer);
        mLoadedRenderer.setColor(Color.GREEN);

        mMaxRenderer = new XYSeriesRenderer();
        mRenderer.addSeriesRenderer(mMaxRenderer);
        mMaxRenderer.setColor(Color.BLUE);

        mMinRenderer = new XYSeriesRenderer();
        mRenderer.addSeriesRenderer(mMinRenderer);
        // Opaque purple for the min-hold trace.
        mMinRenderer.setColor(Color.argb(0xff, 0x7f, 0x00, 0x7f));

        mCurrentRenderer = new XYSeriesRenderer();
        mRenderer.addSeriesRenderer(mCurrentRenderer);
        mCurrentRenderer.setColor(Color.RED);
    }

    /**
     * When no connection is live, both flags are reset first. The check five seconds later then
     * reports a failure unless a connection and graph data have arrived by then.
     */
    private void startAutoConnecting() {
        // The progress popup stays up until timerConnecting hides it five seconds later, whether
        // or not the connection worked.
        showProgress("Connecting...");
        if (GraphMgr.Inst.isConnected() == false) {
            isConnecting = false;
            isRunning = false;
            onConnect();
        }
        // A timer left from an earlier onStart is cancelled, so only one connect check is ever
        // pending.
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        connectTimer = new Timer();
        connectTimer.schedule(new ConnectTimerTask(), 5000);
    }

    /**
     * Called for each incoming graph packet. It only draws when the buffered packet count equals
     * resolution / 10; smaller counts just update the axes and return.
     */
    public void showGraphInfo() {
        // The first packet seen after a connect marks the sweep as running, which later stops
        // timerConnecting from reporting a failure.
        if (GraphMgr.Inst.dataMap.hasValue(UIF.UIF_SEND_SPECTRUM_GRAPH) == true && isRunning == false) {
            isRunning = true;
        }
        List<List> nbArr = (List<List>) GraphMgr.Inst.dataMap.listValue(UIF.UIF_SEND_SPECTRUM_GRAPH, List.class);
        if (nbArr != null) {
            int maxY = PrefUtil.getInt(this, PREFKEY.Reference);
            int interval = PrefUtil.getInt(this, PREFKEY.Scale);
            // With reference 0 and scale 10, minY is 0 - 10 * 10 = -100, and setYLabels below asks
            // for (0 - -100) / 10 = 10 labels.
            int minY = maxY - interval * RANGE_COUNT;
            float center = PrefUtil.getFloat(this, PREFKEY.CenterFreq);
            float span = PrefUtil.getFloat(this, PREFKEY.SweepRange);
            float resolution = PrefUtil.getFloat(this, PREFKEY.SamplingCount);

            // The X range is centred on the centre frequency and spans the sweep range. For
            // example, centre 1000, span 100 and resolution 500 give minX 950, maxX 1050, a step
            // chaX of 100 / 500 = 0.2, 10 X labels, and an expected 50 packets.
            float maxX = center + 5 * (span / 10);
            float minX = center - 5 * (span / 10);
            float chaX = (maxX - minX) / resolution;
            int xcount = 0;

            mRenderer.setXAxisMin(minX);
            mRenderer.setXAxisMax(maxX);
            mRenderer.setYAxisMin(minY);
            mRenderer.setYAxisMax(maxY);

            mRenderer.setYLabels((maxY - minY) / interval);

            // This always comes to 10 when span is non-zero, since the range equals span.
            int labelCount = (int) ((maxX - minX) / (span / 10));
            mRenderer.setXLabels(labelCount);


            // only draw once the whole sweep has arrived (10 samples per packet)
            if (nbArr.size() == (int) resolution / 10) {
                List<Pair<Float, Integer>> points = new ArrayList<Pair<Float, Integer>>();
                for (int j = 0; j < nbArr.size(); j++) {
                    List<String> valueArr = nbArr.get(j);
                    // Only 15-field packets are used, and fields 5 to 14 hold the ten samples. A
                    // packet of any other size adds no points, and xcount does not advance for it.
                    if (valueArr.size() == 15) {
                        for (int k = 5; k < 15; k++) {
                            float xpoint = minX + xcount * chaX;
                            String valueStr = valueArr.get(k);
                            // Each sample is scaled as value / 10 - 100 using integer division; a
                            // field of 450 gives 45 - 100 = -55.
                            int ypoint = AUnitParser.parseInt(valueStr) / 10 - 100;
                            points.add(new Pair<Float, Integer>(xpoint, ypoint));
                            xcount++;
                        }
                    }
                }
                // The current trace is replaced entirely by this sweep.
                mCurrentSeries.clear();
                for (Pair<Float, Integer> p : points) {
                    mCurrentSeries.add(p.first, p.second);
                }

                mMaxSeries.clear();
                if (mSetSpectrumView.maxButton.isChecked()) {
                    // The first sweep seeds the max-hold. Later sweeps raise each point only when
                    // the point counts match, so a sweep of a different length leaves the held
                    // values as they were.
                    if (maxArr.size() == 0) {
                        maxArr.addAll(points);
                    } else {
                        if (maxArr.size() == points.size()) {
                            for (int i = 0; i < maxArr.size(); i++) {
                                if (maxArr.get(i).second < points.get(i).second) {
                                    maxArr.set(i, points.get(i));
                                }
                            }
                        }
                    }
                    // When the max button is off, the series is left empty but maxArr keeps its
                    // values, and they reappear when the button is checked again.
                    for (Pair<Float, Integer> p : maxArr) {
                        mMaxSeries.add(p.first, p.second);
                    }
                }

                mMinSeries.clear();
                if (mSetSpectrumView.minButton.isChecked()) {
                    if (minArr.size() == 0) {
                        minArr.addAll(points);
                    } else {
                        if (minArr.size() == points.size()) {
                            for (int i = 0; i < minArr.size(); i++) {
                                if (minArr.get(i).second > points.get(i).second) {
                                    minArr.set(i, points.get(i));
                                }
                            }
                        }
                    }
                    for (Pair<Float, Integer> p : minArr) {
                        mMinSeries.add(p.first, p.second);
                    }
                }

                // Empties the packet buffer before requesting again, so the count check above
                // starts from zero for the next sweep. The sweep timer restarts here too, which
                // shows how long the finished sweep took.
                GraphMgr.Inst.dataMap.put(UIF.UIF_SEND_SPECTRUM_GRAPH, new ArrayList<List>());
                startSweepTimer();
                // The settings are truncated to int before they are sent, so a centre of 1000.7
                // goes out as "1000".
                GraphMgr.Inst.sendGraphRequest(String.valueOf((int) PrefUtil.getFloat(this, PREFKEY.CenterFreq)),
                        String.valueOf((int) PrefUtil.getFloat(this, PREFKEY.SweepRange)),
                        String.valueOf((int) PrefUtil.getFloat(this, PREFKEY.SamplingCount)));

                mChartView.repaint();
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private void onSetValue() {
        // Only the centre frequency text is validated. The span and resolution come from spinners
        // and are taken as they are.
        if (inputCheck() == true) {
            PrefUtil.putFloat(this, PREFKEY.CenterFreq,
                    AUnitParser.parseFloat(mSetSpectrumView.centerFreqTextField.getText()));
            PrefUtil.putFloat(this, PREFKEY.SweepRange,
                    AUnitParser.parseFloat((String) mSetSpectrumView.spanTextField.getSelectedItem()));
            PrefUtil.putFloat(this, PREFKEY.SamplingCount,
                    AUnitParser.parseFloat((String) mSetSpectrumView.resolutionTextField.getSelectedItem()));

            mSetSpectrumView.centerFreqTextField.setTextColor(getResources().getColor(R.color.color_black));
            mSetSpectrumView.adapterSpanTextField.setTextColor(R.color.color_black);
            mSetSpectrumView.adapterSpanTextField.notifyDataSetChanged();
            mSetSpectrumView.adapterResolutionTextField.setTextColor(R.color.color_black);
            mSetSpectrumView.adapterResolutionTextField.notifyDataSetChanged();
            // New settings make the old hold traces meaningless, so they are reset before the new
            // sweep starts.
            maxArr.clear();
            minArr.clear();

            onRun();
        }
    }

    /**
     * Acts as a toggle: it connects when there is no connection and otherwise disconnects and
     * stops the sweep clock.
     */
    private void onConnect() {
        if (GraphMgr.Inst.isConnected() == false) {
            startGraphSocket();
        } else {
            stopGraphSocket();
            // The counter resets so the next sweep's time label starts from zero.
            sweeptimeCount = 0.0f;
            if (sweepTimer != null) {
                sweepTimer.cancel();
                sweepTimer = null;
            }
        }
    }

    /**
     * Does nothing while disconnected. Otherwise it empties the buffer, restarts the clock and
     * requests one sweep, and showGraphInfo then keeps requesting further sweeps.
     */
    private void onRun() {
        if (GraphMgr.Inst.isConnected() == true) {
            GraphMgr.Inst.dataMap.put(UIF.UIF_SEND_SPECTRUM_GRAPH, new ArrayList<List>());
            startSweepTimer();
            GraphMgr.Inst.sendGraphRequest(String.valueOf((int) PrefUtil.getFloat(this, PREFKEY.CenterFreq)),
                    String.valueOf((int) PrefUtil.getFloat(this, PREFKEY.SweepRange)),
                    String.valueOf((int) PrefUtil.getFloat(this, PREFKEY.SamplingCount)));
        }
    }

    private void onSave() {
        // Saving needs a live connection and at least one point on the current trace.
        if (GraphMgr.Inst.isConnected() == false || mCurrentSeries.getItemCount() <= 0) {
            return;
        }
        // The file is a header line followed by one "x y" line per point of the current trace.
        // onLoad skips that first line and parses this same layout.
        String fileStr = "Spectrum Data Ver 1.0\n";
        for (int i = 0; i < mCurrentSeries.getItemCount(); i++) {
            fileStr += mCurrentSeries.getX(i) + " " + mCurrentSeries.getY(i) + "\n";
        }

        String path = Const.getRootPath (this) + "Spectrum/";
        File dir = new File(path);
        if (dir.exists() == false) {
            dir.mkdirs();
        }

        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String time = timeFormat.format(Long.valueOf(System.currentTimeMillis()));
        // The name's middle part comes from the PCU serial, then the ACU main serial, then the ACU
        // model, and is "non" when none of these is known.
        String serial = "non";
        if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.PCU_Serial)) {
            serial = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial);
        } else if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Serial)) {
            serial = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial);
        } else if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Model)) {
            serial = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Model);
        }
        String name = "Spectrum";
        String logPath = path + name + "_" + serial + "_" + time;
        File logFile = new File( logPath );
        // A file with the same second-resolution name is replaced rather than added to.
        if( logFile.exists() == true ) {
            logFile.delete();
        }
        FileWriter fw = null;
        try {
            logFile.createNewFile();
            fw = new FileWriter(logFile);
            fw.write( fileStr );
            // The success popup is shown before the writer is closed in finally, so a failure on
            // close is only logged.
            showConfirmPopup( R.string.SAVESATLISTSUCCESSMESSAGE );
        } catch (IOException e) {
            e.printStackTrace();
            showErrorPopup( R.string.SAVESATLISTFAILEDMESSAGE );
        } finally {
            if( fw != null ) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onLoad() {
        File dir = new File( Const.getRootPath (this) + "Spectrum/" );
        File[] dirArr = dir.listFiles();
        // listFiles returns null when the Spectrum folder does not exist or cannot be read. An
        // empty folder is caught separately below.
        if( dirArr == null ) {
            showErrorPopup( R.string.NOLOADFILEMESSAGE );
        } else {
            loadArr.clear();
            loadArr.addAll(Arrays.asList(dirArr));
            String[] items;
            if (loadArr.size() != 0) {
                items = new String[loadArr.size()];
                for (int i = 0; i < loadArr.size(); i++) {
                    items[i] = loadArr.get(i).getName();
                }
            } else {
                showErrorPopup( R.string.NOLOADFILEMESSAGE );
                return;
            }
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Tapping the chosen entry again clears the choice, so pressing Load then does
                    // nothing.
                    if (loadIndex == which) {
                        loadIndex = -1;
                    } else {
                        loadIndex = which;
                    }
                }
            };
            DialogInterface.OnClickListener clcikCaneclListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            DialogInterface.OnClickListener clickOkListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The bounds check guards against an index left from an earlier dialog.
                    // loadIndex is not reset after loading.
                    if (loadIndex > -1 && loadIndex < loadArr.size()) {
                        File loadFile = loadArr.get(loadIndex);

                        // The previous loaded trace is cleared before reading, so a read error can
                        // leave a partly filled trace.
                        mLoadedSeries.clear();
                        FileReader fReader = null;
                        BufferedReader br = null;
                        try {
                            fReader = new FileReader( loadFile );
                            br = new BufferedReader( fReader );
                            String line = br.readLine(); // skip header
                            while( (line = br.readLine()) != null ) {
                                // Each line must hold at least two space-separated tokens, x as a
                                // float and y as an int, just as onSave writes them.
                                String[] token = line.split(" ");
                                mLoadedSeries.add( AUnitParser.parseFloat(token[0]), AUnitParser.parseInt( token[1] ) );
                            }
                            mChartView.repaint();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if( br != null ) {
                                    br.close();
                                }
                                if( fReader != null ) {
                                    fReader.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            // The list opens with no entry checked (-1), although loadIndex may still hold the
            // last choice.
            AlertDialog.Builder dlg = new AlertDialog.Builder(this).
                    setSingleChoiceItems(items, -1, clickListener)
                    .setTitle(R.string.Select_the_saved_file)
                    .setNegativeButton(R.string.Cancel, clcikCaneclListener)
                    .setPositiveButton(R.string.Load, clickOkListener);
            dlg.create();
            dlg.show();
        }
    }

    private void onClear() {
        // Removes only the loaded trace and its selection. The live trace and the hold traces stay
        // as they are.
        loadIndex = -1;
        loadArr.clear();
        mLoadedSeries.clear();
        mChartView.repaint();
    }

    private void startSweepTimer() {
        // Shows the finished sweep's time before resetting the counter; 37 ticks show as "3.7
        // sec".
        String timeStr = String.format("%.1f sec", sweeptimeCount / 10.0f);
        mSetSpectrumView.sweeptimeLabel.setTitleText(timeStr);
        sweeptimeCount = 0.0f;
        if (sweepTimer != null) {
            sweepTimer.cancel();
            sweepTimer = null;
        }
        sweepTimer = new Timer();
        // Ticks every 100 ms from now on. Each tick is passed through the handler so the counter
        // is changed on the handler's thread and not on the timer thread.
        sweepTimer.scheduleAtFixedRate(new SweepTimerTask(), 0, 100);
    }

    private boolean inputCheck() {
        boolean ret = true;
        if (mSetSpectrumView.centerFreqTextField.getText().length() == 0) {
            showErrorPopup(R.string.INPUTCENTERFREQMESSAGE);
            ret = false;
        }
        return ret;
    }

    private void startGraphSocket() {
        // Drops any existing connection first, so init and connect always start a fresh socket
        // with this listener.
        if (GraphMgr.Inst.isConnected() == true) {
            GraphMgr.Inst.disconnect();
        }
        // Uses the saved IP, or Constants.CONNECT_IP when none is stored.
        String ipStr = PrefUtil.getString(this, PREFKEY.ConnectIP, Constants.CONNECT_IP);
        GraphMgr.Inst.init(ipStr, Constants.GRAPH_PORT, listener);
        GraphMgr.Inst.connect();
    }

    private void stopGraphSocket() {
        GraphMgr.Inst.disconnect();
    }

    /**
     * Socket callbacks: an error counts as a disconnect, and every packet triggers showGraphInfo
     * whatever the frame.
     */
    private OnGraphListener listener = new OnGraphListener() {

        @Override
        public void onErrorEncountered() {
            SpectrumActivity.this.notiDisconnectGraphSocket();
        }

        @Override
        public void onConnected() {
            SpectrumActivity.this.notiConnectGraphSocket();
        }


        @Override
        public void onPacket(UIF frame, String[] tokens) {
            SpectrumActivity.this.showGraphInfo();
        }
    };

    private void notiConnectGraphSocket() {
        isConnecting = true;
        mSetSpectrumView.connectButton.setSelected(true);
        // A fresh connection starts a sweep unless data is already flowing.
        if (isRunning == false) {
            onRun();
        }
    }

    private void notiDisconnectGraphSocket() {
        isConnecting = false;
        isRunning = false;
        mSetSpectrumView.connectButton.setSelected(false);
        // No disconnect popup while the screen is closing, since onDestroy disconnects on purpose.
        if (isFinishing() == false) {
            showErrorPopup(R.string.DISCONNECTGRAPHSOCKMESSAGE);
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new MyHandler(this);
    private static class MyHandler extends Handler{
        private enum WHAT {
            WHAT_CONNECT_TIMER,
            WHAT_SWEEP_TIMER;
            /**
             * Turns msg.what back into a constant by ordinal. An unknown value throws
             * IllegalArgumentException and never reaches the default branch.
             */
            public static WHAT valueOf(int ordinal) {
                for (WHAT elem : values()) {
                    if (elem.ordinal() == ordinal) {
                        return elem;
                    }
                }
                throw new IllegalArgumentException("illegal ordinal : " + ordinal);
            }
        }
        /**
         * A weak reference, so messages still queued do not keep a destroyed activity alive. They
         * are ignored once it has been collected.
         */
        private WeakReference<SpectrumActivity> weakRefrence = null;

        public MyHandler(SpectrumActivity spectrumActivity){
            weakRefrence = new WeakReference<SpectrumActivity>(spectrumActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            final SpectrumActivity spectrumActivity=weakRefrence.get();
            if (spectrumActivity != null){
                switch (WHAT.valueOf(msg.what)) {
                    case WHAT_CONNECT_TIMER:
                        spectrumActivity.timerConnecting();
                        break;
                    case WHAT_SWEEP_TIMER:
                        spectrumActivity.timerSweepTimer();
                        break;
                    default:
                        break;
                }

            }
        }
    }

    private class ConnectTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(MyHandler.WHAT.WHAT_CONNECT_TIMER.ordinal());
        }
    }

    private void timerConnecting() {
        hideProgess();
        // Failure is reported both when no connection came up and when it connected but no graph
        // data arrived within the five seconds.
        if (isConnecting == false) {
            showErrorPopup(R.string.FAILAUTOCONNECTINGMESSAGE);
        } else {
            if (isRunning == false) {
                showErrorPopup(R.string.FAILAUTOCONNECTINGMESSAGE);
            }
        }

    }

    private class SweepTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(MyHandler.WHAT.WHAT_SWEEP_TIMER.ordinal());
        }
    };

    private void timerSweepTimer() {
        sweeptimeCount += 1.0f;
    }

    private void showProgress(String message) {
        // Only one popup is tracked in mCustomDialog, so any open one is hidden before the new one
        // replaces it.
        hidePopup();
        mCustomDialog = new CusPopupDialog(this, message, true);
    }

    private void hideProgess() {
        hidePopup();
    }

    public void showErrorPopup(int messageID) {
        showErrorPopup(getResources().getString(messageID));
    }

    private void showErrorPopup(String message) {
        hidePopup();
        // The OK button closes the popup through hidePopup, which also clears the reference.
        mCustomDialog = new CusPopupDialog(this, null, message, getResources()
                .getString(R.string.OKMESSAGE), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });
    }

    private void showConfirmPopup(int messageID) {
        showConfirmPopup(getResources().getString(messageID));
    }

    private void showConfirmPopup(String message) {
        hidePopup();
        // Built the same way as the error popup; the two differ only in which caller uses them.
        mCustomDialog = new CusPopupDialog(this, null, message, getResources()
                .getString(R.string.OKMESSAGE), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });
    }

    public void hidePopup() {
        // Safe to call repeatedly: once the reference is null, later calls do nothing.
        if (mCustomDialog != null) {
            mCustomDialog.hideDialog();
            mCustomDialog = null;
        }
    }

    private class HomeButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w(TAG, "HomeButtonReceiver()");
            // Leaving through Home or a system dialog ends this screen, and onDestroy then stops
            // the socket and the timers.
            finish();
        }
    }
}
