/*
 * Shows a tabbed file manager: for the two firmware tabs and the library tab it fetches a package
 * list from a download server and pairs it with packages already stored on the device, and for the
 * other tabs it lists one local folder. The selected tab decides everything: requestServerList and
 * getListFromDir read btn_tab's index, filter rows by id range and fill serverArray and
 * localArray. The two adapters only render those lists through FileManagerListItem rows. Row
 * callbacks for delete, download and view rescan the matching folder or open the text viewer.
 * Checked local rows can be mailed as attachments through the account picker popup.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ralteno.intellian.aptusmobile.network.NetworkCommand;
import app.talvavio.intellian.aptusmobile.Const;
import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.dialog.CusPopupDialog;
import app.talvavio.intellian.aptusmobile.model.SettingPList;
import app.talvavio.intellian.aptusmobile.network.http.NetworkUtils;
import app.talvavio.intellian.aptusmobile.util.Utils;
import app.talvavio.intellian.aptusphone.R;

import com.altarel.base.UButtonTab;
import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UpdateProtocol;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tab buttons go to UButtonTab with this fragment as listener, and onClick handles the tab,
 * mail and viewer-close ids. Tab indexes are compared with Struct.FILE_DIR ordinals throughout, so
 * the button order in initButtonTab must line up with that enum.
 */
public class FileManagerFragment extends Fragment implements UButtonTab.OnClicked, View.OnClickListener {
	
	/**
	 * Server rows for the current tab, each given extra Date, Ver and isSelected keys. Filled only
	 * in the success listener of requestServerList and read by ServerListAdapter.
	 */
	private ArrayList<JSONObject> serverArray = new ArrayList<JSONObject>();
	/**
	 * Rows for files on the device, rebuilt from scratch by every getListFromDir call. Both
	 * adapters and the mail path read it.
	 */
	private ArrayList<JSONObject> localArray = new ArrayList<JSONObject>();
	private Context mContext;
	private UButtonTab btn_tab;
	
	private Button btn_tvro_firmware, btn_vsat_firmware, btn_library, btn_backup, btn_diagnostic, btn_log, btn_load_satellite, btn_debug, btn_spectrum;
	private LocalListAdapter localAdapter;
	private ServerListAdapter serverAdapter;
	private AdapterView.OnItemClickListener localListItemClickListener;
	private AdapterView.OnItemClickListener serverListItemClickListener;
	private ListView lv_local, lv_server;
	private LinearLayout layout_servers;
	private View fileView, btnFileViewClose;
	private TextView fileViewBody;
	
	private Button btn_send_email;

	private CusPopupDialog popup;
	/**
	 * Selection taken when the mail button is pressed, so the popup callback attaches those files
	 * even if rows change meanwhile.
	 */
	private ArrayList<JSONObject> selectList;
	
	private static final String TAG = FileManagerFragment.class.getSimpleName();
	
	/**
	 * Inclusive id ranges compared with Utils.hexToLong of a row's id. The two firmware tabs check
	 * PKGID and the library tab checks PRDTID.
	 */
	private static final long FIRMWARE_TVRO_START = 0L;
	private static final long FIRMWARE_TVRO_END = 153L;
	private static final long FIRMWARE_VSAT_START = 256L, FIRMWARE_VSAT_END = 409L;
	private static final long LIBRARY_START = 1408L, LIBRARY_END = 1535L;

	/**
	 * Stores the context that the adapters, the mail popup and the SettingPList lookups read later.
	 * onCreateView sets it again from the attached activity.
	 */
	public static FileManagerFragment newInstance(Context context) {
		FileManagerFragment frag = new FileManagerFragment();
		frag.mContext = context;
		return frag;
	}
	
