/*
 * A list row for a file manager that shows either a server entry, which can be downloaded, or a
 * locally stored entry, which can be viewed or deleted. The owner calls setData with the row's
 * JSON object, and the selected state is kept in that object's "isSelected" key. setActivated,
 * onItemClicked and setData all read and write that key. The download button runs DownLoadFile,
 * which posts through a NetworkCommand and writes the result under the app root, then records it
 * in SettingPList. The delete button runs DeleteFile, and the listener hears about the result
 * through a FileObserver and a Handler.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ralteno.intellian.aptusmobile.network.NetworkCommand;
import app.talvavio.intellian.aptusmobile.Const;
import app.talvavio.intellian.aptusmobile.dialog.CusPopupDialog;
import app.talvavio.intellian.aptusmobile.model.SettingPList;
import app.talvavio.intellian.aptusmobile.network.http.NetworkUtils;
import app.talvavio.intellian.aptusmobile.util.UColorEffectButton;
import app.talvavio.intellian.aptusmobile.util.Utils;
import app.talvavio.intellian.aptusphone.R;

import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UpdateProtocol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief File Manager Item View Class
 * @details Items in File Manager
 */
public class FileManagerListItem extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Stored by setData and used later by DownLoadFile for the NetworkCommand and the root path,
	 * so DownLoadFile needs setData to have run first.
	 */
	private Context context;

	private View background;

	private TextView title, description, textNew;
	private UColorEffectButton btnDown, btnView;

	/**
	 * Chooses whether the row acts on serverItem or on localItem, and whether btnDown reads "Down"
	 * or "Del".
	 */
	private boolean isServerItem;
	/**
	 * Index into localArray for this row; DeleteFile and onDeleteDone use it to find and report
	 * the entry.
	 */
	private int position;

	private ArrayList<JSONObject> localArray;
	/**
	 * serverItem is always the item passed to setData, even for local rows. localItem is only
	 * assigned for local rows.
	 */
	private JSONObject serverItem, localItem;

	/**
	 * Compared against Struct.FILE_DIR ordinals to pick the name key, the ID key, the URL builder
	 * and the storage folder.
	 */
	private int menuIndex;

	private CusPopupDialog customPopup;
	/**
	 * Holds the bytes of the last successful download until they are written to disk.
	 */
	protected byte[] receiveData;

	// Listener
	public interface FileManagerListItemListener {
		void onViewClicked(String filePath);

		public void onDownLoadDone();

		public void onDeleteDone(int position);
	}

	/**
	 * Null until setOnFileManagerListItemListener is called; every callback checks for null first.
	 */
	private FileManagerListItemListener listener = null;

	public FileManagerListItem(Context context) {
		this(context, null);
	}

	public FileManagerListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FileManagerListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view before initView runs, because initView looks up
		// its children by id.
		inflater.inflate(R.layout.list_item_filemanager_server, this, true);

		initView();
	}

	private void initView() {
		background = (View) findViewById(R.id.itemBackground);

		title = (TextView) findViewById(R.id.textTitle);
		description = (TextView) findViewById(R.id.textDescription);
		textNew = (TextView) findViewById(R.id.textNew);

		btnDown = (UColorEffectButton) findViewById(R.id.btnDown);
		btnView = (UColorEffectButton) findViewById(R.id.btnView);

		btnDown.setOnClickListener(this);
		btnView.setOnClickListener(this);

		// All three extras start hidden; setActivated and checkNewItem decide later which ones
		// appear.
		btnDown.setVisibility(View.GONE);
		textNew.setVisibility(View.GONE);
		btnView.setVisibility(View.GONE);
	}

	@Override
	public void setActivated(boolean activated) {
		// A selected row swaps the "new" label for the action button. The view button appears only
		// for local rows whose menuIndex is not one of the listed values.
		if (activated) {
			title.setTextColor(Color.WHITE);
			description.setTextColor(Color.WHITE);

			textNew.setVisibility(View.GONE);
			btnDown.setVisibility(View.VISIBLE);
			if (isServerItem == false) {
				if (menuIndex != Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal()
						&& menuIndex != Struct.FILE_DIR.FILE_FIRMWARE_VSAT
								.ordinal()
						&& menuIndex != Struct.FILE_DIR.FILE_LIBRARY.ordinal()
						&& menuIndex != Struct.FILE_DIR.FILE_LOG.ordinal()
						&& menuIndex != Struct.FILE_DIR.FILE_SPECTRUM.ordinal()
						&& menuIndex != 8) {
					btnView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			title.setTextColor(Color.BLACK);
			description.setTextColor(Color.BLACK);

			btnDown.setVisibility(View.GONE);
			btnView.setVisibility(View.GONE);
		}

		// The state is written back into the row's JSON so that onItemClicked can read it and
		// toggle it later.
		try {
			if (isServerItem) {
				serverItem.put("isSelected", activated);
			} else {
				localItem.put("isSelected", activated);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		super.setActivated(activated);
	}

	public void setData(Context context, int position, int menuIndex,
			JSONObject item, ArrayList<JSONObject> localArray,
			boolean isServerItem) {
		this.serverItem = item;
		this.menuIndex = menuIndex;
		this.localArray = localArray;
		this.context = context;
		this.isServerItem = isServerItem;
		this.position = position;

		// The button label set here is what onClick compares against to decide between download
		// and delete.
		if (isServerItem) {
			btnDown.setText("Down");
			checkNewItem();
		} else {
			// Local rows must have an entry in localArray at this position, or get throws.
			this.localItem = localArray.get(position);
			btnDown.setText("Del");
			btnDown.setTextColor(Color.RED);
		}

		// Background alternates with parity: for example, row 0 gets selector_filemanager_listitem
		// and row 1 gets the sky variant.
		if ((position % 2) == 0) {
			background
					.setBackgroundResource(R.drawable.selector_filemanager_listitem);
		} else {
			background
					.setBackgroundResource(R.drawable.selector_filemanager_listitem_sky);
		}

		try {
			if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal()
					|| menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT
							.ordinal()
					|| menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal()) {
				if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal()
						|| menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT
								.ordinal()) {
					title.setText(item.getString("PKGNM"));
				} else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal()) {
					title.setText(item.getString("PRDTNM"));
				}

				// Server file: show the original file name as description
				description.setVisibility(View.VISIBLE);
				description.setText("(" + item.getString("ORGFILENM") + ")");

				boolean isSelected = item.getBoolean("isSelected");
				// setActivated runs last, after isServerItem and localItem are set, so it writes
				// "isSelected" into the right object.
				this.setActivated(isSelected);
			} else {
				description.setVisibility(View.GONE);

				// Other menus take the title from localArray at this position, even when the row
				// is a server item.
				title.setText(localArray.get(position).getString("fileName"));

				this.setActivated(localArray.get(position).getBoolean(
						"isSelected"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks a server item as new unless some local entry with the same ID has a Date at least as
	 * large. For example, a local "120" against a server "130" stays new, while a local "130"
	 * leaves it not new. An empty localArray always gives new. A Date that is not a number throws
	 * NumberFormatException, which the JSONException handler does not catch.
	 */
	private void checkNewItem() {
		try {
			boolean isNew = true;
			String localDate, ServerDate;
			for (JSONObject localObject : localArray) {
				if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal()
						|| menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT
								.ordinal()) {
					if (localObject.getString("PKGID").equals(
							serverItem.getString("PKGID"))) {
						localDate = localObject.getString("Date");
						ServerDate = serverItem.getString("Date");

						if (Integer.parseInt(localDate) >= Integer
								.parseInt(ServerDate)) {
							isNew = false;
							break;
						}
					}
				} else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal()) {
					if (localObject.getString("PRDTID").equals(
							serverItem.getString("PRDTID"))) {
						localDate = localObject.getString("Date");
						ServerDate = serverItem.getString("Date");

						if (Integer.parseInt(localDate) >= Integer
								.parseInt(ServerDate)) {
							isNew = false;
							break;
						}
					}
				}
			}

			// When the item is new, the download button is hidden and the "new" label shown;
			// setActivated(true) later reverses both.
			if (isNew) {
				btnDown.setVisibility(View.GONE);
				textNew.setVisibility(View.VISIBLE);
			} else {
				textNew.setVisibility(View.GONE);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Flips the stored selection; a missing key reads as false, so the row becomes selected.
	 */
	public void onItemClicked() {
		boolean isSelected = false;
		try {
			if (isServerItem) {
				isSelected = serverItem.getBoolean("isSelected");
			} else {
				isSelected = localItem.getBoolean("isSelected");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (isSelected) {
			this.setActivated(false);
		} else {
			this.setActivated(true);
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == btnDown) {
			// The label acts as the mode switch: "Down" is set only for server rows and "Del" only
			// for local rows.
			if (btnDown.getText().equals("Down")) {
				try {
					// Strips upper and lower case V so that strings like "V1.2" parse as floats.
					String firmVerStr = serverItem.getString("Ver").replaceAll(
							"V", "").replaceAll("v", "");
					String firmDateStr = serverItem.getString("Date");
					// The "0" defaults mean that when no local entry shares the name, any positive
					// server version and date skip both confirmations.
					String currFirmVerStr = "0", currFirmDateStr = "0", nameKeyStr = "";

					if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO
							.ordinal()
							|| menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT
									.ordinal()) {
						nameKeyStr = "PKGNM";
					} else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY
							.ordinal()) {
						nameKeyStr = "PRDTNM";
					}

					// No break, so if several local entries share the name, the last match
					// supplies the version and date.
					for (JSONObject localObject : localArray) {
						if (localObject.getString(nameKeyStr).equals(
								serverItem.getString(nameKeyStr))) {
							currFirmDateStr = localObject.getString("Date");
							currFirmVerStr = localObject.getString("Ver")
									.replaceAll("V", "").replaceAll("v", "");
						}
					}

					// If the server version or date is older than the local one, the user must
					// confirm. For example, server "V1.2" against local "v1.3" gives 1.2 < 1.3, so
					// this dialog appears. A tie in either field shows the second message instead.
					if (Float.parseFloat(firmVerStr) < Float
							.parseFloat(currFirmVerStr)
							|| Float.parseFloat(firmDateStr) < Float
									.parseFloat(currFirmDateStr)) {
						customPopup = new CusPopupDialog(
								getContext(),
								null,
								getResources().getString(
										R.string.DOWNLOADALERTMESSAGE), "Yes",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										customPopup.hideDialog();

										DownLoadFile();
									}
								}, "No", new OnClickListener() {

									@Override
									public void onClick(View v) {
										customPopup.hideDialog();
									}
								});
					} else if (Float.parseFloat(firmVerStr) == Float
							.parseFloat(currFirmVerStr)
							|| Float.parseFloat(firmDateStr) == Float
									.parseFloat(currFirmDateStr)) {
						customPopup = new CusPopupDialog(
								getContext(),
								null,
								getResources().getString(
										R.string.DOWNLOADALERTMESSAGE2), "Yes",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										customPopup.hideDialog();

										DownLoadFile();
									}
								}, "No", new OnClickListener() {

									@Override
									public void onClick(View v) {
										customPopup.hideDialog();
									}
								});
					} else {
						DownLoadFile();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (btnDown.getText().equals("Del")) {
				customPopup = new CusPopupDialog(getContext(), null,
						getResources().getString(R.string.FILEDELETEMESSAGE),
						"Yes", new OnClickListener() {

							@Override
							public void onClick(View v) {
								customPopup.hideDialog();

								DeleteFile();
							}
						}, "No", new OnClickListener() {

							@Override
							public void onClick(View v) {
								customPopup.hideDialog();
							}
						});
			}
		} else if (arg0 == btnView) {
			if (listener != null) {
				try {
					// Only local rows show btnView, so localItem is set whenever this runs.
					listener.onViewClicked(localItem.getString("Path"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void DeleteFile() {
		// The entry is read again from localArray by position rather than through localItem; the
		// two are the same object after setData.
		JSONObject fileObject = localArray.get(position);

		try {
			String filePath = fileObject.getString("Path");
			File file = new File(filePath);
			String dirPath = file.getParent();
			File dir = new File(dirPath);

			// Notify the listener once the file is actually gone
			FileObserver obserber = new FileObserver(filePath) {
				@Override
				public void onEvent(int event, String path) {
					if (event == FileObserver.DELETE_SELF) {
						handler.sendEmptyMessage(0);
					}
				}
			};

			obserber.startWatching();

			// Other menus only remove the file; they leave the settings list and the folder
			// unchanged.
			file.delete();

			if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal()
					|| menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT
							.ordinal()) {
				SettingPList.getInstance(getContext()).removeObject(
						"FirmLocal", fileObject);

				// File.delete on a directory succeeds only if it is empty, so the per-item folder
				// is removed only after its last file is gone.
				dir.delete();
			} else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal()) {
				SettingPList.getInstance(getContext()).removeObject("LibLocal",
						fileObject);

				dir.delete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built when the view is constructed, so it uses that thread's looper. It reports the position
	 * stored at delete time.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (listener != null) {
				listener.onDeleteDone(position);
			}
		}
	};

	/**
	 * doAction runs the network post inside NetworkCommand and stores any bytes with setData.
	 * onSuccess then gets that bundle, or null, and does the file writing and the dialogs.
	 */
	private void DownLoadFile() {

		NetworkCommand command = new NetworkCommand(context, true, context
				.getResources().getString(R.string.FILEDOWNLOADINGMESSAGE)) {

			@Override
			public void doAction(Bundle data) throws NetworkErrorException,
					JSONException {

				// Stays empty for menus other than firmware and library.
				String urlStr = "";
				if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO.ordinal()
						|| menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT
								.ordinal()) {
					urlStr = UpdateProtocol.FILE_DOWNLOAD_URL(
							UpdateProtocol.PROTOCOL_PACK_DOWN,
							serverItem.getString("PKGID"));
				} else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY.ordinal()) {
					urlStr = UpdateProtocol
							.LIBRARY_DOWNLOAD_URL(
									UpdateProtocol.PROTOCOL_CONTENT_DOWN,
									serverItem.getString("PRDTID"));
				}

				Properties header = new Properties();
				header.setProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// The download API key is sent Base64-encoded without line wraps under the
				// protocol's header name.
				header.setProperty(UpdateProtocol.FILE_DOWNLOAD_API_NAME,
						Base64.encodeToString(
								UpdateProtocol.FILE_DOWNLOAD_API_KEY.getBytes(),
								Base64.NO_WRAP));

				byte[] result = NetworkUtils.postRaw(urlStr, header);

				// One retry only. Whichever attempt returns data, its result is stored in the
				// bundle as "content".
				if (result == null) { // retry
					result = NetworkUtils.postRaw(urlStr, header);
				}
				if (result != null) {
					Log.i("simair", "receiveData length = " + result.length);
					Bundle data1 = new Bundle();
					data1.putByteArray("content", result);
					setData(data1);
				}
			}
		};
		command.setOnSuccessListener(new NetworkCommand.OnSuccessListener() {

			@Override
			public void onSuccess(NetworkCommand command, Bundle data) {

				// A null bundle means no content was stored by doAction, which is the case
				// whenever both posts returned null.
				if (data == null) {
					customPopup = new CusPopupDialog(
							getContext(),
							null,
							getResources().getString(
									R.string.FILEDOWNLOADFAILEDMESSAGE), "OK",
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									customPopup.hideDialog();
								}
							});
				} else {
					// Stored in the field so the write step below can use it.
					receiveData = data.getByteArray("content");
					Log.e("simair", "receiveData length = "
							+ FileManagerListItem.this.receiveData.length);

					String dirStr = "", keyStr = "", nameKeyStr = "";
					if (menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_TVRO
							.ordinal()
							|| menuIndex == Struct.FILE_DIR.FILE_FIRMWARE_VSAT
									.ordinal()) {
						// Firmware and library files go to separate folders under the root, each
						// paired with its own settings key and name key.
						dirStr = Const.getRootPath(context) + "Firm/";
						keyStr = "FirmLocal";
						nameKeyStr = "PKGNM";
					} else if (menuIndex == Struct.FILE_DIR.FILE_LIBRARY
							.ordinal()) {
						dirStr = Const.getRootPath(context) + "Lib/";
						keyStr = "LibLocal";
						nameKeyStr = "PRDTNM";
					}

					File dir = new File(dirStr);

					// mkdirs also creates any missing parent folders up to the root.
					if (!dir.exists()) {
						dir.mkdirs();
					}

					try {
						String subDirStr = dirStr
								+ serverItem.getString(nameKeyStr);
						File subDir = new File(subDirStr);

						String fileNameStr = serverItem.getString("ORGFILENM");
						String myPath = subDirStr + "/" + fileNameStr;
						File newFile = new File(myPath);

						// Both levels are checked with canonical paths, so a name or ORGFILENM
						// that resolves outside the folder, for example through "..", makes
						// validPath false and nothing is created, cleared or written.
						boolean validPath = isWithin(dir, subDir)
								&& isWithin(subDir, newFile);

						if (validPath && subDir.exists() == false) {
							subDir.mkdirs();
						}

						// Every file already in the item's folder is deleted, so a successful
						// write leaves only the new file there.
						File[] subFiles = validPath ? subDir.listFiles() : null;

						if (subFiles != null) {
							for (File file : subFiles) {
								file.delete();
							}
						}

						if (validPath
								&& Utils.writeFile(newFile, receiveData, false)) {
							// The saved entry is stored unselected and with its path, so the local
							// list can open it and delete it later.
							serverItem.put("isSelected", false);
							serverItem.put("Path", myPath);
							customPopup = new CusPopupDialog(
									getContext(),
									null,
									getResources()
											.getString(
													R.string.FILESAVESUCCESSMESSAGE),
									"OK", new OnClickListener() {

										@Override
										public void onClick(View v) {
											customPopup.hideDialog();

										}
									});

							SettingPList.getInstance(getContext()).addObject(
									keyStr, serverItem);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Called whenever content arrived, even when the path check or the write
					// failed.
					if (listener != null)
						listener.onDownLoadDone();
				}
			}
		});

		command.start();
	}

	public void setOnFileManagerListItemListener(FileManagerListItemListener l) {
		this.listener = l;
	}

	/**
	 * Adds a trailing separator before the prefix test so that a sibling such as "/r/Firm2" does
	 * not count as inside "/r/Firm". For example, "/r/Firm/A/x.bin" against base "/r/Firm/"
	 * returns true.
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

}
