/*
 * Stand-in for the antenna control unit (ACU), a device this machine lacks: the antenna's state that
 * AcuStandIn answers from. The starting values depend on the profile, a VSAT, a TVRO or a T240CKU
 * antenna.
 * Frame formats: shared/design/acu-protocol.md §3.2; all names, serials and satellites are made up.
 */
package acu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import acu.AcuStandIn.Profile;

public class AcuState {

	// antenna status (field 0 of AI), the ordinals of the app's ANT_STATUS
	public static final int SETUP = 0, SEARCH = 1, TRACKING = 2, INITIALIZE = 4, DIAGNOSIS = 5, ACU_INITIALIZE = 6;
	static final String[] STATUS = { "SETUP", "SEARCH", "TRACKING", "UNWRAP", "INITIALIZE", "DIAGNOSIS",
			"ACU_INITIALIZE", "SLEEP", "SEARCH_1", "SEARCH_2", "SEARCH_3", "BLOCK_ZONE" };

	/** What each diagnosis item checks, by item number − 101 (VSAT_/TVRO_DIAGNOSIS); "" = the part is fine. */
	static final String[] VSAT_CHECKS = { "", "", "", "", "", "", "gyro", "tilt", "", "lnb", "", "", "ant", "acu",
			"receiver", "home" };
	static final String[] TVRO_CHECKS = { "", "", "", "", "", "lnb", "", "ant", "acu", "receiver" };
	/** TX-enable bits: TX total and blockage (the antenna points into an enabled blockage zone). */
	static final int TX_TOTAL = 0x02, TX_BLOCKAGE = 0x08;
	/** Radius of the geostationary orbit in earth radii. */
	static final double GEO_RADIUS = 6.6107;

	/** Signal (AI field 1) while no satellite is locked; the app draws 800 minus it. */
	static final int NO_SIGNAL = 780;

	/** Reports whose rows are keyed (by their first param, see key); every other report holds one row. */
	static final Set<String> KEYED = new HashSet<String>(Arrays.asList(
			"VD", "VN", "CV", "CN", "CI", "LD", "CD", "NI", "NU", "NT", "NX", "BP", "CP", "GN", "MP", "BK"));

	public final Profile profile;

	public int status = TRACKING;
	/** Signal and TX-enable bits (tuner lock, TX total, mode, pointing, modem lock) while tracking. */
	public int signal = 300, txBits = 0x37;
	/** Azimuth, elevation and polarisation angle, in hundredths of a degree. */
	public int azimuth, elevation, polarisation;
	/** Heading of the ship in hundredths of a degree, -1 without a heading device. */
	public int heading = -1;
	/** Stabiliser job that runs (STABILIZER_WORK ordinal, BJ). */
	public int stabWork;
	/** Debug messages on (EC 2280 1), NID check on (EC 2280 2), show parameters on (EC 2280 5). */
	public boolean debug, nidCheck, showParams;
	/** The parts the diagnosis finds missing by default: home sensor (VSAT item 116), receiver (115 / TVRO 110). */
	public boolean homeSensorFound, receiverConnected;
	/** Polarisation angle saved for each polarity (EC 18: 1 horizontal, 2 RHCP, 3 LHCP). */
	public final int[] savedPol = new int[4];
	/** Last diagnosis result per item (DIAGNOSIS_RESULT ordinal: 0 failed, 1 passed, 2 testing). */
	public final Map<Integer, Integer> diagnosis = new TreeMap<Integer, Integer>();
	/** The settings saved by BR 0 (a copy of the reports), null until then. */
	public Map<String, List<String>> backup;
	/** TVRO satellites written (EI) since the last position (NG): a library load keeps only these. */
	final Set<String> edited = new HashSet<String>();
	/** Number of the spectrum sweep. */
	public int sweep;
	/** Number of the status sequence that is running (AcuStandIn.runStatus). */
	int run;

	/**
	 * The reports, by UIF code, each a list of rows (the params of one frame). The map keeps the
	 * order of the info dump: the ACU row of SI comes first, NI and NT rows in the same order.
	 */
	public final Map<String, List<String>> reports = new LinkedHashMap<String, List<String>>();

