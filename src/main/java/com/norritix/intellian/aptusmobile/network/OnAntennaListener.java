/*
 * Declares callbacks for login success with session ID and status, login failure, user and
 * password prompts, packets with no, one or several data strings, errors, failure, disconnection,
 * UI updates and two upload/setup views.
 */
package com.norritix.intellian.aptusmobile.network;

import com.talvavio.network.define.UIF;

public interface OnAntennaListener {

	void onErrorEncountered();

	void onFailed();

	void onLoginSuccess(String sessionID, int currentStatus);

	void onLoginFailed();

	void onUsername();

	void onPassword();

	void onPacket(UIF uif, String[] datas);

	void onPacket(UIF uif, String data);
	
	void onPacket(UIF uif);
	
	void onUpdateUI();
	
	void processMessages();
	
	void onDisconnected();
	
	void updateView_startBUpload(byte nFileSize);
	
	void updateView_checkSetupWithOwner(byte[] nAnswer);
}
