package com.talvavio.network.define;

import java.util.Arrays;
import java.util.List;

/**
 * 구조체 클래스
 */
public class Struct {

	// SMW LNB local frequency tables
	private static String[] a_v_type_array = { "10000", "11000", "10000", "11000" };
	/**
	 * In each V/T pair, the V row holds values a,b,a,b and the T row holds a,a,b,b. For A: V is
	 * 10000,11000,10000,11000 and T is 10000,10000,11000,11000. Read against LNB_DEFINE order
	 * (VER_LOW, HOR_LOW, VER_HIGH, HOR_HIGH), V varies with the first pair of slots and T with the
	 * second.
	 */
	private static String[] a_t_type_array = { "10000", "10000", "11000", "11000" };
	private static String[] b_v_type_array = { "10000", "10750", "10000", "10750" };
	private static String[] b_t_type_array = { "10000", "10000", "10750", "10750" };
	private static String[] c_v_type_array = { "9750", "10750", "9750", "10750" };
	private static String[] c_t_type_array = { "9750", "9750", "10750", "10750" };
	private static String[] e_v_type_array = { "9750", "10600", "9750", "10600" };
	private static String[] e_t_type_array = { "9750", "9750", "10600", "10600" };
	private static String[] g_v_type_array = { "10000", "11300", "10000", "11300" };
	private static String[] g_t_type_array = { "10000", "10000", "11300", "11300" };
	/**
	 * The VT rows hold four separate values, and some end in "0". The entries are strings, so
	 * callers must parse them before doing arithmetic.
	 */
	private static String[] h_vt_type_array = { "10000", "11300", "10750", "0" };
	private static String[] i_vt_type_array = { "9750", "11250", "10750", "0" };
	private static String[] j_vt_type_array = { "10000", "11050", "10600", "0" };
	private static String[] k_vt_type_array = { "10000", "11250", "10600", "0" };
	private static String[] l_vt_type_array = { "9750", "11600", "10000", "0" };
	private static String[] m_vt_type_array = { "9750", "10750", "10250", "11300" };
	private static String[] n_vt_type_array = { "9750", "10750", "10000", "11300" };
	private static String[] o_vt_type_array = { "9750", "10750", "10250", "11250" };
	private static String[] p_vt_type_array = { "10000", "10750", "10500", "11250" };
	private static String[] r_vt_type_array = { "10000", "11300", "10750", "9750" };
	private static String[] s_vt_type_array = { "9750", "11300", "10600", "0" };
	private static String[] t_vt_type_array = { "9750", "11300", "10750", "0" };
	private static String[] u_vt_type_array = { "9750", "11250", "10500", "0" };
	private static String[] v_vt_type_array = { "9750", "11050", "10500", "10000" };
	private static String[] y_vt_type_array = { "9750", "11300", "10500", "0" };
	// Dual Local Frequency
	private static String[] dual_v_type_array = { "9750", "10600", "9750", "10600" };
	private static String[] dual_t_type_array = { "9750", "9750", "10600", "10600" };

	/**
	 * Row order must match SMW_LNB_TYPE declaration order (A_V_Type first, DUAL_T_Type last, 27
	 * rows). There is no row for NUM_SMW_LNB_TYPE, so indexing this array with that ordinal (27)
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static String[][] smw_lnb_type_array = 
		{	
		a_v_type_array, a_t_type_array, b_v_type_array, b_t_type_array, c_v_type_array, c_t_type_array,
		e_v_type_array, e_t_type_array, g_v_type_array, g_t_type_array, h_vt_type_array, i_vt_type_array, 
		j_vt_type_array, k_vt_type_array, l_vt_type_array, m_vt_type_array, n_vt_type_array, o_vt_type_array, 
		p_vt_type_array, r_vt_type_array, s_vt_type_array, t_vt_type_array, u_vt_type_array, v_vt_type_array, 
		y_vt_type_array,
		dual_v_type_array, dual_t_type_array
		};

	/**
	 * The list is a fixed-size view over smw_lnb_type_array: set() writes through to that array,
	 * add() and remove() throw, and the inner String[] rows are shared, so editing a row changes
	 * what every caller sees. Entry i lines up with SMW_LNB_TYPE ordinal i, so both lists must
	 * keep the same order.
	 */
	public static List<String[]> SMW_LNB_TYPE_ARRAY = Arrays.asList(smw_lnb_type_array);

	public enum ACU_SPECIAL_MODEL_TYPE {
		ACU_NORMAL_MODEL(0),
		ACU_SPECIAL_MODEL_G5(1),
		ACU_SPECIAL_MODEL_B4W2(201),
		ACU_SPECIAL_MODEL_B4SXHD(202),
		ACU_SPECIAL_MODEL_B4_RAYMARINE(203);

		public int value;

		ACU_SPECIAL_MODEL_TYPE(int value) {
			this.value = value;
		}
	}

	public enum ANTENNA_SIZE {
		ANTENNA_SIZE_28,
		ANTENNA_SIZE_33,
		ANTENNA_SIZE_37,
		ANTENNA_SIZE_45,
		ANTENNA_SIZE_60,
		ANTENNA_SIZE_80,
		ANTENNA_SIZE_85,
		ANTENNA_SIZE_100,
		ANTENNA_SIZE_110,
		ANTENNA_SIZE_130,
		ANTENNA_SIZE_150,
		ANTENNA_SIZE_240,
		NUM_ANTENNA_SIZE
	}

	public enum ANTENNA_SPECIAL_MODEL {
		ANTENNA_NORMAL_MODEL,
		ANTENNA_SPECIAL_MODEL_V80L;
	}

	public enum BLUETOOTH_SUPPORT_TYPE {
		BLUETOOTH_NOT_SUPPORT,			//비지원
		BLUETOOTH_SUPPORT;
	}

	public enum NMEA2000_SUPPORT_TYPE {
		NMEA2000_NOT_SUPPORT,
		NMEA2000_SUPPORT
	}

	public enum WIFI_SUPPORT_TYPE {
		WIFI_NOT_SUPPORT,
		WIFI_SUPPORT
	}

	public enum USB_SUPPORT_TYPE {
		USB_NOT_SUPPORT,
		USB_SUPPORT
	}

	public enum REMOTE_VERSION {
		REMOTE_VERSION_20,
		REMOTE_VERSION_25,
		REMOTE_VERSION_IARM,	// T series 
		REMOTE_VERSION_HLK		// Ethernet
	}

	public enum I_PRODUCT_TYPES_ON_VERSION {
		I4_T110,
		I6_T130,
		I3,
		I1,
		I9,
		I2, 
		I6_WIDE_EL_RANGE,
		T110,
		T130,
		
	}

	public enum T_PRODUCT_TYPES {
		ANTENNA_T_110,
		ANTENNA_T_130,
		ANTENNA_T_60,
		ANTENNA_T_80,
		ANTENNA_T_240,
		ANTENNA_T_150,
		ANTENNA_T_R1,
		ANTENNA_T_R2,
		ANTENNA_T_R3,
		ANTENNA_T_R4,
		ANTENNA_T_R5,
		ANTENNA_T_R6,
		ANTENNA_T_R7,
		ANTENNA_T_R8,
		ANTENNA_T_R9,
		ANTENNA_T_R10,
		ANTENNA_T_110_W,
		ANTENNA_T_130_W,
		ANTENNA_T_60_W,
		ANTENNA_T_80_W,
		ANTENNA_T_240_W,
		ANTENNA_T_150_W,
		ANTENNA_T_R1_W,
		ANTENNA_T_R2_W,
		ANTENNA_T_R3_W,
		ANTENNA_T_R4_W,
		ANTENNA_T_R5_W,
		ANTENNA_T_R6_W,
		ANTENNA_T_R7_W,
		ANTENNA_T_R8_W,
		ANTENNA_T_R9_W,
		ANTENNA_T_R10_W,
		
		T_NUM_PRODUCT_TYPE;
		
		/**
		 * This matches on the ordinal, so reordering or inserting constants changes what each
		 * received number means. T_NUM_PRODUCT_TYPE (32) is itself returned for input 32. Any
		 * other out-of-range input throws IllegalArgumentException.
		 */
		public static T_PRODUCT_TYPES valueOf(int position) {
			for (T_PRODUCT_TYPES type : values()) {
				if (type.ordinal() == position) {
					return type;
				}
			}
			throw new IllegalArgumentException("illegal ordinal : " + position);
		};
	}

	public enum T_PRODUCT_TYPES_ON_VERSION {
		T110,
		T130,
	}


	public enum B_PRODUCT_TYPES {
		ANTENNA_B_45,
		ANTENNA_B_60,
		ANTENNA_B_37,
		ANTENNA_B_28,
		ANTENNA_B_85,
		ANTENNA_B_33,
		ANTENNA_B_60PE,
		ANTENNA_B_105,
		ANTENNA_B_130,
		ANTENNA_B_45_HD,
		ANTENNA_B_60_HD,
		ANTENNA_B_37_HD,
		ANTENNA_B_28_HD,
		ANTENNA_B_85_HD,
		ANTENNA_B_33_HD,
		ANTENNA_B_60PE_HD,
		ANTENNA_B_105_HD,
		ANTENNA_B_130_HD,
		B_NUM_PRODUCT_TYPE;
		/**
		 * Ordinal lookup: B_NUM_PRODUCT_TYPE (18) is returned for 18, and constants must keep
		 * their order.
		 */
		public static B_PRODUCT_TYPES valueOf(int position) {
			for (B_PRODUCT_TYPES type : values()) {
				if (type.ordinal() == position) {
					return type;
				}
			}
			throw new IllegalArgumentException("illegal ordinal : " + position);
		};
	}

	public enum UPDATE_CATEGORY {
		CATEGORY_FIRMWARE,
		CATEGORY_LIBRARY;
	}