	AcuState(Profile profile) {
		this.profile = profile;
		if (profile == Profile.TVRO) {
			add("SI", "0 0 100 0 0 3 0 0 0 0 0 0");		// ACU: remote 3 (HLK), a B-series TVRO
			add("SI", "1 0 3 0 0 0 0 0 0 0 0 0");		// antenna: I type
			add("NV", "135 1 0");						// ACU 1.35, new ACU, no spectrum
			add("NV", "120 0 2");						// PCU 1.20, T product 0 (110 cm)
			add("NV", "110 0 3");						// stabiliser
			add("NV", "105 0 4");						// library
			add("NV", "999 0 7");						// no polariser
			identity();
			add("NG", "1430 0 3553 3");					// 14°30' E, 35°53' N
			add("NL", "9750 10600 1");					// universal LNB
			add("NW", "0");								// 13 V
			add("NN", "3");
			tvroSatellite(0, "TVSAT-A", 1300, 11720, 12515);
			tvroSatellite(1, "TVSAT-B", 1920, 11034, 12597);
			tvroSatellite(2, "TVSAT-C", 2820, 11426, 12344);
			add("NP", "0 1 0 1 2");						// pairs A, B, A2, B2, C
			add("NS", "0");								// slot A is current
			add("SM", "0");								// dual mode
			parameters();
			add("SU", "33");
		} else {
			boolean t240 = profile == Profile.T240CKU;
			heading = 9000;
			polarisation = 1250;
			add("SI", "0 0 0 1 0 0 1 1 0 0 0 0");		// ACU: spectrum, Wi-Fi, USB
			add("SI", t240 ? "1 0 1 4 2 0 0 0 0 0 0 0" : "1 0 0 3 0 0 0 0 0 0 0 0");	// antenna: T type 240 cm C/Ku, or V type
			add("NV", "150 65 0");						// ACU 1.50, new ACU with spectrum (0x40)
			add("NV", "110 0 1");						// gyro
			add("NV", t240 ? "145 4 2" : "145 3 2");	// PCU 1.45, T product 4 (240 cm) or VSAT product 3 (80 cm)
			add("NV", "130 0 3");						// stabiliser
			add("NV", "120 0 4");						// library
			add("NV", "100 0 5");						// modem
			add("NV", "999 0 7");						// no polariser
			identity();
			// system type: co & cross pol; configuration bits TVRO 0 / VSAT 1, band << 1, size << 4, polarity << 8
			add("VS", "0 1");
			add("VS", "1 " + (t240 ? 0 | 2 << 1 | 4 << 4 : 1 | 3 << 4));
			add("NG", "12903 0 3506 3");				// 129°03' E, 35°06' N
			add("NL", "10750 10750 1");
			add("NW", "0 0");
			add("VL", "1 9750 9750 10600 10600");
			// index 0 is the current satellite, 1…N the library
			vsatSatellite(0, "TESTSAT1", 11600, 11720, 27500, 11000);
			vsatSatellite(1, "TESTSAT1", 11600, 11720, 27500, 11000);
			vsatSatellite(2, "TESTSAT2", 12800, 12250, 30000, 12000);
			vsatSatellite(3, "TESTSAT3", 14600, 12500, 28800, 11500);
			parameters();
			add("VT", "40 20 40 20 3 10 3 2 0 0");
			add("BP", "5 10 150 30 10 60 10 90 10 0");	// search
			add("BP", "9 3 3 0 0 0 0 0 0 0");			// conscan
			add("BP", "8 0 0 0");						// install adjust (bow offset)
			add("BP", "7 0 1 0 12");					// gyro bias AZ, EL, CL
			add("BP", "7 0 1 1 -8");
			add("BP", "7 0 1 2 5");
			add("BP", "7 1 1 1 35 0 0 0 0 0");			// tilt bias EL, CL
			add("BP", "7 1 1 2 -20 0 0 0 0 0");
			add("CP", "2 10");							// TX enable threshold
			add("NK", "0 0 0");
			add("GN", "2 1");							// heading device NMEA
			add("GN", "7 1");
			add("GN", "5 0");
			add("GN", "0 0 9000 0");					// heading 90.00
			modemStatus();
			add("MP", "18 0 0 0 0 0 0 0");
			add("MP", "20 0 0 0 0 0 0 0");
			add("MP", "19 0 0 0 0 0 0 0");
			add("MP", "23 0 0 0 0 0 0 0");
			add("MP", "27 0 0 0 0 0 0 0");
			add("MT", "0");
			add("PC", "0 0");							// linear
			for (int i = 0; i < 5; i++)
				add("BK", i + " 0 0 0 9000");			// blockage zones 0…4, off
			add("SU", "65");
			add("SU", "66");
		}
		add("PV", "240 240 0");							// 24.0 V antenna and ACU
		point();
	}

