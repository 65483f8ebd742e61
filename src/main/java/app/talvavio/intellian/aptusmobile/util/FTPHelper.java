/*
 * Wraps one Apache Commons Net FTPClient to connect, log in, change directory, list and download
 * files in binary mode. Host, port and credentials live in fields set by the constructor or
 * setters and are read by connect(), which both login overloads call first. The usual order is
 * login, then cd, list, ftpDownload or get, then logout and disconnect, all on the same client.
 * Most failures are caught and turned into false or null results plus log or stack-trace output
 * instead of exceptions.
 */
package app.talvavio.intellian.aptusmobile.util;

import android.util.Log;

import com.altarel.base.ULog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPHelper {
	private String server = "";
	/**
	 * 21 is the standard FTP control port, used unless the constructor or setPort changes it.
	 */
	private int port = 21;
	private String username = "";
	private String password = "";
	private FTPClient ftpClient;
	
	public FTPHelper() {
		ftpClient = new FTPClient();
		// The 10-second connect timeout is set only in this constructor; the four-argument
		// constructor leaves the client's default timeout.
		ftpClient.setConnectTimeout(10 * 1000);
	}
	
	public FTPHelper(String server, int port, String id, String password) {
		this.server = server;
		this.port = port;
		this.username = id;
		this.password = password;
		ftpClient = new FTPClient();

	}
	
	/**
	 * connect() reports no failure, so the boolean from ftpClient.login, or false when an
	 * IOException is caught, is the only success signal for connecting and logging in together.
	 */
	public boolean login() {
		ULog.e("FTP", "login ++++");
		boolean login;
		try {
			connect();
			login = ftpClient.login(username, password);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			login = false;
		}
		return login;
	}

	/**
	 * Uses the given credentials for this login only; they are not stored in the fields.
	 */
	public boolean login(String username, String password) {
		boolean login;
		try {
			connect();
			login = ftpClient.login(username, password);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			login = false;
		}
		return login;
	}

	public boolean logout() {
		ULog.e("FTP", "logout ++++");
		boolean logout;
		try {
			logout = ftpClient.logout();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			logout = false;
		}

		return logout;
	}
	
	/**
	 * Resolves the host name, opens the control connection and checks the server's greeting; on
	 * any failure it disconnects if needed and prints to standard error, and the completion log
	 * line runs in every case.
	 */
	public void connect() {
        try {
        	ULog.e("FTP", "server : " + server + ", port: " + port);
            InetAddress inetAddress = InetAddress.getByName(server);
            ftpClient.connect(inetAddress, port);
            // 1024 * 1024 gives a transfer buffer of 1,048,576 bytes.
            ftpClient.setBufferSize(1024 * 1024);

            int reply = ftpClient.getReplyCode();

            // A positive completion is a 2xx reply, so a 220 greeting passes and a 421 reply
            // closes the connection.
            if(!FTPReply.isPositiveCompletion(reply)) { 
                ftpClient.disconnect();
                System.err.println("서버로부터 연결을 거부당했습니다"); 
            }
        } catch (IOException e) { 
            if(ftpClient.isConnected()) { 
                try { 
                    ftpClient.disconnect();
                } catch(IOException f) { 
                } 
            } 
            System.err.println("서버에 연결할 수 없습니다"); 
        }
        ULog.e("FTP", "connection complete ==== ");
    }
	
	/**
	 * Lists the current working directory; null means the listing failed, which is distinct from
	 * an empty array for an empty directory.
	 */
	public FTPFile[] list() {
		ULog.e("FTP", "list ++++");
		FTPFile[] files;
		try {
			files = ftpClient.listFiles();
			ULog.e("FTP", "list ----");

		} catch (IOException ioe) {
			ioe.printStackTrace();
			ULog.e("FTP", "list ----");
			files = null;
		}

		return files;
	}
	
	/**
	 * Creates or overwrites the local target and returns retrieveFile's result; any exception,
	 * including a local file that cannot be opened, yields false. It sets no data-connection mode
	 * itself.
	 */
	public boolean ftpDownload(String sourceFileName, String targetFileName)
	{
		Log.e("ftpHelper","source: " + sourceFileName + ", target: " + targetFileName);
		boolean status = false;
		try {
			// Binary type copies bytes unchanged, with no line-ending conversion.
			ftpClient.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
			FileOutputStream desFileStream = new FileOutputStream(targetFileName);
			status = ftpClient.retrieveFile(sourceFileName , desFileStream);
			desFileStream.close();
		} catch (Exception ioe) {
			Log.e("ftpHelper","download failed");
		}

		return status;
	}
	
	/**
	 * Returns a File for targetFileName when the transfer succeeds and null otherwise.
	 */
	public File get(String sourceFileName, String targetFileName) {
		Log.e("ftpHelper","source: " + sourceFileName + ", target: " + targetFileName);
		OutputStream output = null;
		try {
			File local = new File(targetFileName);
			// If the local file cannot be created, the method returns null without a transfer.
			output = new FileOutputStream(local);
		} catch(FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			return null;
		}
		
		// The returned File is the local file that was written.
		File file = new File(targetFileName);

		try {
			// Passive mode has the client open the data connection to the server, which works when
			// the client is behind NAT or a firewall.
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
			if (ftpClient.retrieveFile(sourceFileName, output)) {
				if (output != null)
					output.close();
				
				return file;
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return null;
	}

	/**
	 * Changes the server-side directory that later list, ftpDownload and get calls use for
	 * relative names; the boolean result of changeWorkingDirectory is not returned.
	 */
	public void cd(String folder) {
		ULog.e("FTP", "cd ++++  " + folder);
		try {
			ftpClient.changeWorkingDirectory(folder);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Closes the connection directly; call logout() first to end the session with the server.
	 */
	public void disconnect() {
		ULog.e("FTP", "disconnect ++++");

		try {
			ftpClient.disconnect();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public FTPClient getFtpClient() {
		return ftpClient;
	}

	/**
	 * A replaced client does not get the 10-second timeout from the no-argument constructor; the
	 * next connect() still uses the stored server and port.
	 */
	public void setFtpClient(FTPClient ftpClient) {
		this.ftpClient = ftpClient;
	}

	
	
}