	public enum DIRECTION {
		DIR_UP, DIR_DOWN, DIR_CW, DIR_CCW, DIR_SKEW_N, DIR_SKEW_P;
	}

	public enum AXIS {
		AZ,
		EL,
		CL,
		NUM_AXIS;

		public static AXIS valueOf(int ordinal) {
			for (AXIS value : values()) {
				if (value.ordinal() == ordinal) {
					return value;
				}
			}

			throw new IllegalArgumentException("Illegal ordinal : " + ordinal);
		}
	}

	public enum ACU_SYSTEM_TYPE {
		ACU_VSAT_3AT_MPU_BASIC(0),
		ACU_VSAT_2AT_MPU_SIMPLE(1),
		ACU_VSAT_1XT_MPU_BASIC(2),		
		ACU_TVRO_2AT_MPU_BASIC(100),
		ACU_TVRO_2AT_MPU_SIMPLE(101),
		ACU_TVRO_1XT_MPU_BASIC(102);

		public int value;
		private ACU_SYSTEM_TYPE(int value) {
			this.value = value;
		}

		/**
		 * Lookup is by the explicit value (0-2 and 100-102), not by the ordinal.
		 */
		public static ACU_SYSTEM_TYPE valueOf(int value) {
			for (ACU_SYSTEM_TYPE position : values()) {
				if (position.value == value) {
					return position;
				}
			}

			throw new IllegalArgumentException("illegal value : " + value);
		}
	}

	/**
	 * The wire code comes from the ordinal, so new commands go at the end only. The trailing
	 * numbers put kUIF_GOTO_BOOTLOADER at 205, so codes here are the ordinal plus an offset kept
	 * outside this enum.
	 */
	public enum UIF_COMMAND {
		kUIF_OP_RESTART, kUIF_OP_SETUP,
		kUIF_SELECT_TR_SAT, kUIF_SET_TR_SAT, 
		kUIF_REQUEST_SIGNAL_LEVEL, kUIF_REQUEST_ANT_STATUS,
		kUIF_REQUEST_ANT_INFO, kUIF_REQUEST_ANT_INFO_ALL,
		kUIF_REQUEST_ANT_POS, kUIF_REQUEST_DIAGNOSIS,
		kUIF_REQUEST_PATTERN, kUIF_REQUEST_VOLTAGE,
		kUIF_SET_DEFAULT, kUIF_SET_DEFAULT_WITHOUT_OFFSET, kUIF_SET_GPS,
		kUIF_SET_SKEW_ANGLE, kUIF_SET_SKEW_OFFSET,
		kUIF_SET_LOCAL_FREQUENCY, kUIF_SET_PAIR_SAT,
		kUIF_EDIT_SAT_INFO, kUIF_EDIT_SAT_INFO_SPARE,
		kUIF_EDIT_TR_INFO, kUIF_EDIT_TR_INFO_SPARE,
		kUIF_SET_ANT_PARAMETER, kUIF_SET_CONTROL_PARAMETER,
		kUIF_SET_ANTENNA_PARAMETER,
		kUIF_SET_ANT_FLAG, kUIF_SET_POWER, kUIF_SET_DISEQC,
		kUIF_CALIBRATION_SKEW, kUIF_GOTO_POSITION, kUIF_MOVE_STEP,
		kUIF_MOVE_SKEW, kUIF_FIND_SYMBOL, kUIF_FIND_OFFSET,
		kUIF_FIND_NOISE_LEVEL,
		kUIF_COMMAND_ACK, kUIF_SEND_NUM_SAT, kUIF_SEND_SELECT_TR_SAT,
		kUIF_SEND_SIGNAL_LEVEL, kUIF_SEND_AGC_LOCK,
		kUIF_SEND_ANT_STATUS, kUIF_SEND_ANT_INFORMATION,
		kUIF_SEND_SW_VERSION, kUIF_SEND_PRODUCT_NAME, kUIF_SEND_GPS,
		kUIF_SEND_LOCAL_FREQUENCY, kUIF_SEND_PAIR_SAT,
		kUIF_SEND_SAT_INFO, kUIF_SEND_SAT_INFO_SPARE,
		kUIF_SEND_TR_INFO, kUIF_SEND_TR_INFO_SPARE,
		kUIF_SEND_ANT_PARAMETER, kUIF_SEND_CONTROL_PARAMETER,
		kUIF_SEND_ANTENNA_PARAMETER, kUIF_SEND_ANT_FLAG,
		kUIF_SEND_DIAGNOSIS, kUIF_SEND_POWER, kUIF_SEND_VOLTAGE,
		kUIF_SEND_DISEQC, kUIF_SEND_NID, kUIF_SEND_PATTERN,
		kUIF_SEND_ANT_POS, kUIF_SEND_CUR_SKEW_ANGLE,
		kUIF_SEND_SKEW_ANGLES, kUIF_SEND_AXIS_RANGE, kUIF_SEND_SYMBOL,
		kUIF_SEND_OFFSET, kUIF_SEND_NOISE_LEVEL,
		kUIF_SEND_ETC, kUIF_SEND_MESSAGE,
		
		kUIF_SET_TRIPLE_SAT,
		kUIF_GOTO_BOOTLOADER,				// 205
		kUIF_SET_SERIAL_NO,					// 206
		kUIF_SEND_SERIAL_NO,				// 207
		
		kUIF_SET_EL_OFFSET,					// 208
		kUIF_SEND_EL_OFFSET,				// 209
		
		kUIF_SET_SKEW_OFFSET_TABLE,			// 210
		
		kUIF_SET_PRODUCT_NAME,				// 211
		
		kUIF_SET_MIM, 						// 212
		kUIF_SET_HEADING,					// 213
		
		kUIF_STAB_JOB_COMMAND,				// 214 : 스테빌라이져 Open/Close/Setup/Restart/Stabilization 커맨드
		kUIF_STAB_SET_STATUS,				// 215 : 스테빌라이져 현재 상태를 보내는 커맨드
		kUIF_STAB_SET_PARAMETER,			// 216 : 스테빌라이져 Parameter를 전송하는 커맨드
		kUIF_STAB_SET_TARGET_OFFSET,		// 217 : 스테빌라이져 Target offset을 전송하는 커맨드
		
		kUIF_PCU_JOB_COMMAND,				// 218
		kUIF_PCU_SET_PARAMETER,				// 219

		kUIF_GYRO_REQUEST,					// 220
		kUIF_GYRO_SEND,						// 221
		kUIF_GYRO_SET,						// 222
		
		kUIF_SET_BAND_SW,					// 223
		kUIF_SEND_BAND_SW,					// 224
		
		kUIF_SET_BAND_SW_OFFSET,			// 225
		kUIF_SEND_BAND_SW_OFFSET,			// 226
		
		kUIF_DISEQC_12,						// 227
		
		kUIF_MODEM_REQUEST,					// 228
		kUIF_MODEM_PROTOCOL,				// 229
		kUIF_SEND_MODEM_TX_ENABLE,			// 230
		
		kUIF_BLOCK_ZONE,					// 231
		
		kUIF_GPS_EX,						// 232
		
		kUIF_MULTIPLE_LOCAL_FREQUENCY,		// 233
		
		kUIF_TRACKING_PARAMETER,			// 234
		kUIF_NBD_INFO,						// 235
		kUIF_SYSTEM_TYPE,					// 236
		
		kUIF_SAT_DVB_INFO,					// 237
		
		kUIF_BACKUP_RESTORE,				// 238
		kUIF_LOAD_LIBRARY,					// 239
		kUIF_PC_CONNECT_MONITOR,			// 240
		
		kUIF_DIAGNOSIS_RESULT,				// 241
		kUIF_ACU_SETTINGS,					// 242
		
		kUIF_POL_CHANGE,					// 243
		
		kUIF_BOOT_STATUS,					// 244
		kUIF_SAT_DVB_INFO_C,				// 245
		kUIF_NBD_INFO_C,					// 246
		kUIF_SAT_INFO_C_KU,					// 247
		kUIF_TRACKING_PARAMETER_C,			// 248
		kUIF_TRACKING_PARAMETER_C_KU,		// 249
		kUIF_TRACKING_PARAMETER_SCAN_OFFSET,// 250
		
		kUIF_GPS_DATE,						// 251
		
		kUIF_USB_COMMAND,					// 252
		kUIF_SEND_OPEATION,					// 253
		kUIF_SEND_HISTORY,					// 254
		kUIF_SEND_MESSAGE_LOG,				// 255
		
		kUIF_SAT_DVB_INFO_LONG,				// 256
		kUIF_SAT_DVB_INFO_LONG_C,			// 257
		
		kUIF_INTERNAL_PROTOCOL,				// 258
		
		kUIF_SEND_SESSION_ID,				// 259
		kUIF_SEND_SW_UNICODE,				// 260
		
		kUIF_SEND_SPECTRUM_GRAPH,			// 261
		
		kUIF_SYSTEM_INFORMATION;			// 262
	}
	
	public enum BACKUP_RESTORE_TARGET {
		TARGET_ACU,
		TARGET_PC;
	}
	
	/**
	 * Numbers are explicit and have gaps (18 jumps to 100, then 200), so ordinal() does not equal
	 * value.
	 */
	public enum COMMAND_ETC {
		ETC_PATTERN_START(0),		// 0 : 시작 좌표 
		ETC_PATTERN_END(1),			// 1 : 종료 좌표 
		
		ETC_SEARCH_STOP_POS_AZ(2),	// 2 : 서치모드 탐색 멈춤 위치 az
		ETC_SEARCH_STOP_POS_EL(3),	// 3 : 서치모드 탐색 멈춤 위치 el
		
		ETC_RING_ERROR(4),			// 4 : 1:Up, 2:Down Ring error
		
		ETC_SEARCH_DETECT_TYPE(5),	// 5 : 1:Up search, 2:Down search	
		
