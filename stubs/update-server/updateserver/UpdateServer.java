/*
 * Stand-in for the maker's update server on the Internet, which this machine cannot reach: HTTP on
 * 127.0.0.1 at the port of UpdateProtocol's base address. It answers the app's POST requests (empty
 * body, the API key Base64-encoded in UpdateProtocol.FILE_DOWNLOAD_API_NAME) for package and library
 * info, lists and downloads with JSON, the file's bytes or "NO DATA" (shared/design/external.md §1.3).
 * It holds two firmware packages newer than the ACU stand-in's versions, one for each of its
 * profiles, and one satellite library per library product id, all made up and built at start in the
 * formats FirmwareParsing and LibraryParsing read (external.md §3.2-3.3).
 *
 * Run: java updateserver.UpdateServer; in a test: UpdateServer.start() … stop().
 */
package updateserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static com.talvavio.network.define.UpdateProtocol.*;

public class UpdateServer {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = url(FILE_DOWNLOAD_URL("", "")).getPort();
	static final String FIRMWARE_PATH = url(FILE_DOWNLOAD_URL("", "")).getPath(),
			LIBRARY_PATH = url(LIBRARY_DOWNLOAD_URL("", "")).getPath();
	static final String NO_DATA = "NO DATA";
	static final Charset BYTES = Charset.forName("ISO-8859-1");

	/** A file the server holds: its id (PKGID or PRDTID), firmware ids, JSON record and bytes. */
	public static class Item {
		public final String id, json;
		public final List<String> frwids;
		public final byte[] bytes;

		Item(String id, List<String> frwids, String json, byte[] bytes) {
			this.id = id;
			this.frwids = frwids;
			this.json = json;
			this.bytes = bytes;
		}
	}

	/**
	 * Firmware packages: VSAT 80 cm (software ids 41,42: ACU 1.60, PCU 1.50, STAB 1.40) and TVRO B series
	 * (id 21: ACU 1.45, PCU 1.30, STAB 1.20), each newer than the ACU stand-in of that profile.
	 */
	public final List<Item> firmware = Arrays.asList(
			pack("103", "V80", "V80_20240315_V1.60.fwp", new int[] { 160, 150, 140 }, "41", "42"),
			pack("23", "B", "B_20240315_V1.45.fwp", new int[] { 145, 130, 120 }, "21"));
	/** Library version 1.06 (the TVRO stand-in has 1.05) under every library product id. */
	public final List<Item> libraries = new ArrayList<Item>();

	private final HttpServer server;

	public static UpdateServer start() throws IOException {
		return new UpdateServer();
	}

