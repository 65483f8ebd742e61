/*
 * Stand-in for the antenna control unit (ACU), a device this machine lacks. A small server on
 * 127.0.0.1 port 4002 that logs the app in and exchanges UIF frames "{CC params}K" with it,
 * answering every request from the antenna state it keeps (AcuState), and the spectrum socket on
 * port 4003 (no login) that answers each sweep request from the same state. After {GB} (no params)
 * its boot loader takes the link: poll bytes, firmware or library frames and their acks, then the
 * ACU restarts with the versions of the images written. Protocol: shared/design/acu-protocol.md;
 * codes: shared/design/uif-codes.md.
 *
 * Run: java acu.AcuStandIn <user> <password> [VSAT|TVRO|T240CKU]; in a test: AcuStandIn.start(user, password, profile) … stop().
 */
package acu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AcuStandIn {

	/** The antenna kind the state starts as. */
	public enum Profile {
		/** VSAT antenna, 80 cm, ACU with spectrum support (the default). */
		VSAT("ACU-300S", "SV80-KU", "AC1903000127", "AN1903000342", 12345),
		/** TVRO antenna of the B series, for the TVRO-only screens. */
		TVRO("ACU-200T", "TV110-HD", "AC1812000055", "AN1812000088", 23456),
		/** TVRO antenna T240CKU, 240 cm, C and Ku band, with the C/Ku satellite tables (CI, CD). */
		T240CKU("ACU-300S", "T2-240CKU", "AC1905000211", "AN1905000417", 34567);

		public final String acuModel, antennaModel, acuSerial, antennaSerial;
		public final int sessionId;

		Profile(String acuModel, String antennaModel, String acuSerial, String antennaSerial, int sessionId) {
			this.acuModel = acuModel;
			this.antennaModel = antennaModel;
			this.acuSerial = acuSerial;
			this.antennaSerial = antennaSerial;
			this.sessionId = sessionId;
		}
	}

	public static final String HOST = "127.0.0.1";
	public static final int UIF_PORT = 4002;
	/** The spectrum (graph) socket. */
	public static final int GRAPH_PORT = 4003;

	/** How long each step of a status sequence (restart, search) lasts. */
	static final long STEP_MS = 2000;
	/** The status report AI is pushed this often; the app never polls. */
	static final long PUSH_MS = 1000;
	/** How long each diagnosis item tests, and then how long its result stands. */
	static final long DIAG_MS = 300;
	/** Noise floor of the spectrum in dB, as the app plots it (sample / 10 - 100). */
	static final double NOISE_DB = -70;

	/**
	 * Boot-loader bytes: the app's polls (before the antenna stage, before the ACU stage) and the
	 * answer that lets it send, the end of the upload, the acks (firmware, library) and a refusal.
	 */
	static final int POLL_ANT = 0xCA, POLL_ACU = 0xAA, READY = 0xAB, BOOT_END = 0xAC, ACK = 0xE0, ACK_LIBRARY = 0xE3,
			NAK = 0xE2;
	/** Boot-loader frame markers: antenna (PCU) image, ACU image, library; and each frame's length. */
	static final int ANT_IMAGE = 0xBF, ACU_IMAGE = 0xAF, LIBRARY = 0xA7;
	static final Map<Integer, Integer> FRAME_LENGTH = new HashMap<Integer, Integer>();
	static {
		FRAME_LENGTH.put(ANT_IMAGE, 260);
		FRAME_LENGTH.put(ACU_IMAGE, 260);
		FRAME_LENGTH.put(LIBRARY, 68);
	}

	static final Charset BYTES = Charset.forName("ISO-8859-1");
	static final Charset UTF8 = Charset.forName("UTF-8");

	/** VSAT satellite tables: row 0 is the current satellite, rows 1…N the library. */
	static final List<String> SAT_TABLES = Arrays.asList("VD", "VN", "CV", "CN", "CI", "LD", "CD");
	/** The reports that make up the satellite list (the answer to ST -1). */
	static final List<String> SAT_LIST = Arrays.asList("NL", "NW", "VL", "VD", "VN", "CV", "CN", "CI", "LD", "CD",
			"NN", "NI", "NT", "NU", "NX", "NP", "NS", "SM");
	/** Reports that carry an MPU type as their last param (QA for one MPU sends only these). */
	static final List<String> IDENTITY = Arrays.asList("NV", "NM", "NO");
	/** TVRO satellite tables, keyed by satellite index. */
	static final List<String> TVRO_TABLES = Arrays.asList("NI", "NU", "NT", "NX");
	/** The parameter reports the ACU prints while "show parameters" is on (EC 2280 5). */
	static final List<String> PARAMETERS = Arrays.asList("NA", "NC", "NR", "NF", "NE", "VT", "CT", "BP", "CP");

	/**
	 * Set commands and the report that confirms them (acu-protocol.md §3.3): the params are stored
	 * under the report and the report is sent back. A later job adds a line here.
	 */
	static final Map<String, String> SETS = new HashMap<String, String>();
	static {
		String[] pairs = { "SG NG", "NG NG", "SL SL", "SP NP", "SM SM", "SA NA", "SC NC", "SR NR", "SF NF",
				"SQ NQ", "SW NW", "SE NE", "DI DI", "VL VL", "VT VT", "CT CT", "BP BP", "CP CP", "GS GN",
				"MP MP", "BK BK", "EI NI", "EU NU", "ET NT", "EX NX" };
		for (String pair : pairs)
			SETS.put(pair.substring(0, 2), pair.substring(3));
	}

	public final AcuState state;
	private final String user, password;
	private final ServerSocket server, graphServer;
	private final ScheduledExecutorService timer;
	private final Set<Session> sessions = Collections.synchronizedSet(new HashSet<Session>());
	private final Thread acceptThread, graphThread;
	public final AcuWeb web;
	public final AcuFtp ftp;

	public static AcuStandIn start(String user, String password, Profile profile) throws IOException {
		return new AcuStandIn(user, password, profile);
	}

	private AcuStandIn(String user, String password, Profile profile) throws IOException {
		this.user = user;
		this.password = password;
		this.state = new AcuState(profile);
		server = listen(UIF_PORT);
		try {
			graphServer = listen(GRAPH_PORT);
		} catch (IOException e) {
			server.close();
			throw e;
		}
		timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "acu-timer"));
		web = AcuWeb.start(state, () -> {
			synchronized (state) {
				runStatus(AcuState.ACU_INITIALIZE, AcuState.INITIALIZE, AcuState.SEARCH, AcuState.TRACKING);
			}
		});
		ftp = AcuFtp.start(state);
		acceptThread = daemon(() -> accept(server, false), "acu-accept");
		acceptThread.start();
		graphThread = daemon(() -> accept(graphServer, true), "acu-graph-accept");
		graphThread.start();
		log("listening on " + HOST + ":" + UIF_PORT + " and :" + GRAPH_PORT + ", profile " + profile);
	}

	private static ServerSocket listen(int port) throws IOException {
		ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(InetAddress.getByName(HOST), port));
		return s;
	}

	/** Closes the server sockets and every client socket; the ports are free when this returns. */
	public void stop() {
		try {
			server.close();
			graphServer.close();
		} catch (IOException e) {
		}
		synchronized (sessions) {
			for (Session s : sessions)
				close(s.socket);
			sessions.clear();
		}
		timer.shutdownNow();
		web.stop();
		ftp.stop();
		try {
			acceptThread.join(1000);
			graphThread.join(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java acu.AcuStandIn <user> <password> [VSAT|TVRO|T240CKU]");
			System.exit(2);
		}
		Profile profile = args.length > 2 ? Profile.valueOf(args[2].toUpperCase()) : Profile.VSAT;
		AcuStandIn acu = start(args[0], args[1], profile);
		Runtime.getRuntime().addShutdownHook(new Thread(acu::stop));
		Thread.currentThread().join();
	}

	private void accept(ServerSocket server, boolean graph) {
		while (!server.isClosed()) {
			try {
				Session session = new Session(server.accept(), graph);
				sessions.add(session);
				if (server.isClosed())
					close(session.socket);
				else
					daemon(session, graph ? "acu-graph" : "acu-client").start();
			} catch (IOException e) {
				if (!server.isClosed())
					log("accept: " + e);
			}
		}
	}

	/** Answers one frame from the app; returns the frames to send back. Called holding the state. */
	List<String> handle(String code, String params) {
		List<String> out = new ArrayList<String>();
		String[] p = params.isEmpty() ? new String[0] : params.split(" ");
		switch (code) {
			case "QA":
			case "QI":
				state.edited.clear();
				dump(out, p.length > 0 ? p[0] : "6");
				break;
			case "ST":
				if (Integer.parseInt(p[0]) < 0) {
					for (String c : SAT_LIST)
						report(out, c);
				} else {
					// library entry n (0-based) becomes the current satellite
					String key = String.valueOf(Integer.parseInt(p[0]) + 1);
					for (String c : SAT_TABLES) {
						String row = state.row(c, key);
						if (row != null) {
							state.put(c, "0" + row.substring(row.indexOf(' ')));
							out.add(frame(c, state.row(c, "0")));
						}
					}
					state.point();
					runStatus(AcuState.SEARCH, AcuState.TRACKING);
					out.add(frame("AI", state.antennaInformation()));
				}
				break;
			case "SS":
				state.put("NS", p[0]);
				report(out, "NS");
				state.point();
				runStatus(AcuState.SEARCH, AcuState.TRACKING);
				out.add(frame("AI", state.antennaInformation()));
				break;
			case "SU":
				report(out, "SU");
				break;
			case "OS":
				runStatus(AcuState.SETUP);
				out.add(frame("AI", state.antennaInformation()));
				break;
			case "OR":
				state.point();
				runStatus(AcuState.INITIALIZE, AcuState.SEARCH, AcuState.TRACKING);
				out.add(frame("AI", state.antennaInformation()));
				break;
			case "GB":
				// GB 6 reboots the ACU; GB without params (boot loader) is the session's (Session.boot)
				if (p.length > 0 && p[0].equals("6")) {
					runStatus(AcuState.ACU_INITIALIZE, AcuState.INITIALIZE, AcuState.SEARCH, AcuState.TRACKING);
					out.add(frame("AI", state.antennaInformation()));
				}
				break;
			case "LL":
				// LL 0 starts a library upload, which replaces the library (rows 1…N); LL 1 ends it
				if (p[0].equals("0"))
					for (String c : SAT_TABLES)
						state.rows(c).removeIf(row -> !row.startsWith("0 "));
				out.add(frame("LL", p[0] + " 0"));
				break;
			case "MS":
			case "MK":
				move(out, code, Integer.parseInt(p[0]), Integer.parseInt(p[1]));
				break;
			case "CK":
				// the polariser finds its reference again: back to the satellite's skew
				state.polarisation = state.skew();
				out.add(frame("AI", state.antennaInformation()));
				break;
			case "NK":
				// NK 5: the skew offset goes back to 0 and takes the polariser with it
				state.polarisation -= state.value("NK", null, 2);
				state.put("NK", "0 0 0");
				report(out, "NK");
				out.add(frame("AI", state.antennaInformation()));
				break;
			case "PC":
				if (p[0].equals("2")) {
					// polarisation test: turn by the test angle (tenths of a degree)
					state.polarisation += Integer.parseInt(p[1]) * 10;
					out.add(frame("AI", state.antennaInformation()));
				} else {
					state.put("PC", params);
					report(out, "PC");
				}
				break;
			case "EC":
				etc(out, p);
				break;
			case "BJ":
				stabJob(out, Integer.parseInt(p[0]));
				break;
			case "QD":
				diagnosis(out, Integer.parseInt(p[0]));
				break;
			case "ND":
				// ND 250 5: clear the results
				state.diagnosis.clear();
				break;
			case "BR":
				if (p[0].equals("0")) {
					state.backup = copy(state.reports);
				} else if (state.backup != null) {
					// restore, then start again like after a reboot
					state.reports.clear();
					state.reports.putAll(copy(state.backup));
					state.point();
					runStatus(AcuState.INITIALIZE, AcuState.SEARCH, AcuState.TRACKING);
					out.add(frame("AS", String.valueOf(AcuState.INITIALIZE)));
					out.add(frame("AI", state.antennaInformation()));
				}
				break;
			default:
				if (SAT_TABLES.contains(code))
					editSatellite(out, code, p);
				else if (SETS.containsKey(code))
					set(out, code, p);
				else
					log("not handled: {" + code + " " + params + "}");
				break;
		}
		if (state.debug)
			message(out, "DL", "exec " + code + (params.isEmpty() ? "" : " " + params) + ", "
					+ AcuState.STATUS[state.status] + ", " + out.size() + " replies");
		return out;
	}

	/** The info dump: every report (or, for one MPU, its identity rows), then the status. */
	private void dump(List<String> out, String mpu) {
		boolean all = mpu.equals("6");
		for (Map.Entry<String, List<String>> e : state.reports.entrySet())
			for (String row : e.getValue())
				if (all || (IDENTITY.contains(e.getKey()) && row.endsWith(" " + mpu)))
					out.add(frame(e.getKey(), row));
		if (all) {
			out.add(frame("AS", String.valueOf(state.status)));
			out.add(frame("AI", state.antennaInformation()));
		}
	}

	private void set(List<String> out, String code, String[] p) {
		String report = SETS.get(code);
		if (p.length == 0) {
			report(out, report);
			return;
		}
		String params = String.join(" ", p);
		if (params.contains("(null)")) {
			// a TVRO library without some values: the stored ones stay
			List<String> rows = state.rows(report);
			String[] old = rows.isEmpty() ? new String[0] : rows.get(0).split(" ");
			for (int i = 0; i < p.length; i++)
				if (p[i].equals("(null)") && old.length == p.length)
					p[i] = old[i];
			params = String.join(" ", p);
		}
		if (code.equals("SQ") && p[0].equals("-1"))
			params = "0";			// nothing selected: the app cannot read -1 back
		if (code.equals("SE"))
			params = p[0];
		if (code.equals("VT") || code.equals("CT") || (code.equals("BP") && (p[0].equals("5") || p[0].equals("9"))))
			params = pad(params, 10);	// the Set-Parameter screen reads 10 fields
		if (code.equals("CP") && p[0].equals("1"))
			params = "1 " + state.azimuth + " " + state.elevation;	// save the current position as the target
		if (code.equals("BP") && p[0].equals("7"))
			params = bias(p);
		if (!params.contains("(null)"))
			state.put(report, params);
		if (AcuState.KEYED.contains(report))
			out.add(frame(report, state.row(report, AcuState.key(report, params))));
		else
			report(out, report);
		if (code.equals("SL")) {
			state.put("NL", params + " 1");
			report(out, "NL");
		}
		if (code.equals("GS") && p[0].equals("1")) {
			state.heading = Integer.parseInt(p[1]);
			state.put("GN", "0 0 " + p[1] + " 0");
			if (state.status == AcuState.TRACKING)
				state.point();		// the antenna keeps the satellite while the ship turns
			out.add(frame("SH", p[1]));
		}
		if (code.equals("GS") && state.row("MP", "17") != null)
			out.add(frame("MP", state.modemStatus()));	// the heading device's link and heading
		if (code.equals("EI")) {
			state.edited.add(p[0]);
			state.put("NN", String.valueOf(state.rows("NI").size()));
			report(out, "NN");
		}
		if (code.equals("NG") && !state.edited.isEmpty()) {
			// the position ends a TVRO library load: its satellites replace the list
			for (String c : TVRO_TABLES)
				state.rows(c).removeIf(row -> !state.edited.contains(row.split(" ")[0]));
			state.edited.clear();
			state.put("NN", String.valueOf(state.rows("NI").size()));
			report(out, "NN");
		}
	}

	/**
	 * A sensor-bias row (BP 7 sensor 1 axis value): saving the gyro bias (sensor 0) keeps the
	 * measured value; a tilt bias (sensor 1) is moved by the value.
	 */
	private String bias(String[] p) {
		String row = state.row("BP", AcuState.key("BP", String.join(" ", p)));
		int bias = row == null ? 0 : Integer.parseInt(row.split(" ")[4]);
		if (p[1].equals("0"))
			return "7 0 1 " + p[3] + " " + bias;
		return "7 1 1 " + p[3] + " " + (bias + Integer.parseInt(p[4])) + " 0 0 0 0 0";
	}

	/** A VSAT satellite table row: index 0 = current, 1000 + k = library entry k + 1, 2000 = add. */
	private void editSatellite(List<String> out, String code, String[] p) {
		int index = Integer.parseInt(p[0]);
		if (index >= 2000)
			index = Math.max(1, state.rows(code).size());
		else if (index >= 1000)
			index = index - 1000 + 1;
		p[0] = String.valueOf(index);
		state.put(code, String.join(" ", p));
		report(out, code);
	}

	/** MS/MK: a step of the antenna (0 up, 1 down, 2 CW, 3 CCW) or the polariser (4 −, 5 +), hundredths. */
	private void move(List<String> out, String code, int direction, int angle) {
		if (code.equals("MS") && state.status != AcuState.SETUP) {
			out.add(frame("AK", "-1"));		// manual steps need setup mode
			return;
		}
		int sign = direction % 2 == 0 ? 1 : -1;
		if (direction <= 1) {
			state.elevation = Math.max(0, Math.min(9000, state.elevation + sign * angle));
		} else if (direction <= 3) {
			state.azimuth = ((state.azimuth + sign * angle) % 36000 + 36000) % 36000;
		} else {
			state.polarisation -= sign * angle;
			if (code.equals("MK")) {
				// outside setup mode the step goes into the skew offset
				state.put("NK", "0 0 " + (state.value("NK", null, 2) - sign * angle));
				report(out, "NK");
			}
		}
		out.add(frame("AI", state.antennaInformation()));
		out.add(frame("AP", state.azimuth + " " + state.elevation));
	}

	/** EC: debug messages (2280 0/1), NID check (2280 2/3), parameters (2280 4/5), NBD check (100), save pol angle (18). */
	private void etc(List<String> out, String[] p) {
		if (p[0].equals("2280")) {
			int sub = Integer.parseInt(p[1]);
			if (sub <= 1)
				state.debug = sub == 1;
			else if (sub <= 3)
				state.nidCheck = sub == 2;
			else
				state.showParams = sub == 5;
			out.add(frame("EC", "2280 " + sub));
			if (sub == 2)
				out.add(frame("NJ", String.valueOf(state.nid())));
			if (sub == 5)
				for (String c : PARAMETERS)
					for (String row : state.rows(c))
						message(out, "DM", "param " + c + " " + row);
		} else if (p[0].equals("100")) {
			// the current satellite has an NBD (narrow-band beacon) to track
			out.add(frame("EC", "100 " + (state.value("VN", "0", 1) > 0 ? 1 : 0)));
		} else if (p[0].equals("18")) {
			state.savedPol[Integer.parseInt(p[1])] = state.polarisation;
			out.add(frame("EC", "18 " + p[1]));
		}
	}

	/** BJ: stabiliser jobs 0 idle, 11 tilt-bias check (runs until idle), 14 rate-sensor (scale) check. */
	private void stabJob(List<String> out, int work) {
		state.stabWork = work;
		if (work == 14) {
			out.add(frame("BJ", "14 2"));		// processing, then success or fail
			later(state.run, STEP_MS, o -> {
				state.stabWork = 0;
				o.add(frame("BJ", "14 " + (state.biasWithin("7 0 1 ", 100) ? 3 : 4)));
			});
		} else {
			out.add(frame("BJ", work + (work == 0 ? " 3" : " 2")));
		}
	}

	/**
	 * QD: 250 (or 0, older TVRO) runs every item, another number that item: the status shows
	 * DIAGNOSIS, each item reports testing and then its result, a full run ends with its end
	 * marker cleared, and the status goes back to setup.
	 */
	private void diagnosis(List<String> out, int request) {
		int count = state.checks().length;
		boolean all = request == 0 || request == 250;
		final int run = ++state.run;
		state.status = AcuState.DIAGNOSIS;
		out.add(frame("AI", state.antennaInformation()));
		long t = 0;
		for (int item = all ? 101 : request; item <= (all ? 100 + count : request); item++) {
			final int i = item;
			later(run, t += DIAG_MS, o -> {
				state.diagnosis.put(i, 2);
				o.add(frame("ND", i + " 2"));
			});
			later(run, t += DIAG_MS, o -> {
				int result = state.diagnose(i) ? 1 : 0;
				state.diagnosis.put(i, result);
				o.add(frame("ND", i + " " + result));
			});
		}
		// a single item waits a little longer: the app asks for the next one it has checked
		later(run, t + (all ? DIAG_MS : 4 * DIAG_MS), o -> {
			if (all)
				o.add(frame("ND", (101 + count) + " 5"));
			state.status = AcuState.SETUP;
			o.add(frame("AI", state.antennaInformation()));
		});
	}

	/** A DM/DL line; the older TVRO ACUs send their text packed in numbers like names. */
	private void message(List<String> out, String code, String text) {
		out.add(frame(code, state.profile == Profile.TVRO ? AcuState.text(text, (text.length() + 3) / 4) : text));
	}

	private static Map<String, List<String>> copy(Map<String, List<String>> reports) {
		Map<String, List<String>> copy = new LinkedHashMap<String, List<String>>();
		for (Map.Entry<String, List<String>> e : reports.entrySet())
			copy.put(e.getKey(), new ArrayList<String>(e.getValue()));
		return copy;
	}

	private void report(List<String> out, String code) {
		for (String row : state.rows(code))
			out.add(frame(code, row));
	}

	/** The frames the ACU pushes every PUSH_MS: status, position, GPS fix, heading, modem status, voltages, debug lines. */
	List<String> push() {
		List<String> out = new ArrayList<String>();
		out.add(frame("AI", state.antennaInformation()));
		report(out, "NG");
		out.add(frame("EC", "80 " + (state.rows("NG").isEmpty() ? 0 : 1)));
		if (state.heading >= 0)
			out.add(frame("SH", String.valueOf(state.heading)));
		if (state.row("MP", "17") != null)
			out.add(frame("MP", state.modemStatus()));	// after SH, which clears the app's heading-connected flag
		report(out, "PV");
		if (state.nidCheck)
			out.add(frame("NJ", String.valueOf(state.nid())));
		if (state.debug)
			message(out, "DM", AcuState.STATUS[state.status] + " az " + state.azimuth / 100.0 + " el "
					+ state.elevation / 100.0 + " pol " + state.polarisation / 100.0 + " signal "
					+ state.antennaInformation().split(" ")[1] + " work " + state.stabWork);
		return out;
	}

	/**
	 * The answer to a spectrum request {NB 0 centre span count …} (MHz): count/10 packets of ten
	 * samples, numbered in param 1; the noise floor plus the current satellite's carrier, new
	 * noise each sweep. A sample is (dB + 100) × 10.
	 */
	List<String> sweep(String[] p) {
		List<String> out = new ArrayList<String>();
		int center = Integer.parseInt(p[1]), span = Integer.parseInt(p[2]), count = Integer.parseInt(p[3]);
		double[] carrier = state.carrier();
		Random noise = new Random(++state.sweep);
		for (int k = 0; k < count / 10; k++) {
			StringBuilder sb = new StringBuilder("0 " + k + " " + center + " " + span + " " + count);
			for (int i = k * 10; i < k * 10 + 10; i++) {
				double f = center - span / 2.0 + i * (double) span / count;
				double db = NOISE_DB + noise.nextGaussian() * 0.7
						+ carrier[2] / (1 + Math.pow(2 * (f - carrier[0]) / carrier[1], 8));
				sb.append(' ').append(Math.round((db + 100) * 10));
			}
			out.add(frame("NB", sb.toString()));
		}
		return out;
	}

	/** A step of a sequence: runs ms from now holding the state unless a newer sequence started; its frames go to the app. */
	private void later(final int run, long ms, final Step step) {
		timer.schedule(() -> {
			List<String> out = new ArrayList<String>();
			synchronized (state) {
				if (state.run != run)
					return;
				step.run(out);
			}
			List<Session> targets;
			synchronized (sessions) {
				targets = new ArrayList<Session>(sessions);
			}
			for (Session s : targets)
				if (s.loggedIn)
					s.send(out);
		}, ms, TimeUnit.MILLISECONDS);
	}

	private interface Step {
		void run(List<String> out);
	}

	/** Sets the status to the first value, then to each next one STEP_MS later (unless a new sequence started). */
	private void runStatus(int... statuses) {
		final int run = ++state.run;
		state.status = statuses[0];
		for (int i = 1; i < statuses.length; i++) {
			final int status = statuses[i];
			later(run, i * STEP_MS, o -> {
				state.status = status;
				o.add(frame("AI", state.antennaInformation()));
			});
		}
	}

	private static String pad(String params, int count) {
		StringBuilder sb = new StringBuilder(params);
		for (int i = params.split(" ").length; i < count; i++)
			sb.append(" 0");
		return sb.toString();
	}

	/** "{CC params}" followed by its checksum character. */
	static String frame(String code, String params) {
		String str = "{" + code + " " + params + "}";
		return str + checkSum(str);
	}

	/** The app's checksum: the sum of the characters, kept in the printable range modulo 95. */
	static char checkSum(String str) {
		int sum = 0;
		byte[] bytes = str.getBytes(BYTES);
		for (int i = 0; i < bytes.length; i++)
			sum = (bytes[i] + sum - 32) % 95;
		return (char) (byte) (sum + 32);
	}

	static void log(String msg) {
		System.out.println("[acu] " + msg);
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	/** One connection of the app: login, then frames both ways and the status push; or the spectrum socket. */
	private class Session implements Runnable {
		private final Socket socket;
		private final boolean graph;
		private volatile boolean loggedIn;
		/** After {GB} (no params) the boot loader has the link: no pushes, the app's bytes go to boot(). */
		private volatile boolean booting;
		/** The boot-loader frame being received; the frames written, by marker, address high and low. */
		private final ByteArrayOutputStream bootFrame = new ByteArrayOutputStream();
		private final TreeMap<Integer, byte[]> written = new TreeMap<Integer, byte[]>();
		private InputStream in;
		private OutputStream out;

		Session(Socket socket, boolean graph) {
			this.socket = socket;
			this.graph = graph;
		}

		@Override
		public void run() {
			ScheduledFuture<?> push = null;
			try {
				socket.setTcpNoDelay(true);
				in = socket.getInputStream();
				out = socket.getOutputStream();
				if (graph) {
					read();
				} else if (loggedIn = login()) {
					push = timer.scheduleAtFixedRate(this::pushStatus, PUSH_MS, PUSH_MS, TimeUnit.MILLISECONDS);
					read();
				}
			} catch (IOException e) {
				// the app went away or stop() closed the socket
			} finally {
				if (push != null)
					push.cancel(false);
				sessions.remove(this);
				close(socket);
			}
		}

		/** The login dialogue the app's reader expects; the credentials are echoed byte for byte. */
		private boolean login() throws IOException {
			send("Username : ".getBytes(BYTES));
			byte[] name = readLine();
			send(name);
			send("Password : ".getBytes(BYTES));
			byte[] pwd = readLine();
			send(pwd);
			if (new String(name, UTF8).equals(user + "\r\n") && new String(pwd, UTF8).equals(password + "\r\n")) {
				send("Authentication OK.\r\n".getBytes(BYTES));
				log("login OK");
				return true;
			}
			send("Login failed.\r\n".getBytes(BYTES));
			log("login failed for " + new String(name, UTF8).trim());
			// give the app time to read the answer and close first
			socket.setSoTimeout(3000);
			try {
				while (in.read() != -1) {
				}
			} catch (IOException e) {
			}
			return false;
		}

		private byte[] readLine() throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int prev = -1, c;
			while ((c = in.read()) != -1) {
				line.write(c);
				if (prev == '\r' && c == '\n')
					return line.toByteArray();
				prev = c;
			}
			throw new IOException("closed during login");
		}

		/** Splits the input into frames; the checksum is the one character after the first '}'. */
		private void read() throws IOException {
			byte[] buf = new byte[1024];
			StringBuilder pending = new StringBuilder();
			int n;
			while ((n = in.read(buf)) != -1) {
				if (booting) {
					for (int i = 0; i < n; i++)
						boot(buf[i] & 0xFF);
					continue;
				}
				pending.append(new String(buf, 0, n, BYTES));
				int s, e;
				while ((s = pending.indexOf("{")) != -1 && (e = pending.indexOf("}", s)) != -1 && e + 1 < pending.length()) {
					String frame = pending.substring(s, e + 1);
					char sum = pending.charAt(e + 1);
					pending.delete(0, e + 2);
					if (checkSum(frame) != sum)
						log("checksum mismatch: " + frame + sum);
					received(frame.substring(1, frame.length() - 1));
					if (booting) {
						for (int i = 0; i < pending.length(); i++)
							boot(pending.charAt(i));
						pending.setLength(0);
					}
				}
				if (pending.indexOf("{") == -1)
					pending.setLength(0);
			}
		}

		private void received(String body) throws IOException {
			log("<- {" + body + "}");
			if (!graph && body.equals("GB")) {
				booting = true;
				return;
			}
			List<String> replies;
			try {
				String code = body.substring(0, Math.min(2, body.length())), params = body.length() > 3 ? body.substring(3) : "";
				synchronized (state) {
					if (!graph)
						replies = handle(code, params);
					else if (code.equals("NB"))
						replies = sweep(params.split(" "));
					else
						replies = new ArrayList<String>();	// the app's graph reader knows only NB
				}
			} catch (RuntimeException e) {
				log("bad frame {" + body + "}: " + e);
				return;
			}
			for (String r : replies)
				send(r.getBytes(BYTES));
		}

		/**
		 * One byte from the app to the boot loader: a poll (answered with READY, a write of its own),
		 * the end of the upload, or a byte of a frame (marker, address high and low, data, checksum),
		 * acked when its checksum is right; text bytes are let go.
		 */
		private void boot(int b) throws IOException {
			if (bootFrame.size() == 0 && (b == POLL_ANT || b == POLL_ACU)) {
				send(new byte[] { (byte) READY });
			} else if (bootFrame.size() == 0 && b == BOOT_END) {
				booted();
			} else if (bootFrame.size() > 0 || FRAME_LENGTH.containsKey(b)) {
				bootFrame.write(b);
				byte[] f = bootFrame.toByteArray();
				int marker = f[0] & 0xFF;
				if (f.length < FRAME_LENGTH.get(marker))
					return;
				bootFrame.reset();
				// a library frame sums its data; a firmware frame 0xAF, the address, its data and 0x58
				int sum = marker == LIBRARY ? 0 : 0xAF + f[1] + f[2] + 0x58;
				for (int i = 3; i < f.length - 1; i++)
					sum += f[i];
				boolean ok = (byte) sum == f[f.length - 1];
				if (ok)
					written.put(marker << 16 | (f[1] & 0xFF) << 8 | (f[2] & 0xFF), Arrays.copyOfRange(f, 3, f.length - 1));
				log(String.format("boot: frame %02X %02X%02X %s", marker, f[1], f[2], ok ? "ok" : "bad checksum"));
				send(new byte[] { (byte) (!ok ? NAK : marker == LIBRARY ? ACK_LIBRARY : ACK) });
			}
		}

		/** The end of the upload: the ACU restarts with the images written and reports its versions. */
		private void booted() {
			booting = false;
			List<String> out = new ArrayList<String>();
			synchronized (state) {
				state.write(image(ANT_IMAGE), image(ACU_IMAGE), image(LIBRARY));
				report(out, "NV");
				runStatus(AcuState.ACU_INITIALIZE, AcuState.INITIALIZE, AcuState.SEARCH, AcuState.TRACKING);
				out.add(frame("AI", state.antennaInformation()));
				log("boot loader done, NV " + state.rows("NV"));
			}
			written.clear();
			send(out);
		}

		/** The frames written with a marker, in address order; null if there are none. */
		private byte[] image(int marker) {
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			for (byte[] data : written.subMap(marker << 16, (marker + 1) << 16).values())
				image.write(data, 0, data.length);
			return image.size() == 0 ? null : image.toByteArray();
		}

		private void pushStatus() {
			if (booting)
				return;
			List<String> frames;
			synchronized (state) {
				frames = push();
			}
			try {
				for (String f : frames)
					send(f.getBytes(BYTES));
			} catch (IOException e) {
				close(socket);
				throw new RuntimeException(e);	// ends the push
			}
		}

		/** Frames from a timed step; a closed connection just misses them. */
		void send(List<String> frames) {
			if (booting)
				return;
			try {
				for (String f : frames)
					send(f.getBytes(BYTES));
			} catch (IOException e) {
				close(socket);
			}
		}

		/** One write per frame or prompt. */
		private synchronized void send(byte[] bytes) throws IOException {
			out.write(bytes);
			out.flush();
		}
	}
}
