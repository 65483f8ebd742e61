/*
 * Shows a month grid of the log files listed over FTP from the ConnectIP server, lets the user
 * tick days to download, zips each day's logs into a local Zip folder, and lists those zips for
 * emailing or deletion. getFtpFileList fills logFileMap, keyed by the numeric middle of each
 * remote name, and tracks the oldest and newest file timestamps. getCalendar rebuilds dayArr for
 * thisMonth and installs a fresh CalendarAdapter, which colours each cell from logFileMap and
 * zipFileMap. onDownload counts the work into logCount before downloadFtpFile fetches, zips and
 * unticks the chosen days on a background thread, and reloadZipFile rebuilds zipFileMap and the
 * zip strip from disk after every change.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.Const;
import app.talvavio.intellian.aptusmobile.MainActivity;
import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.dialog.CusPopupDialog;
import app.talvavio.intellian.aptusmobile.util.FTPHelper;
import app.talvavio.intellian.aptusmobile.util.UFile;
import app.talvavio.intellian.aptusmobile.util.Utils;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.ULog;
import com.altarel.base.UString;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPFile;

public class SupportLogsView extends RelativeLayout implements View.OnClickListener {

	private final static String TAG = SupportLogsView.class.getSimpleName();

	private Context mContext = null;

	/**
	 * Match the values java.util.Calendar returns for DAY_OF_WEEK, Sunday 1 through Saturday 7, so
	 * getCalendar can compare them directly with a month's first and last weekday.
	 */
	public static int SUNDAY = 1;
	public static int MONDAY = 2;
	public static int TUESDAY = 3;
	public static int WEDNSESDAY = 4;
	public static int THURSDAY = 5;
	public static int FRIDAY = 6;
	public static int SATURDAY = 7;

	private Button prevmonthButton;
	private Button nextmonthButton;
	private TextView currentmonthLabel;
	private Button calendarPrevButton;
	private Button calendarNextButton;
	private Button downloadButton;
	private Button sendemailButton;

	private GridView grid_calendar;
	private CalendarAdapter calenAdapter;

	/**
	 * Grid cells in order: trailing days of the previous month, every day of the shown month, then
	 * next-month days up to Saturday. getCalendar rebuilds it, and the adapter and the download
	 * code index into it.
	 */
	private ArrayList<DayInfo> dayArr = new ArrayList<DayInfo>();

	/**
	 * Local zips keyed "serial_yyyymmdd", taken from a file name of the form
	 * Log_serial_yyyymmdd.zip. The adapter rebuilds the same key to mark a day as downloaded.
	 */
	Map<String, ZipInfo> zipFileMap = new HashMap<String, ZipInfo>();
	/**
	 * Remote log files grouped by the numeric middle part of their name. A cell has logs when its
	 * year, two-digit month and two-digit day joined equal such a key.
	 */
	Map<String, List<FTPFile>> logFileMap = new HashMap<String, List<FTPFile>>();

	private HorizontalScrollView scroll_body;
	private LinearLayout layout_log_body;

	/**
	 * Year and 1-based month of the grid last built by getCalendar.
	 */
	int selectYear;
	int selectMonth;
	/**
	 * Number of non-empty remote files in the ticked days, counted by onDownload and used as the
	 * total in downloadFtpFile's progress text.
	 */
	int logCount = 0;

	boolean isCancel = false;

	/**
	 * Oldest and newest timestamps among listed log files, null until a matching name arrives;
	 * displayCalendar enables month navigation only within this span.
	 */
	private Calendar firstCal = null;
	private Calendar lastCal = null;

	/**
	 * Month being shown. getCalendar leaves it inside that month but on a late day, not day 1.
	 */
	private Calendar thisMonth;

	/**
	 * One local zip and whether the user selected it in the strip for emailing; the flag is reset
	 * when mail is sent and lost when reloadZipFile recreates the entries.
	 */
	public class ZipInfo {
		public File file;
		public boolean clicked = false;

		public ZipInfo(File file) {
			this.file = file;
			clicked = false;
		}

	}

	/**
	 * Binds dayArr to the grid. Each bind recomputes isExist from logFileMap and downloaded from
	 * zipFileMap, so notifyDataSetChanged alone reflects new listings, downloads or deleted zips.
	 */
	public class CalendarAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dayArr.size();
		}

		@Override
		public Object getItem(int position) {
			return dayArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			RelativeLayout layout_main;
			TextView tv_date;
			ImageView iv_date;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are inflated once; their holder is stored as the tag at the end of getView,
			// and the recycled branch reads it back.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_support_logs, null);
				viewHolder = new ViewHolder();
				viewHolder.layout_main = (RelativeLayout) view.findViewById(R.id.layout_main);
				viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				viewHolder.iv_date = (ImageView) view.findViewById(R.id.iv_date);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			DayInfo dayInfo = dayArr.get(position);

			if (dayInfo != null) {
				viewHolder.tv_date.setText(dayInfo.day + "");

				// Key form yyyymmdd, e.g. month 3 and day 5 give a key ending in "0305".
				String key = String.format("%d%02d%02d", dayInfo.year, dayInfo.month, dayInfo.day);
				dayInfo.isExist = logFileMap.containsKey(key);

				// Serial used in zip names: PCU serial, else ACU main serial, else ACU main model,
				// else "non". It has to pick the same value as createLogZip, or downloaded days
				// would not be marked.
				String serial = "non";
				if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.PCU_Serial)
						&& !UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial))) {
					serial = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial);
				} else if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Serial)
						&& !UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial))) {
					serial = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial);
				} else if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Model)
						&& !UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Model))) {
					serial = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Model);
				}

				key = String.format("%s_%d%02d%02d", serial, dayInfo.year, dayInfo.month, dayInfo.day);
				dayInfo.downloaded = zipFileMap.containsKey(key);

				// Days with logs are white, or highlighted when ticked; days without logs, padding
				// days included, are grey.
				if (dayInfo.isExist) {
					if (dayInfo.checked) {
						viewHolder.layout_main.setBackgroundResource(R.drawable.calender_day_select);
						viewHolder.tv_date.setTextColor(Color.WHITE);
					} else {
						viewHolder.layout_main.setBackgroundResource(R.drawable.calender_day_w);
						viewHolder.tv_date.setTextColor(Color.BLACK);
					}
				} else {
					viewHolder.layout_main.setBackgroundResource(R.drawable.calender_day_blank);
					viewHolder.tv_date.setTextColor(Color.GRAY);
				}

				if (dayInfo.downloaded) {
					viewHolder.iv_date.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_date.setVisibility(View.GONE);
				}

				// Only days with logs and no local zip can be ticked; others get a null listener
				// so a recycled view drops an earlier cell's toggle.
				if (dayInfo.isExist && !dayInfo.downloaded) {
					viewHolder.layout_main.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reads dayArr by the bound position at click time, then redraws every
							// cell to show the new tick.
							DayInfo dayInfo = dayArr.get(position);

							dayInfo.checked = !dayInfo.checked;

							calenAdapter.notifyDataSetChanged();
						}
					});
				} else {
					viewHolder.layout_main.setOnClickListener(null);
				}
			}

			// Set in both branches so newly inflated views carry their holder.
			view.setTag(viewHolder);
			return view;
		}
	}

	/**
	 * One grid cell with a 1-based month. checked is the user's tick for download; isExist and
	 * downloaded are rewritten on each bind.
	 */
	public class DayInfo {

		public int year;
		public int month;
		public int day;
		public Calendar calendar;

		public boolean isExist;
		public boolean checked;
		public boolean downloaded;

		public DayInfo(int year, int month, int day, boolean isExist) {
			this.year = year;
			this.month = month;
			this.day = day;

			this.isExist = isExist;
			checked = false;
			downloaded = false;
		}

		@Override
		public String toString() {
			return "DayInfo [year=" + year + ", month=" + month + ", day=" + day + "]";
		}

	}

	public SupportLogsView(Context context) {
		super(context);

		// Later code casts this context to MainActivity and Activity.
		mContext = context;

		init();
	}

	public SupportLogsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		init();
	}

	/**
	 * Inflates the layout into this view, wires every button to onClick and shows the current
	 * month. reloadZipFile runs before getCalendar so the first bind already sees local zips; the
	 * remote list is fetched later by initData, not here.
	 */
	private void init() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);

		LayoutInflater inflaterService = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflaterService.inflate(R.layout.layout_support_logs, this, true);

		prevmonthButton = (Button) findViewById(R.id.btn_before_month);
		prevmonthButton.setOnClickListener(this);

		nextmonthButton = (Button) findViewById(R.id.btn_next_month);
		nextmonthButton.setOnClickListener(this);

		currentmonthLabel = (TextView) findViewById(R.id.txt_month);
		grid_calendar = (GridView) findViewById(R.id.grid_calendar);

		scroll_body = (HorizontalScrollView) findViewById(R.id.scroll_body);
		layout_log_body = (LinearLayout) findViewById(R.id.layout_log_body);

		calendarPrevButton = (Button) findViewById(R.id.btn_log_left);
		calendarPrevButton.setOnClickListener(this);

		calendarNextButton = (Button) findViewById(R.id.btn_log_right);
		calendarNextButton.setOnClickListener(this);

		downloadButton = (Button) findViewById(R.id.btn_download);
		downloadButton.setOnClickListener(this);

		sendemailButton = (Button) findViewById(R.id.btn_send_email);
		sendemailButton.setOnClickListener(this);

		thisMonth = Calendar.getInstance();
		thisMonth.set(Calendar.DATE, 1);

		reloadZipFile();
		getCalendar(thisMonth);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_email:
			onSendEmail();
			break;
		case R.id.btn_before_month:
			// Resetting to day 1 first makes add move exactly one month and gives getCalendar the
			// first day it reads startWeek from.
			thisMonth.set(thisMonth.get(Calendar.YEAR), thisMonth.get(Calendar.MONTH), 1);
			thisMonth.add(Calendar.MONTH, -1);
			getCalendar(thisMonth);
			break;

		case R.id.btn_next_month:
			thisMonth.set(thisMonth.get(Calendar.YEAR), thisMonth.get(Calendar.MONTH), 1);
			thisMonth.add(Calendar.MONTH, +1);
			getCalendar(thisMonth);
			break;

		case R.id.btn_log_left:
			// Scrolls the zip strip by one px200 dimension; the context must be a MainActivity.
			scroll_body.scrollBy(-((MainActivity) mContext).getDimSize(R.dimen.px200), 0);
			break;

		case R.id.btn_log_right:
			scroll_body.scrollBy(((MainActivity) mContext).getDimSize(R.dimen.px200), 0);
			break;

		case R.id.btn_download:
			onDownload();
			break;

		default:
			break;
		}
	}

	/**
	 * cnt counts ticked days and logCount their non-empty remote files. Days ticked but holding
	 * only empty files leave logCount at 0, so the no-log message is shown instead of the
	 * no-selection one.
	 */
	private void onDownload() {
		// Staging folder: remote files land here before each day's zip is built.
		String target = Const.getRootPath(mContext) + "Logs/";

		File folder = new File(target);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		int cnt = 0;
		logCount = 0;

		for (DayInfo dayInfo : dayArr) {
			if (dayInfo.checked) {
				cnt++;

				String key = String.format("%d%02d%02d", dayInfo.year, dayInfo.month, dayInfo.day);
				if (logFileMap.containsKey(key)) {
					List<FTPFile> logList = logFileMap.get(key);

					for (int i = 0; i < logList.size(); i++) {
						// Zero-size files are skipped here and in downloadFtpFile, so the progress
						// count ends at logCount.
						if (logList.get(i).getSize() > 0) {
							logCount++;
						}
					}
				}
			}
		}

		if (logCount == 0) {
			if (cnt == 0) {
				((MainActivity) mContext).showPopup(getResources().getString(R.string.NOSELECTDATEMESSAGE));
			} else {
				((MainActivity) mContext).showPopup(getResources().getString(R.string.NOLOGFILEMESSAGE));
			}
			return;
		}

		downloadFtpFile(target);
	}

	private CusPopupDialog sendMailPopup;

	/**
	 * Needs at least one selected zip in the strip, then opens the account picker; the mail is
	 * composed only in its callback.
	 */
	private void onSendEmail() {
		int cnt = 0;

		for (ZipInfo zipInfo : zipFileMap.values()) {
			if (zipInfo != null && zipInfo.clicked) {
				cnt++;
			}
		}

		if (cnt == 0) {
			((MainActivity) mContext).showPopup(getResources().getString(R.string.NOSELECTZIPMESSAGE));
			return;
		}

		sendMailPopup = new CusPopupDialog(mContext, new CusPopupDialog.SelectEmailAccountListener() {
			@Override
			public void onSelectedEmailAccount(ArrayList<String> accountList) {

				// Every selected zip is attached and unselected, the mail app is launched with the
				// hardware and software summary as body, and reloadZipFile redraws the strip so no
				// row stays highlighted.
				sendMailPopup.hideDialog();

				ArrayList<File> filenames = new ArrayList<File>();

				for (ZipInfo zipInfo : zipFileMap.values()) {
					if (zipInfo != null && zipInfo.clicked) {
						File file = new File(zipInfo.file.getAbsolutePath());
						filenames.add(file);

						zipInfo.clicked = false;
					}
				}

				Utils.launchEmailApp(mContext, accountList, "", makeMailBody(), filenames);

				reloadZipFile();
			}

			// Body values are read from stored preferences, so they show whatever was last saved.
			private String makeMailBody() {
				String ret = "";

				ret += "H/W Infomation";

				ret += "\nAnt Model : " + PrefUtil.getString(mContext, PREFKEY.PCUModel);
				ret += "\nAnt Serial : " + PrefUtil.getString(mContext, PREFKEY.PCUSerial);
				ret += "\nACU Model : " + PrefUtil.getString(mContext, PREFKEY.ACUModel);
				ret += "\nACU Serial : " + PrefUtil.getString(mContext, PREFKEY.ACUSerial);

				ret += "\n\nS/W Infomation";

				ret += "\nSTAB : " + PrefUtil.getString(mContext, PREFKEY.STABVersion);
				ret += "\nPCU : " + PrefUtil.getString(mContext, PREFKEY.PCUVersion);
				ret += "\nACU : " + PrefUtil.getString(mContext, PREFKEY.ACUVersion);
				ret += "\nLib : " + PrefUtil.getString(mContext, PREFKEY.LibraryVersion);

				return ret;
			}
		});
	}

	/**
	 * Fetches the remote listing only when the Login preference is true and nothing is listed yet.
	 * A listing with no matching names leaves logFileMap empty, so a later call fetches again.
	 */
	public void initData() {
		if (PrefUtil.getBoolean(mContext, PREFKEY.Login)) {
			if (logFileMap.size() == 0) {
				getFtpFileList();
			}
		}
	}

	/**
	 * Lists the remote log folder on a background thread behind a progress dialog, then groups the
	 * names into logFileMap and tracks the timestamp span on the UI thread.
	 */
	private void getFtpFileList() {
		new AsyncTask<Void, Void, Boolean>() {
			private ProgressDialog mDialog;

			private FTPHelper ftpHelper;

			private FTPFile[] files;

			@Override
			protected void onPreExecute() {
				mDialog = new ProgressDialog(mContext);
				mDialog.setMessage("Loading...");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();

				ftpHelper = new FTPHelper();

				// The ACU_Info "Remote" value picks between two password resources; without
				// ACU_Info the default one is used.
				boolean isIARM = false;

				if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACU_Info)) {
					Map<String, String> acuInfo = AntennaMgr.Inst.dataMap.mapValue(DataMap.KEY.ACU_Info, String.class, String.class);

					int version = Integer.parseInt(acuInfo.get("Remote"));

					if (version == Struct.REMOTE_VERSION.REMOTE_VERSION_IARM.ordinal()) {
						isIARM = true;
					}
				}

				if (isIARM) {
					ftpHelper.setPassword(getResources().getString(R.string.FTP_PASSWORD_T));
				} else {
					ftpHelper.setPassword(getResources().getString(R.string.FTP_PASSWORD));
				}
				ftpHelper.setUsername(getResources().getString(R.string.FTP_USERNAME));

				ftpHelper.setServer(PrefUtil.getString(mContext, PREFKEY.ConnectIP));
			}

			@Override
			protected Boolean doInBackground(Void... v) {
				// On failed login the task returns false and files stays null, so onPostExecute
				// skips parsing but still refreshes the calendar.
				if (ftpHelper.login()) {
					ftpHelper.cd("nand/log/");

					files = ftpHelper.list();

					ftpHelper.logout();

					ftpHelper.disconnect();

					return true;
				}

				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				mDialog.dismiss();

				if (result) {

					for (int i = 0; i < files.length; i++) {
						FTPFile file = files[i];

						String[] names = file.getName().split("_");

						// Keeps names splitting into exactly three parts on "_" whose middle is
						// digits, optionally after a minus; e.g. "a_123_b" is stored under key
						// "123".
						if (names.length == 3 && Pattern.matches("\\-?\\d*", names[1])) {
							String key = names[1];

							ULog.e(TAG, "file : " + file.getName() + ", size: " + file.getSize());

							List<FTPFile> list = null;

							// Files are appended to their key's list, so one day can hold several
							// logs.
							if (logFileMap.containsKey(key)) {
								list = logFileMap.get(key);
							} else {
								list = new ArrayList<FTPFile>();
								logFileMap.put(key, list);
							}

							list.add(file);

							// The first matching file seeds both ends of the span.
							if (firstCal == null) {
								firstCal = file.getTimestamp();
								lastCal = file.getTimestamp();
							} else {
								if (firstCal.after(file.getTimestamp())) {
									firstCal = file.getTimestamp();
								}
								if (lastCal.before(file.getTimestamp())) {
									lastCal = file.getTimestamp();
								}
							}
						}
					}
				}

				// When the newest log's month field is below the shown month's, the grid jumps to
				// the newest log's month and is rebuilt; otherwise only the buttons and cells are
				// refreshed.
				if (lastCal != null && lastCal.get(Calendar.MONTH) < thisMonth.get(Calendar.MONTH)) {
					thisMonth.set(lastCal.get(Calendar.YEAR), lastCal.get(Calendar.MONTH), 1);
					getCalendar(thisMonth);
				} else {
					displayCalendar();

					calenAdapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	/**
	 * Downloads the non-empty logs of each ticked day into target on a background thread, zips
	 * each day with createLogZip and clears the ticks; afterwards, on the UI thread, it reloads
	 * the zip strip and redraws the grid.
	 */
	private void downloadFtpFile(final String target) {
		new AsyncTask<Void, Void, Boolean>() {
			private ProgressDialog mDialog;

			private FTPHelper ftpHelper;

			String strMessages;

			@Override
			protected void onPreExecute() {
				mDialog = new ProgressDialog(mContext);

				// The first message shows 1 of logCount before any file is fetched.
				strMessages = String.format("%s\n%d/%d", getResources().getString(R.string.DOWNLOADINGMESSAGE), 1, logCount);

				mDialog.setMessage(strMessages);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected Boolean doInBackground(Void... v) {
				// 1-based number of the file about to be fetched, shown as cnt/logCount.
				int cnt = 1;

				ftpHelper = new FTPHelper();

				// Credentials are chosen as in getFtpFileList, but here on the background thread.
				boolean isIARM = false;

				if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACU_Info)) {
					Map<String, String> acuInfo = AntennaMgr.Inst.dataMap.mapValue(DataMap.KEY.ACU_Info, String.class, String.class);

					int version = Integer.parseInt(acuInfo.get("Remote"));

					if (version == Struct.REMOTE_VERSION.REMOTE_VERSION_IARM.ordinal()) {
						isIARM = true;
					}
				}

				if (isIARM) {
					ftpHelper.setPassword(getResources().getString(R.string.FTP_PASSWORD_T));
				} else {
					ftpHelper.setPassword(getResources().getString(R.string.FTP_PASSWORD));
				}
				ftpHelper.setUsername(getResources().getString(R.string.FTP_USERNAME));

				ftpHelper.setServer(PrefUtil.getString(mContext, PREFKEY.ConnectIP));

				// One login covers all ticked days; if it fails no day is unticked, and the task
				// still returns true so onPostExecute reloads.
				if (ftpHelper.login()) {
					for (int j = 0; j < dayArr.size(); j++) {
						DayInfo dayInfo = dayArr.get(j);

						if (dayInfo.checked) {
							String key = String.format("%d%02d%02d", dayInfo.year, dayInfo.month, dayInfo.day);
							if (logFileMap.containsKey(key)) {
								List<FTPFile> logList = logFileMap.get(key);

								for (int i = 0; i < logList.size(); i++) {
									final FTPFile file = logList.get(i);

									if (logList.get(i).getSize() > 0) {
										strMessages = String.format("%s\n%d/%d", getResources().getString(R.string.DOWNLOADINGMESSAGE), cnt++, logCount);
										((Activity) mContext).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												mDialog.setMessage(strMessages);
											}
										});

										// isInFolder rejects names that resolve outside target,
										// such as ones holding "../"; such a file is counted but
										// not fetched.
										if (isInFolder(target, file.getName())) {
											ftpHelper.ftpDownload("nand/log/" + file.getName(), target + file.getName());
										}
									}
								}

								// Runs once per ticked day that has a listing, after all its files
								// are fetched, so each zip holds that day's downloads.
								createLogZip(String.format("%d%02d%02d", dayInfo.year, dayInfo.month, dayInfo.day), target);
							}

							// Unticked even when the day has no listing, so the next download
							// starts with no selection.
							dayInfo.checked = false;
						}
					}

					ftpHelper.logout();
				}

				// Runs whether or not login succeeded.
				ftpHelper.disconnect();

				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				mDialog.dismiss();

				// Must come before the redraw so the adapter sees the new zips and marks those
				// days as downloaded.
				reloadZipFile();

				calenAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	/**
	 * Compares canonical paths, so "." and ".." are resolved first; e.g. folder /a/Logs with name
	 * "../x.txt" gives /a/x.txt, which does not start with "/a/Logs/", so false. The added
	 * separator stops a sibling such as /a/LogsOld from passing. Any IOException also gives false.
	 */
	private static boolean isInFolder(String folder, String name) {
		try {
			String base = new File(folder).getCanonicalPath();
			String path = new File(folder, name).getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Rebuilds dayArr for the month of calendar, which must be on day 1 because startWeek is read
	 * from its current date, then sizes the grid, refreshes the buttons and installs a new
	 * adapter. Example: a 30-day month starting Wednesday (4) adds 3 leading days and 30 days, and
	 * ending Thursday (5) adds 2 trailing days: 35 cells, 5 rows.
	 */
	private void getCalendar(Calendar calendar) {
		dayArr.clear();

		// Day of week of the first day of the month
		int startWeek = calendar.get(Calendar.DAY_OF_WEEK);

		// Last day of the month and its day of week
		int thisMonthLastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// From here the passed calendar is moved through the previous, current and next month. It
		// must end on the shown month, because the month buttons reuse thisMonth.
		calendar.set(Calendar.DAY_OF_MONTH, thisMonthLastDay);
		int endWeek = calendar.get(Calendar.DAY_OF_WEEK);

		// all previous month date
		calendar.add(Calendar.MONTH, -1);
		// Calendar months are 0-based, DayInfo months 1-based.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		if (startWeek != SUNDAY) {
			for (int i = 1; i < startWeek; i++) {
				// For startWeek 4 and a 31-day previous month, i = 1..3 gives days 29, 30, 31; the
				// year is the previous month's, so January's padding belongs to the prior year.
				DayInfo info = new DayInfo(calendar.get(Calendar.YEAR), month, day - (startWeek - i - 1), false);
				dayArr.add(info);
			}
		}

		calendar.add(Calendar.MONTH, +1);

		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy");
		// Month name is formatted in US English, while the year uses the default-locale formatter.
		currentmonthLabel.setText(String.format(Locale.US, "%tB", calendar) + " " + sdformat.format(calendar.getTime()));

		// all this month date
		selectYear = calendar.get(Calendar.YEAR);
		selectMonth = calendar.get(Calendar.MONTH) + 1;

		for (int i = 1; i <= thisMonthLastDay; i++) {
			DayInfo info = new DayInfo(calendar.get(Calendar.YEAR), selectMonth, i, false);
			dayArr.add(info);
		}

		calendar.add(Calendar.MONTH, +1);
		month = calendar.get(Calendar.MONTH) + 1;

		if (endWeek != SATURDAY) {
			// Adds next-month days 1, 2, ... until the week ends on Saturday; none when the month
			// already ends on Saturday.
			for (int i = endWeek, j = 1; i < SATURDAY; i++, j++) {
				DayInfo info = new DayInfo(calendar.get(Calendar.YEAR), month, j, false);
				dayArr.add(info);
			}
		}

		// The day may not be 1 here, because add clamps to shorter months after the last day was
		// set.
		calendar.add(Calendar.MONTH, -1);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) grid_calendar.getLayoutParams();
		// Rounds up to whole weeks; each row gets one px90 height.
		int rowSize = dayArr.size() / 7 + (dayArr.size() % 7 > 0 ? 1 : 0);
		lp.height = rowSize * ((MainActivity) mContext).getDimSize(R.dimen.px90);

		grid_calendar.setLayoutParams(lp);

		displayCalendar();

		// calenAdapter always refers to the adapter of the grid currently shown, which later
		// notify calls redraw.
		initCalendarAdapter();
	}

	private void initCalendarAdapter() {
		calenAdapter = new CalendarAdapter();
		grid_calendar.setAdapter(calenAdapter);
	}

	private void displayCalendar() {
		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.PCU_Serial) && !UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial))) {
			AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial);
		} else if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Serial) && !UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial))) {
			AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial);
		} else if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Model) && !UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Model))) {
			AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Model);
		}

		// Enables previous only when the oldest timestamp is before thisMonth and next only when
		// the newest is after it; with no listing both stay disabled.
		prevmonthButton.setEnabled(false);
		nextmonthButton.setEnabled(false);

		if (firstCal != null && firstCal.before(thisMonth)) {
			prevmonthButton.setEnabled(true);
		}

		if (lastCal != null && lastCal.after(thisMonth)) {
			nextmonthButton.setEnabled(true);
		}
	}

	/**
	 * Builds Log_serial_date.zip from the staging folder target, copies it into the Zip folder and
	 * then removes .txt and .zip files from target. The deletion has to follow the copy, which
	 * reads the zip from target. The serial is chosen as in the adapter.
	 */
	private void createLogZip(String date, String target) {
		String zipPath = Const.getRootPath(mContext) + "Zip/";

		File folder = new File(zipPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		String serial = "non";

		if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.PCU_Serial) && !UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial))) {
			serial = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.PCU_Serial);
		} else if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Serial) && !UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial))) {
			serial = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Serial);
		} else if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.ACUMain_Model) && !UString.isEmpty(AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Model))) {
			serial = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.ACUMain_Model);
		}

		// This name yields the serial_date key that reloadZipFile and the adapter use.
		String 	fileName = String.format("Log_%s_%s", serial, date);

		UFile.createZipFile(target, fileName);
		UFile.copyFile(new File(target + fileName + ".zip"), new File(zipPath + fileName + ".zip"));

		UFile.deleteFile(target, "txt");
		UFile.deleteFile(target, "zip");
	}

	/**
	 * Rescans the Zip folder, replaces zipFileMap and rebuilds one strip row per zip with a select
	 * toggle and a delete button. Rows follow HashMap iteration order, and files sharing serial
	 * and date keep only the last one listed.
	 */
	private void reloadZipFile() {
		String zipPath = Const.getRootPath(mContext) + "Zip/";

		File folder = new File(zipPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		zipFileMap.clear();

		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++) {
			// Uses the name up to the first dot; e.g. "Log_S1_yyyymmdd.zip" gives key
			// "S1_yyyymmdd".
			String fileName = files[i].getName().substring(0, files[i].getName().indexOf("."));

			String[] names = fileName.split("_");

			zipFileMap.put(names[1] + "_" + names[2], new ZipInfo(files[i]));
		}

		layout_log_body.removeAllViews();

		for (final ZipInfo zipInfo : zipFileMap.values()) {
			if (zipInfo != null) {
				View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_support_logs_zip, null);

				final LinearLayout layout_body = (LinearLayout) view.findViewById(R.id.layout_body);
				final ImageView iv_selected = (ImageView) view.findViewById(R.id.iv_selected);

				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				Button btn_delete = (Button) view.findViewById(R.id.btn_delete);

				tv_name.setText(zipInfo.file.getName());

				layout_body.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the flag and this row's look change; onSendEmail reads the flags.
						zipInfo.clicked = !zipInfo.clicked;

						if (zipInfo.clicked) {
							iv_selected.setVisibility(View.VISIBLE);
							layout_body.setBackgroundResource(R.drawable.square_on);
						} else {
							iv_selected.setVisibility(View.INVISIBLE);
							layout_body.setBackgroundResource(R.drawable.square);
						}
					}
				});

				btn_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onDeleteZip(zipInfo);
					}
				});

				layout_log_body.addView(view);
			}
		}
	}

	/**
	 * Deletes the zip from disk, rebuilds the strip and redraws the grid, so that day loses its
	 * downloaded icon and can be ticked again.
	 */
	private void onDeleteZip(ZipInfo zipInfo) {
		File file = new File(zipInfo.file.getAbsolutePath());

		if (file.exists()) {
			file.delete();
		}

		reloadZipFile();

		calenAdapter.notifyDataSetChanged();
	}
}