		ETC_SEARCH_UPDATE_INIT_POS(6),	// 6 : 1:업데이트 찾으러 간다.
		ETC_SEARCH_SCAN_INDEX(7),	// 7 : 기준점 x 스캔 오프셋 x 
		
		ETC_SAT_NID_CHECK_COUNT(8),	// 8 : 위성이 몇개 찾았나
		
		ETC_NOISE_LEVEL(9),			// 9: 0~7 임(초당 RSSI)
		
		ETC_SKEW_SENSOR_FAIL(10),	// 10 : 스큐 TILT 이상
		
		ETC_REDY_TO_RECEIVE(11),	// 11 : 0 시스템 미구동, 1 튜너 로크(안테나 정지), 2 튜너 로크(안테나 추적중),
		// 3 NID 체크 중
		ETC_SLEEP_MODE(12),			// 12
		
		ETC_DEFAULT_SETTING(13),		// 13
		
		ETC_BOOTING_MODE(14),	// 14 : 부트로더 모드로 부팅함. 모뎀 세팅 확인 할 수 없음.(모뎀 세팅용으로 제한적 사용)
		
		ETC_BLUETOOTH_USE(15),	// 15 : Bluetooth 사용 가능 여부 Check
		
		ETC_MOTOR_POWER_OFF(16),	// 16 : 모터 파워 OFF
		
		ETC_OVER_VOLTAGE(17),	// 17 : 40V 이상 UI 전달(긴급)
		
		ETC_SAVE_POLARITY_ANGLE(18),	// 18 : 마지막 선형설정값의 1/2+45 저장
	
		ETC_NBD_VERSION_CHECK(100),	// 100: 라이브러리 버전 체크 
		
		ETC_SIGNAL_OFFSET(200);			// 200: 시그널, 추적옵셋
		
		public int value;

		private COMMAND_ETC(int value) { this.value = value; }

	}

	public enum TVRO_DIAGNOSIS {
		/**
		 * The labels are space-padded to 19 characters, likely for fixed-width columns, so keep
		 * that width when adding entries.
		 */
		DIAGNOSIS_TVRO_COMMUNICATION(101, "COMMUNICATION      "),	// 101: 시리얼 통신 		= 0
		DIAGNOSIS_TVRO_AZ_P_LIMIT(102, "AZ LIMIT[CW]       "),			// 102: AZ 정방향 리턴	= 1
		DIAGNOSIS_TVRO_AZ_N_LIMIT(103, "AZ LIMIT[CCW]      "),			// 103: AZ 역방향 리턴 	= 2
		DIAGNOSIS_TVRO_EL_LIMIT(104, "EL LIMIT           "),				// 104: EL 방향 리턴		= 3
		DIAGNOSIS_TVRO_SUBREFLECTOR(105, "SUB-REFLECTOR      "),			// 105: 서브 반사경		= 4
		DIAGNOSIS_TVRO_AGC(106, "LNB                "),								// 106: 시그널 레벨		= 5
		DIAGNOSIS_TVRO_SKEW(107, "BAND SWITCH        "),					// 107: BAND SWITCH 		= 6
		DIAGNOSIS_TVRO_ANT_POWER(108, "POWER[ANT.]        "),				// 108: 안테나 전압 체크		= 7
		DIAGNOSIS_TVRO_ACU_POWER(109, "POWER[ACU]         "),				// 109: ACU 전압 		= 8
		DIAGNOSIS_TVRO_RECEIVER(110, "RECEIVER CONNECTION"),					// 110: IDU 통신 체크			= 9
		
		/**
		 * END's value must stay one above the last real check, or DIAGNOSIS_TVRO_NUM miscounts.
		 */
		DIAGNOSIS_TVRO_END(111, ""),

		/**
		 * This evaluates to 111 - 101 = 10, the number of real check entries from COMMUNICATION
		 * through RECEIVER. The constructor may read DIAGNOSIS_TVRO_END.value here because that
		 * constant is declared earlier. Adding a check means moving END's value up so the count
		 * stays right.
		 */
		DIAGNOSIS_TVRO_NUM (DIAGNOSIS_TVRO_END.value - DIAGNOSIS_TVRO_COMMUNICATION.value, "")
		;

		public int value;
		/**
		 * This public field shadows nothing in Enum. name() still returns the identifier, while
		 * this holds the padded display label.
		 */
		public String name;
		
		private TVRO_DIAGNOSIS(int value, String name) {
			this.value = value;
			this.name = name;
		}

		/**
		 * This searches on the wire value, not the ordinal. DIAGNOSIS_TVRO_NUM has value 10, so
		 * valueOf(10) returns it rather than throwing.
		 */
		public static TVRO_DIAGNOSIS valueOf(int value) {
			for (TVRO_DIAGNOSIS type : values()) {
				if(type.value == value) {
					return type;
				}
			}
			throw new IllegalArgumentException("illegal value : " + value);
		}

	}

	// TVRO ACU
	public enum ACU_LOAD_LIBRARY {
		LOAD_LIBRARY_START(0),
		LOAD_LIBRARY_END(1);

		public int value;

		private ACU_LOAD_LIBRARY(int value) { this.value = value; }
	}

	/**
	 * Fields are compared as (word & MASK) == value. The NOT_SUPPORT entries are 0x00, so they
	 * match whenever the bit is clear.
	 */
	public enum ACU_CONFIG {

		ACU_CONFIG_EDDY_VERSION_20(0x00),
		ACU_CONFIG_EDDY_VERSION_25(0x100),
		ACU_CONFIG_EDDY_VERSION_50(0x200),
		ACU_CONFIG_EDDY_VERSION_MASK(0x300),

		ACU_CONFIG_SPECTRUM_NOT_SUPPORT(0x00),	// spectrum 비지원
		ACU_CONFIG_SPECTRUM_SUPPORT(0x40),		// spectrum 지원
		ACU_CONFIG_SPECTRUM_SUPPORT_MASK(0x40);

		public int bit;

		private ACU_CONFIG(int bit) { this.bit = bit; }
	}

	public enum ACU_CONFIGURATION_BIT {
		// bit 0 ~ 1 : MPU type
		ACU_CONFIG_MPU_TYPE_ATMEGA(0x00), 		// Atemega MPU
		ACU_CONFIG_MPU_TYPE_XMEGA(0x01), 		// Xmega MPU
		ACU_CONFIG_MPU_TYPE_MASK(0x03),

		// bit 2 ~ 4 : Number of MPU
		ACU_CONFIG_MPU_NUM_0(0x00), 			// Only ACU
		ACU_CONFIG_MPU_NUM_1(0x04),
		ACU_CONFIG_MPU_NUM_2(0x08),
		ACU_CONFIG_MPU_NUM_3(0x0C),
		ACU_CONFIG_MPU_NUM_4(0x10),
		ACU_CONFIG_MPU_NUM_5(0x14),
		ACU_CONFIG_MPU_NUM_6(0x18),
		ACU_CONFIG_MPU_NUM_7(0x1C),
		ACU_CONFIG_MPU_NUM_MASK(0x1C),

		// bit 5 : synchro support
		ACU_CONFIG_SYNCHRO_NOT_SURPORT(0x00),	// synchro 비지원
		ACU_CONFIG_SYNCHRO_SURPORT(0x20),		// synchro 지원
		ACU_CONFIG_SYNCHRO_SURPORT_MASK(0x20),	// synchro mask

		// bit 6 : SBS support
		ACU_CONFIG_SBS_NOT_SURPORT(0x00),		// SBS 비지원
		ACU_CONFIG_SBS_SURPORT(0x40),			// SBS 지원
		ACU_CONFIG_SBS_SURPORT_MASK(0x40),

		// bit 7 : NMEA2000 support
		ACU_CONFIG_NMEA2000_NOT_SUPPORT(0x00),// NMEA2000 not support
		ACU_CONFIG_NMEA2000_SUPPORT(0x80), //1bit NMEA2000 support
		ACU_CONFIG_NMEA2000_SUPOPRT_MASK(0x80),	// NMEA2000 mask
		
		// bit 8 ~ 9 : Eddy Version 
		AUC_CONFIG_EDDY_VERSION_20(0x00),
		AUC_CONFIG_EDDY_VERSION_25(0x100),
		AUC_CONFIG_EDDY_VERSION_MASK(0x300),
		
		// bit 10 : WiFi support
		ACU_CONFIG_WIFI_NOT_SUPPORT(0x00),
		ACU_CONFIG_WIFI_SUPPORT(0x400),
		ACU_CONFIG_WIFI_SUPPORT_MASK(0x400), // bit 10 
		
		// bit 11 : USB support
		ACU_CONFIG_USB_NOT_SUPPORT(0x00),
		ACU_CONFIG_USB_SUPPORT(0x800),
		ACU_CONFIG_USB_SUPPORT_MASK(0x800); 
		

		public int bit;

		private ACU_CONFIGURATION_BIT(int bit) { this.bit = bit; }
	}

	public enum ACU_SETTING_SUB_COMMAND_TYPE {
		ACU_PARAMETER_KEY_LOCK
	}

	public enum MODEL_TYPES {
		MODEL_SERIES_V1,
		MODEL_SERIES_V2,
		MODEL_SERIES_V240C,
		MODEL_SERIES_V240C_LINEAR,
		MODEL_SERIES_V240C_CIRCULAR,
		MODEL_SERIES_V240C_LINEAR_CIRCULAR,
		MODEL_SERIES_V240M,
		MODEL_SERIES_T240CKU,
		MODEL_SERIES_V100GX_KA_BAND,
		MODEL_SERIES_B,
		MODEL_SERIES_B_RAYMARINE,
		MODEL_SERIES_BW2,
		MODEL_SERIES_BSXHD,
		MODEL_SERIES_S80, 
		MODEL_SERIES_T,
		MODEL_SERIES_T2W2,
		
