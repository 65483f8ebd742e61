package com.talvavio.network.define;

/**
 * Fixed numbers and label tables used across the app.
 */
public class LocalizeString {

	// Input limits of the satellite edit fields (MHz, kSps, network id)
	public static final int kFreqMin = 10700;
	public static final int kFreqMax = 12750;
	public static final int kSymbolMin = 1000;
	public static final int kSymbolMax = 45000;
	public static final int kNIDMin = 0;
	/**
	 * 65535 is the largest unsigned 16-bit value.
	 */
	public static final int kNIDMax = 65535;

	// Look-angle calculation
	public static final double DEG2RAD = Math.PI / 180.0;
	public static final double RAD2DEG = 180.0 / Math.PI;
	/**
	 * 1/298.257 is about 0.0033528.
	 */
	public static final double FLATNESS = 1.0 / 298.257;		// WGS-84 flattening
	public static final double RADIUS_EARTH = 6378.137;		// km
	/**
	 * Measured from the Earth's centre: 42164.2 - 6378.137 puts the satellite about 35786 km above
	 * the equator.
	 */
	public static final double RADIUS_SATELLITE = 42164.2;		// km, geostationary orbit

	// Timers (ms)
	public static final long GPS_OFF_TIMER = 2000;
	public static final long HEADING_OFF_TIMER = 2000;
	/**
	 * 100 ms is ten reads per second.
	 */
	public static final long READTIMER = 100;
	public static final long SIMULATIONTIMER = 1000;

	/** Full scale of the signal bar (signal = 800 - reported value); equals android:max of progress_signal. */
	public static final float SIGNALMAXVALUE = 800;

	/**
	 * The debug list holds at most this many lines; the test fills it to 1000, and the next line
	 * starts it over.
	 */
	public static final int MESSAGE_MAX_LINE = 1000;
	/** Number of "2G3" datagrams sent per UDP search. */
	public static final int UDP_MESSAGE_COUNTl = 5;
	public static final int LOG_FILE_STRUCTURE = 1;
	public static final int DEBUG_FILE_STRUCTURE = 1;
	/** 1 hides the FAQ button. */
	public static final int FAQ_HIDDEN = 0;

	// Label tables; the same items as the R.array of the same name
	public static final String[] TrackingArray = {"NBD", "DVB"};
	/**
	 * Order matters: a position in one of these tables names the same item in its R.array twin.
	 */
	public static final String[] PolarityArray = {"Vertical", "Horizontal", "RHCP", "LHCP"};
	public static final String[] SatTypeArray = {"Ku", "C", "C/Ku"};
	public static final String[] KUPolarityArray = {"Vertical", "Horizontal"};
	public static final String[] TrackingBandArray = {"Ku", "C"};
}