	private UpdateServer() throws IOException {
		String[] ids = { LIBRARY_B, LIBRARY_B_RAYMARINE, LIBRARY_BW2, LIBRARY_BSHD, LIBRARY_T, LIBRARY_TW2, LIBRARY_TSHD };
		String[] dirs = { DIR_B, DIR_B_RAYMARINE, DIR_BW2, DIR_BSHD, DIR_T, DIR_TW2, DIR_S80HD };
		for (int i = 0; i < ids.length; i++)
			libraries.add(new Item(ids[i], new ArrayList<String>(), "{\"PRDTID\":\"" + ids[i] + "\",\"PRDTNM\":\"" + dirs[i]
					+ "\",\"ORGFILENM\":\"" + dirs[i] + "_LIB_20240315_V1.06.lib\"}", library(106).getBytes(BYTES)));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
		server.createContext("/", this::handle);
		server.start();
		System.out.println("[update-server] listening on " + HOST + ":" + PORT);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		UpdateServer s = start();
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), key = ex.getRequestHeaders().getFirst(FILE_DOWNLOAD_API_NAME);
		Map<String, String> query = new HashMap<String, String>();
		if (ex.getRequestURI().getRawQuery() != null)
			for (String pair : ex.getRequestURI().getRawQuery().split("&"))
				query.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		String protocol = query.get("protocol"), arg = query.get("arg");
		System.out.println("[update-server] " + ex.getRequestMethod() + " " + ex.getRequestURI());
		// the app sends Base64.DEFAULT, which ends in a newline
		String apiKey = Base64.getEncoder().encodeToString(FILE_DOWNLOAD_API_KEY.getBytes(BYTES));
		if (!ex.getRequestMethod().equals("POST") || key == null || !key.trim().equals(apiKey)
				|| !(path.equals(FIRMWARE_PATH) || path.equals(LIBRARY_PATH))) {
			reply(ex, 403, "text/plain", new byte[0]);
			return;
		}
		List<Item> items = path.equals(LIBRARY_PATH) ? libraries : firmware;
		if (PROTOCOL_LIST.equals(protocol)) {
			StringBuilder sb = new StringBuilder();
			for (Item item : items)
				sb.append(sb.length() == 0 ? "[" : ",").append(item.json);
			reply(ex, 200, "application/json", (sb.length() == 0 ? "[]" : sb + "]").getBytes(BYTES));
			return;
		}
		// package info and download for the ACU's software ids, or by package or product id
		boolean bySoftware = PROTOCOL_FIRM_TO_PACK_FILENAME.equals(protocol) || PROTOCOL_FIRM_TO_PACK_DOWN.equals(protocol);
		boolean info = PROTOCOL_FIRM_TO_PACK_FILENAME.equals(protocol) || PROTOCOL_CONTENT_FILENAME.equals(protocol);
		for (Item item : items) {
			if (arg != null && (bySoftware ? new HashSet<String>(Arrays.asList(arg.split(","))).equals(new HashSet<String>(item.frwids))
					: item.id.equalsIgnoreCase(arg))) {
				if (info)
					reply(ex, 200, "application/json", item.json.getBytes(BYTES));
				else
					reply(ex, 200, "application/octet-stream", item.bytes);
				return;
			}
		}
		reply(ex, 200, "text/plain", NO_DATA.getBytes(BYTES));
	}

	/** A package: its JSON record (every value a string, TGTPKGID the text "null") and its bytes. */
	private static Item pack(String id, String name, String file, int[] versions, String... frwids) {
		StringBuilder json = new StringBuilder("{\"PKGID\":\"" + id + "\",\"PKGNM\":\"" + name + "\",\"ORGFILENM\":\"" + file
				+ "\",\"TGTPKGID\":\"null\",\"FIRMWARE\":[");
		for (int i = 0; i < frwids.length; i++)
			json.append(i == 0 ? "" : ",").append("{\"FRWID\":\"").append(frwids[i]).append("\"}");
		return new Item(id, Arrays.asList(frwids), json + "]}", firmwarePackage(name, versions).getBytes(BYTES));
	}

	/**
	 * A firmware package: the header with one "PC" line per image (index, hex length, checksum, PC,
	 * type 0 ACU / 1 PCU / 2 STAB, MPU FWX, version ×100), "[" after the list, then each image as
	 * "{" data "}" CR LF.
	 */
	static String firmwarePackage(String name, int[] versions) {
		StringBuilder head = new StringBuilder("FirmwarePackage Version 1.00\r\nPackage " + name + "\r\nNum Firmware "
				+ versions.length + "\r\n\r\n");
		StringBuilder images = new StringBuilder();
		for (int i = 0; i < versions.length; i++) {
			StringBuilder image = new StringBuilder();
			while (image.length() < 512)
				image.append(name).append(" image ").append(i).append(" version ").append(versions[i]).append(". ");
			image.setLength(512);
			int sum = 0;
			for (int c = 0; c < image.length(); c++)
				sum += image.charAt(c);
			head.append(String.format("%d %X %04X PC %d FWX %d\r\n", i, image.length(), sum & 0xFFFF, i, versions[i]));
			images.append('{').append(image).append("}\r\n");
		}
		return head.append("[END]\r\n").append(images).toString();
	}

	/**
	 * A TVRO satellite library: header, three satellites (code name version / position and NIDs,
	 * twice / 4 frequencies, 4 symbol rates, verify and power type, twice / skew), then one continent
	 * with one region whose lines 5, 7, 8 and 9-10 hold the position, the control values, the pair
	 * (A B A2 B2 C as positions in lines 9-10) and the satellites.
	 */
	static String library(int version) {
		String[] names = { "TVSAT-A", "TVSAT-B", "TVSAT-C" };
		int[] longitudes = { 1300, 1920, 2820 }, low = { 11720, 11034, 11426 }, high = { 12515, 12597, 12344 };
		StringBuilder sb = new StringBuilder("Lbrary Structure 200\r\nLbrary Version " + version
				+ "\r\nDate 15 3 2024\r\nSatellite Size 3\r\nNum Satellite 3\r\nCommon Param 0\r\nModel Param 0 0\r\n\r\nNum Region 1\r\n");
		for (int i = 0; i < names.length; i++)
			sb.append(String.format("\r\n%d %s %d\r\n%d 0 1 1 1 1\r\n0 0 0 0 0 0\r\n%d %d %d %d 27500 27500 22000 22000 1 0\r\n"
					+ "0 0 0 0 0 0 0 0 0 0\r\n0\r\n", i + 1, names[i], version, longitudes[i], low[i], low[i], high[i], high[i]));
		return sb.append("\r\nContinent Europe 1\r\nRegion NorthSea\r\n1\r\n\r\n0 0\r\n\r\n1430 0 3553 3\r\n\r\n0 0 0 0 0 0 0 0\r\n"
				+ "0 1 0 1 2\r\n1 2\r\n3\r\n\r\n").toString();
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static URL url(String url) {
		try {
			return new URL(url);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
