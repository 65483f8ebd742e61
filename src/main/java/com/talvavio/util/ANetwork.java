/*
 * Collects the host's IPv4 addresses and picks one local address once, when the class is loaded.
 * getLocalAddress returns that cached choice, while getLocalAddress2 resolves the local host on
 * each call.
 */
package com.talvavio.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ANetwork {

    private static String localAddress = null;

    /**
     * Loopback addresses are included; on a SocketException the stack trace is printed and
     * whatever was collected so far is returned.
     */
    public static List<String> getLocalAddresses() {

        List<String> addrs = new ArrayList<String>();

        try {
            Enumeration<NetworkInterface> NetworkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (NetworkInterfaces.hasMoreElements()) {

                NetworkInterface networkInterface = NetworkInterfaces.nextElement();
                Enumeration<InetAddress> InetAddresses = networkInterface.getInetAddresses();

                while (InetAddresses.hasMoreElements()) {
                    InetAddress address = InetAddresses.nextElement();

                    if (address instanceof Inet4Address) {
                        addrs.add(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return addrs;
    }

    public static String getLocalAddress() {
        return localAddress;
    }

    /**
     * Returns null, after logging the stack trace through ALog, when the local host cannot be
     * resolved.
     */
    public static String getLocalAddress2() {

        String localAddress = null;

        try {
            localAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            ALog.printStackTrace(e);
        }

        return localAddress;
    }

    // Picks the first non-loopback address, preferring one outside 192.168.x.x
    static {
        List<String> addrs = getLocalAddresses();
        for (String addr : addrs) {
            if (addr.equals("127.0.0.1"))
                continue;

            if (localAddress != null || !addr.startsWith("192.168")) {
                localAddress = addr;
                break;
            } else {
                localAddress = addr;
            }
        }
    }

    /**
     * Throwing here blocks creation even through reflection.
     */
    private ANetwork() {
        throw new UnsupportedOperationException("It is illegal to create an instance of this class!!");
    }
}