	private void identity() {
		add("NM", text(profile.acuModel, 5) + " 0");
		add("NM", text(profile.antennaModel, 5) + " 2");
		add("NO", text(profile.acuSerial, 3) + " 0");
		add("NO", text(profile.antennaSerial, 3) + " 2");
		add("ID", "0 " + profile.sessionId + " 0 0 0 0 0 0 0 0");
	}

	private void parameters() {
		add("NA", "35 10 300");
		add("NC", "10 300 50 3 2 0 0");
		add("NR", "0 -30 3");
		add("NF", "0 0 0");
		add("NQ", "0");
		add("DI", "0 0 0");
		add("NE", "0");
	}

	private void vsatSatellite(int index, String name, int longitude, int frequency, int symbolRate, int nbdFrequency) {
		if (profile == Profile.T240CKU) {
			// C/Ku rows: Ku satellite, Ku pol 0, C local 5150, Ku locals 10750, tracking band Ku; long DVB row, name in 4 words
			add("CI", index + " 0 0 5150 10750 10750 0 0");
			add("CD", index + " " + longitude + " " + frequency + " " + symbolRate + " 1 1 0 0 " + text(name, 4) + " 0");
			return;
		}
		add("VD", index + " " + longitude + " " + frequency + " " + symbolRate + " 1 1 0 " + text(name, 2) + " 0");
		add("VN", index + " " + nbdFrequency + " 5 10750 12800 0 1 0");
	}

	private void tvroSatellite(int index, String name, int longitude, int lowFrequency, int highFrequency) {
		add("NI", index + " " + longitude + " 0 1 1 1 1 " + text(name, 2));
		String tr = index + " " + lowFrequency + " " + lowFrequency + " " + highFrequency + " " + highFrequency
				+ " 27500 27500 22000 22000 1 0";
		add("NT", tr);
		add("NX", tr);
	}

	/** Text packed as the app reads it: four characters a number, low byte first. */
	static String text(String str, int words) {
		StringBuilder sb = new StringBuilder();
		for (int w = 0; w < words; w++) {
			long v = 0;
			for (int i = 3; i >= 0; i--)
				v = (v << 8) | (w * 4 + i < str.length() ? str.charAt(w * 4 + i) : 0);
			sb.append(w == 0 ? "" : " ").append(v);
		}
		return sb.toString();
	}

	/**
	 * The images the boot loader wrote (null: none): the antenna's (PCU) and the ACU's firmware and
	 * the library. The NV row of each part written takes the image's version: an update-server
	 * firmware image says "version N"; the satellite entries of a library image (the first at byte
	 * 64) carry the library version after their number and name.
	 */
	void write(byte[] antenna, byte[] acu, byte[] library) {
		Matcher m = Pattern.compile("version (\\d+)").matcher("");
		if (antenna != null && m.reset(new String(antenna, AcuStandIn.BYTES)).find())
			version("2", m.group(1));
		if (acu != null && m.reset(new String(acu, AcuStandIn.BYTES)).find())
			version("0", m.group(1));
		if (library != null && library.length >= 78)
			version("4", String.valueOf((library[76] & 0xFF) << 8 | library[77] & 0xFF));
	}

	/** Sets the version in the NV row of an MPU type. */
	private void version(String mpu, String version) {
		List<String> nv = rows("NV");
		for (int i = 0; i < nv.size(); i++)
			if (nv.get(i).endsWith(" " + mpu))
				nv.set(i, version + nv.get(i).substring(nv.get(i).indexOf(' ')));
	}

