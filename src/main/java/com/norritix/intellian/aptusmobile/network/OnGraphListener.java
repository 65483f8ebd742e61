/*
 * Callbacks for a graph connection: connected, error, and packets with split data.
 */
package com.norritix.intellian.aptusmobile.network;

import com.talvavio.network.define.UIF;

public interface OnGraphListener {
	void onConnected();
	
	void onErrorEncountered();
	
	void onPacket(UIF type, String[] datas);
}