		NONE;
	}

	public enum POLIRITY {
		RX(0x00),			// 수신 [0],
		TX(0x01),				// 송신 [1]
		VERTICAL(0x00),		// 수직 [0]
		HORIZONTAL(0x01),		// 수평 [1]
		RHCP(0x02),			// 우현 [2]
		LHCP(0x03),			// 좌현 [3]
		NUM_POLARITY(0x04),
		CROSS_POL(0x00),		// 선형 타입 [0]
		CO_POL(0x01),			// 원형 타입 [1]
		ONLY_CROSS_POL(0x00),	// 선형만 지원 [0]
		CROSS_POL_AND_CO_COL(0x01),	// 선형&원형 지원 [1]
		ONLY_CO_POL(0x02),		// 원형만 지원 [2]
		POLARITY_LINEAR(0x00),   // MPU 라인 타입 : Linear
		POLARITY_CIRCULAR(0x01),     // MPU 라인 타입 : Circular
		POLARITY_ANGLE(0x02),
		POLARITY_SAVE_RHCP(0x00),   // MPU 라인 타입 : RHCP
		POLARITY_SAVE_LHCP(0x01),    // MPU 라인 타입 : LHCP
		POLARITY_SAVE_LINEAR(0x02)   // MPU 라인 타입 : Linear
		;

		public int value = 0;

		private POLIRITY(int value) {
			this.value = value;
		}

		/**
		 * Many constants share a value here; 0x00 alone belongs to RX, VERTICAL, CROSS_POL,
		 * ONLY_CROSS_POL, POLARITY_LINEAR and POLARITY_SAVE_RHCP. The loop returns the first one
		 * declared, so valueOf(0) is always RX, valueOf(1) is always TX and valueOf(2) is always
		 * RHCP. Callers that want another group must map the value themselves.
		 */
		public static POLIRITY valueOf(int value) {
			for (POLIRITY type : values()) {
				if(type.value == value) {
					return type;
				}
			}
			
			throw new IllegalArgumentException("illegal value : " + value);
		}
	}
	
	public enum POLARITY {
		RX(0x00),			// 수신 [0],
		TX(0x01),				// 송신 [1]
		VERTICAL(0x00),		// 수직 [0]
		HORIZONTAL(0x01),		// 수평 [1]
		RHCP(0x02),			// 우현 [2]
		LHCP(0x03),			// 좌현 [3]
		NUM_POLARITY(0x04),
		CROSS_POL(0x00),		// 선형 타입 [0]
		CO_POL(0x01),			// 원형 타입 [1]
		ONLY_CROSS_POL(0x00),	// 선형만 지원 [0]
		CROSS_POL_AND_CO_COL(0x01),	// 선형&원형 지원 [1]
		ONLY_CO_POL(0x02),		// 원형만 지원 [2]
		POLARITY_LINEAR(0x00),   // MPU 라인 타입 : Linear
		POLARITY_CIRCULAR(0x01),     // MPU 라인 타입 : Circular
		POLARITY_ANGLE(0x02),
		POLARITY_SAVE_RHCP(0x00),   // MPU 라인 타입 : RHCP
		POLARITY_SAVE_LHCP(0x01),    // MPU 라인 타입 : LHCP
		POLARITY_SAVE_LINEAR(0x02)   // MPU 라인 타입 : Linear
		;

		public int value = 0;

		private POLARITY(int value) {
			this.value = value;
		}
		
		/**
		 * This has the same first-match rule as POLIRITY.valueOf: 0 gives RX, 1 gives TX, 2 gives
		 * RHCP, 3 gives LHCP and 4 gives NUM_POLARITY.
		 */
		public static POLARITY valueOf(int value) {
			for (POLARITY type : values()) {
				if(type.value == value) {
					return type;
				}
			}
			
			throw new IllegalArgumentException("illegal value : " + value);
		}
	}

	public enum SAT_INFO_INDEX {
		SAT_INFO_EDIT(1000),	// 편집
		SAT_INFO_ADD(2000),		// 위성 추가.
		SAT_INFO_DELETE(3000),	// 위성 삭제
		;

		public int value;

		private SAT_INFO_INDEX(int value) { this.value = value; }

	}

	public static enum EDIT_SAT_INFO_TYPE {
		INFO_TYPE_CURRENT,
		INFO_TYPE_EDIT,
		INFO_TYPE_ADD,
		INFO_TYPE_DELETE,
	}

	
	public static enum LOCAL_FREQUENCY_TYPE {
		LOCAL_FREQUENCY_SINGLE,
		LOCAL_FREQUENCY_AMERICAS,
		LOCAL_FREQUENCY_UNIVERSAL;

		public static LOCAL_FREQUENCY_TYPE valueOf(int value) {
			for (LOCAL_FREQUENCY_TYPE type : values()) {
				if(type.ordinal() == value) {
					return type;
				}
			}
			
			throw new IllegalArgumentException("invalid ordinal : " + value);
		}
	}

	public static enum SAT_VERIFY_TYPE {
		SAT_VERIFY_AGC_ONLY,			// AGC 체크만
		SAT_VERIFY_DVB_LOCK,			// DVB 락 체크
		SAT_VERIFY_DVB_DECODE,		// 서명후 DVB 락 체크
		SAT_VERIFY_DSS_DECODE,		// 서명후 DSS 락 체크
		SAT_VERIFY_DVB_DECODE_AGC,	// 서명후 DVB_AGC 락 체크
		SAT_VERIFY_NBD,
		;

		public static SAT_VERIFY_TYPE valueOf(int mType) {
			for (SAT_VERIFY_TYPE type : values()) {
				if (type.ordinal() == mType) {
					return type;
				}
			}

			throw new IllegalArgumentException("Illegal ordinal : " + mType);
		}
	}

	// 위성 VALUE 들 
	public static enum SAT_DEFINE {
		EAST,				// LH / TX - VERTICAL
		WEST,				// RV / TX - HORIZONTAL
		SOUTH,				// RV / TX - VERTICAL
		NORTH				// LH / TX - HORIZONTAL
	}

	public static enum POWER_USED_TYPE {
		POWER_USED_AUTO(0x00),	// 공급전원 사용
		POWER_USED_13(0x01),		// 13V 사용
		POWER_USED_18(0x02),		// 18V 사용
		POWER_USED_0K(0x04),		// 0K 사용
		POWER_USED_22K(0x08),	// 22K 사용
		/**
		 * These combine the voltage and tone bits: 0x05 = 13V(0x01) | 0K(0x04), 0x0a = 18V(0x02) |
		 * 22K(0x08).
		 */
		POWER_USED_13_0K(0x05),// 13.0k 사용
		POWER_USED_18_0K(0x06),// 18.0k 사용
		POWER_USED_13_22K(0x09),// 13.22k 사용
		POWER_USED_18_22K(0x0a)// 18.22k 사용
		;

		public int value;

		private POWER_USED_TYPE(int value) { this.value = value; }
	}
	
	public static enum COMMAND_STAB_SET_PARAMETER {
		COMMAND_SYSTEM_TYPE,					// 0: 시스템 구분자(STD/NE Type)
		COMMAND_PEDESTAL_RANGE,				// 1: 패드스탈 가반영역 및 솔레노이드 구동 전류
		COMMAND_PEDESTAL_INERTIA,			// 2: Pedestal & Inertia 값
		COMMAND_CONTROL_MAX_VALUE,		// 3: Axis MAX 제어값
		COMMAND_CONTROL_GAIN,				// 4: Servo Control Gain값
		COMMAND_SEARCH_PARAM,				// 5: Search 관련 파라미터 (Azxi,개루프 Debug 여부)
		COMMAND_ENCODER,						// 6: Encoder 관련 파라미터(비트, 해상도)
		COMMAND_SENSOR_BIAS_OFFSET,		// 7: Tile Sensor Offset
		COMMAND_INSTALL_ADJUST,				// 8: Elevation / Azimuth 설치 보정값
		COMMAND_CONSCAN_RANGE,			// 9: 콘스캔 서치 축별 범위
		COMMAND_HOME_SENSOR_POS,		// 10: 피드암 Lock위치 및 서브반사경 레벨(CL,EL,Level)
		COMMAND_DEBUG,							// 11: 추가 시험중으로 사용 안함
		COMMAND_PEDESTAL_ADJUST			// 12: Pedestal 가반용 Motor Az,El 기준점 보정값
		;
		
		public static COMMAND_STAB_SET_PARAMETER valueOf(int mType) {
			for (COMMAND_STAB_SET_PARAMETER type : values()) {
				if(type.ordinal() == mType) {
					return type;
				}
			}
			
			throw new IllegalArgumentException("Illegal ordinal : " + mType);
		}
	}
	
	public static enum STABILIZER_WORK_TYPE {
		SYSTEM_TYPE,					// 0: 시스템 구분자(STD/NE Type)
		PEDESTAL_RANGE,				// 1: 패드스탈 가반영역 및 솔레노이드 구동 전류
		PEDESTAL_INERTIA,			// 2: Pedestal & Inertia 값
		CONTROL_MAX_VALUE,		// 3: Axis MAX 제어값
		CONTROL_GAIN,				// 4: Servo Control Gain값
		SEARCH_PARAM,				// 5: Search 관련 파라미터 (Azxi,개루프 Debug 여부)
		ENCODER,						// 6: Encoder 관련 파라미터(비트, 해상도)
		SENSOR_BIAS_SHIFT,		// 7: Tile Sensor Offset
		INSTALL_ADJUST,				// 8: Elevation / Azimuth 설치 보정값
		PEDESTAL_ADJUST,			// 9: Pedestal 가반용 Motor Az,El 기준점 보정값
		CONTROL_MAX_ACTION,		// 10: Motor Max Action Table
	}