	/**
	 * return false: failure, true: success
	 */
	public static boolean saveFile(Context context, Struct.FILE_DIR fileDirection, String fileName, String data, boolean isAppend) {
		// A null or empty name or payload returns false before any folder is touched.
		if (fileName == null || fileName.isEmpty() || data == null || data.isEmpty()) return false;
		String filePath = Const.getRootPath(context);
		// Each storage kind maps to its own subfolder under the root path. Firmware and library
		// kinds fall to default and are rejected.
		switch (fileDirection) {
		case FILE_BACKUP: filePath += "Backup/"; break;
		case FILE_DIAGNOSTIC: filePath += "Diagnostic/"; break;
		case FILE_LOG: filePath += "Zip/"; break;
		case FILE_LOAD_SAT: filePath += "Load/"; break;
		case FILE_DEBUG: filePath += "DebugMessage/"; break;
		case FILE_SPECTRUM: filePath += "Spectrum/"; break;
		default: return false;
		}
		
		File dirPath = new File(filePath);
		if (!dirPath.exists()) { dirPath.mkdirs(); }
		boolean flag = false;
		File file = new File(filePath + fileName);
		// Appending happens only when the file already exists. Otherwise the data is written as a
		// new file, so isAppend on a missing file gives the same result as false.
		if (file.exists() && isAppend) {
			flag = Utils.writeFile(file, data.getBytes(), true);
		}
		else {
			flag = Utils.writeFile(file, data.getBytes(), false);
		}
		return flag;
	}
	
	/**
	 * Builds the same folder paths as saveFile, but never creates anything. It returns null for an
	 * empty name, an unmapped kind, a missing folder or a missing file.
	 */
	public static File getFile(Context context, Struct.FILE_DIR fileDirection, String fileName) {
		if (fileName == null || fileName.isEmpty()) return null;
		String filePath = Const.getRootPath(context);
		switch (fileDirection) {
		case FILE_BACKUP: filePath += "Backup/"; break;
		case FILE_DIAGNOSTIC: filePath += "Diagnostic/"; break;
		case FILE_LOG: filePath += "Zip/"; break;
		case FILE_LOAD_SAT: filePath += "Load/"; break;
		case FILE_DEBUG: filePath += "DebugMessage/"; break;
		case FILE_SPECTRUM: filePath += "Spectrum/"; break;
		default: return null;
		}
		
		File dirPath = new File(filePath);
		if (!dirPath.exists()) { return null; }
		File file = new File(filePath + fileName);
		if (!file.exists()) { return null; }
		return file;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.w(TAG, "onCreateView()");
		// The attached activity replaces any context given to newInstance, so later adapter and
		// popup code uses the live activity.
		mContext = getActivity();
		View v = inflater.inflate(R.layout.frag_file_manager, container,  false);
		initView(v);
		// Must run after initView, because the tab is built from the button fields that initView
		// fills. onResume depends on btn_tab being set here.
		initButtonTab();
		return v;
	}
	
