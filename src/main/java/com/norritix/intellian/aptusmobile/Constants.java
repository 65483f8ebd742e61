/*
 * Holds app-wide settings: fixed timer and timeout values, network ports, a default address and
 * broadcast action name, plus adjustable angle limits and factory defaults for scan offset, WRS,
 * offset change, DiSEqC, local-oscillator, tracking band and NBD levels, and the enum of broadcast
 * kinds that can be rebuilt from an int.
 */
package com.norritix.intellian.aptusmobile;

public class Constants {
	public static final int ANTINFOCHECKTIMER = 1000;
	public static final int kUDPREPLY_TIMEOUT = 20000;
	public static final int CONNECT_PORT     = 4002;
	
	public static final int GRAPH_PORT = 4003;
	
	public static final int BROADCAST_PORT      = 2058;
	public static final int TIMEOUT = 10000;
	
	public static final String CONNECT_IP      = "192.168.1.223";
	public static final String MY_BROADCAST_ACTION = "MainBroadcastAction";
	/**
	 * Unlike the ports and timeouts above, these limits and the defaults below are not final, so
	 * any code can change them at runtime and every later reader sees the new value.
	 */
	public static int kAziAngleMin = -72000;
	public static int kAziAngleMax = 72000;
	public static int kElevAngleMin = 0;
	public static int kElevAngleMax = 9000;
	public static int ANTENNAANIMATIONCOUNT = 5;
	public static boolean isTVRO = true;
	
	public static int DEFAULT_SCAN_OFFSET  = 35;
	
	// Use WRS
	public static int DEFAULT_USE_WRS  = 0;
	
	// WRS Detection Level
	public static int DEFAULT_WRS_LEVEL  = 300;
	
	// Use Offset Change
	public static int DEFAULT_USE_OFFSET_CHANGE  = 0;

	public static int DEFAULT_OFFSET_AZ_EL  = 0;
	public static int DEFAULT_OFFSET_RH_LH  = -30;
	
	public static int DEFAULT_USE_DISEQC  = 0;
	
	public static int DEFAULT_KU_LOCAL_LOW  = 9750;
	public static int DEFAULT_KU_LOCAL_HIGH  = 10600;
	public static int DEFAULT_C_LOCAL  = 5150;
	public static int DEFAULT_TRACKING_BAND  = 1;
	
	public static int DEFAULT_NBD_DETECT_LEVEL  = 40;
	public static int DEFAULT_NBD_TRACKING_LEVEL  = 20;
	
	
	/**
	 * Each constant's position is its int code for valueOf(int), so inserting or reordering
	 * constants changes which type an existing int maps to.
	 */
	public enum MY_BROADCAST_TYPE {	ERROR_POPUP, PROGRESS_POPUP, HIDE_POPUP, LOGIN, LOGOUT, TIMEOUT,
		CLOSE_MENU, ADD_SATELLITE, EDIT_SATELLITE, CLOSE_EDIT_SATELLITE, onSatChange,
		onShowSat, write,img_tx_signal, btn_error, btn_get_ant_info, btn_reboot, Connection_OK, Disconnection_OK, Home_Update,
		Blockage_Animating, Ant_Information, HeadingDevice_Animating, Set_Modem_Animating, 
		Set_Parameter_Animating, Edit_Satellite_Animating, Manual_Search_Animating, Debug_Message_Animating,
		Diagnosis_Check, FIND_SAT_ANGLE, RELOAD_DATA;

		/**
		 * Overloads the generated valueOf(String) by scanning values() for a matching ordinal;
		 * with 31 constants, 0 gives ERROR_POPUP, 30 gives RELOAD_DATA, and -1 or 31 throws
		 * IllegalArgumentException.
		 */
		public static MY_BROADCAST_TYPE valueOf(int ivalue) {
			MY_BROADCAST_TYPE[] array = MY_BROADCAST_TYPE.values();
			for (MY_BROADCAST_TYPE type : array) {
				if (type.ordinal() == ivalue) return type;
			}
			throw new IllegalArgumentException("Inllegal ordinal : " + ivalue);
		}
	};

}