	public static enum STABILIZER_WORK {
		STAB_IDLE,
		STAB_GOTO_INI_EL_POS,
		STAB_GOTO_HOME_AZ_POS,
		STAB_SEARCH_1,
		STAB_SEARCH_2,
		STAB_SEARCH_3,
		STAB_STABILIZATION,
		STAB_GOTO_SATELLITE_POS,
		STAB_GOT_ABS_POS,
		STAB_VELOCITY_CONTROL,
		STAB_CHECK_SENSORBOX,
		STAB_CHECK_TILT_BLAS,
		STAB_ZERO_ACTION_INIT,
		STAB_ZERO_ACTION_SET,
		STAB_CHECK_SCALE,
		STAB_DIAGNOSIS,
		STAB_UNWRAP;

		public static STABILIZER_WORK valueOf(int ordinal) {
			for (STABILIZER_WORK value : values()) {
				if(value.ordinal() == ordinal) {
					return value;
				}
			}

			throw new IllegalArgumentException("Illegal ordinal : " + ordinal);
		}
	}

	public static enum PCU_PARAMETER {
		PCU_TRACKING_FLAG,
		PCU_TARGET_POSITION,
		COMMAND_TX_ENABLE_THRESHOLD;

		public static PCU_PARAMETER valueOf(int ordinal) {
			for (PCU_PARAMETER value : values()) {
				if(value.ordinal() == ordinal) {
					return value;
				}
			}

			throw new IllegalArgumentException("Illegal ordinal : " + ordinal);
		}
	}
	
	public static enum ACU_BACKUP_RESTORE {
		ACU_BACKUP,
		ACU_RESTORE,
	}

	public static enum FILE_DIR {
		FILE_FIRMWARE_TVRO,				// 0 : TVRO 펌웨어 업데이트 파일 디렉토리
		FILE_FIRMWARE_VSAT,				// 1 : VSAT 펌웨어 업데이트 파일 디렉토리
		FILE_LIBRARY,						// 2 : 라이브러리 업데이트 파일 디렉토리
		FILE_BACKUP,						// 3 : 백업 파일 디렉토리
		FILE_DIAGNOSTIC,					// 4 : 진단 리포트 파일 디렉토리
		FILE_LOG,							// 5 : 로그 파일 디렉토리
		FILE_LOAD_SAT,					// 6 : 위성 로드 파일 디렉토리 
		FILE_DEBUG,						// 7 : 수신 데이터 저장 디렉토리
		FILE_SPECTRUM,						// 8 : 스펙트럼 데이터 저장 디렉토리		
	}

	public static enum MODEM_CONTROL_PORT_TYPE {
		// LNB 테스트 전용 PORT
		// V240
		CONTROL_PORT_SW0,	//LOW_BAND
		CONTROL_PORT_SW1,	//HIGH_BAND

		CONTROL_PORT_EXT_LOCK,
		CONTROL_PORT_EXT_AGC,

		MAX_CONTROL_PORT;

		public static MODEM_CONTROL_PORT_TYPE valueOf(int _param) {
			for (MODEM_CONTROL_PORT_TYPE type : values()) {
				if(type.ordinal() == _param)
					return type;
			}

			throw new IllegalArgumentException("illegal value : " + _param);
		}
	}

	public static enum MODEM_PROTOCOL {
		MODEM_PROTOCOL_A,		//펌웨어 버젼을 확인한다(a)
		MODEM_PROTOCOL_B,		//***구채녈 선택	(b)
		MODEM_PROTOCOL_E,		//EDV관련 설정	(E)
		MODEM_PROTOCOL_F,		//***팩토리 디폴트	(F)
		MODEM_PROTOCOL_H,		//BUC관련	(h)
		MODEM_PROTOCOL_I,		//전송수신 UI Mode 확인한다(i)
		MODEM_PROTOCOL_K,		//Backoff Setup	(k)
		MODEM_PROTOCOL_L,		//***에러로그(L)
		MODEM_PROTOCOL_P,		//***LNB Parameter(P)
		MODEM_PROTOCOL_S,		//Symbol Rate 설정(s)
		MODEM_PROTOCOL_T,		//TPS Setting(t)
		MODEM_PROTOCOL_W,		//DVB-S / ABS_S 설정치를 확인(W)
		MODEM_PROTOCOL_X,		//모뎀-업링크+BUC정보	(X)
		MODEM_PROTOCOL_a,		//Output mode(a)
		MODEM_PROTOCOL_i,		//***송수신 UI Mode(i)
		MODEM_PROTOCOL_s,		//Spectrum Invert처리(s)
		MODEM_PROTOCOL_w,		//Receive using DVB_FEC(w)

		MODEM_PROTOCOL_STATUS,		//출력 모드(0->1)(a)
		MODEM_PROTOCOL_COM_PORT,	//Com port Baundrate
		MODEM_PROTOCOL_CONTROL_PORT,	//Control port(LNB)	
		MODEM_PROTOCOL_TYPE,	//Protocol type check
		MODEM_PROTOCOL_ALL_DATA,
		MODEM_PROTOCOL_LAST_TEMP,
		MODEM_PROTOCOL_FUNCTION_TX_MUTE,
		MODEM_PROTOCOL_STATUS_RETURN,
		MODEM_PROTOCOL_TEST,
		MODEM_PROTOCOL_B2,		//***구채녈 선택(b2)
		MODEM_PROTOCOL_MODEM_TYPE,
		MODEM_PROTOCOL_NUM;

		// returns null for an unknown ordinal
		public static MODEM_PROTOCOL valueOf(int position) {
			for (MODEM_PROTOCOL type : values()) {
				if (type.ordinal() == position) {
					return type;
				}
			}
			return null;
		}
	}
	
	public static enum TRACKING_TYPE {
		NBD,		// 광대역
		DVB,		// DVB
	}

	public static enum MPU_TYPE {
		MPU_ACU("ACUMain Serial"),
		MPU_ACU_GYRO("ACUGyro Serial"),
		MPU_PCU("PCU Serial"),
		MPU_MOTOR_CONTROLLER("Stabilizer Serial"),
		MPU_LIB_VERSION("Library Serial"),
		MPU_ACU_MODEM("ACUModem Serial"),
		MPU_ALL("ALL Serial"),
		MPU_POL("POL Serial");

		public String name;

		/**
		 * This field hides Enum.name() only for field access. name() still returns the constant's
		 * identifier, and toString() ignores this text.
		 */
		private MPU_TYPE(String _value) {
			this.name = _value;
		}

		public static MPU_TYPE valueOf(int position) {
			for (MPU_TYPE mpu : values()) {
				if (mpu.ordinal() == position) {
					return mpu;
				}
			}
			throw new IllegalArgumentException("illegal ordinal : " + position);
		}
	}

	public static enum DEVICE_SYSTEM_TYPE {
		SYSTEM_ACU,
		SYSTEM_ACCESSORY,
		;
	}
	
	public static enum MENU_TYPE {
		MENU_BLOCKAGE,			// 블록지역 설정 1
		MENU_HEADING_DEVICE,	// 방위각 장치 설정 2
		MENU_SET_MODEM,			// 모뎀 프로토콜 설정 3
		MENU_SET_PARAMETER,		// 각종 파라메터 변경 4
		MENU_EDIT_SATELLITE,	// 사용자 위성 생성 및 수정 5
		MENU_DIAGNOSTIC,		// 진단 6
		MENU_MANUL_SEARCH,		// 수동 위성 탐색 7
		MENU_SUPPORT,			// 제품지원 8
		MENU_UPDATE,			// 펌웨어 업데이트 9
		MENU_LOAD_SATELLITE,		// 커스톰 위성 로드 10
		MENU_DEBUG_MESSAGE,		// Debug 메시지 11
		MENU_SPECTRUM_GRAPH,	// Spectrum Graph 12
		MENU_BACKUP_RESTORE, 	// 백업 리토어 13
		MENU_FILE_MANAGER,		// 파일매니저 14
		MENU_SETTING				// 소프트웨어 설정 15
	}

	public enum SYSTEM_BAND {
		KU_BAND,
		C_BAND,
		C_OR_kU_BAND,
		C_AND_KU_BAND,
		KA_BAND,
		NUM_SYSTEM_BAND			// length : rf band 타입 갯수  
	}

	// A Type : LNB로 공급하는 전원값
	public static enum POWER_USING_TYPE {
		AUTO,		// 공급전원 사용
		V13,		// 13V 사용
		V18,		// 18V 사용
		KHZ0,		// 0K 사용
		V13KHZ0,	// 13V&0K 사용
		V18KHZ0,	// 18V&0K 사용
		KHZ22,		// 22K 사용
		V13KHZ22,	// 13V&22K 사용
		V18KHZ22	// 18V&22K 사용
	}

	// B Type : POWER COLOMN 정렬
	public static enum PowerValueType {       
		PowerValueTypeAuto1,    //BAND A(POL H)
		PowerValueTypeAuto2,    //BAND B(POL H)
		PowerValueType13V,
		PowerValueType0Khz,
		PowerValueType18V,
		PowerValueType22Khz
	}

	public static enum SYSTEM_POLMPU 
	{
		POL_MPU_WITHOUT,            // POL MPU 미포함0
		POL_MPU_WITH,               // POL MPU 포함1
	}
	
	// POL TYPE : POL 처리 방식 종류
	public enum SYSTEM_POL_TYPE {
		SYSTEM_POL_NONE,			// 설정 없음
		SYSTEM_POL_LINEAR_ONLY,		// 선형 only
		SYSTEM_POL_CIRCULAR_ONLY,	// 원형 only
		SYSTEM_POL_LINEAR_CIRCULAR	// 선형, 원형 모두 가능
	}

	// LNB Single / Multi
	public enum LNB_TYPE {
		LNB_SINGLE,					// Single LNB
		LNB_MULTI,					// Multi LNB
		MAX_LNB_TYPE,				// LNB list length
	}
    
