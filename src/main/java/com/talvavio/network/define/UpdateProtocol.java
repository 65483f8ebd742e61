package com.talvavio.network.define;

/**
 * URLs of the update server and of the ACU's upload pages, the server's request kinds, product
 * ids and local folder names.
 */
public class UpdateProtocol {

	/** Update server (a stand-in on this machine). */
	private static final String UPDATE_SERVER = "http://127.0.0.1:8080";

	// API key header sent with every update-server request (value: Base64 of the key)
	public static final String FILE_DOWNLOAD_API_NAME = "X-Api-Key";
	public static final String FILE_DOWNLOAD_API_KEY = "update-server-key-0001";

	// Request kinds
	public static final String PROTOCOL_LIST = "list";
	public static final String PROTOCOL_PACK_DOWN = "packdown";
	public static final String PROTOCOL_CONTENT_DOWN = "contentdown";
	public static final String PROTOCOL_FIRM_TO_PACK_DOWN = "firmtopackdown";
	public static final String PROTOCOL_FIRM_TO_PACK_FILENAME = "firmtopackfilename";
	public static final String PROTOCOL_CONTENT_FILENAME = "contentfilename";

	// Library product ids (PRDTID, hex, 0x580..0x5FF)
	public static final String LIBRARY_B = "580";
	/**
	 * Hex text without a 0x prefix, one apart per product: 580 is 1408 decimal, 586 is 1414.
	 */
	public static final String LIBRARY_B_RAYMARINE = "581";
	public static final String LIBRARY_BW2 = "582";
	public static final String LIBRARY_BSHD = "583";
	public static final String LIBRARY_T = "584";
	public static final String LIBRARY_TW2 = "585";
	public static final String LIBRARY_TSHD = "586";

	// Folders under Firm/ and Lib/
	public static final String DIR_B = "B";
	/**
	 * These are folder names on the device; renaming one leaves files already saved under the old
	 * name unfound.
	 */
	public static final String DIR_B_RAYMARINE = "B_R";
	public static final String DIR_BW2 = "BW2";
	public static final String DIR_BSHD = "BSHD";
	public static final String DIR_T = "T";
	public static final String DIR_TW2 = "TW2";
	public static final String DIR_S80HD = "S80HD";
	public static final String DIR_T240CKU = "T240CKU";
	public static final String DIR_V60 = "V60";
	public static final String DIR_V80 = "V80";
	public static final String DIR_V100 = "V100";
	public static final String DIR_V110 = "V110";
	public static final String DIR_V130 = "V130";
	public static final String DIR_V240C = "V240C";

	/** Firmware request, e.g. http://127.0.0.1:8080/firmware?protocol=list&arg=packdown */
	public static String FILE_DOWNLOAD_URL(String protocol, String arg) {
		// protocol and arg are joined as given, without URL encoding, so they must hold no '&',
		// '=' or spaces.
		return UPDATE_SERVER + "/firmware?protocol=" + protocol + "&arg=" + arg;
	}

	/** Library request, e.g. http://127.0.0.1:8080/library?protocol=contentdown&arg=580 */
	public static String LIBRARY_DOWNLOAD_URL(String protocol, String arg) {
		return UPDATE_SERVER + "/library?protocol=" + protocol + "&arg=" + arg;
	}

	/** ACU page that takes the multipart file upload. */
	public static String UPLOAD_URL(String ip) {
		// ip is used verbatim as the host part, so it may carry a ":port" suffix.
		return "http://" + ip + "/upload.cgi";
	}

	/** ACU upgrade status page. */
	public static String UPLOAD_CHECK_URL(String ip) {
		return "http://" + ip + "/upgrade_status.cgi";
	}

	/** ACU base; the upload page's form action is appended to it. */
	public static String UPLOAD_COOKIE_URL(String ip) {
		// No trailing slash, so the appended form action must supply its own leading '/'.
		return "http://" + ip;
	}
}
