/*
 * Wraps a string-keyed HashMap of loosely typed values so callers can store and read fields by UIF
 * code, by KEY enum name or by raw string; the UIF and KEY overloads only translate the key to its
 * string form and delegate. Typed getters cast the stored object without checking it and
 * substitute a default when the key is absent, so each reader must ask for the same type the
 * writer stored. Scalar getters default to 0, "" or false, while list, array and map getters
 * return null.
 */
package com.norritix.intellian.aptusmobile.network;

import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMap {
	private static final String TAG = DataMap.class.getSimpleName();

	/**
	 * Entries are stored under name(), so a KEY and a raw string of the same spelling address the
	 * same entry, and renaming a constant stops reads from finding values stored under the old
	 * name.
	 */
	public enum KEY {
		ModelType,
		ACUMain_Version, ACUGyro_Version, PCU_Version, Stabilizer_Version, Library_Version, ACUModem_Version, ALL_Version, POL_Version,
		ACUMain_Model, ACUGyro_Model, PCU_Model, Stabilizer_Model, Library_Model, ACUModem_Model, ALL_Model, POL_Model,
		PreminumModel, BandSWModel, LocalType, ScanOffset, TrackingScale, DetectLevel,
		SatA, SatB, SatA2, SatB2, SatC,
		SatVerifyTime, WRSDetectLevel, TrackingLevel, TrackingStableCount, InitSatCount, PowerLevel, DiSEqCLevel, 
		DiffAZEL, DiffRHLH,
		LockCount, 
		LatestEL,
		WRSMethod,
		OffsetDiff,
		Dianostic_Error,
		LNBPower, Power, AntPower, ACUPower, BUCPower,
		AntVoltage, ACUVoltage, DiSEqC_Value, SkewOffsetAL, DebugMode, SaveMode, ParamMode, CheckNBD,
		Triple, ACUMain_Serial, ACUGyro_Serial, PCU_Serial, Stabilizer_Serial, Library_Serial, ACUModem_Serial, ALL_Serial, POL_Serial,
		ELOffset, AxisAZ, AxisEL, AxisCL, TX_Enable, AntSize, AntModel, PolarityType, BandType, VModel, Local, NewACUFlag, EddyVersion,
		CurPOL, AbsoluteAZ, Heading_Connect_Flag, SystemPol, NMEAType, GPSProtocol, DiSEqCFlag, ModemPort, TxMuteFlag, ModemLockFlag,
		ModemProtocol, UseModemLockFlag, MediatorFlag, MediatorType, UseTxMuteFlag, ModemType, HeadingDeviceType,
		LNBType, LNB13V0KHz, LNB18V0KHz, LNB13V22KHz, LNB18V22KHz,
		SystemType, PolCheck,
		
		Ant_Info, ACU_Info, Unicode, SessionID, 
		C_DVB_Detect, C_DVB_Tracking, C_NBD_Detect, C_NBD_Tracking,
		DVB_Detect, DVB_Tracking, NBD_Detect, NBD_Tracking, Threshold, 
		Lock_Count, Sat_Verify_Time, Stable_Count, Initial_Sat_Count, Bow_Auto_Save, 
		Edit_Message, Messages, Messages_Count,
		Latitude, SN, Longitude, EW, TargetPOL, 
		SatSkewOffset, CheckNID,
		SearchWaitTime,SearchSearchStep,SearchAZType1,SearchELType1,SearchAZType2,
		SearchELType2,SearchAZType3,SearchELType3,ConicalAZ,ConicalEL,
		SatAzi, SatElev,
		Date, Library_Structure, Satellite_Size, Num_Satellite, Common_Param,
		UseWRS, WRSLevel, UseOffsetChange, OffsetAZEL, OffsetRFLH, 
		UseDISEQC,

		// Satellite Paramete
		GPS, Unique_Code, Sat_Name, Sat_Version,
		P_Sat_Longitude, P_EW, P_VL_NID, P_HL_NID, P_VH_NID, P_HH_NID,
		S_Sat_Longitude, S_EW, S_VL_NID, S_HL_NID, S_VH_NID, S_HH_NID,
		
		P_VL_Freq, P_HL_Freq, P_VH_Freq, P_HH_Freq,
		P_VL_Symbol, P_HL_Symbol, P_VH_Symbol, P_HH_Symbol,
		P_Verify_Type, P_Power_Used_Type,

		S_VL_Freq, S_HL_Freq, S_VH_Freq, S_HH_Freq,
		S_VL_Symbol, S_Hl_Symbol, S_VH_Symbol, S_HH_Symbol,
		S_Verify_Type, S_Power_Used_Type,

		Skew_Offset,
		
		Polarity,
		Pair, Product, Etc, Continent, Region, CurrentSat,
		
		NONE;
	}
	
	/**
	 * Single backing store for all overloads; a UIF code that equals some KEY name would share its
	 * entry.
	 */
	private Map<String, Object> datas = new HashMap<String, Object>();

	public int size() {
		return datas.size();
	}

	public void clear() {
		this.datas.clear();
	}

	/**
	 * Copies the other map's entries into this one, overwriting any equal keys; the value objects
	 * themselves are shared between both maps, not copied.
	 */
	public void putAll(DataMap data) {
		datas.putAll(data.datas);
	}

	public void put(UIF key, Object value) {
		put(key.code, value);
	}

	public void put(KEY key, Object value) {
		// Only the three model keys are logged, giving a trace of when the model is set.
		if (key == KEY.ModelType || key == KEY.PCU_Model || key == KEY.AntModel) ALog.icm(TAG, "key : " + key + ", value : " + value);
		put(key.name(), value);
	}

	public void put(String key, Object value) {
		datas.put(key, value);
	}
	
	public boolean hasValue(UIF key) {
		return hasValue(key.code);
	}
	
	public boolean hasValue(KEY key) {
		return hasValue(key.name());
	}

	/**
	 * A key counts as present only if its value is non-null and, for a List or String, non-empty;
	 * an empty list or empty string reports false, while any other object, such as Integer 0 or
	 * Boolean false, reports true.
	 */
	public boolean hasValue(String key) {
		Object value = datas.get(key);
		if (value != null) {
			if (value instanceof List<?>) {
				List<?> list = (List<?>) value;
				if (list.size() > 0) return true;
			} else if (value instanceof String) {
				String str = (String) value;
				if (str.length() > 0) return true;
			} else {
				return true;
			}
		}
		return false;
	}

	public void remove(UIF key) {
		remove(key.code);
	}

	public void remove(KEY key) {
		remove(key.name());
	}

	public void remove(String key) {
		datas.remove(key);
	}

	public <T> T classValue(UIF key, Class<T> kclass) {
		return classValue(key.code, kclass);
	}

	@SuppressWarnings("unchecked")
	public <T> T classValue(KEY key, Class<T> kclass) {
		return (T) classValue(key.name(), kclass);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T classValue(String key, Class<T> kclass) {
		Object data = datas.get(key);
		if (data == null) {
			// An absent or null AntModel falls back to MODEL_SERIES_V1, so this key never yields
			// null; every other absent key yields null.
			if (key.equals(KEY.AntModel.name())) {
				data = Struct.MODEL_TYPES.MODEL_SERIES_V1;
			} else {
				data = null;
			}
		}
		// The cast is unchecked, so a mismatched type surfaces as ClassCastException where the
		// caller assigns the result, not here.
		return (T) data;
	}

	public int intValue(UIF key) {
		return intValue(key.code);
	}

	public int intValue(KEY key) {
		return intValue(key.name());
	}

	public int intValue(String key) {
		Object data = datas.get(key);
		// Absent keys read as 0; a stored non-Integer, such as the String "5", throws
		// ClassCastException instead of being parsed.
		return data != null ? (Integer) data : 0;
	}

	public float floatValue(UIF key) {
		return floatValue(key.code);
	}

	public float floatValue(KEY key) {
		return floatValue(key.name());
	}

	public float floatValue(String key) {
		Object data = datas.get(key);
		// Absent keys read as 0f; the value must be a Float, so a stored Integer or Double throws
		// ClassCastException.
		return data != null ? (Float) data : 0;
	}

	public String stringValue(UIF key) {
		return stringValue(key.code);
	}
	
	public String stringValue(KEY key) {
		return stringValue(key.name());
	}
	
	public String stringValue(String key) {
		Object data = datas.get(key);
		// Absent keys read as an empty string so callers can skip null checks; a non-String value
		// throws ClassCastException.
		return (String) (data != null ? data : "");
	}
	
	public boolean boolValue(UIF key) {
		return boolValue(key.code);
	}
	
	public boolean boolValue(KEY key) {
		return boolValue(key.name());
	}
	
	public boolean boolValue(String key) {
		Object data = datas.get(key);
		// Absent keys read as false; a non-Boolean value throws ClassCastException.
		return data != null ? (Boolean) data : false;
	}
	
	public <T> List<T> listValue(UIF key, Class<T> clazz) {
		return listValue(key.code, clazz);
	}

	public <T> List<T> listValue(KEY key, Class<T> clazz) {
		return listValue(key.name(), clazz);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> listValue(String key, Class<T> clazz) {
		Object data = datas.get(key);
		// Unlike the scalar getters this returns null when absent, so callers must check; element
		// types are never verified against clazz.
		return (List<T>) (data != null ? (List<?>) data : null);
	}

	public <T> T[] arrayValue(UIF key, Class<T> clazz) {
		return arrayValue(key.code, clazz);
	}

	public <T> T[] arrayValue(KEY key, Class<T> clazz) {
		return arrayValue(key.name(), clazz);
	}

	@SuppressWarnings("unchecked")
	public <T> T[] arrayValue(String key, Class<T> clazz) {
		Object data = datas.get(key);
		// T[] erases to Object[] here, so a stored primitive array such as int[] throws
		// ClassCastException, while any object array passes and may fail later at the caller.
		return (T[]) (data != null ? (T[]) data : null);
	}

	public <K, V> Map<K, V> mapValue(UIF key, Class<K> clazk, Class<V> clazv) {
		return mapValue(key.code, clazk, clazv);
	}

	public <K, V> Map<K, V> mapValue(KEY key, Class<K> clazk, Class<V> clazv) {
		return mapValue(key.name(), clazk, clazv);
	}

	@SuppressWarnings("unchecked")
	public <K, V> Map<K, V> mapValue(String key, Class<K> clazk, Class<V> clazv) {
		Object data = datas.get(key);
		// Returns null when absent; key and value types are not checked against clazk or clazv.
		return (Map<K, V>) (data != null ? (Map<?, ?>) data : null);
	}
}