	public enum SYSTEM_POLARITY_TYPE {
		SYSTEM_POLARITY_KU_LIN,		// 	Ku band 선형만
		SYSTEM_POLARITY_KU_CIR,		// 	Ku band 원형만
		SYSTEM_POLARITY_KU_LINCIR,	//	Ku band 선형 + 원형 모두

		SYSTEM_POLARITY_C_LIN,			//	C band 선형만
		SYSTEM_POLARITY_C_CIR,			//	C band 원형만
		SYSTEM_POLARITY_C_LINCIR,		//	C band 선형 + 원형 모두

		SYSTEM_POLARITY_KU_LINCIR_C_LIN,		//	C band 선형만
		SYSTEM_POLARITY_KU_LINCIR_C_CIR,		//	C band 원형만
		SYSTEM_POLARITY_KU_LINCIR_C_LINCIR,		//	C band 선형 + 원형 모두

		SYSTEM_POLARITY_KU_LIN_C_LIN,			//	C band 선형만
		SYSTEM_POLARITY_KU_LIN_C_CIR,			//	C band 원형만
		SYSTEM_POLARITY_KU_LIN_C_LINCIR,		//	C band 선형 + 원형 모두
		
		SYSTEM_POLARITY_KA_LIN,					//	Ka band 선형만
		SYSTEM_POLARITY_KA_CIR,					//	Ka band 원형만
		
	}
	
	// nmea forward baudrate
	public enum NMEA_BAUDRATE {
		NMEA_4800,
		NMEA_9600,
		NMEA_19200,
		NMEA_38400,
	}
	
	// LNB type
	public enum LNB_DEFINE {
		VER_LOW,
		HOR_LOW,
		VER_HIGH,
		HOR_HIGH;

		/**
		 * This order (VER_LOW, HOR_LOW, VER_HIGH, HOR_HIGH) indexes the four slots of each row in
		 * SMW_LNB_TYPE_ARRAY.
		 */
		public static LNB_DEFINE valueOf(int position) {
			for (LNB_DEFINE type : values()) {
				if(type.ordinal() == position) {
					return type;
				}
			}

			throw new IllegalArgumentException("illegal ordinal : " + position);
		}
	}
	
	// 주파수 시작 타입
	public enum LNB_LOCAL_FREQUENCY {
		LNB_LOCAL_9750,
		LNB_LOCAL_10500,
		LNB_LOCAL_10600,
		LNB_LOCAL_10678,
		LNB_LOCAL_10700,
		LNB_LOCAL_10750,
		LNB_LOCAL_10800,

		LNB_LOCAL_11000,
		LNB_LOCAL_11050,
		LNB_LOCAL_11200,
		LNB_LOCAL_11250,
		LNB_LOCAL_11300,

		NUM_WORLD_LNB_LOCAL,

	}
	
	// heading_device define
	// 방위각 장치 선언부
	public enum HEADING_DEVICE_TYPE {
		HEADING_DEVICE_NONE,
		HEADING_DEVICE_NMEA, 			// NMEA 방위각 장치
		HEADING_DEVICE_SYNCHRO_1TO1, 	// Heading sensor 1:1
		HEADING_DEVICE_SYNCHRO_36TO1, 	// Heading sensor 36:1
		HEADING_DEVICE_SYNCHRO_90TO1,
		HEADING_DEVICE_SYNCHRO_360TO1,
		HEADING_DEVICE_NMEA_ROUGH, 		// NMEA 방위각 러프 장치
		HEADING_DEVICE_GROUND_TEST, 	// 지상테스트용 선택 옵션
		HEADING_DEVICE_NMEA_2000, 		// NMEA 2000 방위각 장치
		HEADING_DEVICE_SBS, 			// SBS 방위각 장치
		HEADING_DEVICE_SBS_360TO1,		// SBS Synchro 연결
		
		HEADING_DEVICE_NUM;				// : 종류 갯수 

		public static HEADING_DEVICE_TYPE valueOf(int position) {
			for (HEADING_DEVICE_TYPE define : values()) {
				if(define.ordinal() == position) {
					return define;
				}
			}

			throw new IllegalArgumentException("illegal ordinal : " + position);
		}
	}
	
	public static enum ANTENNA_TYPE {
		V_SERIES,
		T_SERIES,
		TW_SERIES,		// 진단 보고서 용
		I_SERIES,
		IW_SERIES,
		TSHD_SERIES,	// 진단 보고서 용
		ISHD_SERIES,	// 진단 보고서 용
		AIO_SERIES,		// 진단 보고서 용
		FB_SERIES,
		
		NUM_SERIES_TYPE;
		
		public static ANTENNA_TYPE valueOf(int position) {
			for (ANTENNA_TYPE type : values()) {
				if(type.ordinal() == position) {
					return type;
				}
			}

			throw new IllegalArgumentException("illegal ordinal : " + position);
		}
	}

	public enum TX_ENABLE_BIT {
		/**
		 * Each constant is a single bit, so several can be ORed into one byte and tested with &.
		 */
		TUNER_LOCK_BIT(0x01),					// NBD 일 경우 tuner lock 표시
		TX_ENABLE_BIT_TOTAL(0x02),				// TX Enable ALL bit
		
		TX_ENABLE_BIT_MODE(0x04),				// Mode bit
		TX_ENABLE_BIT_BLOCKAGE(0x08),			// Blockage bit
		TX_ENABLE_BIT_POINTING(0x10),			// Pointing bit
		TX_ENABLE_BIT_MODEM_LOCK(0x20),			// Modem Lock bit
		TX_ENABLE_BIT_LNB_ROTATE(0x40),			// LNB Rotation bit
		
		;
		
		public int bit;
		
		private TX_ENABLE_BIT(int bit) {this.bit = bit;}
	}

	// 지원되는 프로토콜 
	public enum EXT_MODEM_TYPE {
		MODEM_TYPE_USER,			// 사용자 지정
		MODEM_TYPE_IDIRECT_CONSOLE,	// id 콘솔
		MODEM_TYPE_IDIRECT_OPENAMIP,// id openamip
		MODEM_TYPE_COMTECH_CONSOLE,	// 콤테크 콘솔
		MODEM_TYPE_COMTECH_ROSS,	// 콤테크 로스 
		MODEM_TYPE_HUGHES,			// Hughes
		MODEM_TYPE_SATLINK_SERIAL,	// 새턴링크 시리얼
		MODEM_TYPE_SATLINK_VACP,	// 새턴링크 VACP
		MODEM_TYPE_ELECTRICOM_OPENAMIP,	// Eletricom openamip 
		MODEM_TYPE_GILAT_SERIAL,		// Gilat Serial

		MODEM_TYPE_NUM;				// End of Modem type index

		public static EXT_MODEM_TYPE valueOf(int position) {
			for (EXT_MODEM_TYPE type : values()) {
				if(type.ordinal() == position) {
					return type;
				}
			}

			throw new IllegalArgumentException("illegal ordinal : " + position);
		}
	}

	/**
	 * 
	 * EXT_MODEM_PROTOCOL_CONSOLE --> 0 = id 콘솔, 콤테크 콘솔
	 * EXT_MODEM_PROTOCOL_IDIRECT --> 1 = id openamip
	 * EXT_MODEM_PROTOCOL_SERIAL --> 2 = 새턴링크 시리얼
	 * EXT_MODEM_PROTOCOL_ROSS --> 3  = 콤테크 로스
	 * EXT_MODEM_PROTOCOL_VACP --> 4  = 새턴링크 VACP
	 * EXT_MODEM_PROTOCOL_ELECTRICOM --> 5  = Electricom openamip
	 * EXT_MODEM_PROTOCOL_GILAT --> 6  = Gilat Serial
	 * 
	 * MODEM_PORTS
	 * RS_232 = 0, RS_422, ETHERNET
	 * 
	 */
	public enum EXT_MODEM_PROTOCOL_TYPE {
		EXT_MODEM_PROTOCOL_CONSOLE,
		EXT_MODEM_PROTOCOL_IDIRECT,
		EXT_MODEM_PROTOCOL_SERIAL,
		EXT_MODEM_PROTOCOL_ROSS,
		EXT_MODEM_PROTOCOL_VACP,
		EXT_MODEM_PROTOCOL_ELECTRICOM,
		EXT_MODEM_PROTOCOL_GILAT,
		EXT_MODEM_PROTOCOL_NUM
	}
	
	public enum MODEM_PORT {
		RS_232,
		RS_422,
		ETHERNET,
	}

	// V SERIES
	public enum VSAT_DIAGNOSIS {
		DIAGNOSIS_VSAT_COMMUNICATION(101, "COMMUNICATION"),
		DIAGNOSIS_VSAT_MOTOR_AZ(102, "MOTOR AZ     "),
		DIAGNOSIS_VSAT_MOTOR_EL(103, "MOTOR EL     "),
		DIAGNOSIS_VSAT_MOTOR_CL(104, "MOTOR CL     "),
		DiAGNOSIS_VSAT_ENCODER_AZ(105, "ENCODER AZ   "),
		DIAGNOSIS_VSAT_ENCODER_CL(106, "ENCODER CL   "),
		DIAGNOSIS_VSAT_GYRO_SENSOR(107, "RATE SENSOR  "),
		DIAGNOSIS_VSAT_TILT_SENSOR(108, "TILT SENSOR  "),
		DIAGNOSIS_VSAT_SENSOR_BOX(109, "SENSOR BOX   "),
		DIAGNOSIS_VSAT_LNB(110, "LNB          "),			// 시그널 레벨
		DIAGNOSIS_VSAT_SKEW(111, "SKEW         "),
		DIAGNOSIS_VSAT_SUBREFLECTOR(112, "SUB REFLECTOR"),
		DIAGNOSIS_VSAT_ANT_POWER(113, "ANT. POWER   "),
		DIAGNOSIS_VSAT_ACU_POWER(114, "ACU POWER    "),
		DIAGNOSIS_VSAT_RECEIVER(115, "RECEIVER      "),	// IDU 통신 체크
		DIAGNOSIS_VSAT_HOMESENSOR(116, "HOME SENSOR  "),
		
