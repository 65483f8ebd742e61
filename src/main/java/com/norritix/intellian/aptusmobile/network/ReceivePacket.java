/*
 * Holds one checksum-verified frame from PacketReader: its UIF, the parameter text between the
 * code and the closing brace, and the received checksum character.
 */
package com.norritix.intellian.aptusmobile.network;

import com.talvavio.network.IPacket;
import com.talvavio.network.define.UIF;

public class ReceivePacket implements IPacket {
    public UIF uif;
    public String packet;
    public String checksum;

    public ReceivePacket(UIF uif, String packet, String checksum) {
        this.uif = uif;
        this.packet = packet;
        this.checksum = checksum;
    }

    @Override
    public String toString() {
        return "ReceivePacket [uif=" + uif + ", packet=" + packet + ", checksum=" + checksum + "]";
    }
}
