/*
 * Marker type for parsed packets carried from transferPacketToListener to onPacketReceived.
 */
package com.talvavio.network;

public interface IPacket {}