		DIAGNOSIS_VSAT_END(117, ""),
		DIAGNOSIS_VSAT_CONTINUE(200, ""),
		DIAGNOSIS_VSAT_ALL(250, ""),
		
		/**
		 * 117 - 100 = 16, the count of checks from COMMUNICATION (101) through HOMESENSOR (116).
		 * CONTINUE (200) and ALL (250) fall outside this count.
		 */
		DIAGNOSIS_VSAT_NUM(DIAGNOSIS_VSAT_END.value - 100, "")
		;

		public int value;
		public String name;
		
		private VSAT_DIAGNOSIS(int value, String name) {
			this.value = value;
			this.name = name;
		}

		/**
		 * valueOf(16) matches DIAGNOSIS_VSAT_NUM, because its value is 16.
		 */
		public static VSAT_DIAGNOSIS valueOf(int value) {
			for (VSAT_DIAGNOSIS type : values()) {
				if(type.value == value) {
					return type;
				}
			}
			throw new IllegalArgumentException("illegal value : " + value);
		}

	}

	public static enum V_PRODUCT_TYPES_ON_VERSION {
		V110,
		V130,
		V60,
		V80,
		V240;
	}
	
	public static enum VSAT_PRODUCT_TYPES {
		ANTENNA_VSAT_110(0),
		ANTENNA_VSAT_130(1),
		ANTENNA_VSAT_60(2),
		ANTENNA_VSAT_80(3),
		ANTENNA_VSAT_240(4),
		ANTENNA_VSAT_110_GX(5),		
		NUM_ANTENNA_TYPE(6),				// END

		/**
		 * Value 19 sits outside the 0..5 range counted by NUM_ANTENNA_TYPE. Lookups by value still
		 * find it.
		 */
		ANTENNA_TV_80_W(19),

		/**
		 * This shares the value 6 with NUM_ANTENNA_TYPE. valueOf(6) returns whichever of the two
		 * is declared first, which is NUM_ANTENNA_TYPE, so VSAT_NUM_PRODUCT_TYPE can never come
		 * back from valueOf.
		 */
		VSAT_NUM_PRODUCT_TYPE(NUM_ANTENNA_TYPE.value);	
		
		public int value;

		private VSAT_PRODUCT_TYPES(int value) { this.value = value; }

		/**
		 * Unknown values throw IllegalArgumentException instead of returning null.
		 */
		public static VSAT_PRODUCT_TYPES valueOf(int value) {
			for (VSAT_PRODUCT_TYPES type : values()) {
				if(type.value == value) {
					return type;
				}
			}

			throw new IllegalArgumentException("illegal value : " + value);
		}
	}

	public enum WORK_STATUS_ADDITIONAL_TYPE {
		WORK_START,					// accu => ui 
		WORK_STOP,						// accu => ui
		WORK_PROCESSING,			// accu => ui
		WORK_SUCCESS,				// accu => ui 완료
		WORK_FAIL,					// accu => ui 실패
		/**
		 * This marks the size of the status block (ordinal 5). The GOTO and peak entries after it
		 * start at ordinal 6 and lie outside that block.
		 */
		NUM_WORK_STATUS,		// array size
		
		GOTO_ABS_NORMAL,
		GOTO_ABS_STEP,
		GOTO_ABS_CURRENT,
		PEAK_POSITION,
		TARGET_CHANGED,
		GOTO_SETUP_MODE,
		GOTO_RESTART_MODE,
		
		;
		
		/**
		 * valueOf(5) returns NUM_WORK_STATUS rather than throwing.
		 */
		public static WORK_STATUS_ADDITIONAL_TYPE valueOf(int ordinal) {
			for (WORK_STATUS_ADDITIONAL_TYPE type : values()) {
				if(type.ordinal() == ordinal) {
					return type;
				}
				
			}

			throw new IllegalArgumentException("illegal ordinal : " + ordinal);
		
		}

	}
	
	public static enum SYSTEM_PARAMETER {
		POLARITY_TYPE(0),
		TRACKING_SIGNAL_TYPE(1),			// 추적 타입
		SYSTEM_CONFIGURATION_ANTENNA(2),	// 안테나 제조사
		SYSTEM_CONFIGURATION_ACU(3),		// ACU 제조사
		TRACKING_SAT_BAND(4),					// 위성 BAND 정보 : KU, C, KA,
		SYSTEM_CONFIGURATION_SYSTEM_POL(5),	// mpu 사용

		TRACKING_SIGNAL_NBD(0),			// 추적 타입 NBD
		TRACKING_SIGNAL_TUNER(1),		// 추적 타입 튜너

		SINGLE_LNB(0),			// 추적 타입 Ku/C 1개
		MULTIPLE_LNB(1),		// 추적 타입 Ku/C 2개 따로 
		C_LNB(2),				// 추적 타입 C 1개

		NBD_PARAMETER_SETTING(0),		// parameter 설정 (send, edit)
		NBD_PARAMETER_EDIT_ONLY(1),	// parameter 설정 (edit)

		BAND_SELECT_KU(0),				// Ku band
		BAND_SELECT_C(1),					// C band

		SAT_TYPE_KU(0),			// Ku band
		SAT_TYPE_C(1),				// C band
		SAT_TYPE_C_KU(2);
		
		public int value;
		
		private SYSTEM_PARAMETER(int value) {
			this.value = value;
		}
		
		/**
		 * Values repeat across groups, so only the first declared constant for each value can be
		 * returned: 0 gives POLARITY_TYPE, 1 gives TRACKING_SIGNAL_TYPE, 2 gives
		 * SYSTEM_CONFIGURATION_ANTENNA. Any value above 5 throws.
		 */
		public static SYSTEM_PARAMETER valueOf(int value) {
			for (SYSTEM_PARAMETER type : values()) {
				if(type.value == value) {
					return type;
				}
			}
			
			throw new IllegalArgumentException("illegal value : " + value);
		}
	
	}
	
	/**
	 * Parameter codes of the UIF_SYSTEM_TYPE rows (row[0]). The codes are not defined elsewhere;
	 * they are numbered here in declaration order, from 0.
	 */
	public static enum SYSTEM_TYPE_PARAMETER {
		SYSTEM_POL_SETTING,
		SYSTEM_CONFIGURATION,
		ACU_FEATURE_VARIABLE,
		SYSTEM_CONFIGURATION_BAND_TYPE,
		SYSTEM_CONFIGURATION_POL_TYPE,
		;

		public static SYSTEM_TYPE_PARAMETER valueOf(int ordinal) {
			for (SYSTEM_TYPE_PARAMETER type : values()) {
				if(type.ordinal() == ordinal) {
					return type;
				}
			}

			throw new IllegalArgumentException("invalid ordinal : " + ordinal);
		}
	}
	
	public static enum DISEQC_USED_TYPE {
		DISEQC_NOT_USED,
		DISEQC_LH_USED,
		DISEQC_SAT_CHANGE_USED,
		;

		public static DISEQC_USED_TYPE valueOf(int ordinal) {
			for (DISEQC_USED_TYPE type : values()) {
				if(type.ordinal() == ordinal) {
					return type;
				}
			}

			throw new IllegalArgumentException("invalid ordinal : " + ordinal);
		}
	}

	public enum NMEA_OUT_SENTENCE_TYPE {
		NMEA_OUT_SENTENCE_GLL,
		NMEA_OUT_SENTENCE_GGA,
		NMEA_OUT_SENTENCE_GGA_SIMPLE,		// START, END 가 없는 문장
		NMEA_OUT_SENTENCE_NUM;
	}

	public enum OFFSET_TYPE {
		AZ,
		EL,
		AZ_EL;
	}

	public enum USB_COMMAND_TYPE {
		USB_STATUS_REQUEST,			// USB 요청
		USB_STATUS_CONNECTION,		// USB 연결 여부
		USB_STATUS_FIRMWARE,		// 펌웨어 업데이트 가능 버전
		USB_STATUS_LOG,				// LOG 결과
	}
	
	public enum HEADING_NORTH_TYPE {
		HEADING_NORTH_TRUE,
		HEADING_NORTH_MAGNETIC,
		
		HEADING_NORTH_NUM,
		;
	}
	
	public enum SENSOR_TYPE {
		SENSOR_GYRO_BLAS_OFFSET, 
		SENSOR_TILT_BLAS_OFFSET,
		SENSOR_GYRO_SCALE_FACTOR,
		SENSOR_TARGET_OFFSET,
		
		;
		
		public static SENSOR_TYPE valueOf(int ordinal) {
			for (SENSOR_TYPE value : values()) {
				if(value.ordinal() == ordinal) {
					return value;
				}
			}

			throw new IllegalArgumentException("Illegal ordinal : " + ordinal);
		}
	}

	// SMW LNB
	public enum SMW_LNB_TYPE {
		
		A_V_Type,
		A_T_Type,
		
		B_V_Type,
		B_T_Type,
		
		C_V_Type,
		C_T_Type,
		
		E_V_Type,
		E_T_Type,
		
		G_V_Type,
		G_T_Type,
		
		H_VT_Type,
		I_VT_Type,
		J_VT_Type,
		K_VT_Type,
		L_VT_Type,
		M_VT_Type,
		N_VT_Type,
		O_VT_Type,
		P_VT_Type,
		R_VT_Type,
		S_VT_Type,
		T_VT_Type,
		U_VT_Type,
		V_VT_Type,
		Y_VT_Type,
		
		DUAL_V_Type, 
		DUAL_T_Type, 
		