	private void initView(View v) {
		btn_tvro_firmware = (Button) v.findViewById(R.id.btn_tvro_firmware);
		btn_vsat_firmware = (Button) v.findViewById(R.id.btn_vsat_firmware);
		btn_library = (Button) v.findViewById(R.id.btn_library);
		btn_backup = (Button) v.findViewById(R.id.btn_backup);
		btn_diagnostic = (Button) v.findViewById(R.id.btn_diagnostic);
		btn_log = (Button) v.findViewById(R.id.btn_log);
		btn_load_satellite = (Button) v.findViewById(R.id.btn_load_satellite);
		btn_debug = (Button) v.findViewById(R.id.btn_debug);
		btn_spectrum = (Button) v.findViewById(R.id.btn_spectrum);
		
		fileView = v.findViewById(R.id.fileViewContainer);
		btnFileViewClose = v.findViewById(R.id.btnFileViewClose);
		btnFileViewClose.setOnClickListener(this);
		
		fileViewBody = (TextView) v.findViewById(R.id.fileViewBody);
		// Lets the file viewer scroll long text inside its own bounds.
		fileViewBody.setMovementMethod(new ScrollingMovementMethod());
		
		layout_servers = (LinearLayout) v.findViewById(R.id.layout_servers);
		lv_server = (ListView) v.findViewById(R.id.lv_server);
		lv_local = (ListView) v.findViewById(R.id.lv_local);
		serverAdapter = new ServerListAdapter();
		lv_server.setAdapter(serverAdapter);
		// Server rows allow only one selection: every other row's isSelected is cleared before the
		// tapped row toggles itself.
		serverListItemClickListener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				int index = 0;
				for (JSONObject json: serverArray) {
					if (index != position) {
						try {
							json.put("isSelected", false);
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						} // 멀티 셀렉션이 아니기 때문
					}
					index++;
				}
				// Rows are always FileManagerListItem, because both adapters create only that
				// type.
				FileManagerListItem item = (FileManagerListItem)v;
				item.onItemClicked();
				serverAdapter.reloadData();
			}
		};
		lv_server.setOnItemClickListener(serverListItemClickListener);
		
		localAdapter = new LocalListAdapter();
		lv_local.setAdapter(localAdapter);
		// Local rows toggle without clearing the others, so several files can be selected for one
		// mail.
		localListItemClickListener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				FileManagerListItem item = (FileManagerListItem)v;
				item.onItemClicked();
				localAdapter.reloadData();
			}
		};
		lv_local.setOnItemClickListener(localListItemClickListener);
		
		btn_send_email = (Button) v.findViewById(R.id.btn_send_email);
		btn_send_email.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		ULog.w(TAG, "onResume()");
		// Refetches on every resume, and the request reads btn_tab, which onCreateView has set by
		// then.
		requestServerList();
		super.onResume();
	}
	
	private void requestServerList() {
		NetworkCommand networkCommand = new NetworkCommand(getActivity(), false, "") {
			@Override
			public void doAction(Bundle data) throws NetworkErrorException, JSONException {
				String htmlString = "";
				String urlString = "";
				// For tabs other than the two firmware tabs and the library tab, the method
				// returns before setData, so no content is posted.
				int menuIndex = btn_tab.getSelectedIndex();
				AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Unicode);
				
				// Both firmware tabs query the package list URL and the library tab queries the
				// content list URL. Only the id-range filter in the success listener separates
				// TVRO from VSAT.
				if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal() || menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT.ordinal()) {
					urlString = UpdateProtocol.FILE_DOWNLOAD_URL(UpdateProtocol.PROTOCOL_LIST, UpdateProtocol.PROTOCOL_PACK_DOWN);
				}
				else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal()) {
					urlString = UpdateProtocol.LIBRARY_DOWNLOAD_URL(UpdateProtocol.PROTOCOL_LIST, UpdateProtocol.PROTOCOL_CONTENT_DOWN);
				}
				else {
					return;
				}
				
				Properties props = new Properties();
				props.setProperty("Content-type", "application/x-www-form-urlencoded");
				// The API key travels Base64-encoded in a header whose name comes from
				// UpdateProtocol. Base64.NO_WRAP keeps a newline out of the value.
				String authString = Base64.encodeToString(UpdateProtocol.FILE_DOWNLOAD_API_KEY.getBytes(), Base64.NO_WRAP);
				props.setProperty(UpdateProtocol.FILE_DOWNLOAD_API_NAME, authString);
				
				htmlString = NetworkUtils.post(urlString, props);
				if (htmlString == null) {
					// A null reply is retried exactly once. A second null is passed on and the
					// success listener ignores it.
					htmlString = NetworkUtils.post(urlString, props);
				}
				Bundle b = new Bundle();
				b.putString("contentString", htmlString);
				setData(b);
			}
		};
		networkCommand.setOnSuccessListener(new NetworkCommand.OnSuccessListener() {
			public void onSuccess(final NetworkCommand command, final Bundle data) {
				// The tab is read again when the reply arrives, so rows are filtered for whichever
				// tab is selected at that moment.
				int menuIndex = btn_tab.getSelectedIndex();
				if (data != null) {
					String contentStr = data.getString("contentString");
					// A literal "NO DATA" reply leaves both lists as they were.
					if (contentStr != null && !contentStr.equals("NO DATA")) {
						try {
							// Parsing happens before the clear, so a reply that is not a JSON
							// array keeps the previous server rows. A JSONException later in the
							// loop leaves a partial list and skips the local rescan and the
							// reload.
							JSONArray serverList = new JSONArray(contentStr);
							serverArray.clear();
							for (int i = 0; i < serverList.length(); i++) {
								JSONObject serverJson = (JSONObject) serverList.get(i);
								
								boolean isAdd = false;
								
								if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal() ) {
									// Example: if hexToLong gives 153 the row passes the TVRO
									// check, and if it gives 154 it is dropped.
									if (Utils.hexToLong(serverJson.getString("PKGID")) >= FIRMWARE_TVRO_START && Utils.hexToLong(serverJson.getString("PKGID")) <= FIRMWARE_TVRO_END) {
										isAdd = true;
									}
								}
								else if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT.ordinal()) {
									if (Utils.hexToLong(serverJson.getString("PKGID")) >= FIRMWARE_VSAT_START && Utils.hexToLong(serverJson.getString("PKGID")) <= FIRMWARE_VSAT_END ) {
										isAdd = true;
									}
								}
								else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal() ) {
									if (Utils.hexToLong(serverJson.getString("PRDTID")) >= LIBRARY_START && Utils.hexToLong(serverJson.getString("PRDTID")) <= LIBRARY_END ) {
										isAdd = true;
									}
								}
								
								if (isAdd) {
									if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal() || menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT.ordinal()) {
										// Firmware rows are kept only when TGTPKGID is the text
										// "null". Its value is then blanked so the row shows an
										// empty target.
										if (serverJson.getString("TGTPKGID").equals("null")) {
											serverJson.put("TGTPKGID", "");
											String verStr = "";
											String dateStr = "";
											// Date and Ver come from the last two underscore parts
											// of the file name without its extension. For example,
											// "fw_X_Y" yields Date "X" and Ver "Y". A name with
											// fewer than three parts leaves both empty.
											String orgFileName = serverJson.getString("ORGFILENM");
											String fileNameCutExt = Utils.fileNameCutExtension(orgFileName);
											String[] names = fileNameCutExt.split("_");
											if (names.length >= 3) {
												verStr = names[names.length-1];
												dateStr = names[names.length-2];
											}
											serverJson.put("Date", dateStr);
											serverJson.put("Ver", verStr);
											serverJson.put("isSelected", false);
											serverArray.add(serverJson);
										}
									}
									else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal()) {
										{
											//ORGFILENM에서 Date, Ver 알아내서 json object 에 넣어주자
											String verStr = "";
											String dateStr = "";
											// Library rows skip the TGTPKGID check and get the
											// same Date and Ver parsing.
											String orgFileName = serverJson.getString("ORGFILENM");
											String fileNameCutExt = Utils.fileNameCutExtension(orgFileName);
											String[] names = fileNameCutExt.split("_");
											if (names.length >= 3) {
												verStr = names[names.length-1];
												dateStr = names[names.length-2];
											}
											serverJson.put("Date", dateStr);
											serverJson.put("Ver", verStr);
											serverJson.put("isSelected", false);
											serverArray.add(serverJson);
										}
									}
									
								}
							}
							
							//local array set
							if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal() || menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT.ordinal()) {
								// The local side is rescanned only after the server rows are
								// built. getListFromDir then reloads both adapters, so server rows
								// redraw against the new local list.
								getListFromDir(Const.getRootPath(getActivity()) + "Firm/");
							}
							else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal() ) {
								getListFromDir(Const.getRootPath(getActivity()) + "Lib/");
							}
							
							// Runs for every tab, including ones whose rows were all filtered out,
							// so the list shows the cleared state.
							serverAdapter.reloadData();
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		networkCommand.start();
	}
	
	/**
	 * This rebuilds localArray for the current tab from the given folder. A missing folder is
	 * created and the local list is left empty.
	 */
	protected void getListFromDir(String path) {
		// Reads the current tab to choose between a flat listing and package matching, so callers
		// must pass the folder that belongs to that tab.
		int menuIndex = btn_tab.getSelectedIndex();
		File file  = new File(path);
		if (file.exists() == false) {
			file.mkdirs();
			localArray.clear();
			localAdapter.reloadData();
			serverAdapter.reloadData();
		}
		else {
			File[] arr = file.listFiles();
			ArrayList<String> dirArray = new ArrayList<String>();
			
			localArray.clear();
			
			// For tabs other than firmware and library, every entry of the folder becomes a row
			// holding its name, path and isSelected false.
			if (!(menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal() || menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT.ordinal() || menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal())) {
				for (File f : arr) {
					if (Utils.pathExtension(f.getAbsolutePath()).equals("lbf"))
						continue;
					dirArray.add(f.getAbsolutePath());
				}
				
				Collections.sort(dirArray);
				for (File f: arr) {
					JSONObject json = new JSONObject();
					try {
						json.put("fileName", f.getName());
						json.put("Path", f.getPath());
						json.put("isSelected", false);
						localArray.add(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			else {
				JSONArray sInfoJSONs = null;
				String keyStr = "";
				if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal() || menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT.ordinal()) {
					// Package folders are matched against the stored FirmLocal or LibLocal
					// entries, and the id key picked here is the one read from the matched entry.
					sInfoJSONs = SettingPList.getInstance(mContext).getPList("FirmLocal");
					keyStr = "PKGID";
				}
				else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal()) {
					sInfoJSONs = SettingPList.getInstance(mContext).getPList("LibLocal");
					keyStr = "PRDTID";
				}
				
				// Each child of the folder is treated as a package folder holding the downloaded
				// file.
				for (File f : arr) {
					String verStr = "0";
					String dateStr = "0";
					String idStr = "0";
					
					String subPath = path + f.getName();
					File file2 = new File(subPath);
					
					File f2 = null;
					String fileNameCutExt = "";
					if (file2 != null) {
						// listFiles returns null for a plain file and an empty array for an empty
						// folder, and either case skips the entry with no row.
						if (file2.listFiles() != null) {
							if (file2.listFiles().length != 0) {
								// Only the first file inside is used. File.listFiles gives no
								// ordering guarantee, so a folder holding several files may match
								// differently between scans.
								f2 = file2.listFiles()[0];
								if (f2 != null) {
									
									fileNameCutExt = Utils.fileNameCutExtension(f2.getName());
									String[] names = fileNameCutExt.split("_");
									if (names.length >= 3) {
										verStr = names[names.length-1];
										dateStr = names[names.length-2];
									}
								}
								else continue;
							}
							else continue;
						}
						else continue;
						
					}
					else continue;
					
					
					JSONArray resultJSON = null;
					if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal() || menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT.ordinal()) {
						// A stored entry matches only if the folder name, the file name and the
						// parsed Date and Ver all agree. If the name has fewer than three parts,
						// Date and Ver stay "0".
						ArrayList<Pair<String, String>> cArray = new ArrayList<Pair<String, String>>();
						cArray.add(new Pair<String, String>("PKGNM", file2.getName()));
						cArray.add(new Pair<String, String>("ORGFILENM", f2.getName()));
						cArray.add(new Pair<String, String>("Date", dateStr));
						cArray.add(new Pair<String, String>("Ver", verStr));
						resultJSON = Utils.getAllMatchObjectFromArray(sInfoJSONs, cArray);
					}
					else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal()) {
						ArrayList<Pair<String, String>> cArray = new ArrayList<Pair<String, String>>();
						cArray.add(new Pair<String, String>("PRDTNM", file2.getName()));
						cArray.add(new Pair<String, String>("ORGFILENM", f2.getName()));
						cArray.add(new Pair<String, String>("Date", dateStr));
						cArray.add(new Pair<String, String>("Ver", verStr));
						resultJSON = Utils.getAllMatchObjectFromArray(sInfoJSONs, cArray);
					}
				
					JSONObject json = null;
					// The first match wins. Its Path is set to the real file so that the viewer,
					// delete and mail paths can open it.
					if (resultJSON != null && resultJSON.length()>0) {
						try {
							json = (JSONObject) resultJSON.get(0);
							idStr = json.getString(keyStr);
							json.put("Path", f2.getPath());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					if (json != null) {
						// The same inclusive id ranges as on the server side keep TVRO and VSAT
						// packages apart, because both live under Firm/.
						if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal()) {
							if (Utils.hexToLong(idStr) >= FIRMWARE_TVRO_START && Utils.hexToLong(idStr) <= FIRMWARE_TVRO_END) {
								localArray.add(json);
							}
						}
						else if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT.ordinal()) {
							if (Utils.hexToLong(idStr) >= FIRMWARE_VSAT_START && Utils.hexToLong(idStr) <= FIRMWARE_VSAT_END) {
								localArray.add(json);
							}
						}
						else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal() ) {
							if (Utils.hexToLong(idStr) >= LIBRARY_START && Utils.hexToLong(idStr) <= LIBRARY_END ) {
								localArray.add(json);
							}
						}
					}
					
				}
			}
			// Both adapters are refreshed, because server rows are also given localArray when they
			// are drawn.
			localAdapter.reloadData();
			serverAdapter.reloadData();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_backup :
			layout_servers.setVisibility(View.GONE);
			getListFromDir(Const.getRootPath(getActivity()) + "Backup/");
			break;
		case R.id.btn_diagnostic :
			layout_servers.setVisibility(View.GONE);
			getListFromDir(Const.getRootPath(getActivity()) + "Diagnostic/");
			break;
		case R.id.btn_tvro_firmware :
			// The server-backed tabs show the server pane and refetch. Their local list changes
			// only when the reply arrives, so it can show the previous tab's rows until then.
			layout_servers.setVisibility(View.VISIBLE);
			requestServerList();
			break;
		case R.id.btn_vsat_firmware :
			layout_servers.setVisibility(View.VISIBLE);
			requestServerList();
			break;
		case R.id.btn_library :
			layout_servers.setVisibility(View.VISIBLE);
			requestServerList();
			break;
		case R.id.btn_log :
			layout_servers.setVisibility(View.GONE);
			getListFromDir(Const.getRootPath(getActivity()) + "Zip/");
			break;
		case R.id.btn_load_satellite :
			layout_servers.setVisibility(View.GONE);
			getListFromDir(Const.getRootPath(getActivity()) + "Load/");
			break;
		case R.id.btn_debug :
			layout_servers.setVisibility(View.GONE);
			getListFromDir(Const.getRootPath(getActivity()) + "DebugMessage/");
			break;
		case R.id.btn_spectrum :
			layout_servers.setVisibility(View.GONE);
			getListFromDir(Const.getRootPath(getActivity()) + "Spectrum/");
			break;
		case R.id.btn_send_email :
			sendEmail();
			break;
		case R.id.btnFileViewClose:
			fileView.setVisibility(View.GONE);
		}
		// Every click also closes the file viewer, including a tab switch or the mail button.
		fileView.setVisibility(View.GONE);
	}
	
	private void sendEmail() {
		// Nothing happens with no local rows. A selection of zero rows still goes on to the popup.
		if (localArray.size() == 0) return;
		
		selectList = getSelectedList();
		if (selectList == null) return;
		
		// The popup is kept in a field so the callback can hide it once accounts are picked.
		popup = new CusPopupDialog(mContext, new CusPopupDialog.SelectEmailAccountListener() {
			@Override
			public void onSelectedEmailAccount(ArrayList<String> emails) {
				popup.hideDialog();
				ArrayList<File> files = new ArrayList<File>();
				for (JSONObject json: selectList) {
					try {
						String filePath = json.getString("Path");
						File file = new File(filePath);
						files.add(file);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (files.size() > 0) {
					// Mails go out only when at least one selected row had a Path, with an empty
					// subject and a body of stored device details.
					Utils.launchEmailApp(mContext, emails, "", makeMailBody(), files);
				}
			}

			// Every value comes from PrefUtil by PREFKEY, so the body reflects whatever was last
			// saved there.
			private String makeMailBody() {
				String body = "H/W Infomation\n"
						+ "Ant Model : " + PrefUtil.getString(mContext, PREFKEY.PCUModel) + "\n"
						+ "Ant Serial : " + PrefUtil.getString(mContext, PREFKEY.PCUSerial) + "\n"
						+ "ACU Model : " + PrefUtil.getString(mContext, PREFKEY.ACUModel) + "\n"
						+ "ACU Serial : " + PrefUtil.getString(mContext, PREFKEY.ACUSerial) + "\n"
						+ "\n"
						+ "S/W Infomation\n"
						+ "STAB : " + PrefUtil.getString(mContext, PREFKEY.STABVersion) + "\n"
						+ "PCU : " + PrefUtil.getString(mContext, PREFKEY.PCUVersion) + "\n"
						+ "ACU : " + PrefUtil.getString(mContext, PREFKEY.ACUVersion) + "\n"
						+ "Lib : " + PrefUtil.getString(mContext, PREFKEY.LibraryVersion);
				return body;
			}
		});
	}
	
	/**
	 * Returns null only for an empty localArray. Otherwise it returns the rows whose isSelected is
	 * true, and any row that lacks the key is logged and skipped.
	 */
	private ArrayList<JSONObject> getSelectedList(){
		if (localArray.size() == 0) {
			return null;
		}
		else {
			ArrayList<JSONObject> sL = new ArrayList<JSONObject>();
			for (JSONObject json: localArray) {
				try {
					boolean isSelected = json.getBoolean("isSelected");
					if (isSelected) {
						sL.add(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return sL; 
		}
	}	
	
	private void initButtonTab(){
		// The drawables come in off/on pairs, one pair per button, giving 18 ids for nine buttons,
		// and the order must match the button array.
		btn_tab = new UButtonTab(new Button[]{btn_tvro_firmware, btn_vsat_firmware, btn_library, btn_backup, btn_diagnostic, btn_log, btn_load_satellite, btn_debug, btn_spectrum}
		, new int[] {
				R.drawable.tab_btn_off, R.drawable.tab_btn_on, R.drawable.tab_btn_off, R.drawable.tab_btn_on
				, R.drawable.tab_btn_off, R.drawable.tab_btn_on, R.drawable.tab_btn_off, R.drawable.tab_btn_on
				, R.drawable.tab_btn_off, R.drawable.tab_btn_on, R.drawable.tab_btn_off, R.drawable.tab_btn_on
				, R.drawable.tab_btn_off, R.drawable.tab_btn_on, R.drawable.tab_btn_off, R.drawable.tab_btn_on
				, R.drawable.tab_btn_off, R.drawable.tab_btn_on
		}, this);
		// Starts on index 0, which is what getSelectedIndex reports before any tap.
		btn_tab.initClick(0);
	}
	
	/**
	 * Renders localArray, and its row callbacks handle file viewing and rescanning after a delete.
	 */
	private class LocalListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return localArray.size();
		}

		@Override
		public Object getItem(int pos) {
			return localArray.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View oldView, ViewGroup parent) {
			// Recycled rows are reused, so the listener is attached only when a row is first
			// created. setData then rebinds position, tab and content on every call.
			FileManagerListItem item = (FileManagerListItem) oldView;
			if (item == null) {
				item = new FileManagerListItem(mContext);
				item.setOnFileManagerListItemListener(new FileManagerListItem.FileManagerListItemListener() {
					@Override
					public void onViewClicked(String filePath) {
						// Shows the viewer scrolled to the top and fills it with the file's bytes
						// decoded in the platform default charset.
						fileView.setVisibility(View.VISIBLE);
						fileViewBody.scrollTo(0, 0);
						File file = new File(filePath);
						byte[] data = Utils.readFile(file);
						fileViewBody.setText(new String(data));
					}
					
					@Override
					public void onDeleteDone(int position) {
						// After a delete, the folder for the current tab is rescanned. Firmware
						// tabs share Firm/, and a tab with no matching branch is not rescanned.
						int menuIndex = btn_tab.getSelectedIndex();
						if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal() || menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT.ordinal()) {
							getListFromDir(Const.getRootPath(getActivity()) + "Firm/");
						}
						else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal() ) {
							getListFromDir(Const.getRootPath(getActivity()) + "Lib/");
						}
						else if (menuIndex == Struct.FILE_DIR.FILE_BACKUP.ordinal() ) {
							getListFromDir(Const.getRootPath(getActivity()) + "Backup/");
						}
						else if (menuIndex == Struct.FILE_DIR.FILE_DEBUG.ordinal() ) {
							getListFromDir(Const.getRootPath(getActivity()) + "DebugMessage/");
						}
						else if (menuIndex == Struct.FILE_DIR.FILE_DIAGNOSTIC.ordinal() ) {
							getListFromDir(Const.getRootPath(getActivity()) + "Diagnostic/");
						}
						else if (menuIndex == Struct.FILE_DIR.FILE_LOAD_SAT.ordinal() ) {
							getListFromDir(Const.getRootPath(getActivity()) + "Load/");
						}
						else if (menuIndex == Struct.FILE_DIR.FILE_LOG.ordinal() ) {
							getListFromDir(Const.getRootPath(getActivity()) + "Zip/");
						}
						else if (menuIndex == Struct.FILE_DIR.FILE_SPECTRUM.ordinal() ) {
							getListFromDir(Const.getRootPath(getActivity()) + "Spectrum/");
						}
					}
					
					@Override
					public void onDownLoadDone() {}
				});
			}
			
			int menuIndex = btn_tab.getSelectedIndex();
			// The false flag tells the row it is drawing a local entry.
			item.setData(mContext, pos, menuIndex, (JSONObject) getItem(pos), localArray, false);
			
			return item;
		}
		
		public void reloadData() { notifyDataSetChanged(); }
	}
	
	/**
	 * Renders serverArray, and only its download callback does any work.
	 */
	private class ServerListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return serverArray.size();
		}

		@Override
		public Object getItem(int pos) {
			return serverArray.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View oldView, ViewGroup parent) {
			FileManagerListItem item = (FileManagerListItem) oldView;
			if (item == null) {
				item = new FileManagerListItem(mContext);
				item.setOnFileManagerListItemListener(new FileManagerListItem.FileManagerListItemListener() {
					@Override
					public void onDownLoadDone() {
						// 다운로드가 끝나면 로컬 목록을 다시 읽는다.
						int menuIndex = btn_tab.getSelectedIndex();
						// After a download, the shared local folder for the tab is rescanned.
						// getListFromDir already reloads both adapters, and the extra reload below
						// repeats that for the server list.
						if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal() || menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT.ordinal()) {
							getListFromDir(Const.getRootPath(getActivity()) + "Firm/");
						}
						else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal() ) {
							getListFromDir(Const.getRootPath(getActivity()) + "Lib/");
						}
						serverAdapter.reloadData();
					}
					
					@Override
					public void onDeleteDone(int position) {}

					@Override
					public void onViewClicked(String filePath) {}
				});
			}
			int menuIndex = btn_tab.getSelectedIndex();
			// Server rows get the whole localArray and the true flag, so each row can see which
			// packages are already on the device.
			item.setData(mContext, pos, menuIndex, (JSONObject) getItem(pos), localArray, true);
			return item;
		}

		public void reloadData() { notifyDataSetChanged(); }
	}

}
