/*
 * Stand-in for the antenna control unit (ACU), a device this machine lacks. A small server on
 * 127.0.0.1 port 4002 that logs the app in and exchanges UIF frames "{CC params}K" with it,
 * answering every request from the antenna state it keeps (AcuState). Protocol:
 * shared/design/acu-protocol.md; codes: shared/design/uif-codes.md.
 *
 * Run: java acu.AcuStandIn <password> [VSAT|TVRO]; in a test: AcuStandIn.start(password, profile) … stop().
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
import java.util.Map;
import java.util.Set;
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
		TVRO("ACU-200T", "TV110-HD", "AC1812000055", "AN1812000088", 23456);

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
	/** The user name the app stores by default. */
	public static final String DEFAULT_USER = "intellian";

	/** How long each step of a status sequence (restart, search) lasts. */
	static final long STEP_MS = 2000;
	/** The status report AI is pushed this often; the app never polls. */
	static final long PUSH_MS = 1000;

	static final Charset BYTES = Charset.forName("ISO-8859-1");
	static final Charset UTF8 = Charset.forName("UTF-8");

	/** VSAT satellite tables: row 0 is the current satellite, rows 1…N the library. */
	static final List<String> SAT_TABLES = Arrays.asList("VD", "VN", "CV", "CN", "CI", "LD", "CD");
	/** The reports that make up the satellite list (the answer to ST -1). */
	static final List<String> SAT_LIST = Arrays.asList("NL", "NW", "VL", "VD", "VN", "CV", "CN", "CI", "LD", "CD",
			"NN", "NI", "NT", "NU", "NX", "NP", "NS", "SM");
	/** Reports that carry an MPU type as their last param (QA for one MPU sends only these). */
	static final List<String> IDENTITY = Arrays.asList("NV", "NM", "NO");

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
	private final ServerSocket server;
	private final ScheduledExecutorService timer;
	private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());
	private final Thread acceptThread;

	public static AcuStandIn start(String password, Profile profile) throws IOException {
		return start(DEFAULT_USER, password, profile);
	}

	public static AcuStandIn start(String user, String password, Profile profile) throws IOException {
		return new AcuStandIn(user, password, profile);
	}

	private AcuStandIn(String user, String password, Profile profile) throws IOException {
		this.user = user;
		this.password = password;
		this.state = new AcuState(profile);
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(HOST), UIF_PORT));
		timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "acu-timer"));
		acceptThread = daemon(this::accept, "acu-accept");
		acceptThread.start();
		log("listening on " + HOST + ":" + UIF_PORT + ", profile " + profile);
	}

	/** Closes the server socket and every client socket; the port is free when this returns. */
	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		synchronized (clients) {
			for (Socket s : clients)
				close(s);
			clients.clear();
		}
		timer.shutdownNow();
		try {
			acceptThread.join(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java acu.AcuStandIn <password> [VSAT|TVRO]");
			System.exit(2);
		}
		Profile profile = args.length > 1 ? Profile.valueOf(args[1].toUpperCase()) : Profile.VSAT;
		AcuStandIn acu = start(args[0], profile);
		Runtime.getRuntime().addShutdownHook(new Thread(acu::stop));
		Thread.currentThread().join();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				clients.add(s);
				if (server.isClosed())
					close(s);
				else
					daemon(new Session(s), "acu-client").start();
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
					runStatus(AcuState.SEARCH, AcuState.TRACKING);
					out.add(frame("AI", state.antennaInformation()));
				}
				break;
			case "SS":
				state.put("NS", p[0]);
				report(out, "NS");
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
				runStatus(AcuState.INITIALIZE, AcuState.SEARCH, AcuState.TRACKING);
				out.add(frame("AI", state.antennaInformation()));
				break;
			case "GB":
				// GB 6 reboots the ACU; GB without params (boot loader) is not handled here yet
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
			default:
				if (SAT_TABLES.contains(code))
					editSatellite(out, code, p);
				else if (SETS.containsKey(code))
					set(out, code, p);
				else
					log("not handled: {" + code + " " + params + "}");
				break;
		}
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
		String params = String.join(" ", p);
		if (code.equals("SQ") && p[0].equals("-1"))
			params = "0";			// nothing selected: the app cannot read -1 back
		if (code.equals("SE"))
			params = p[0];
		if (code.equals("VT") || code.equals("CT") || (code.equals("BP") && (p[0].equals("5") || p[0].equals("9"))))
			params = pad(params, 10);	// the Set-Parameter screen reads 10 fields
		// a TVRO library without a position sends NG (null): keep the position
		if (!params.contains("(null)"))
			state.put(report, params);
		if (AcuState.KEYED.contains(report))
			out.add(frame(report, state.row(report, p[0])));
		else
			report(out, report);
		if (code.equals("SL")) {
			state.put("NL", params + " 1");
			report(out, "NL");
		}
		if (code.equals("GS") && p[0].equals("1")) {
			state.put("SH", p[1]);
			report(out, "SH");
		}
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

	private void report(List<String> out, String code) {
		for (String row : state.rows(code))
			out.add(frame(code, row));
	}

	/** Sets the status to the first value, then to each next one STEP_MS later (unless a new sequence started). */
	private void runStatus(int... statuses) {
		final int run = ++state.run;
		state.status = statuses[0];
		for (int i = 1; i < statuses.length; i++) {
			final int status = statuses[i];
			timer.schedule(() -> {
				synchronized (state) {
					if (state.run == run)
						state.status = status;
				}
			}, i * STEP_MS, TimeUnit.MILLISECONDS);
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

	/** One connection of the app: login, then frames both ways and the status push. */
	private class Session implements Runnable {
		private final Socket socket;
		private InputStream in;
		private OutputStream out;

		Session(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			ScheduledFuture<?> push = null;
			try {
				socket.setTcpNoDelay(true);
				in = socket.getInputStream();
				out = socket.getOutputStream();
				if (login()) {
					push = timer.scheduleAtFixedRate(this::pushStatus, PUSH_MS, PUSH_MS, TimeUnit.MILLISECONDS);
					read();
				}
			} catch (IOException e) {
				// the app went away or stop() closed the socket
			} finally {
				if (push != null)
					push.cancel(false);
				clients.remove(socket);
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
			log("login failed");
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
				pending.append(new String(buf, 0, n, BYTES));
				int s, e;
				while ((s = pending.indexOf("{")) != -1 && (e = pending.indexOf("}", s)) != -1 && e + 1 < pending.length()) {
					String frame = pending.substring(s, e + 1);
					char sum = pending.charAt(e + 1);
					pending.delete(0, e + 2);
					if (checkSum(frame) != sum)
						log("checksum mismatch: " + frame + sum);
					received(frame.substring(1, frame.length() - 1));
				}
				if (pending.indexOf("{") == -1)
					pending.setLength(0);
			}
		}

		private void received(String body) throws IOException {
			log("<- {" + body + "}");
			List<String> replies;
			try {
				synchronized (state) {
					replies = handle(body.substring(0, Math.min(2, body.length())), body.length() > 3 ? body.substring(3) : "");
				}
			} catch (RuntimeException e) {
				log("bad frame {" + body + "}: " + e);
				return;
			}
			for (String r : replies)
				send(r.getBytes(BYTES));
		}

		private void pushStatus() {
			String ai;
			synchronized (state) {
				ai = frame("AI", state.antennaInformation());
			}
			try {
				send(ai.getBytes(BYTES));
			} catch (IOException e) {
				close(socket);
				throw new RuntimeException(e);	// ends the push
			}
		}

		/** One write per frame or prompt. */
		private synchronized void send(byte[] bytes) throws IOException {
			out.write(bytes);
			out.flush();
		}
	}
}
