package com.norritix.intellian.aptusmobile;

/**
 * Messages for code without resources; the same texts as the string resources of the same names.
 */
public class Strings {
	public static final String APOFFMESSAGE = "Wi-Fi is off or not connected. Connect the phone to the antenna's Wi-Fi network first.";
	public static final String SERVERSEARCHINGMESSAGE = "Searching for the antenna on the network\u2026";
	public static final String ERRORTITLE = "Error";
	public static final String NOTSEARCHSERVERMESSAGE = "No antenna was found on the network.";
}
