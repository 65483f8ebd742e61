/*
 * Talks to a remote antenna unit over a text socket: it sends brace-framed, checksummed commands
 * and folds the replies into a shared key-value store that the rest of the app reads. The
 * singleton Inst must first be set up with init, which records the endpoint and builds a
 * PacketReader wired to packetListener; only then may connect, suspend or resume be called. The
 * reader callback queues incoming packets in theReadQueue. A one-shot readTimer posts to
 * MyHandler, which drains the queue through processReceivePacket, runs checkSetupWithOwner against
 * the pending-message queue, notifies the OnAntennaListener and re-arms the timer while a socket
 * exists. dataMap holds raw packets under their UIF code, parsed fields under the code plus an
 * index suffix or a KEY, and row tables built by setValue.
 */
package com.norritix.intellian.aptusmobile.network;

import android.os.Handler;
import android.os.Message;

import app.talvavio.intellian.aptusmobile.data.DiagnosticInfo;
import app.talvavio.intellian.aptusmobile.data.MessageLog;
import app.talvavio.intellian.aptusmobile.data.SatInfo;

import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.ClientSocket;
import com.talvavio.network.IPacket;
import com.talvavio.network.OnPacketListener;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct.ACU_SPECIAL_MODEL_TYPE;
import com.talvavio.network.define.Struct.ANTENNA_TYPE;
import com.talvavio.network.define.Struct.ANT_STATUS;
import com.talvavio.network.define.Struct.AXIS;
import com.talvavio.network.define.Struct.COMMAND_ETC;
import com.talvavio.network.define.Struct.COMMAND_STAB_SET_PARAMETER;
import com.talvavio.network.define.Struct.DIAGNOSIS_RESULT;
import com.talvavio.network.define.Struct.DIRECTION;
import com.talvavio.network.define.Struct.DISEQC_USED_TYPE;
import com.talvavio.network.define.Struct.HEADING_DEVICE_TYPE;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.MPU_TYPE;
import com.talvavio.network.define.Struct.PCU_PARAMETER;
import com.talvavio.network.define.Struct.POLIRITY;
import com.talvavio.network.define.Struct.REMOTE_VERSION;
import com.talvavio.network.define.Struct.SAT_DEFINE;
import com.talvavio.network.define.Struct.SAT_INFO_INDEX;
import com.talvavio.network.define.Struct.SENSOR_TYPE;
import com.talvavio.network.define.Struct.STABILIZER_WORK;
import com.talvavio.network.define.Struct.SUM_COMMAND_GYRO;
import com.talvavio.network.define.Struct.SYSTEM_CONFIGURATION_BIT;
import com.talvavio.network.define.Struct.VSAT_DIAGNOSIS;
import com.talvavio.network.define.Struct.WORK_STATUS_ADDITIONAL_TYPE;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AntennaMgr {
	private static final String TAG = AntennaMgr.class.getSimpleName();
	/**
	 * Process-wide single instance; the private constructor stops other instances, so every caller
	 * shares one socket, one queue and one dataMap.
	 */
	final public static AntennaMgr Inst = new AntennaMgr();

	/**
	 * One-shot timer that drives the read loop; setReadTimer replaces it, ReadTimerTask clears it
	 * when it fires, and disconnect cancels it.
	 */
	public static Timer readTimer = null;
	public static Timer simulationTimer = null;
	public static Timer answerTimer = null;
	public static Timer animationTimer = null;
	public static float offsetRadians = 0;
	public static float compassRadians = 0;
	public static float headRadians = 0;
	public static float aziRadians = 0;
	public static float elevRadians = 0;
	public static float aziRadians_BModel = 0;
	public static float satAziRadians = 0;
	public static float satElevRadians = 0;
	public static int modeIndex = 0;
	/**
	 * Counts consecutive checkSetupWithOwner passes in which the pending command was not
	 * confirmed; it returns to 0 on a confirmation, or after passing 20, when the head message is
	 * dropped.
	 */
	public static int failCount = 0;
	public static int answerIndex = 0;
	public static int retryCount = 0;
	public static int simulationIndex = 0;
	public static boolean isBModel = false;
	public static boolean isSimulationMode = false;
	/**
	 * Satellite list that findSatSkew searches for the entry whose index field is 0.
	 */
	public static List<SatInfo> satinfoArr = new ArrayList<SatInfo>();
	public static List<String[]> niArr = new ArrayList<String[]>();
	public static List<String[]> nuArr = new ArrayList<String[]>();
	public static List<String[]> ntArr = new ArrayList<String[]>();
	public static List<String> serverArr = new ArrayList<String>();
	public static List<MessageLog> messageArr = new ArrayList<MessageLog>();
	public static List<DiagnosticInfo> diagnosticArr = new ArrayList<DiagnosticInfo>();
	public static String debugfileStr = null;
	public static String logfileStr = null;
	public static LOGIN_MODE loginMode = null;
	public static boolean isSatInfo = false;
	public static boolean isSatInfoMoveUp = false;
	public static boolean isTimeout = false;
	public static boolean isConnecting = false;
	public static boolean isCropData = false;
	public static boolean isGraphCropData = false;
	public static boolean isSetupMode = false;
	public static boolean isBackground = false;
	public static boolean isRestartOP = false;
	public static boolean isUpdatingLoc = false;
	public static boolean isIDInput = false;
	public static boolean isPWDInput = false;
	public static boolean isMainManual = false;
	public static boolean isTXEnable = false;
	public static boolean isSaveLog = false;
	public static boolean isSaveDebug = false;
	/**
	 * Shared store: the raw packet text under each UIF code, typed fields under code + "_n" or
	 * under a KEY, and lists of token rows for multi-row packets, which setValue keeps keyed by
	 * one token column.
	 */
	public DataMap dataMap = new DataMap();
	public DataMap indexDic = new DataMap();
	private String ip = null;
	private int port = 0;
	private ClientSocket connectSocket = null;
	private PacketReader reader = null;
	private OnAntennaListener listener = null;
	/**
	 * Packets waiting for the handler; onPacketReceived adds to it and handleMessage and
	 * disconnect empty it, all under this list's own monitor.
	 */
	private List<ReceivePacket> theReadQueue = new ArrayList<ReceivePacket>();
	private Thread thread = null;
	public int blindView_tag = -1;

	public enum LOGIN_MODE {
		IP,
		BROADCAST,
		NONE
	}

	private AntennaMgr() {
	}

	/**
	 * Only records the listener and prepares the reader; no connection is made until connect runs.
	 */
	public void init(String ip, int port, OnAntennaListener listener) {
		this.listener = listener;
		initSocket(ip, port, packetListener);
	}

	/**
	 * Same as the three-argument init, but the PacketReader is also given a log path.
	 */
	public void init(String ip, int port, OnAntennaListener listener, String logpath) {
		this.listener = listener;
		initSocket(ip, port, packetListener, logpath);
	}

	/**
	 * Builds a new ClientSocket from the endpoint and reader stored by init and runs it on its own
	 * thread, so init must come first or ip, port and reader are still unset.
	 */
	public void connect() {
		connectSocket = new ClientSocket(ip, port, Constants.TIMEOUT, reader);
		thread = new Thread(connectSocket);
		thread.start();
	}

	/**
	 * Asks for a graceful close, then polls the socket thread every 100 ms; counts 0 to 9 only
	 * wait, counts 10 to 19 also interrupt it (about one second in), and from count 20 on a forced
	 * disconnect(true) is issued on each pass, without sleeping, until the thread ends.
	 */
	public void disconnect() {
		if (connectSocket != null) {
			connectSocket.disconnect(false);
			int count = 0;
			while (thread.isAlive()) {
				try {
					if (count >= 20) {
						connectSocket.disconnect(true);
					} else if (count >= 10) {
						if (!thread.isInterrupted()) {
							thread.interrupt();
						}
						count++;
						ALog.i("receive thread interrupt, count : " + count);
						Thread.sleep(100);
					} else {
						count++;
						ALog.i("receive thread is still alive, count : " + count);
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
					ALog.printStackTrace(e);
				}
			}
			// Once the thread has ended, nulling the socket makes isConnected false, and
			// cancelling the timer, removing queued handler messages and clearing the queue keep
			// packets from the old session from being processed after a reconnect.
			connectSocket = null;
			thread = null;
			ALog.i("receive thread is closed");
			if (readTimer != null) {
				readTimer.cancel();
				readTimer = null;
			}
			handler.removeMessages(0);
			synchronized (theReadQueue) {
				theReadQueue.clear();
			}
			System.gc();
		}
	}

	/**
	 * Only checks whether connect has run without a later disconnect; it does not query the socket
	 * itself.
	 */
	public boolean isConnected() {
		return connectSocket != null;
	}

	/**
	 * Sends the text as given, with no braces or checksum added; it is dropped silently when there
	 * is no socket.
	 */
	public void sendMessage(String message) {
		if (connectSocket != null) {
			connectSocket.sendMessage(message);
		}
	}

	/**
	 * Blocks the calling thread on the reader's monitor until resume calls notifyAll; an interrupt
	 * is logged and ends the wait. It needs init to have created the reader.
	 */
	public void suspend() {
		synchronized (reader) {
			ALog.d(TAG, "suspend");
			try {
				reader.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void resume() {
		synchronized (reader) {
			ALog.d("resume");
			reader.notifyAll();
		}
	}

	/**
	 * Runs on a new thread so the caller never blocks; the username is sent first, then the socket
	 * is moved past username.length() characters, and only after that is any suspend waiter woken
	 * and the read timer armed.
	 */
	public void sendUsername(final String username) {
		if (connectSocket != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					connectSocket.sendMessage(username);
					connectSocket.skip(username.length());
					isIDInput = true;
					resume();
					setReadTimer();
				}
			}).start();
		}
	}

	/**
	 * Same sequence as sendUsername for the password, setting isPWDInput instead.
	 */
	public void sendPassword(final String password) {
		if (connectSocket != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					connectSocket.sendMessage(password);
					connectSocket.skip(password.length());
					isPWDInput = true;
					resume();
					setReadTimer();
				}
			}).start();
		}
	}

	/**
	 * Every command below is framed as "{CODE args}" and followed directly by AString.checkSum of
	 * that whole braced string; a command with no arguments is just "{CODE}" plus its checksum.
	 */
	public void sendAntSetUp() {
		if (connectSocket != null) {
			String packet = String.format("{%s}", UIF.UIF_OP_SETUP.code);
			packet = String.format("%s%s", packet, AString.checkSum(packet));
			ALog.vm("packet : " + packet);
			connectSocket.sendMessage(packet);
		}
	}

	/**
	 * The target unit is sent as the ordinal of the MPU_TYPE value.
	 */
	public void sendRequestAntennaInformation(MPU_TYPE targetMPU) {
		if (connectSocket != null) {
			String packet = String.format("{%s %d}", UIF.UIF_REQUEST_ANT_INFO.code, targetMPU.ordinal());
			packet = String.format("%s%s", packet, AString.checkSum(packet));
			connectSocket.sendMessage(packet);
		}
	}

	public void sendSetTrackingSatellite(int data1) {
		if (connectSocket != null) {
			String packet = String.format("{%s %d}", UIF.UIF_SET_TR_SAT.code, data1);
			packet = String.format("%s%s", packet, AString.checkSum(packet));
			connectSocket.sendMessage(packet);
		}
	}

	/**
	 * First argument is 0 when linear is true and 1 otherwise; the polarity value follows
	 * unchanged.
	 */
	public void sendPolarityChange(boolean linear, int polarity) {
		if (connectSocket != null) {
			String packet = String.format("{%s %d %d}", UIF.UIF_POL_CHANGE.code, linear ? 0 : 1, polarity);
			packet = String.format("%s%s", packet, AString.checkSum(packet));
			ALog.vm("packet : " + packet);
			connectSocket.sendMessage(packet);
		}
	}

	public void sendAntRestart() {
		if (connectSocket != null) {
			String msgStr = String.format("{%s}", UIF.UIF_OP_RESTART.code);
			msgStr = msgStr + AString.checkSum(msgStr);
			ALog.vm("packet : " + msgStr);
			connectSocket.sendMessage(msgStr);
		}
	}

	public void sendSaveSatellite() {
		if (connectSocket != null) {
			// Requests a save of the current satellite by sending a PCU parameter command that
			// carries the PCU_TARGET_POSITION ordinal.
			String saveSatStr = String.format("{%s %d}", UIF.UIF_PCU_SET_PARAMETER.code, PCU_PARAMETER.PCU_TARGET_POSITION.ordinal());
			saveSatStr = saveSatStr + AString.checkSum(saveSatStr);
			ALog.vm("os : " + saveSatStr);
			connectSocket.sendMessage(saveSatStr);
		}
	}

	public void sendReboot() {
		if (connectSocket != null) {
			// Sends the bootloader command with a fixed argument of 6; sendReboot2 sends the same
			// command with no argument.
			String rebootStr = String.format("{%s 6}", UIF.UIF_GOTO_BOOTLOADER.code);
			rebootStr = rebootStr + AString.checkSum(rebootStr);
			ALog.vm("sendReboot() packet : " + rebootStr);
			connectSocket.sendMessage(rebootStr);
		}
	}

	public void sendReboot2() {
		if (connectSocket != null) {
			String rebootStr = String.format("{%s}", UIF.UIF_GOTO_BOOTLOADER.code);
			rebootStr = rebootStr + AString.checkSum(rebootStr);
			ALog.vm("os : %s", rebootStr);
			connectSocket.sendMessage(rebootStr);
		}
	}

	/**
	 * Raw bytes go out without framing or checksum.
	 */
	public void sendBytes(byte[] data) {
		if (connectSocket != null) {
			connectSocket.sendBytes(data);
		}
	}

	public void sendSystemUnicode() {
		if (connectSocket != null) {
			// The command carries five zero arguments.
			String sysunicodeStr = String.format("{%s 0 0 0 0 0}", UIF.UIF_SEND_SW_UNICODE.code);
			sysunicodeStr = sysunicodeStr + AString.checkSum(sysunicodeStr);
			connectSocket.sendMessage(sysunicodeStr);
		}
	}

	public void sendBackupAndRestore(boolean backup) {
		if (connectSocket != null) {
			// First argument is 0 for backup and 1 for restore; the second is always 0.
			String packet = String.format("{%s %d %d}", UIF.UIF_BACKUP_RESTORE.code, backup ? 0 : 1, 0);
			packet = String.format("%s%s", packet, AString.checkSum(packet));
			ALog.vm("sendBackupAndRestore() - packet : " + packet);
			connectSocket.sendMessage(packet);
		}
	}

	public void sendBlockageZone() {
	}

	/**
	 * Toggle: when CheckNID is true it sends sub-value 3 and stores false, otherwise it sends 2
	 * and stores true, so successive calls alternate. The flag records the last request sent, not
	 * any reply.
	 */
	public void sendCheckNID() {
		if (connectSocket != null) {
			String msgStr = "";
			if (dataMap.boolValue(DataMap.KEY.CheckNID)) {
				msgStr = String.format("{%s 2280 3}", UIF.UIF_SEND_ETC.code);
				msgStr = msgStr + AString.checkSum(msgStr);
				dataMap.put(DataMap.KEY.CheckNID, false);
			} else {
				msgStr = String.format("{%s 2280 2}", UIF.UIF_SEND_ETC.code);
				msgStr = msgStr + AString.checkSum(msgStr);
				dataMap.put(DataMap.KEY.CheckNID, true);
			}
			ALog.vm("sendCheckNID() - packet : " + msgStr);
			connectSocket.sendMessage(msgStr);
		}
	}

	/**
	 * Clears CheckNBD before sending, so a flag set by later reply handling is not overwritten by
	 * this call.
	 */
	public void sendCheckNBD() {
		if (connectSocket != null) {
			String msgStr = String.format("{%s %d}", UIF.UIF_SEND_ETC.code, COMMAND_ETC.ETC_NBD_VERSION_CHECK.value);
			msgStr = msgStr + AString.checkSum(msgStr);
			dataMap.put(DataMap.KEY.CheckNBD, false);
			ALog.vm("sendCheckNID() - packet : " + msgStr);
			connectSocket.sendMessage(msgStr);
		}
	}

	/**
	 * Sends one gyro bias offset command per axis index i, from 0 up to but not including
	 * NUM_AXIS.ordinal(), with i as the fourth argument.
	 */
	public void sendSaveSensor() {
		if (connectSocket != null) {
			for (int i = 0; i < AXIS.NUM_AXIS.ordinal(); i++) {
				String msgStr = String.format("{%s %d %d 1 %d 0}", UIF.UIF_STAB_SET_PARAMETER.code,
						COMMAND_STAB_SET_PARAMETER.COMMAND_SENSOR_BIAS_OFFSET.ordinal(),
						SENSOR_TYPE.SENSOR_GYRO_BLAS_OFFSET.ordinal(), i);
				msgStr = msgStr + AString.checkSum(msgStr);
				ALog.vm("sendSaveSensor() - packet : " + msgStr);
				connectSocket.sendMessage(msgStr);
			}
		}
	}

	/**
	 * Same alternating toggle as sendCheckNID, using ParamMode with sub-values 4 (when true) and 5
	 * (when false).
	 */
	public void sendShowParam() {
		if (connectSocket != null) {
			String msgStr = "";
			if (dataMap.boolValue(DataMap.KEY.ParamMode)) {
				msgStr = String.format("{%s 2280 4}", UIF.UIF_SEND_ETC.code);
				msgStr = msgStr + AString.checkSum(msgStr);
				dataMap.put(DataMap.KEY.ParamMode, false);
			} else {
				msgStr = String.format("{%s 2280 5}", UIF.UIF_SEND_ETC.code);
				msgStr = msgStr + AString.checkSum(msgStr);
				dataMap.put(DataMap.KEY.ParamMode, true);
			}
			ALog.vm("sendShowParam() - packet : " + msgStr);
			connectSocket.sendMessage(msgStr);
		}
	}

	/**
	 * Same alternating toggle using DebugMode, with sub-value 0 when the flag is true and 1 when
	 * it is false.
	 */
	public void sendDebug() {
		if (connectSocket != null) {
			String msgStr = "";
			if (dataMap.boolValue(DataMap.KEY.DebugMode)) {
				msgStr = String.format("{%s 2280 0}", UIF.UIF_SEND_ETC.code);
				msgStr = msgStr + AString.checkSum(msgStr);
				dataMap.put(DataMap.KEY.DebugMode, false);
			} else {
				msgStr = String.format("{%s 2280 1}", UIF.UIF_SEND_ETC.code);
				msgStr = msgStr + AString.checkSum(msgStr);
				dataMap.put(DataMap.KEY.DebugMode, true);
			}
			ALog.vm("sendDebug() - packet : " + msgStr);
			connectSocket.sendMessage(msgStr);
		}
	}

	/**
	 * Chooses the clear command from the stored system and model type; when neither branch builds
	 * a message, msgStr stays empty and nothing is sent.
	 */
	public void sendDiagnosisClear() {
		MODEL_TYPES type = Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
		SYSTEM_CONFIGURATION_BIT modelType = Inst.dataMap.classValue(DataMap.KEY.ModelType, SYSTEM_CONFIGURATION_BIT.class);
		String msgStr = "";
		if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO) {
			// A null AntModel sends nothing here.
			if (type != null && ((type == MODEL_TYPES.MODEL_SERIES_T240CKU) || type.ordinal() >= MODEL_TYPES.MODEL_SERIES_S80.ordinal())) {
				msgStr = String.format("{%s %d %d}", UIF.UIF_SEND_DIAGNOSIS.code, VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_ALL.value, DIAGNOSIS_RESULT.DIAGNOSIS_CLEAR.ordinal());
				msgStr = msgStr + AString.checkSum(msgStr);
			}
		} else if (modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT) {
			msgStr = String.format("{%s %d %d}", UIF.UIF_SEND_DIAGNOSIS.code, VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_ALL.value, DIAGNOSIS_RESULT.DIAGNOSIS_CLEAR.ordinal());
			msgStr = msgStr + AString.checkSum(msgStr);
		}
		// The message is built and logged even without a socket; only the send depends on the
		// connection.
		ALog.vm("sendDebug() - packet : " + msgStr);
		if (connectSocket != null) {
			if (!AString.isEmpty(msgStr)) {
				connectSocket.sendMessage(msgStr);
			}
		}
	}

	/**
	 * Requests every VSAT diagnosis item in a single command.
	 */
	public void sendDiagnosisVSATAllOn() {
		String msgStr = String.format("{%s %d}", UIF.UIF_REQUEST_DIAGNOSIS.code, VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_ALL.value);
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendDebug() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	/**
	 * The TVRO diagnosis request uses a fixed argument of 0.
	 */
	public void sendDiagnosisTVRO() {
		String msgStr = String.format("{%s 0}", UIF.UIF_REQUEST_DIAGNOSIS.code);
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendDebug() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	/**
	 * The caller's request value is sent as the only argument.
	 */
	public void sendNextDiagnostic(int request) {
		String msgStr = String.format("{%s %d}", UIF.UIF_REQUEST_DIAGNOSIS.code, request);
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendDebug() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	/**
	 * Step moves send the DIRECTION ordinal followed by the caller's angle; sendMoveCW, sendMoveUp
	 * and sendMoveDown differ only in direction.
	 */
	public void sendMoveCCW(int angle) {
		String msgStr = String.format("{%s %d %d}", UIF.UIF_MOVE_STEP.code, DIRECTION.DIR_CCW.ordinal(), angle);
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendMoveCCW() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	public void sendMoveCW(int angle) {
		String msgStr = String.format("{%s %d %d}", UIF.UIF_MOVE_STEP.code, DIRECTION.DIR_CW.ordinal(), angle);
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendMoveCW() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	public void sendMoveUp(int angle) {
		String msgStr = String.format("{%s %d %d}", UIF.UIF_MOVE_STEP.code, DIRECTION.DIR_UP.ordinal(), angle);
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendMoveUp() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	public void sendMoveDown(int angle) {
		String msgStr = String.format("{%s %d %d}", UIF.UIF_MOVE_STEP.code, DIRECTION.DIR_DOWN.ordinal(), angle);
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendMoveDown() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	/**
	 * In setup mode the skew step goes out as a plain step move; otherwise the separate skew-move
	 * command is used. The mode comes from the last status reply stored in dataMap.
	 */
	public void sendMinus(int angle) {
		String msgStr = "";
		if (isAntSetupMode()) {
			msgStr = String.format("{%s %d %d}", UIF.UIF_MOVE_STEP.code, DIRECTION.DIR_SKEW_N.ordinal(), angle);
		} else {
			msgStr = String.format("{%s %d %d}", UIF.UIF_MOVE_SKEW.code, DIRECTION.DIR_SKEW_N.ordinal(), angle);
		}
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendMinus() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	/**
	 * Positive-skew counterpart of sendMinus, choosing the command by the same setup-mode test.
	 */
	public void sendPlus(int angle) {
		String msgStr = "";
		if (isAntSetupMode()) {
			msgStr = String.format("{%s %d %d}", UIF.UIF_MOVE_STEP.code, DIRECTION.DIR_SKEW_P.ordinal(), angle);
		} else {
			msgStr = String.format("{%s %d %d}", UIF.UIF_MOVE_SKEW.code, DIRECTION.DIR_SKEW_P.ordinal(), angle);
		}
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendPlus() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	public void sendSensorCalibration() {
		String msgStr = String.format("{%s 0}", UIF.UIF_CALIBRATION_SKEW.code);
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendSensorCalibration() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	public void sendSkewOffsetReset() {
		String msgStr = String.format("{%s 5 0 0}", UIF.UIF_SEND_SKEW_ANGLES.code);
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendSkewOffsetReset() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	public void sendPolTest(int poltest) {
		String msgStr = String.format("{%s %d %d}", UIF.UIF_POL_CHANGE.code, POLIRITY.POLARITY_ANGLE.value, poltest);
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendPolTest() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	/**
	 * Ids 0, 1 and 2 select the horizontal, LHCP and RHCP polarity values for the save command.
	 */
	public void sendSavePolarityAngle(int id) {
		String msgStr = "";
		if (id == 0) {
			msgStr = String.format("{%s %d %d}", UIF.UIF_SEND_ETC.code,
					COMMAND_ETC.ETC_SAVE_POLARITY_ANGLE.value, POLIRITY.HORIZONTAL.value);
		} else if (id == 1) {
			msgStr = String.format("{%s %d %d}", UIF.UIF_SEND_ETC.code,
					COMMAND_ETC.ETC_SAVE_POLARITY_ANGLE.value, POLIRITY.LHCP.value);
		} else if (id == 2) {
			msgStr = String.format("{%s %d %d}", UIF.UIF_SEND_ETC.code,
					COMMAND_ETC.ETC_SAVE_POLARITY_ANGLE.value, POLIRITY.RHCP.value);
		}
		msgStr = msgStr + AString.checkSum(msgStr);
		ALog.vm("sendSavePolarityAngle() - packet : " + msgStr);
		if (connectSocket != null) {
			connectSocket.sendMessage(msgStr);
		}
	}

	public void sendSelectTRSAT() {
	}

	/**
	 * Caller must supply a complete framed and checksummed packet; nothing is added here.
	 */
	public void send(String packet) {
		if (connectSocket != null) {
			connectSocket.sendMessage(packet);
		}
	}

	/**
	 * Stores the endpoint and builds the reader only; both initSocket variants leave the
	 * connection to connect.
	 */
	private void initSocket(String ip, int port, OnPacketListener listener) {
		this.ip = ip;
		this.port = port;
		this.reader = new PacketReader(listener);
	}

	private void initSocket(String ip, int port, OnPacketListener listener, String logpath) {
		this.ip = ip;
		this.port = port;
		this.reader = new PacketReader(listener, logpath);
	}

	/**
	 * Rebuilds ACU and antenna info from the SYSTEM_INFORMATION row table that setValue filled.
	 * Only rows of exactly 12 tokens are used, token 0 picks the row kind, and rows are applied in
	 * order, so a later row overwrites the system, model and info entries an earlier row wrote.
	 */
	public void setSystemInformation() {
		@SuppressWarnings("rawtypes")
		List<List> siArr = dataMap.listValue(UIF.UIF_SYSTEM_INFORMATION.code, List.class);

		for (int i = 0; i < siArr.size(); i++) {
			@SuppressWarnings("unchecked")
			List<String> tmpArr = siArr.get(i);

			if (tmpArr.size() == 12) {
				KEY keyStr = null;
				Map<String, String> valueDic = new HashMap<String, String>();

				// Row kind 0 describes the ACU; tokens 1 to 11 are stored under fixed field names.
				if (Integer.parseInt(tmpArr.get(0)) == 0) {
					valueDic.put("Index", tmpArr.get(1));
					valueDic.put("Type", tmpArr.get(2));
					valueDic.put("Spectrum", tmpArr.get(3));
					valueDic.put("NMEA2000", tmpArr.get(4));
					valueDic.put("Remote", tmpArr.get(5));
					valueDic.put("WiFi", tmpArr.get(6));
					valueDic.put("USB", tmpArr.get(7));
					valueDic.put("Rev1", tmpArr.get(8));
					valueDic.put("Special", tmpArr.get(9));
					valueDic.put("Rev2", tmpArr.get(10));
					valueDic.put("Rev3", tmpArr.get(11));

					keyStr = KEY.ACU_Info;
					// A Remote value equal to the HLK ordinal forces TVRO and model series B.
					int remote = Integer.parseInt(valueDic.get("Remote"));
					if (remote == REMOTE_VERSION.REMOTE_VERSION_HLK.ordinal()) {
						dataMap.put(KEY.SystemType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
						dataMap.put(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
						dataMap.put(KEY.AntModel, MODEL_TYPES.MODEL_SERIES_B);
					}
					// Special is checked after Remote, so its ranges can override the system and
					// model type set just above.
					int special = Integer.parseInt(valueDic.get("Special"));
					// Special 1 to 100 means VSAT; 101 to 300 means TVRO, and AntModel is changed
					// only for the three listed special values. For example, 150 sets TVRO and
					// leaves AntModel alone unless it equals one of those constants.
					if (special >= 1 && special <= 100) {
						dataMap.put(KEY.SystemType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT);
						dataMap.put(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT);
					} else if (special >= 101 && special <= 300) {
						dataMap.put(KEY.SystemType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
						dataMap.put(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
						if (special == ACU_SPECIAL_MODEL_TYPE.ACU_SPECIAL_MODEL_B4W2.value) {
							dataMap.put(KEY.AntModel, MODEL_TYPES.MODEL_SERIES_BW2);
						} else if (special == ACU_SPECIAL_MODEL_TYPE.ACU_SPECIAL_MODEL_B4SXHD.value) {
							dataMap.put(KEY.AntModel, MODEL_TYPES.MODEL_SERIES_BSXHD);
						} else if (special == ACU_SPECIAL_MODEL_TYPE.ACU_SPECIAL_MODEL_B4_RAYMARINE.value) {
							dataMap.put(KEY.AntModel, MODEL_TYPES.MODEL_SERIES_B_RAYMARINE);
						}
					}
				} else if (Integer.parseInt(tmpArr.get(0)) == 1) {
					// Row kind 1 describes the antenna, with its own field names for tokens 1 to
					// 11.
					valueDic.put("Index", tmpArr.get(1));
					valueDic.put("Type", tmpArr.get(2));
					valueDic.put("Size", tmpArr.get(3));
					valueDic.put("Band", tmpArr.get(4));
					valueDic.put("PolMPU", tmpArr.get(5));
					valueDic.put("PolType", tmpArr.get(6));
					valueDic.put("Polarity", tmpArr.get(7));
					valueDic.put("Bluetooth", tmpArr.get(8));
					valueDic.put("Special", tmpArr.get(9));
					valueDic.put("Rev1", tmpArr.get(10));
					valueDic.put("Rev2", tmpArr.get(11));

					keyStr = KEY.Ant_Info;
					// PolMPU is copied as the raw token string into PolCheck.
					dataMap.put(KEY.PolCheck, valueDic.get("PolMPU"));
					// Each antenna type sets system and model type to VSAT or TVRO; V and T series
					// leave AntModel unchanged, while the other listed series also set a specific
					// model.
					switch (ANTENNA_TYPE.valueOf(Integer.parseInt(valueDic.get("Type")))) {
						case V_SERIES:
							dataMap.put(KEY.SystemType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT);
							dataMap.put(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT);
							break;
						case T_SERIES:
							dataMap.put(KEY.SystemType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
							dataMap.put(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
							break;
						case TW_SERIES:
							dataMap.put(KEY.AntModel, MODEL_TYPES.MODEL_SERIES_T2W2);
							dataMap.put(KEY.SystemType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
							dataMap.put(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
							break;
						case I_SERIES:
							dataMap.put(KEY.AntModel, MODEL_TYPES.MODEL_SERIES_B);
							dataMap.put(KEY.SystemType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
							dataMap.put(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
							break;
						case IW_SERIES:
							dataMap.put(KEY.AntModel, MODEL_TYPES.MODEL_SERIES_BW2);
							dataMap.put(KEY.SystemType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
							dataMap.put(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
							break;
						case TSHD_SERIES:
							dataMap.put(KEY.AntModel, MODEL_TYPES.MODEL_SERIES_S80);
							dataMap.put(KEY.SystemType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
							dataMap.put(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
							break;
						case ISHD_SERIES:
							dataMap.put(KEY.AntModel, MODEL_TYPES.MODEL_SERIES_BSXHD);
							dataMap.put(KEY.SystemType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
							dataMap.put(KEY.ModelType, SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO);
							break;
					}
				}
				// The finished field map is stored under ACU_Info or Ant_Info, depending on the
				// row kind.
				dataMap.put(keyStr, valueDic);
			}
		}
	}

	/**
	 * Joins token 0 of each non-empty row as uppercase hex, separated by commas; rows ["65"] and
	 * ["1234"] give "41,4D2".
	 */
	private void setUnicode(String key) {
		@SuppressWarnings("rawtypes")
		List<List> suArr = dataMap.listValue(key, List.class);

		String unicodeStr = "";
		for (int i = 0; i < suArr.size(); i++) {
			@SuppressWarnings("unchecked")
			List<String> tmpArr = suArr.get(i);
			if (tmpArr.size() != 0) {
				String tmpStr = String.format("%X", Integer.parseInt(tmpArr.get(0)));
				if (i == 0) {
					unicodeStr = tmpStr;
				} else {
					unicodeStr = String.format("%s,%s", unicodeStr, tmpStr);
				}
			}
		}
		dataMap.put(KEY.Unicode, unicodeStr);
	}

	/**
	 * Fills the tracking fields from the stored space-separated strings. The C-band string also
	 * sets Threshold, and the plain string, when present, is parsed after it and replaces vtArr.
	 */
	private void setTrackingParameter() {
		String[] vtArr = null;

		if (dataMap.hasValue(UIF.UIF_TRACKING_PARAMETER_C.code)) {
			vtArr = ((String) dataMap.stringValue(UIF.UIF_TRACKING_PARAMETER_C.code)).split(" ");
			dataMap.put(KEY.C_DVB_Detect, vtArr[0]);
			dataMap.put(KEY.C_DVB_Tracking, vtArr[1]);
			dataMap.put(KEY.C_NBD_Detect, vtArr[2]);
			dataMap.put(KEY.C_NBD_Tracking, vtArr[3]);

			dataMap.put(KEY.Threshold, true);
		} else {
			dataMap.put(KEY.Threshold, false);
		}
		if (dataMap.hasValue(UIF.UIF_TRACKING_PARAMETER.code)) {
			vtArr = ((String) dataMap.stringValue(UIF.UIF_TRACKING_PARAMETER.code)).split(" ");
			dataMap.put(KEY.DVB_Detect, vtArr[0]);
			dataMap.put(KEY.DVB_Tracking, vtArr[1]);
			dataMap.put(KEY.NBD_Detect, vtArr[2]);
			dataMap.put(KEY.NBD_Tracking, vtArr[3]);
		}
		// Tokens 4 to 8 come from whichever string was parsed last: the plain one when present,
		// otherwise the C-band one. That string needs at least nine tokens.
		dataMap.put(KEY.Lock_Count, vtArr[4]);
		dataMap.put(KEY.Sat_Verify_Time, vtArr[5]);
		dataMap.put(KEY.Stable_Count, vtArr[6]);
		dataMap.put(KEY.Initial_Sat_Count, vtArr[7]);
		dataMap.put(KEY.Bow_Auto_Save, vtArr[8]);
	}

	/**
	 * Fields are written only when there are exactly three tokens; any other count keeps the
	 * previous values.
	 */
	private void showAntParameter(String[] tokens) {
		if (tokens.length == 3) {
			Inst.dataMap.put(KEY.ScanOffset, tokens[0]);
			Inst.dataMap.put(KEY.TrackingScale, tokens[1]);
			Inst.dataMap.put(KEY.DetectLevel, tokens[2]);
		}
	}

	/**
	 * Reads back the stored DiSEqC 1.2 packet and, for exactly three tokens, stores the second as
	 * a boolean; any failure, such as a missing packet or a bad token, is ignored and leaves the
	 * old flag.
	 */
	private void showDiSEqCFlag() {
		try {
			String[] diArr = dataMap.stringValue(UIF.UIF_DISEQC_12.code).split(" ");
			if (diArr.length == 3) {
				dataMap.put(KEY.DiSEqCFlag, AUnitParser.parseBoolean(diArr[1]));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Scans the gyro rows for the heading-device row. Its value is interpreted differently for old
	 * and new ACUs, as chosen by NewACUFlag, and exceptions are swallowed, so a bad row leaves
	 * HeadingDeviceType unchanged.
	 */
	public void showHeadingDevice() {
		try {
			@SuppressWarnings("unchecked")
			ArrayList<List> gnArr = (ArrayList<List>) Inst.dataMap.listValue(UIF.UIF_GYRO_SEND.code, List.class);
			for (int i = 0; i < gnArr.size(); i++) {
				@SuppressWarnings("unchecked")
				List<String> tmpArr = (List<String>) gnArr.get(i);

				SUM_COMMAND_GYRO type = SUM_COMMAND_GYRO.valueOf(Integer.parseInt(tmpArr.get(0)));
				if (type == SUM_COMMAND_GYRO.GYRO_HEADING_DEVICE) {
					boolean isNew = Inst.dataMap.boolValue(KEY.NewACUFlag);
					HEADING_DEVICE_TYPE value = HEADING_DEVICE_TYPE.valueOf(Integer.parseInt(tmpArr.get(1)));
					// Old ACU: NMEA_ROUGH returns at once without storing or looking at later
					// rows, GROUND_TEST is stored as the enum one ordinal lower, and every other
					// value is stored as is.
					if (!isNew) {
						if (value == HEADING_DEVICE_TYPE.HEADING_DEVICE_NMEA_ROUGH) {
							return;
						} else if (value == HEADING_DEVICE_TYPE.HEADING_DEVICE_GROUND_TEST) {
							dataMap.put(KEY.HeadingDeviceType, HEADING_DEVICE_TYPE.valueOf(value.ordinal() - 1));
						} else {
							dataMap.put(KEY.HeadingDeviceType, value);
						}
					} else {
						// New ACU: four received values are remapped, with NMEA_2000 becoming
						// SYNCHRO_1TO1 and GROUND_TEST becoming SYNCHRO_36TO1; any other value
						// stores null.
						HEADING_DEVICE_TYPE headingType = null;
						if (value == HEADING_DEVICE_TYPE.HEADING_DEVICE_NONE) {
							headingType = HEADING_DEVICE_TYPE.HEADING_DEVICE_NONE;
						} else if (value == HEADING_DEVICE_TYPE.HEADING_DEVICE_NMEA) {
							headingType = HEADING_DEVICE_TYPE.HEADING_DEVICE_NMEA;
						} else if (value == HEADING_DEVICE_TYPE.HEADING_DEVICE_NMEA_2000) {
							headingType = HEADING_DEVICE_TYPE.HEADING_DEVICE_SYNCHRO_1TO1;
						} else if (value == HEADING_DEVICE_TYPE.HEADING_DEVICE_GROUND_TEST) {
							headingType = HEADING_DEVICE_TYPE.HEADING_DEVICE_SYNCHRO_36TO1;
						}
						dataMap.put(KEY.HeadingDeviceType, headingType);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The loop does not stop at a match, so if several baud-rate rows exist the last one wins.
	 */
	public void showNMEABaudrate() {
		@SuppressWarnings("unchecked")
		ArrayList<List> gnArr = (ArrayList<List>) Inst.dataMap.listValue(UIF.UIF_GYRO_SEND.code, List.class);

		for (int i = 0; i < gnArr.size(); i++) {
			@SuppressWarnings("unchecked")
			List<String> tmpArr = (List<String>) gnArr.get(i);

			SUM_COMMAND_GYRO value = SUM_COMMAND_GYRO.valueOf(Integer.parseInt(tmpArr.get(0)));
			if (value == SUM_COMMAND_GYRO.GYRO_NMEA_BAUDRATE) {
				dataMap.put(KEY.NMEAType, Integer.parseInt(tmpArr.get(1)));
			}
		}
	}

	/**
	 * Copies token 1 of each PCU row whose first token is the TX-enable-threshold ordinal into
	 * TX_Enable; the last such row wins.
	 */
	private void showPCUParam() {
		@SuppressWarnings("rawtypes")
		List<List> cpArr = dataMap.listValue(UIF.UIF_PCU_SET_PARAMETER.code, List.class);

		for (int i = 0; i < cpArr.size(); i++) {
			@SuppressWarnings("unchecked")
			List<String> tmpArr = cpArr.get(i);

			if (Integer.parseInt(tmpArr.get(0)) == PCU_PARAMETER.COMMAND_TX_ENABLE_THRESHOLD.ordinal()) {
				dataMap.put(KEY.TX_Enable, tmpArr.get(1));
			}
		}
	}

	/**
	 * Confirms the command in Edit_Message from what has arrived. The command is the text between
	 * the first "{" and the first "}", and its first token is the UIF code. Once a matching reply
	 * or row is in dataMap, the head of the Messages queue is removed. hasValue checks only that a
	 * reply under that key was stored at some point.
	 */
	@SuppressWarnings("unchecked")
	private void checkSetupWithOwner() {
		if (dataMap.hasValue(KEY.Edit_Message)) {
			String editStr = (String) dataMap.stringValue(KEY.Edit_Message);
			int startIdx = editStr.indexOf("{");
			int endIdx = editStr.indexOf("}");

			// A missing or misordered brace returns here, before listener.processMessages is
			// called at the end.
			if (startIdx == -1 || endIdx == -1) return;
			if (startIdx > endIdx) return;

			editStr = editStr.substring(startIdx + 1, endIdx);
			String[] editArr = editStr.split(" ");

			if (editArr != null) {
				boolean b = false;
				boolean isAdd = false;
				// Each branch below decides confirmation for one command code: either a reply
				// stored under a related key, or a stored row whose first token matches
				// editArr[1].
				UIF uif = UIF.fromCode(editArr[0]);
				// Restart, request-all-info and set-tracking-satellite commands count as confirmed
				// at once, with no reply check.
				if (uif == UIF.UIF_OP_RESTART) {
					List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
					if (msgArr.size() != 0) {
						msgArr.remove(0);
					}
					dataMap.put(KEY.Messages, msgArr);
					b = true;
				} else if (uif == UIF.UIF_OP_SETUP) {
					if (isAntSetupMode()) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_REQUEST_ANT_INFO_ALL) {
					List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
					if (msgArr.size() != 0) {
						msgArr.remove(0);
					}
					dataMap.put(KEY.Messages, msgArr);
					b = true;
				} else if (uif == UIF.UIF_EDIT_SAT_INFO) {
					List<List> tmpArr = dataMap.listValue(UIF.UIF_SEND_SAT_INFO, List.class);
					if (tmpArr != null) {
						for (int i = 0; i < tmpArr.size(); i++) {
							List<String> valueArr = tmpArr.get(i);
							if (editArr[1].equals(valueArr.get(0))) {
								List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
								if (msgArr.size() != 0) {
									msgArr.remove(0);
								}
								dataMap.put(KEY.Messages, msgArr);
								b = true;
								break;
							}
						}
					}
				} else if (uif == UIF.UIF_EDIT_SAT_INFO_SPARE) {
					List<List> tmpArr = dataMap.listValue(UIF.UIF_SEND_SAT_INFO_SPARE, List.class);
					if (tmpArr != null) {
						for (int i = 0; i < tmpArr.size(); i++) {
							List<String> valueArr = tmpArr.get(i);
							if (editArr[1].equals(valueArr.get(0))) {
								List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
								if (msgArr.size() != 0) {
									msgArr.remove(0);
								}
								dataMap.put(KEY.Messages, msgArr);
								b = true;
								break;
							}
						}
					}
				} else if (uif == UIF.UIF_EDIT_TR_INFO) {
					List<List> tmpArr = dataMap.listValue(UIF.UIF_SEND_TR_INFO, List.class);
					if (tmpArr != null) {
						for (int i = 0; i < tmpArr.size(); i++) {
							List<String> valueArr = tmpArr.get(i);
							if (editArr[1].equals(valueArr.get(0))) {
								List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
								if (msgArr.size() != 0) {
									msgArr.remove(0);
								}
								dataMap.put(KEY.Messages, msgArr);
								b = true;
								break;
							}
						}
					}
				} else if (uif == UIF.UIF_EDIT_TR_INFO_SPARE) {
					List<List> tmpArr = dataMap.listValue(UIF.UIF_SEND_TR_INFO_SPARE, List.class);
					if (tmpArr != null) {
						for (int i = 0; i < tmpArr.size(); i++) {
							List<String> valueArr = tmpArr.get(i);
							if (editArr[1].equals(valueArr.get(0))) {
								List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
								if (msgArr.size() != 0) {
									msgArr.remove(0);
								}
								dataMap.put(KEY.Messages, msgArr);
								b = true;
								break;
							}
						}
					}
				} else if (uif == UIF.UIF_SET_GPS) {
					if (dataMap.hasValue(UIF.UIF_SEND_GPS)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_TR_SAT) {
					List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
					if (msgArr.size() != 0) {
						msgArr.remove(0);
					}
					dataMap.put(KEY.Messages, msgArr);
					b = true;
				} else if (uif == UIF.UIF_SET_TRIPLE_SAT) {
					if (dataMap.hasValue(UIF.UIF_SET_TRIPLE_SAT)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_PAIR_SAT) {
					if (dataMap.hasValue(UIF.UIF_SEND_PAIR_SAT)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_CONTROL_PARAMETER) {
					if (dataMap.hasValue(UIF.UIF_SEND_CONTROL_PARAMETER)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_ANTENNA_PARAMETER) {
					if (dataMap.hasValue(UIF.UIF_SEND_ANTENNA_PARAMETER)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_DISEQC) {
					if (dataMap.hasValue(UIF.UIF_SEND_DISEQC)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_ANT_FLAG) {
					if (dataMap.hasValue(UIF.UIF_SEND_ANT_FLAG)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_ANTENNA_PARAMETER) {
					if (dataMap.hasValue(UIF.UIF_SEND_ANTENNA_PARAMETER)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_STAB_SET_PARAMETER) {
					if (dataMap.hasValue(UIF.UIF_STAB_SET_PARAMETER)) {
						List<List> bpArr = dataMap.listValue(UIF.UIF_STAB_SET_PARAMETER, List.class);
						for (int i = 0; i < bpArr.size(); i++) {
							List<String> bArr = bpArr.get(i);
							if (bArr.get(0).equals(editArr[1])) {
								List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
								if (msgArr.size() != 0) {
									msgArr.remove(0);
								}
								dataMap.put(KEY.Messages, msgArr);
								b = true;
								break;
							}
						}
					}
				} else if (uif == UIF.UIF_SAT_DVB_INFO) {
					// For the satellite and NBD table commands, editArr[1] also sets isAdd for add
					// requests, so an unconfirmed add is still removed from the queue below.
					int tmp = Integer.parseInt(editArr[1]);
					if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value) {
						isAdd = true;
					}
					if (dataMap.hasValue(UIF.UIF_SAT_DVB_INFO)) {
						// Add, delete and any index above EDIT are confirmed by any stored reply;
						// other indexes need a stored row that matches.
						if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value || tmp == SAT_INFO_INDEX.SAT_INFO_DELETE.value || tmp > SAT_INFO_INDEX.SAT_INFO_EDIT.value) {
							List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
							if (msgArr.size() != 0) {
								msgArr.remove(0);
							}
							dataMap.put(KEY.Messages, msgArr);
							b = true;
						} else {
							List<List> vdArr = dataMap.listValue(UIF.UIF_SAT_DVB_INFO, List.class);
							for (int i = 0; i < vdArr.size(); i++) {
								List<String> vArr = vdArr.get(i);
								if (AUnitParser.parseInt(vArr.get(0)) == (AUnitParser.parseInt(editArr[1]) - tmp)) {
									List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
									if (msgArr.size() != 0) {
										msgArr.remove(0);
									}
									dataMap.put(KEY.Messages, msgArr);
									b = true;
									break;
								}
							}
						}
					}
				} else if (uif == UIF.UIF_SAT_DVB_INFO_C) {
					int tmp = Integer.parseInt(editArr[1]);
					if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value) {
						isAdd = true;
					}
					if (dataMap.hasValue(UIF.UIF_SAT_DVB_INFO_C)) {
						if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value || tmp == SAT_INFO_INDEX.SAT_INFO_DELETE.value || tmp > SAT_INFO_INDEX.SAT_INFO_EDIT.value) {
							List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
							if (msgArr.size() != 0) {
								msgArr.remove(0);
							}
							dataMap.put(KEY.Messages, msgArr);
							b = true;
						} else {
							List<List> vdArr = dataMap.listValue(UIF.UIF_SAT_DVB_INFO_C, List.class);
							for (int i = 0; i < vdArr.size(); i++) {
								List<String> vArr = vdArr.get(i);
								if (vArr.get(0).equals(editArr[1])) {
									List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
									if (msgArr.size() != 0) {
										msgArr.remove(0);
									}
									dataMap.put(KEY.Messages, msgArr);
									b = true;
									break;
								}
							}
						}
					}
				} else if (uif == UIF.UIF_NBD_INFO) {
					int tmp = Integer.parseInt(editArr[1]);
					if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value) {
						isAdd = true;
					}
					if (dataMap.hasValue(UIF.UIF_NBD_INFO)) {
						if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value || tmp == SAT_INFO_INDEX.SAT_INFO_DELETE.value || tmp > SAT_INFO_INDEX.SAT_INFO_EDIT.value) {
							List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
							if (msgArr.size() != 0) {
								msgArr.remove(0);
							}
							dataMap.put(KEY.Messages, msgArr);
							b = true;
						} else {
							List<List> vnArr = dataMap.listValue(UIF.UIF_NBD_INFO, List.class);
							for (int i = 0; i < vnArr.size(); i++) {
								List<String> vArr = vnArr.get(i);
								if (AUnitParser.parseInt(vArr.get(0)) == (AUnitParser.parseInt(editArr[1]) - tmp)) {
									List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
									if (msgArr.size() != 0) {
										msgArr.remove(0);
									}
									dataMap.put(KEY.Messages, msgArr);
									b = true;
									break;
								}
							}
						}
					}
				} else if (uif == UIF.UIF_NBD_INFO_C) {
					int tmp = Integer.parseInt(editArr[1]);
					if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value) {
						isAdd = true;
					}
					if (dataMap.hasValue(UIF.UIF_NBD_INFO_C)) {
						if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value || tmp == SAT_INFO_INDEX.SAT_INFO_DELETE.value || tmp > SAT_INFO_INDEX.SAT_INFO_EDIT.value) {
							List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
							if (msgArr.size() != 0) {
								msgArr.remove(0);
							}
							dataMap.put(KEY.Messages, msgArr);
							b = true;
						} else {
							List<List> vdArr = dataMap.listValue(UIF.UIF_NBD_INFO_C, List.class);
							for (int i = 0; i < vdArr.size(); i++) {
								List<String> vArr = vdArr.get(i);
								if (AUnitParser.parseInt(vArr.get(0)) == (AUnitParser.parseInt(editArr[1]) - tmp)) {
									List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
									if (msgArr.size() != 0) {
										msgArr.remove(0);
									}
									dataMap.put(KEY.Messages, msgArr);
									b = true;
									break;
								}
							}
						}
					}
				} else if (uif == UIF.UIF_SAT_INFO_C_KU) {
					int tmp = Integer.parseInt(editArr[1]);
					if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value) {
						isAdd = true;
					}
					if (dataMap.hasValue(UIF.UIF_SAT_INFO_C_KU)) {
						if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value || tmp == SAT_INFO_INDEX.SAT_INFO_DELETE.value || tmp > SAT_INFO_INDEX.SAT_INFO_EDIT.value) {
							List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
							if (msgArr.size() != 0) {
								msgArr.remove(0);
							}
							dataMap.put(KEY.Messages, msgArr);
							b = true;
						} else {
							List<List> vdArr = dataMap.listValue(UIF.UIF_SAT_INFO_C_KU, List.class);
							for (int i = 0; i < vdArr.size(); i++) {
								List<String> vArr = vdArr.get(i);
								if (vArr.get(0).equals(editArr[1])) {
									List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
									if (msgArr.size() != 0) {
										msgArr.remove(0);
									}
									dataMap.put(KEY.Messages, msgArr);
									b = true;
									break;
								}
							}
						}
					}
				} else if (uif == UIF.UIF_SAT_DVB_INFO_LONG) {
					int tmp = Integer.parseInt(editArr[1]);
					if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value) {
						isAdd = true;
					}
					if (dataMap.hasValue(UIF.UIF_SAT_DVB_INFO_LONG)) {
						if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value || tmp == SAT_INFO_INDEX.SAT_INFO_DELETE.value || tmp > SAT_INFO_INDEX.SAT_INFO_EDIT.value) {
							List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
							if (msgArr.size() != 0) {
								msgArr.remove(0);
							}
							dataMap.put(KEY.Messages, msgArr);
							b = true;
						} else {
							List<List> vdArr = dataMap.listValue(UIF.UIF_SAT_DVB_INFO_LONG, List.class);
							for (int i = 0; i < vdArr.size(); i++) {
								List<String> vArr = vdArr.get(i);
								if (vArr.get(0).equals(editArr[1])) {
									List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
									if (msgArr.size() != 0) {
										msgArr.remove(0);
									}
									dataMap.put(KEY.Messages, msgArr);
									b = true;
									break;
								}
							}
						}
					}
				} else if (uif == UIF.UIF_SAT_DVB_INFO_LONG_C) {
					int tmp = Integer.parseInt(editArr[1]);
					if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value) {
						isAdd = true;
					}
					if (dataMap.hasValue(UIF.UIF_SAT_DVB_INFO_LONG_C)) {
						if (tmp == SAT_INFO_INDEX.SAT_INFO_ADD.value || tmp == SAT_INFO_INDEX.SAT_INFO_DELETE.value || tmp > SAT_INFO_INDEX.SAT_INFO_EDIT.value) {
							List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
							if (msgArr.size() != 0) {
								msgArr.remove(0);
							}
							dataMap.put(KEY.Messages, msgArr);
							b = true;
						} else {
							List<List> vdArr = dataMap.listValue(UIF.UIF_SAT_DVB_INFO_LONG_C, List.class);
							for (int i = 0; i < vdArr.size(); i++) {
								List<String> vArr = vdArr.get(i);
								if (AUnitParser.parseInt(vArr.get(0)) == (AUnitParser.parseInt(editArr[1]) - tmp)) {
									List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
									if (msgArr.size() != 0) {
										msgArr.remove(0);
									}
									dataMap.put(KEY.Messages, msgArr);
									b = true;
									break;
								}
							}
						}
					}
				} else if (uif == UIF.UIF_MULTIPLE_LOCAL_FREQUENCY) {
					if (dataMap.hasValue(UIF.UIF_MULTIPLE_LOCAL_FREQUENCY)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_LOCAL_FREQUENCY) {
					if (dataMap.hasValue(UIF.UIF_SET_LOCAL_FREQUENCY)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_DISEQC) {
					if (dataMap.hasValue(UIF.UIF_SEND_DISEQC)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_POWER) {
					if (dataMap.hasValue(UIF.UIF_SEND_POWER)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_GPS) {
					if (dataMap.hasValue(UIF.UIF_SEND_GPS)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_GYRO_SET) {
					if (dataMap.hasValue(UIF.UIF_GYRO_SEND)) {
						List<List> gnArr = dataMap.listValue(UIF.UIF_GYRO_SEND, List.class);
						for (int i = 0; i < gnArr.size(); i++) {
							List<String> gArr = gnArr.get(i);
							if (Integer.parseInt(gArr.get(0)) == Integer.parseInt(editArr[1])) {
								List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
								if (msgArr.size() != 0) {
									msgArr.remove(0);
								}
								dataMap.put(KEY.Messages, msgArr);
								b = true;
							}
						}
					}
				} else if (uif == UIF.UIF_TRACKING_PARAMETER) {
					if (dataMap.hasValue(UIF.UIF_TRACKING_PARAMETER)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_TRACKING_PARAMETER_C) {
					if (dataMap.hasValue(UIF.UIF_TRACKING_PARAMETER_C)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_PCU_SET_PARAMETER) {
					if (dataMap.hasValue(UIF.UIF_PCU_SET_PARAMETER)) {
						List<List> cpArr = dataMap.listValue(UIF.UIF_PCU_SET_PARAMETER, List.class);
						for (int i = 0; i < cpArr.size(); i++) {
							List<String> cArr = cpArr.get(i);
							if (Integer.parseInt(cArr.get(0)) == Integer.parseInt(editArr[1])) {
								List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
								if (msgArr.size() != 0) {
									msgArr.remove(0);
								}
								dataMap.put(KEY.Messages, msgArr);
								b = true;
							}
						}
					}
				} else if (uif == UIF.UIF_SET_EL_OFFSET) {
					if (dataMap.hasValue(UIF.UIF_SEND_EL_OFFSET)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_MODEM_PROTOCOL) {
					if (dataMap.hasValue(UIF.UIF_MODEM_PROTOCOL)) {
						List<List> mpArr = dataMap.listValue(UIF.UIF_MODEM_PROTOCOL, List.class);
						for (int i = 0; i < mpArr.size(); i++) {
							List<String> mArr = mpArr.get(i);
							if (Integer.parseInt(mArr.get(0)) == Integer.parseInt(editArr[1])) {
								List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
								if (msgArr.size() != 0) {
									msgArr.remove(0);
								}
								dataMap.put(KEY.Messages, msgArr);
								b = true;
							}
						}
					}
				} else if (uif == UIF.UIF_SET_ANT_PARAMETER) {
					if (dataMap.hasValue(UIF.UIF_SEND_ANT_PARAMETER)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_EL_OFFSET) {
					if (dataMap.hasValue(UIF.UIF_SEND_EL_OFFSET)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_CONTROL_PARAMETER) {
					if (dataMap.hasValue(UIF.UIF_SEND_CONTROL_PARAMETER)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_ANTENNA_PARAMETER) {
					if (dataMap.hasValue(UIF.UIF_SEND_ANTENNA_PARAMETER)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_SET_ANT_FLAG) {
					if (dataMap.hasValue(UIF.UIF_SEND_ANT_FLAG)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else if (uif == UIF.UIF_DISEQC_12) {
					if (dataMap.hasValue(UIF.UIF_DISEQC_12)) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				} else {
					if (dataMap.hasValue(editArr[0])) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
						b = true;
					}
				}
				// On no confirmation, an add is dropped at once; otherwise failCount rises, and
				// when it reaches 21 (the first value above 20) the head message is dropped and
				// the count resets, so a stalled command blocks the queue for at most 21 calls.
				if (!b) {
					if (isAdd) {
						List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
						if (msgArr.size() != 0) {
							msgArr.remove(0);
						}
						dataMap.put(KEY.Messages, msgArr);
					} else {
						failCount++;
						if (failCount > 20) {
							failCount = 0;
							List<String> msgArr = dataMap.listValue(KEY.Messages, String.class);
							if (msgArr.size() != 0) {
								msgArr.remove(0);
							}
							dataMap.put(KEY.Messages, msgArr);
						}
					}
				} else {
					failCount = 0;
				}

			}
		}
		// Runs after every check that got past the brace test, so the listener can send the next
		// queued message.
		listener.processMessages();
	}

	/**
	 * Computes the feed skew angle in degrees from the stored GPS packet and the satellite entry
	 * with index 0; a missing packet, a bad token or no matching entry leaves the result at 0.0.
	 */
	public double findSatSkew() {
		double dSkew = 0.0;

		try {

			String ngStr = Inst.dataMap.stringValue(UIF.UIF_SEND_GPS.code);
			String[] ngArr = ngStr.split(" ");
			double dLongitude, dLatitude;
			String latStr, lngStr, eastStr, northStr;
			int nNorthSouth, nEastWest;
			int nInt;
			int nSign;
			double dSatLongitude;

			// The GPS packet must have exactly four tokens: longitude, east/west flag, latitude
			// and north/south flag.
			if (ngArr.length == 4) {
				lngStr = ngArr[0];
				eastStr = ngArr[1];
				latStr = ngArr[2];
				northStr = ngArr[3];

				dLongitude = Float.parseFloat(lngStr);
				dLatitude = Float.parseFloat(latStr);
				nEastWest = Integer.parseInt(eastStr);
				nNorthSouth = Integer.parseInt(northStr);

				// Convert ddmm values to decimal degrees
				nInt = (int) dLatitude % 100;
				dLatitude += (double) (nInt * 2 / 3);

				nInt = (int) dLongitude % 100;
				dLongitude += (double) (nInt * 2 / 3);

				// Latitude 3730 (37 degrees 30 minutes) gives minutes 30, 30 * 2 / 3 = 20, so
				// 3750, which divided by 100 is 37.5 degrees.
				dLongitude /= 100.0f;
				dLatitude /= 100.0f;
				int currentIndex = 0;
				// currentIndex is never changed, so only the entry whose index is 0 is used, and
				// the loop ends at the first one.
				for (SatInfo satinfoData : satinfoArr) {
					if (currentIndex == satinfoData.index) {
						dSatLongitude = Float.parseFloat(satinfoData.longitude);
						if (satinfoData.EW.equals("E")) {
							nSign = 0;
						} else if (satinfoData.EW.equals("W")) {
							nSign = 1;
						} else {
							nSign = -1;
						}

						// Observer and satellite longitudes on the west side are both turned into
						// 0 to 360 east before their difference is taken.
						if (nEastWest == SAT_DEFINE.WEST.ordinal()) {
							dLongitude = 360.0f - dLongitude;
						}

						if (nSign == SAT_DEFINE.WEST.ordinal()) {
							dSatLongitude = 360.0f - dSatLongitude;
						}
						double dDifflongitude = (dSatLongitude - dLongitude) * LocalizeString.DEG2RAD;
						// Skew = atan2(tan(latitude), sin(longitude difference)) in degrees minus
						// 90; a satellite at the observer's own longitude in the north gives
						// atan2(positive, 0) = 90, so a skew of 0.
						dSkew = Math.atan2(Math.tan(dLatitude * LocalizeString.DEG2RAD), Math.sin(dDifflongitude)) * LocalizeString.RAD2DEG - 90.0f;
						// The sign is flipped for the southern hemisphere.
						if (nNorthSouth == SAT_DEFINE.SOUTH.ordinal()) {
							dSkew *= -1.0;
						}
						break;
					}

				}
			}
		} catch (Exception e) {
		}

		return dSkew;
	}

	/**
	 * Status comes from the antenna-information reply if one has been stored, otherwise from the
	 * antenna-status reply; with neither, the status is null and all four mode checks return
	 * false.
	 */
	public boolean isAntSetupMode(){
		ANT_STATUS antStatus = null;
		if(dataMap.hasValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_0"))
			antStatus = dataMap.classValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_0", ANT_STATUS.class);
		else if(dataMap.hasValue(UIF.UIF_SEND_ANT_STATUS.code + "_0"))
			antStatus = dataMap.classValue(UIF.UIF_SEND_ANT_STATUS.code + "_0", ANT_STATUS.class);
		return antStatus == ANT_STATUS.STATUS_SETUP;
	}

	/**
	 * Any of the four search phases counts as search mode.
	 */
	public boolean isAntSearchMode(){
		ANT_STATUS antStatus = null;
		if(dataMap.hasValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_0"))
			antStatus = dataMap.classValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_0", ANT_STATUS.class);
		else if(dataMap.hasValue(UIF.UIF_SEND_ANT_STATUS.code + "_0"))
			antStatus = dataMap.classValue(UIF.UIF_SEND_ANT_STATUS.code + "_0", ANT_STATUS.class);
		return (antStatus == ANT_STATUS.STATUS_SEARCH ||
				antStatus == ANT_STATUS.STATUS_SEARCH_1 ||
				antStatus == ANT_STATUS.STATUS_SEARCH_2 ||
				antStatus == ANT_STATUS.STATUS_SEARCH_3);
	}

	public boolean isAntTrackingMode(){
		ANT_STATUS antStatus = null;
		if(dataMap.hasValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_0"))
			antStatus = dataMap.classValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_0", ANT_STATUS.class);
		else if(dataMap.hasValue(UIF.UIF_SEND_ANT_STATUS.code + "_0"))
			antStatus = dataMap.classValue(UIF.UIF_SEND_ANT_STATUS.code + "_0", ANT_STATUS.class);
		return antStatus == ANT_STATUS.STATUS_TRACKING;
	}

	public boolean isAntDiagnostic(){
		ANT_STATUS antStatus = null;
		if(dataMap.hasValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_0"))
			antStatus = dataMap.classValue(UIF.UIF_SEND_ANT_INFORMATION.code + "_0", ANT_STATUS.class);
		else if(dataMap.hasValue(UIF.UIF_SEND_ANT_STATUS.code + "_0"))
			antStatus = dataMap.classValue(UIF.UIF_SEND_ANT_STATUS.code + "_0", ANT_STATUS.class);
		return antStatus == ANT_STATUS.STATUS_DIAGNOSIS;
	}

	/**
	 * Bridges reader callbacks to the OnAntennaListener; only packets are queued, while the other
	 * events are passed straight on.
	 */
	private OnPacketListener packetListener = new OnPacketListener() {
		@Override
		public void updateView_startBUpload(byte value) {
			listener.updateView_startBUpload(value);
		}

		@Override
		public void updateView_checkSetupWithOwner(byte[] buffer) {
			listener.updateView_checkSetupWithOwner(buffer);
		}

		// Packets are only queued here, under the same lock the handler drains with; parsing waits
		// until the next timer tick.
		@Override
		public void onPacketReceived(IPacket packet) {
			ReceivePacket receive = (ReceivePacket) packet;
			synchronized (theReadQueue) {
				theReadQueue.add(receive);
			}
		}

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected() {
			listener.onDisconnected();
		}

		@Override
		public void onUsername() {
			listener.onUsername();
		}

		@Override
		public void onPassword() {
			listener.onPassword();
		}

		// Arms the first read timer, which starts the handler's polling loop after login.
		@Override
		public void onLoginSuccess(String login, int mode) {
			listener.onLoginSuccess(login, mode);
			setReadTimer();
		}

		@Override
		public void onLoginFailed() {
			listener.onLoginFailed();
		}

		@Override
		public void onFailed() {
			listener.onFailed();
		}

		@Override
		public void onErrorEncountered() {
			listener.onErrorEncountered();
		}
	};

	/**
	 * Created when the singleton is built, so with the no-argument Handler constructor it delivers
	 * on the Looper of that thread.
	 */
	private Handler handler = new MyHandler(this);

	private class MyHandler extends Handler {
		private WeakReference<AntennaMgr> weakReference = null;

		public MyHandler(AntennaMgr antMgr) {
			weakReference = new WeakReference<AntennaMgr>(antMgr);
		}

		/**
		 * Handles every tick the same way, whatever the message: all queued packets are parsed in
		 * arrival order, the queue is cleared, then checkSetupWithOwner runs. Holding the queue
		 * lock for all of this makes new packets wait until the pass ends.
		 */
		@Override
		public void handleMessage(Message msg) {
			AntennaMgr antMgr = weakReference.get();
			if (antMgr != null) {
				synchronized (theReadQueue) {
					// Taken from the queue size before it is cleared, so it tells whether this
					// tick brought any packets.
					boolean update = AUnitParser.parseBoolean(theReadQueue.size());
					for (ReceivePacket receive : theReadQueue) {
						processReceivePacket(receive);
					}
					theReadQueue.clear();
					checkSetupWithOwner();
					if (update) listener.onUpdateUI();
					// Re-arming only while a socket exists keeps the loop going until disconnect
					// nulls connectSocket.
					if (connectSocket != null) {
						setReadTimer();
					}
				}
			}

		}
	}

	/**
	 * One-shot timer task that wakes the handler on the main looper. readTimer is cancelled and
	 * nulled so a new timer can be created.
	 */
	private class ReadTimerTask extends TimerTask {
		@Override
		public void run() {
			Timer timer = readTimer;
			readTimer = null;
			if (timer != null) {
				timer.cancel();
			}
			// disconnect removes any of these pending messages with removeMessages(0).
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Splits the packet body on spaces and files it in dataMap by UIF code. dataMap is always
	 * written before the listener is called, so the listener sees the new values.
	 */
	private void processReceivePacket(ReceivePacket receive) {

		String[] tokens = receive.packet.split(" ");

		switch (receive.uif) {
			case UIF_COMMAND_ACK:
				dataMap.put(receive.uif.code, receive.packet);
				dataMap.put(receive.uif.code + "_0", Integer.parseInt(tokens[0]));
				listener.onPacket(receive.uif);
				break;
			case UIF_SEND_ANT_STATUS:
				dataMap.put(receive.uif.code, receive.packet);
				dataMap.put(receive.uif.code + "_0", ANT_STATUS.valueOf(Integer.parseInt(tokens[0])));
				listener.onPacket(receive.uif);
				break;
			case UIF_SEND_ANT_INFORMATION:
				dataMap.put(receive.uif.code, receive.packet);
				dataMap.put(receive.uif.code + "_0", ANT_STATUS.valueOf(Integer.parseInt(tokens[0])));
				dataMap.put(receive.uif.code + "_1", Integer.parseInt(tokens[1]));
				dataMap.put(receive.uif.code + "_2", Integer.parseInt(tokens[2]));
				dataMap.put(receive.uif.code + "_3", Float.parseFloat(tokens[3]));
				// Tokens 4 and 5 are optional; when they are missing, values stored earlier under
				// _4 and _5 are kept.
				if (tokens.length > 4) {
					dataMap.put(receive.uif.code + "_4", Float.parseFloat(tokens[4]));
					if (tokens.length > 5) {
						dataMap.put(receive.uif.code + "_5", Float.parseFloat(tokens[5]));
					}
				}
				listener.onPacket(receive.uif);
				break;
			case UIF_SEND_SW_VERSION:
				// Rows are matched on their last token, so replies that differ in that token are
				// kept as separate rows.
				setValue(receive.uif.code, tokens, tokens.length - 1);
				listener.onPacket(receive.uif, tokens);
				break;
			case UIF_SEND_PRODUCT_NAME:
				// A six-token reply carries a name packed in tokens 0 to 4, decoded with
				// AString.long2str and joined, plus the MPU type in token 5, which chooses the KEY
				// it is stored under.
				if (tokens.length == 6) {
					KEY key = null;
					MPU_TYPE mpuType = MPU_TYPE.valueOf(Integer.parseInt(tokens[5]));
					if (mpuType == MPU_TYPE.MPU_ACU) {
						key = KEY.ACUMain_Model;
					} else if (mpuType == MPU_TYPE.MPU_ACU_GYRO) {
						key = KEY.ACUGyro_Model;
					} else if (mpuType == MPU_TYPE.MPU_PCU) {
						key = KEY.PCU_Model;
					} else if (mpuType == MPU_TYPE.MPU_MOTOR_CONTROLLER) {
						key = KEY.Stabilizer_Model;
					} else if (mpuType == MPU_TYPE.MPU_LIB_VERSION) {
						key = KEY.Library_Model;
					} else if (mpuType == MPU_TYPE.MPU_ACU_MODEM) {
						key = KEY.ACUModem_Model;
					} else if (mpuType == MPU_TYPE.MPU_ALL) {
						key = KEY.ALL_Model;
					} else if (mpuType == MPU_TYPE.MPU_POL) {
						key = KEY.POL_Model;
					}
					String vStr = "";
					for (int i = 0; i < tokens.length - 1; i++) {
						vStr = String.format("%s%s", vStr, AString.long2str(Long.valueOf(tokens[i])));
					}
					dataMap.put(key, vStr);
				} else if (tokens.length == 5) {
					// A five-token reply is the PCU name alone; substring checks on the decoded
					// text set the Preminum and Band SW model flags, with Preminum checked first.
					String vStr = "";
					for (int i = 0; i < tokens.length; i++) {
						vStr = String.format("%s%s", vStr, AString.long2str(Long.valueOf(tokens[i])));
					}
					dataMap.put(KEY.PCU_Model, vStr);
					if (vStr.contains("Preminum") || vStr.contains("PREMINUM")) {
						dataMap.put(KEY.PreminumModel, true);
						dataMap.put(KEY.BandSWModel, false);
					} else if ((vStr.contains("Band SW") || vStr.contains("BAND SW"))) {
						dataMap.put(KEY.PreminumModel, false);
						dataMap.put(KEY.BandSWModel, true);
					} else {
						dataMap.put(KEY.PreminumModel, false);
						dataMap.put(KEY.BandSWModel, false);
					}
				}
				setValue(receive.uif.code, tokens, tokens.length - 1);
				listener.onPacket(receive.uif);
				break;
			case UIF_SEND_LOCAL_FREQUENCY:
				dataMap.put(receive.uif.code, receive.packet);
				dataMap.put(receive.uif.code + "_0", Integer.parseInt(tokens[0]));
				dataMap.put(receive.uif.code + "_1", Integer.parseInt(tokens[1]));
				dataMap.put(receive.uif.code + "_2", tokens[2].equals("1"));
				listener.onPacket(receive.uif);
				break;
			case UIF_SEND_SAT_INFO:
				// Satellite and transponder rows are keyed by their first token, so a repeated id
				// replaces its row.
				setValue(receive.uif.code, tokens, 0);
				listener.onPacket(receive.uif, tokens);
				break;
			case UIF_SEND_SAT_INFO_SPARE:
				setValue(receive.uif.code, tokens, 0);
				listener.onPacket(receive.uif, tokens);
				setValue(receive.uif.code, tokens, 0);
				break;
			case UIF_SEND_TR_INFO:
				setValue(receive.uif.code, tokens, 0);
				listener.onPacket(receive.uif, tokens);
				break;
			case UIF_SEND_TR_INFO_SPARE:
				setValue(receive.uif.code, tokens, 0);
				break;
			case UIF_SEND_ANT_PARAMETER:
				dataMap.put(receive.uif.code, receive.packet);
				showAntParameter(tokens);
				break;
			case UIF_SEND_CONTROL_PARAMETER:
				dataMap.put(receive.uif.code, receive.packet);
				dataMap.put(KEY.SatVerifyTime, tokens[0]);
				dataMap.put(KEY.WRSDetectLevel, tokens[1]);
				dataMap.put(KEY.TrackingLevel, tokens[2]);
				dataMap.put(KEY.TrackingStableCount, Integer.parseInt(tokens[3]));
				dataMap.put(KEY.InitSatCount, Integer.parseInt(tokens[4]));
				dataMap.put(KEY.PowerLevel, tokens[5]);
				dataMap.put(KEY.DiSEqCLevel, tokens[6]);
				break;
			case UIF_SEND_ANTENNA_PARAMETER:
				dataMap.put(receive.uif.code, receive.packet);
				dataMap.put(KEY.DiffAZEL, tokens[0]);
				dataMap.put(KEY.DiffRHLH, tokens[1]);
				dataMap.put(KEY.LockCount, tokens[2]);
				break;
			case UIF_SEND_ANT_FLAG:
				dataMap.put(receive.uif.code, receive.packet);
				dataMap.put(KEY.LatestEL, tokens[0]);
				dataMap.put(KEY.WRSMethod, AUnitParser.parseBoolean(tokens[1]));
				dataMap.put(KEY.OffsetDiff, AUnitParser.parseBoolean(tokens[2]));
				break;
			case UIF_SEND_DIAGNOSIS:
				dataMap.put(receive.uif.code + "_0", VSAT_DIAGNOSIS.valueOf(Integer.parseInt(tokens[0])));
				dataMap.put(receive.uif.code + "_1", DIAGNOSIS_RESULT.valueOf(Integer.parseInt(tokens[1])));
				setValue(receive.uif.code, tokens, 0);
				listener.onPacket(receive.uif);
				break;
			case UIF_SEND_POWER:
				dataMap.put(receive.uif.code, receive.packet);
				listener.onPacket(receive.uif, tokens);
				break;
			case UIF_SEND_VOLTAGE:
				dataMap.put(receive.uif.code, receive.packet);
				listener.onPacket(receive.uif, tokens);
				break;
			case UIF_SEND_DISEQC:
				dataMap.put(KEY.DiSEqC_Value, DISEQC_USED_TYPE.valueOf(Integer.parseInt(tokens[0])));
				dataMap.put(receive.uif.code, receive.packet);
				break;
			case UIF_SEND_ANT_POS:
				dataMap.put(receive.uif.code, receive.packet);
				dataMap.put(receive.uif.code + "_0", Float.parseFloat(tokens[0]));
				dataMap.put(receive.uif.code + "_1", Float.parseFloat(tokens[1]));
				listener.onPacket(receive.uif);
				break;
			case UIF_SEND_SKEW_ANGLES: {
				// Only a three-token reply whose first token is 0 updates the offset; token 2 is
				// in hundredths, so "1234" is stored as "12.34".
				if (tokens.length == 3 && Integer.parseInt(tokens[0]) == 0) {
					dataMap.put(KEY.SkewOffsetAL, String.format("%.2f", Float.parseFloat(tokens[2]) / 100.0f));
				}
				break;
			}
			case UIF_SEND_ETC:
				dataMap.put(receive.uif.code, receive.packet);
				dataMap.put(receive.uif.code + "_0", Integer.parseInt(tokens[0]));
				dataMap.put(receive.uif.code + "_1", Integer.parseInt(tokens[1]));
				listener.onPacket(receive.uif);
				break;
			case UIF_SEND_MESSAGE:
				dataMap.put(receive.uif.code, receive.packet);
				listener.onPacket(receive.uif, receive.packet);
				break;
			case UIF_SEND_SERIAL_NO:
				setValue(receive.uif.code, tokens, tokens.length - 1);
				listener.onPacket(receive.uif, tokens);
				break;
			case UIF_SEND_EL_OFFSET:
				dataMap.put(receive.uif.code, receive.packet);
				dataMap.put(KEY.ELOffset, Float.parseFloat(tokens[0]));
				break;
			case UIF_SET_HEADING:
				dataMap.put(receive.uif.code, receive.packet);
				dataMap.put(receive.uif.code + "_0", Float.parseFloat(tokens[0]));
				listener.onPacket(receive.uif);
				break;
			case UIF_STAB_JOB_COMMAND:
				setValue(receive.uif.code, tokens, 0);
				dataMap.put(receive.uif.code + "_0", STABILIZER_WORK.valueOf(Integer.parseInt(tokens[0])));
				dataMap.put(receive.uif.code + "_1", WORK_STATUS_ADDITIONAL_TYPE.valueOf(Integer.parseInt(tokens[1])));
				listener.onPacket(receive.uif);
				break;
			case UIF_STAB_SET_STATUS:
				setValue(receive.uif.code, tokens, 0);
				break;
			case UIF_STAB_SET_PARAMETER:
				// For a gyro bias offset reply, token 3 names the axis and token 4 is stored as
				// that axis's value.
				if (COMMAND_STAB_SET_PARAMETER.valueOf(Integer.parseInt(tokens[0])) == COMMAND_STAB_SET_PARAMETER.COMMAND_SENSOR_BIAS_OFFSET) {
					if (SENSOR_TYPE.valueOf(Integer.parseInt(tokens[1])) == SENSOR_TYPE.SENSOR_GYRO_BLAS_OFFSET) {
						AXIS typeStr = AXIS.valueOf(Integer.parseInt(tokens[3]));
						if (typeStr == AXIS.AZ) {
							dataMap.put(KEY.AxisAZ, tokens[4]);
						} else if (typeStr == AXIS.EL) {
							dataMap.put(KEY.AxisEL, tokens[4]);
						} else if (typeStr == AXIS.CL) {
							dataMap.put(KEY.AxisCL, tokens[4]);
						}
					}
				}
				setValue(receive.uif.code, tokens, 0);
				listener.onPacket(receive.uif);
				break;
			case UIF_PCU_SET_PARAMETER:
				setValue(receive.uif.code, tokens, 0);
				// setValue runs first so that showPCUParam reads the row just received.
				if (PCU_PARAMETER.valueOf(Integer.parseInt(tokens[0])) == PCU_PARAMETER.COMMAND_TX_ENABLE_THRESHOLD) {
					showPCUParam();
				}
				break;
			case UIF_GYRO_SEND:
				setValue(receive.uif.code, tokens, 0);
				listener.onPacket(receive.uif, tokens);
				break;
			case UIF_DISEQC_12:
				dataMap.put(receive.uif.code, receive.packet);
				showDiSEqCFlag();
				break;
			case UIF_MODEM_PROTOCOL:
				setValue(receive.uif.code, tokens, 0);
				listener.onPacket(receive.uif);
				break;
			case UIF_SEND_MODEM_TX_ENABLE:
				dataMap.put(receive.uif.code, receive.packet);
				listener.onPacket(receive.uif);
				break;
			case UIF_BLOCK_ZONE:
				setValue(receive.uif.code, tokens, 0);
				listener.onPacket(receive.uif);
				break;
			case UIF_TRACKING_PARAMETER:
				// The raw packet must be stored before setTrackingParameter, which reads it back
				// from dataMap.
				dataMap.put(receive.uif.code, receive.packet);
				setTrackingParameter();
				break;
			case UIF_NBD_INFO:
				setValue(receive.uif.code, tokens, 0);
				break;
			case UIF_SYSTEM_TYPE:
				setValue(receive.uif.code, tokens, 0);
				listener.onPacket(receive.uif);
				break;
			case UIF_SAT_DVB_INFO:
				setValue(receive.uif.code, tokens, 0);
				break;
			case UIF_LOAD_LIBRARY:
				dataMap.put(receive.uif.code, receive.packet);
				listener.onPacket(receive.uif, tokens);
				break;
			case UIF_DIAGNOSIS_RESULT:
				dataMap.put(receive.uif.code, receive.packet);
				listener.onPacket(receive.uif);
				break;
			case UIF_POL_CHANGE:
				dataMap.put(receive.uif.code, receive.packet);
				listener.onPacket(receive.uif);
				break;
			case UIF_SAT_DVB_INFO_C:
				setValue(receive.uif.code, tokens, 0);
				break;
			case UIF_NBD_INFO_C:
				setValue(receive.uif.code, tokens, 0);
				break;
			case UIF_SAT_INFO_C_KU:
				setValue(receive.uif.code, tokens, 0);
				break;
			case UIF_TRACKING_PARAMETER_C:
				dataMap.put(receive.uif.code, receive.packet);
				setTrackingParameter();
				break;
			case UIF_SEND_MESSAGE_LOG:
				dataMap.put(receive.uif.code, receive.packet);
				listener.onPacket(receive.uif, receive.packet);
				break;
			case UIF_SAT_DVB_INFO_LONG:
				setValue(receive.uif.code, tokens, 0);
				break;
			case UIF_SAT_DVB_INFO_LONG_C:
				setValue(receive.uif.code, tokens, 0);
				break;
			case UIF_SEND_SESSION_ID: {
				// The session id is taken only from ten-token replies whose first token is "0";
				// the raw packet is stored either way.
				if (tokens.length == 10) {
					if (tokens[0].equals("0")) {
						String sidStr = tokens[1];
						dataMap.put(KEY.SessionID, sidStr);
					}
				}
				dataMap.put(receive.uif.code, receive.packet);
				break;
			}
			case UIF_SEND_SW_UNICODE: {
				// Unicode rows are stored and rejoined only when token 0 is positive.
				if (Integer.parseInt(tokens[0]) > 0) {
					setValue(receive.uif.code, tokens, 0);
					setUnicode(receive.uif.code);
				}
				break;
			}
			case UIF_SEND_SPECTRUM_GRAPH:
				// Spectrum rows are keyed by token 1 instead of token 0.
				setValue(receive.uif.code, tokens, 1);
				break;
			case UIF_SYSTEM_INFORMATION:
				// The row table is updated first because setSystemInformation rebuilds from it.
				setValue(receive.uif.code, tokens, 0);
				setSystemInformation();
				listener.onPacket(receive.uif);
				break;
			// Codes with no special handling keep only their raw text under the code.
			default:
				dataMap.put(receive.uif.code, receive.packet);
				break;
		}
	}

	/**
	 * Keeps a table of token rows under key, with token[index] as the row id: a row with the same
	 * id is replaced, otherwise the new row is appended. With rows ["1","a"] and ["2","b"],
	 * ["2","c"] replaces the second, and ["3","d"] is appended after the last row is compared.
	 */
	@SuppressWarnings("unchecked")
	private void setValue(String key, String[] value, int index) {
		// Arrays.asList gives a fixed-size list backed by the token array, so each row reflects
		// exactly one reply.
		List<String> list = Arrays.asList(value);

		// The first reply for a key creates the table with that single row.
		if (!dataMap.hasValue(key)) {
			List<List<String>> arr = new ArrayList<List<String>>();
			arr.add(list);
			dataMap.put(key, arr);
		} else {
			List<List> arr = dataMap.listValue(key, List.class);
			if (arr.size() == 0) {
				arr.add(list);
			} else {
				for (int i = 0; i < arr.size(); i++) {
					if (index == -1) {
						arr.add(list);
					} else {
						// Assumes existing rows have a token at index; the comparison is on
						// strings, so "01" and "1" count as different ids.
						String iStr = (String) arr.get(i).get(index);
						if (iStr.equals(value[index])) {
							arr.set(i, list);
							break;
						} else {
							// Appending happens only after the last row has been compared, so a
							// new id goes once to the end.
							if (i == arr.size() - 1) {
								arr.add(list);
								break;
							}
						}
					}
				}
			}
			dataMap.put(key, arr);
		}
	}

	/**
	 * Keeps at most one pending tick by cancelling the previous timer before creating a new one.
	 */
	private void setReadTimer() {
		if (readTimer != null) {
			readTimer.cancel();
		}
		readTimer = new Timer();
		// Fires ReadTimerTask once after LocalizeString.READTIMER milliseconds; it is re-armed by
		// handleMessage, login and the username and password senders.
		readTimer.schedule(new ReadTimerTask(), LocalizeString.READTIMER);
	}

	/**
	 * Returns a new array one element longer with value at the end, treating null as empty; null
	 * and 5 give {5}, and {1, 2} and 3 give {1, 2, 3}.
	 */
	private static byte[] append(byte[] array, byte value) {
		byte[] result = new byte[(array != null ? array.length : 0) + 1];
		if (array != null && array.length > 0) {
			System.arraycopy(array, 0, result, 0, array.length);
		}
		result[result.length - 1] = value;
		return result;
	}
}