	/** Appends a row. */
	void add(String code, String params) {
		rows(code).add(params);
	}

	/**
	 * The params that name a row of a keyed report: the first one, the first four for the bias
	 * rows (BP 7 sensor 1 axis) and the first two for the control-port rows (MP 19 port).
	 */
	static String key(String code, String params) {
		String[] p = params.split(" ");
		int n = code.equals("BP") && p[0].equals("7") ? 4 : code.equals("MP") && p[0].equals("19") ? 2 : 1;
		return String.join(" ", Arrays.copyOf(p, Math.min(n, p.length)));
	}

	/** Stores a row: it replaces the row with the same key (keyed reports) or the whole report. */
	void put(String code, String params) {
		List<String> rows = rows(code);
		if (KEYED.contains(code)) {
			String key = key(code, params);
			for (int i = 0; i < rows.size(); i++) {
				if (key(code, rows.get(i)).equals(key)) {
					rows.set(i, params);
					return;
				}
			}
		} else {
			rows.clear();
		}
		rows.add(params);
	}

	/** The row of a keyed report whose key is key, or null. */
	String row(String code, String key) {
		for (String r : rows(code))
			if (key(code, r).equals(key))
				return r;
		return null;
	}

	/** Param i of the first row of a report (of the row key for keyed reports) as a number, 0 if there is none. */
	int value(String code, String key, int i) {
		String row = key != null ? row(code, key) : rows(code).isEmpty() ? null : rows(code).get(0);
		String[] p = row == null ? new String[0] : row.split(" ");
		return i < p.length ? Integer.parseInt(p[i]) : 0;
	}

	public List<String> rows(String code) {
		List<String> rows = reports.get(code);
		if (rows == null) {
			rows = new ArrayList<String>();
			reports.put(code, rows);
		}
		return rows;
	}

	/**
	 * Stores and returns the modem-protocol status row (MP 17) from the heading device: the heading
	 * (param 5) and the link flag (param 6), set while a device (GN 2, not NONE) gives a heading.
	 */
	String modemStatus() {
		boolean link = heading >= 0 && value("GN", "2", 1) != 0;
		put("MP", "17 0 0 0 0 " + heading + " " + (link ? 1 : 0) + " 0");
		return row("MP", "17");
	}

	/** Params of the status report AI: status, signal, TX bits, azimuth, elevation, polarisation. */
	String antennaInformation() {
		boolean locked = status == TRACKING;
		int bits = locked ? txBits : 0;
		if (blocked())
			bits = (bits | TX_BLOCKAGE) & ~TX_TOTAL;
		return status + " " + (locked ? signal : NO_SIGNAL) + " " + bits + " "
				+ azimuth + " " + elevation + " " + polarisation;
	}

	/** Whether the antenna points into an enabled blockage zone (BK: no, on, AZ from, AZ to, EL up to). */
	boolean blocked() {
		for (String row : rows("BK")) {
			String[] z = row.split(" ");
			int from = Integer.parseInt(z[2]), to = Integer.parseInt(z[3]);
			boolean inside = from <= to ? azimuth >= from && azimuth <= to : azimuth >= from || azimuth <= to;
			if (z[1].equals("1") && inside && elevation <= Integer.parseInt(z[4]))
				return true;
		}
		return false;
	}

	/** The TVRO satellite of the active slot (NS 0/1/4 picks A, B or C of the pairs NP). */
	String tvroSatellite() {
		return rows("NP").get(0).split(" ")[value("NS", null, 0)];
	}

	/** Longitude of the current satellite in hundredths of a degree, east positive. */
	int satLongitude() {
		if (profile == Profile.TVRO)
			return value("NI", tvroSatellite(), 1) * (value("NI", tvroSatellite(), 2) == 1 ? -1 : 1);
		return value(dvb(), "0", 1);
	}

	/** The DVB table of the satellites: VD, or the long C/Ku rows CD of the T240CKU. */
	String dvb() {
		return profile == Profile.T240CKU ? "CD" : "VD";
	}

