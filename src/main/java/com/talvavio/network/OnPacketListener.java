/*
 * Callbacks that AbsPacketReader delivers on its handler's thread, one per posted event, in
 * posting order.
 */
package com.talvavio.network;

public interface OnPacketListener {

    void onFailed();
    
    void onConnected();
	
	void onDisconnected();
	
	void onErrorEncountered();
	
	
	void onUsername();

	void onPassword();

	/**
	 * mode is 0 when frames arrived without prompts and 1 after the credentials were accepted, as
	 * PacketReader posts them.
	 */
	void onLoginSuccess(String login, int mode);

	void onLoginFailed();

	void updateView_checkSetupWithOwner(byte[] buffer);

	void updateView_startBUpload(byte readedb);

	void onPacketReceived(IPacket packet);
}
