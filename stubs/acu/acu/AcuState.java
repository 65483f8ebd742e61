/*
 * Stand-in for the antenna control unit (ACU), a device this machine lacks: the antenna's state that
 * AcuStandIn answers from. The starting values depend on the profile, a VSAT or a TVRO antenna.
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

import acu.AcuStandIn.Profile;

public class AcuState {

	// antenna status (field 0 of AI), the ordinals of the app's ANT_STATUS
	public static final int SETUP = 0, SEARCH = 1, TRACKING = 2, INITIALIZE = 4, ACU_INITIALIZE = 6;

	/** Signal (AI field 1) while no satellite is locked; the app draws 800 minus it. */
	static final int NO_SIGNAL = 780;

	/** Reports whose rows are keyed by their first param; every other report holds one row. */
	static final Set<String> KEYED = new HashSet<String>(Arrays.asList(
			"VD", "VN", "CV", "CN", "CI", "LD", "CD", "NI", "NU", "NT", "NX", "BP", "CP", "GN", "MP", "BK"));

	public final Profile profile;

	public int status = TRACKING;
	/** Signal and TX-enable bits (tuner lock, TX total, mode, pointing, modem lock) while tracking. */
	public int signal = 300, txBits = 0x37;
	/** Azimuth, elevation and polarisation angle, in hundredths of a degree. */
	public int azimuth, elevation, polarisation;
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
			azimuth = 21030;
			elevation = 4120;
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
			azimuth = 18050;
			elevation = 3500;
			polarisation = 1250;
			add("SI", "0 0 0 1 0 0 1 1 0 0 0 0");		// ACU: spectrum, Wi-Fi, USB
			add("SI", "1 0 0 3 0 0 0 0 0 0 0 0");		// antenna: V type
			add("NV", "150 65 0");						// ACU 1.50, new ACU with spectrum (0x40)
			add("NV", "110 0 1");						// gyro
			add("NV", "145 3 2");						// PCU 1.45, VSAT product 3 (80 cm)
			add("NV", "130 0 3");						// stabiliser
			add("NV", "120 0 4");						// library
			add("NV", "100 0 5");						// modem
			add("NV", "999 0 7");						// no polariser
			identity();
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
			add("BP", "7 0 1 0 12");					// gyro bias
			add("CP", "2 10");							// TX enable threshold
			add("NK", "0 0 0");
			add("GN", "2 1");							// heading device NMEA
			add("GN", "7 1");
			add("GN", "5 0");
			add("GN", "0 0 9000 0");					// heading 90.00
			add("MP", "18 0 0 0 0 0 0 0");
			add("MP", "20 0 0 0 0 0 0 0");
			add("MP", "19 0 0 0 0 0 0 0");
			add("MP", "23 0 0 0 0 0 0 0");
			add("MP", "27 0 0 0 0 0 0 0");
			add("MT", "0");
			for (int i = 0; i < 5; i++)
				add("BK", i + " 0 0 0 9000");			// blockage zones 0…4, off
			add("SU", "65");
			add("SU", "66");
		}
		add("PV", "240 240 0");							// 24.0 V antenna and ACU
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

	/** Appends a row. */
	void add(String code, String params) {
		rows(code).add(params);
	}

	/** Stores a row: it replaces the row with the same first param (keyed reports) or the whole report. */
	void put(String code, String params) {
		List<String> rows = rows(code);
		if (KEYED.contains(code)) {
			String key = params.split(" ")[0];
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).split(" ")[0].equals(key)) {
					rows.set(i, params);
					return;
				}
			}
		} else {
			rows.clear();
		}
		rows.add(params);
	}

	/** The row of a keyed report whose first param is key, or null. */
	String row(String code, String key) {
		for (String r : rows(code))
			if (r.split(" ")[0].equals(key))
				return r;
		return null;
	}

	public List<String> rows(String code) {
		List<String> rows = reports.get(code);
		if (rows == null) {
			rows = new ArrayList<String>();
			reports.put(code, rows);
		}
		return rows;
	}

	/** Params of the status report AI: status, signal, TX bits, azimuth, elevation, polarisation. */
	String antennaInformation() {
		boolean locked = status == TRACKING;
		return status + " " + (locked ? signal : NO_SIGNAL) + " " + (locked ? txBits : 0) + " "
				+ azimuth + " " + elevation + " " + polarisation;
	}
}
