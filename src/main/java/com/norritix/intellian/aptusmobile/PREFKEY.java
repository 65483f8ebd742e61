package com.norritix.intellian.aptusmobile;

/** 프리퍼런스에서 설정할 key */
public enum PREFKEY {
	SimulationTriple,
	ModelNo, // Antenna 모델 넘버
	SerialNo, // Antenna 시리얼
	FirmwareVersion, FirmwareDate, LibraryDate, AppVersion,
	SessionID, // 세션 아이디
	FirmwareFileName, LibraryFileName,
	MainManual, AdvancedManual, SettingManual,
	/**
	 * Angle readings kept alongside the other stored antenna state.
	 */
	AziAngle, ElevAngle, POLAngle, POLTest, TiltSensor, // 안테나 각도정보
	CenterFreq, SweepRange, SamplingCount, Reference, Scale, // 스팩트럼 정보
	Login, Simulation, IA_ID, IA_PWD,		AutoLogin,
	ConnectIP, PCUModel, PCUSerial, ACUModel, ACUSerial, AntSize,
	Before_Status, Continent, Region, Before_Continent, Before_Region,
	STABVersion, PCUVersion, POLVersion, ACUVersion, LibraryVersion, ACUGyroVersion, ACUModemVersion;
}
