/*
 * Stand-in for the FTP server of the antenna control unit (ACU), a device this machine lacks: Apache
 * FtpServer on 127.0.0.1 port 21 with one user whose home holds nand/log/, the ACU's daily log files,
 * written from the antenna state into a temporary folder. The Support > Logs screen lists and fetches
 * them in active mode (shared/design/external.md §2).
 *
 * In a test: AcuFtp.start(state) … stop().
 */
package acu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

public class AcuFtp {

	public static final int PORT = 21;
	/** From res/values/strings.xml: FTP_USERNAME, FTP_PASSWORD, and FTP_PASSWORD_T for an ACU with an iARM remote. */
	public static final String USER = "aculog", PASSWORD = "aculog", PASSWORD_T = "aculog-t";
	/** Remote type (field 5 of the ACU row of SI) of an iARM remote. */
	static final String REMOTE_IARM = "2";
	/** Days of logs, today and the days before. */
	static final int DAYS = 3;

	/** The user's home; the logs are in nand/log/ under it. */
	public final File home;
	/** The log files, oldest first: ACU_<yyyyMMdd>_1.txt. */
	public final List<File> logs = new ArrayList<File>();
	private final FtpServer server;

	public static AcuFtp start(AcuState state) throws IOException {
		return new AcuFtp(state);
	}

	private AcuFtp(AcuState state) throws IOException {
		home = Files.createTempDirectory("acu-ftp").toFile();
		File dir = new File(home, "nand/log");
		dir.mkdirs();
		String password;
		synchronized (state) {
			password = state.row("SI", "0").split(" ")[5].equals(REMOTE_IARM) ? PASSWORD_T : PASSWORD;
			writeLogs(state, dir);
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(AcuStandIn.HOST);
		listener.setPort(PORT);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(password);
		user.setHomeDirectory(home.getAbsolutePath());
		try {
			factory.getUserManager().save(user);
			server = factory.createServer();
			server.start();
		} catch (FtpException e) {
			throw new IOException(e);
		}
		AcuStandIn.log("FTP server on " + AcuStandIn.HOST + ":" + PORT + ", user " + USER + "/" + password);
	}

	/** Stops the server and deletes the log folder. */
	public void stop() {
		server.stop();
		for (File f : logs)
			f.delete();
		new File(home, "nand/log").delete();
		new File(home, "nand").delete();
		home.delete();
	}

	/** One file a day: the ACU's identity and versions, then its status. */
	private void writeLogs(AcuState state, File dir) throws IOException {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 12);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, 1 - DAYS);
		for (int d = 0; d < DAYS; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
			StringBuilder sb = new StringBuilder();
			sb.append(date).append(" 00:00:01 ACU ").append(state.profile.acuModel).append(' ')
					.append(state.profile.acuSerial).append(" started\r\n");
			sb.append(date).append(" 00:00:02 Antenna ").append(state.profile.antennaModel).append(' ')
					.append(state.profile.antennaSerial).append("\r\n");
			for (String row : state.rows("NV"))
				sb.append(date).append(" 00:00:03 NV ").append(row).append("\r\n");
			sb.append(date).append(" 12:00:00 AI ").append(state.antennaInformation()).append("\r\n");
			File f = new File(dir, "ACU_" + new SimpleDateFormat("yyyyMMdd").format(day.getTime()) + "_1.txt");
			OutputStream out = new FileOutputStream(f);
			try {
				out.write(sb.toString().getBytes(AcuStandIn.BYTES));
			} finally {
				out.close();
			}
			f.setLastModified(day.getTimeInMillis());
			logs.add(f);
		}
	}
}