	/** Skew offset of the current satellite in hundredths of a degree (VD param 9, CD param 7; none for TVRO). */
	int skew() {
		return profile == Profile.TVRO ? 0 : value(dvb(), "0", profile == Profile.T240CKU ? 7 : 9);
	}

	/** Network id of the current satellite (the V-low one for TVRO). */
	int nid() {
		return profile == Profile.TVRO ? value("NI", tvroSatellite(), 3) : value(dvb(), "0", 4);
	}

	/**
	 * Points the antenna at the current satellite from the ship's position (NG, "ddd.mm" × 100)
	 * and heading: elevation and azimuth relative to the bow, in hundredths of a degree. Returns
	 * false (elevation 0) when the satellite is below the horizon.
	 */
	boolean point() {
		String[] ng = rows("NG").get(0).split(" ");
		double lat = Math.toRadians(degrees(ng[2]) * (ng[3].equals("2") ? -1 : 1));
		double d = Math.toRadians(satLongitude() / 100.0 - degrees(ng[0]) * (ng[1].equals("1") ? -1 : 1));
		double east = GEO_RADIUS * Math.sin(d), north = -GEO_RADIUS * Math.sin(lat) * Math.cos(d);
		double up = GEO_RADIUS * Math.cos(lat) * Math.cos(d) - 1;
		double az = Math.toDegrees(Math.atan2(east, north)) - Math.max(heading, 0) / 100.0;
		azimuth = (int) Math.round(((az % 360) + 360) % 360 * 100);
		elevation = (int) Math.round(Math.toDegrees(Math.atan2(up, Math.hypot(east, north))) * 100);
		if (elevation >= 0)
			return true;
		elevation = 0;
		return false;
	}

	private static double degrees(String ddmm) {
		int v = Integer.parseInt(ddmm);
		return v / 100 + (v % 100) / 60.0;
	}

	/** What the diagnosis items of this antenna check, item 101 first; the item after the last ends a run. */
	String[] checks() {
		return profile == Profile.TVRO ? TVRO_CHECKS : VSAT_CHECKS;
	}

	/** Whether a diagnosis item passes, judged from the state. */
	boolean diagnose(int item) {
		String[] checks = checks();
		String check = item > 100 && item <= 100 + checks.length ? checks[item - 101] : "";
		switch (check) {
			case "gyro":
				return biasWithin("7 0 1 ", 100);
			case "tilt":
				return biasWithin("7 1 1 ", 300);
			case "lnb":
				return value("NL", null, 0) > 0;
			case "ant":
				return value("PV", null, 0) >= 200;		// 20.0 V
			case "acu":
				return value("PV", null, 1) >= 200;
			case "receiver":
				return receiverConnected;
			case "home":
				return homeSensorFound;
			default:
				return true;
		}
	}

	/** Whether every gyro ("7 0 1 ") or tilt ("7 1 1 ") bias is within the limit (hundredths). */
	boolean biasWithin(String prefix, int limit) {
		for (String row : rows("BP"))
			if (row.startsWith(prefix) && Math.abs(Integer.parseInt(row.split(" ")[4])) > limit)
				return false;
		return true;
	}

	/**
	 * The current satellite's carrier as the spectrum sweep sees it: IF centre and bandwidth in
	 * MHz (frequency minus the LNB local oscillator, symbol rate × 1.2) and level above the noise
	 * in dB (from the signal while the antenna points at it).
	 */
	double[] carrier() {
		int freq, symbol, lo;
		if (profile == Profile.TVRO) {
			freq = value("NT", tvroSatellite(), 1);
			symbol = value("NT", tvroSatellite(), 5);
			lo = value("NL", null, freq < 11700 ? 0 : 1);
		} else {
			freq = value(dvb(), "0", 2);
			symbol = value(dvb(), "0", 3);
			// T240CKU: the C local for a C satellite (CI param 1 = 1), else the Ku local
			lo = profile == Profile.T240CKU ? value("CI", "0", value("CI", "0", 1) == 1 ? 3 : 5) : value("VN", "0", 3);
		}
		double level = status == TRACKING || status == SETUP ? (NO_SIGNAL - signal) / 24.0 : 0;
		return new double[] { Math.abs(freq - lo), Math.max(1, symbol * 1.2 / 1000), level };
	}
}