		NUM_SMW_LNB_TYPE,
		
		;
		
		/**
		 * The ordinal doubles as the row index into SMW_LNB_TYPE_ARRAY. valueOf(27) returns
		 * NUM_SMW_LNB_TYPE, which has no row.
		 */
		public static SMW_LNB_TYPE valueOf(int ordinal) {
			for (SMW_LNB_TYPE value : values()) {
				if(value.ordinal() == ordinal) {
					return value;
				}
			}

			throw new IllegalArgumentException("illegal ordinal : " + ordinal);
		}
	}

	public enum DECODING_TYPE {
		AGC,
		DVB_LOCK,
		DVB_DECODE,
		DSS,
		;
	}

	public enum VERIFY_TYPE {
		AGC,
		DVB_LOCK,
		DVB_DECODE,
		DSS_DECODE,
	}
	
	public enum GYRO_COMPASS_SUB_COMMAND {
		STATUS, 
		NMEA_IN_DEVICE,
		HEADING,
		HEADING_DEVICE,
		COMPASS_INFO,
		NMEA_OUT_SENTENCE,
	}

	public enum SUM_COMMAND_GYRO {
		GYRO_STATUS,
		GYRO_HEADING,
		GYRO_HEADING_DEVICE,
		GYRO_COMPASS_INFO,
		GYRO_NMEA_IN_DEVICE,
		GYRO_NMEA_OUT_SENTENCE,
		GYRO_ALL_DATA,
		GYRO_NMEA_BAUDRATE,
		GYRO_COMMAND_NUM;

		public static SUM_COMMAND_GYRO valueOf(int ordinal) {
			for (SUM_COMMAND_GYRO define : values()) {
				if(define.ordinal() == ordinal) {
					return define;
				}
			}

			throw new IllegalArgumentException("illegal ordinal : " + ordinal);
		}
	}
	
	/**
	 * 진단 결과 타입
	 * 상태 정보 : 실패, 성공, 진행, 미지원
	 */
	public enum DIAGNOSIS_RESULT {
		DIAGNOSIS_FAILED("FAILED"),
		DIAGNOSIS_PASSED("PASSED"),
		DIAGNOSIS_TESTING("TESTING"),
		DIAGNOSIS_SKIPPED("SKIPPED"),
		DIAGNOSIS_READY("READY"),
		/**
		 * CLEAR shows the same text as PASSED but is a different constant with ordinal 5.
		 */
		DIAGNOSIS_CLEAR("PASSED");
		
		public String name;
		
		private DIAGNOSIS_RESULT(String name){
			this.name = name;
		}
		
		public static DIAGNOSIS_RESULT valueOf(int ordinal) {
			for (DIAGNOSIS_RESULT type : values()) {
				if(type.ordinal() == ordinal) {
					return type;
				}
			}

			throw new IllegalArgumentException("illegal ordinal : " + ordinal);
		}
	}

	public enum SPECTRUM_SAMPLING_COUNT {
		SAMPLING_COUNT_600,
		SAMPLING_COUNT_300,
		SAMPLING_COUNT_200,
		SAMPLING_COUNT_100,
		NUM_SAMPLING_COUNT
	}

	public enum SPECTRUM_SCALE {
		SCALE_VALUE_1,
		SCALE_VALUE_2,
		SCALE_VALUE_5,
		SCALE_VALUE_10,
		NUM_SCALE_VALUE
	}

	public enum SPECTRUM_SUPPORT_TYPE {
		SPECTRUM_NOT_SUPPORT,
		SPECTRUM_SUPPORT
	}

	public enum SPECTRUM_SWEEP_RANGE {
		SWEEP_RANGE_1200MHZ,
		SWEEP_RANGE_300MHZ,
		SWEEP_RANGE_60MHZ,
		SWEEP_RANGE_6MHZ,
		NUM_SWEEP_RANGE
	}

	public enum MEDIATOR_STATUS_AND_COMMAND_SUB_COMMAND {
		MEDIATOR_REQUEST_STATUS, 
		MEDIATOR_SNED_STATUS,
		MEDIATOR_SWITCH_RF_PATH,
	}

	public static enum SYSTEM_CONFIGURATION_BIT {
		// bit 0 : system type
		SYSTEM_CONFIG_TYPE_TVRO(0x00), 			// TVRO Type
		SYSTEM_CONFIG_TYPE_VSAT(0x01), 			// VSAT Type

		SYSTEM_CONFIG_TYPE_MASK(0x01),
		/**
		 * SHIFT entries hold a shift count, not a bit pattern; the field is read as (value & MASK)
		 * >> SHIFT. In bit 0 the mask and the shift coincide.
		 */
		SYSTEM_CONFIG_TYPE_SHIFT(0x00),

		// bit 1 ~ 2 : system band
		SYSTEM_CONFIG_BAND_KU(0x00), 			// Ku Band Type
		SYSTEM_CONFIG_BAND_C(0x01), 			// C Band Type
		SYSTEM_CONFIG_BAND_C_KU(0x02), 			// C_Ku Band Type

		SYSTEM_CONFIG_BAND_MASK(0x06),
		SYSTEM_CONFIG_BAND_SHIFT(0x01),

		// bit 3 : rotated LNB support
		SYSTEM_CONFIG_POL_MPU_WITHOUT(0x00),	// POL MPU 비지원
		/**
		 * The value 1 here is the field after shifting. In the raw word this flag is 0x08, so test
		 * it with SYSTEM_CONFIG_POL_MPU_MASK and SYSTEM_CONFIG_MPU_SHIFT.
		 */
		SYSTEM_CONFIG_POL_MPU_WIDTH(0x01),		// POL MPU 지원

		SYSTEM_CONFIG_POL_MPU_MASK(0x08),
		SYSTEM_CONFIG_MPU_SHIFT(0x03),

		// bit 4 ~ 7 : antenna diameter
		SYSTEM_CONFIG_SIZE_110(0x00),
		SYSTEM_CONFIG_SIZE_130(0x01),
		SYSTEM_CONFIG_SIZE_60(0x02),
		SYSTEM_CONFIG_SIZE_80(0x03),
		SYSTEM_CONFIG_SIZE_240(0x04),

		SYSTEM_CONFIG_SIZE_MASK(0xf0),
		SYSTEM_CONFIG_SIZE_SHIFT(0x04),

		// bit 8 ~ 9 : polarity type
		SYSTEM_CONFIG_POLARITY_LINEAR(0x00),   		// ACU polarity : Linear Type
		SYSTEM_CONFIG_POLARITY_CIRCULAR(0x01),    	// ACU polarity : Circular Type
		SYSTEM_CONFIG_POLARITY_LINEAR_CIRCULAR(0x02),    // ACU polarity : Linear & Circular Type

		SYSTEM_CONFIG_POLARITY_MASK(0x0300),
		SYSTEM_CONFIG_POLARITY_SHIFT(0x08);

		public int bit;

		private SYSTEM_CONFIGURATION_BIT(int bit) { this.bit = bit; }

		/**
		 * This expects the band field already masked with SYSTEM_CONFIG_BAND_MASK (0x06) and
		 * shifted right by SYSTEM_CONFIG_BAND_SHIFT (1). For example, 0x04 becomes 2, which gives
		 * C_KU. Any value other than 0 or 1 falls through to C_KU without error.
		 */
		public static SYSTEM_CONFIGURATION_BIT bandOf(int bit) {
			// An int field is compared to the input, so the constant's bit must hold the field
			// value after shifting, as the band entries do.
			if(bit == SYSTEM_CONFIG_BAND_KU.bit) {
				return SYSTEM_CONFIG_BAND_KU;
			} else if(bit == SYSTEM_CONFIG_BAND_C.bit) {
				return SYSTEM_CONFIG_BAND_C;
			} else {
				return SYSTEM_CONFIG_BAND_C_KU;
			}
		}

		/**
		 * This expects the value as (config & 0x0300) >> 8. For example, 0x0200 becomes 2, which
		 * gives LINEAR_CIRCULAR. Anything other than 0 or 1, including 3, also maps to
		 * LINEAR_CIRCULAR.
		 */
		public static SYSTEM_CONFIGURATION_BIT polarityOf(int bit) {
			if(bit == SYSTEM_CONFIG_POLARITY_LINEAR.bit) {
				return SYSTEM_CONFIG_POLARITY_LINEAR;
			} else if(bit == SYSTEM_CONFIG_POLARITY_CIRCULAR.bit) {
				return SYSTEM_CONFIG_POLARITY_CIRCULAR;
			} else {
				return SYSTEM_CONFIG_POLARITY_LINEAR_CIRCULAR;
			}
		}

		/**
		 * Only 0 maps to TVRO; every other input maps to VSAT.
		 */
		public static SYSTEM_CONFIGURATION_BIT typeOf(int bit) {
			if(bit == SYSTEM_CONFIG_TYPE_TVRO.bit) {
				return SYSTEM_CONFIG_TYPE_TVRO;
			} else {
				return SYSTEM_CONFIG_TYPE_VSAT;
			}
		}
	}

	public enum ANT_STATUS {
		STATUS_SETUP,
		STATUS_SEARCH,
		STATUS_TRACKING,
		STATUS_UNWRAP,
		STATUS_INITIALIZE,
		STATUS_DIAGNOSIS,
		STATUS_ACU_INITIALIZE,
		STATUS_SLEEP_MODE,
		STATUS_SEARCH_1,
		STATUS_SEARCH_2,
		STATUS_SEARCH_3,
		
		STATUS_BLOCK_ZONE,
		
		;
		
		public static ANT_STATUS valueOf(int ordinal) {
			for (ANT_STATUS value : values()) {
				if(value.ordinal() == ordinal) {
					return value;
				}
				
			}
			
			throw new IllegalArgumentException("illegal ordinal : " + ordinal);
		
		}
	}
	
}
