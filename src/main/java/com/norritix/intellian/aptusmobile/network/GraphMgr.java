/*
 * Keeps one shared connection for spectrum graph data. init stores the address and builds a packet
 * reader wired to the inner packet listener, and it must run before connect, which starts the
 * socket on a new thread. Received packets are only queued on the socket's thread. After the
 * connection is reported, a one-shot timer posts a message to the Handler, which drains the queue,
 * records each graph packet in dataMap, forwards it to the caller's listener and re-arms the timer
 * while a socket exists.
 */
package com.norritix.intellian.aptusmobile.network;

import android.os.Handler;
import android.os.Message;

import com.norritix.intellian.aptusmobile.Constants;
import com.talvavio.network.ClientSocket;
import com.talvavio.network.IPacket;
import com.talvavio.network.OnPacketListener;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GraphMgr {
	private static final String TAG = GraphMgr.class.getSimpleName();
	public static final GraphMgr Inst = new GraphMgr();

	private String ip;
	private int port;
	private OnGraphListener listener;
	public DataMap dataMap = new DataMap();

	private ClientSocket connectSocket = null;
	private GraphPacketReader reader = null;
	/**
	 * Filled on the socket callback thread and drained by the Handler, so every access locks on
	 * the list itself.
	 */
	private List<ReceivePacket> theReadQueue = new ArrayList<ReceivePacket>();
	private Thread thread = null;
	private Handler handler = null;
	private Timer readTimer = null;

	private GraphMgr() {
		handler = new MyHandler(this);
	}

	public void init(String ip, int port, OnGraphListener listener) {
		this.listener = listener;
		initSocket(ip, port, packetListener);
	}

	public void connect() {
		// Each call builds a new socket and thread but reuses the reader created in init.
		connectSocket = new ClientSocket(ip, port, Constants.TIMEOUT, reader);
		thread = new Thread(connectSocket);
		thread.start();
	}

	public void disconnect() {
		if(connectSocket != null) {
			connectSocket.disconnect(false);
			// Counts 100 ms waits: the first 10 only sleep, the next 10 also interrupt, and from
			// 20 on the socket is force-closed on every pass without sleeping.
			int count= 0;
			
			// Wait for the receive thread, interrupting it and finally forcing the socket closed
			while(thread.isAlive()) {
				try {
					if(count	>= 20) {
						connectSocket.disconnect(true); 
						
					} else if(count >= 10) {
						if(!thread.isInterrupted()) {
							thread.interrupt();
							
						}
						count++;
						ALog.i("receive thread interrupt, count : " + count);	
						Thread.sleep(100);
						
					} else {
						count++;
						ALog.i("receive thread is still alive, count : " + count);	
						Thread.sleep(100);
						
					}
					
				} catch (InterruptedException e) {
					ALog.printStackTrace(e);
					
				}
			}
			
			// Clearing the socket makes isConnected false and stops the Handler from re-arming the
			// timer.
			connectSocket = null;
			thread = null;
			ALog.i(TAG, "receive thread is closed");

			if(readTimer != null) {
				readTimer.cancel();
				readTimer = null;
			}
			
			// Drops any queued drain message so packets from this session are not processed after
			// the queue is cleared.
			handler.removeMessages(0);

			synchronized (theReadQueue) {
				theReadQueue.clear();				
			}

			System.gc();
		}
	}

	public boolean isConnected() {
		return connectSocket != null;
	}

	public void sendGraphRequest(String centerFreq, String sweeprangeStr, String samplingcountStr) {
		if (connectSocket != null) {
			// The request is a brace-wrapped, space-separated field list; the checksum of that
			// text is appended after the closing brace.
			String graphStr = String.format("{%s 0 %s %s %s 0 0 0 0 0 0 0 0 0 0 0}",
					UIF.UIF_SEND_SPECTRUM_GRAPH.code,
					centerFreq,
					sweeprangeStr,
					samplingcountStr);
			graphStr += AString.checkSum(graphStr);
			ALog.v(TAG, "graph : " + graphStr);
			connectSocket.sendMessage(graphStr);
		}
	}

	private OnPacketListener packetListener = new OnPacketListener() {

		@Override
		public void onUsername() {

		}

		@Override
		public void onPassword() {

		}

		@Override
		public void onPacketReceived(IPacket packet) {
			// Assumes the reader delivers only ReceivePacket instances.
			ReceivePacket receive = (ReceivePacket) packet;

			synchronized (theReadQueue) {
				theReadQueue.add(receive);
			}
		}

		@Override
		public void updateView_startBUpload(byte cyte) {

		}

		@Override
		public void updateView_checkSetupWithOwner(byte[] cyte) {

		}

		@Override
		public void onLoginSuccess(String hwid, int fwVersion) {

		}

		@Override
		public void onLoginFailed() {

		}

		@Override
		public void onErrorEncountered() {
			listener.onErrorEncountered();
		}

		@Override
		public void onFailed() {
			// Failures and disconnects are reported to the caller the same way as errors.
			onErrorEncountered();
		}

		@Override
		public void onDisconnected() {
			onErrorEncountered();
		}

		@Override
		public void onConnected() {
			listener.onConnected();

			// Polling of the queue starts only once a connection is reported.
			setReadTimer();
		}

	};

	private void initSocket(String ip, int port, OnPacketListener listener) {
		this.ip = ip;
		this.port = port;
		reader = new GraphPacketReader(listener);
	}

	private void setReadTimer() {
		if(readTimer != null) {
			readTimer.cancel();
		}
		
		readTimer	= new Timer();
		readTimer.schedule(new ReadTimerTask(), LocalizeString.READTIMER);
	}

	private class ReadTimerTask extends TimerTask {

		@Override
		public void run() {			
			// Clears the field before posting, so the setReadTimer call in the Handler schedules a
			// fresh timer instead of cancelling this one.
			Timer timer = readTimer;
			readTimer = null;
			if (timer != null) {
				timer.cancel();
			}
			handler.sendEmptyMessage(0);
		}

	}

	private static class MyHandler extends Handler {
		private WeakReference<GraphMgr> weakReference;

		public MyHandler(GraphMgr graphMgr) {
			weakReference = new WeakReference<GraphMgr>(graphMgr);
		}

		@Override
		public void handleMessage(Message msg) {
			GraphMgr graphMgr = weakReference.get();
			if (graphMgr == null) return;

			// Holding the lock while processing means new packets wait until the whole batch is
			// handled.
			synchronized (graphMgr.theReadQueue) {
				for (ReceivePacket receive : graphMgr.theReadQueue) {
					graphMgr.processReceivePacket(receive);
				}

				graphMgr.theReadQueue.clear();
				
				if(graphMgr.connectSocket != null) {
					graphMgr.setReadTimer();
				}
			}
		}
	}
	
	private void processReceivePacket(ReceivePacket receive) {
		// Splits on single spaces; setValue keys graph rows on token 1.
		String[] tokens = receive.packet.split(" ");

		switch (receive.uif) {
		case UIF_SEND_SPECTRUM_GRAPH: {
			setValue(receive.uif.code, tokens, 1);
			listener.onPacket(receive.uif, tokens);
			break;
		}

		default:
			break;
		}
	}

	// Replaces the stored entry whose token at index matches, otherwise appends the new one
	private void setValue(String code, String[] token, int index) {
		// Wraps the token array as a fixed-size list that is stored as one row.
		List<String> list = Arrays.asList(token);

		if (!dataMap.hasValue(code)) {
			List<List<String>> arr= new ArrayList<List<String>>();
			arr.add(list);
			dataMap.put(code, arr);
		}
		else {
			List<List> arr= dataMap.listValue(code, List.class);

			if (arr.size()== 0) {
				arr.add(list);

			}
			else {

				// Example: stored rows with token 1 of "A" and "B"; a new row with "B" replaces
				// the row at position 1, while "C" matches neither and is appended after the last
				// row is checked.
				for (int i= 0; i< arr.size(); i++) {					
					if (index== -1){
						arr.add(list);
						continue;
					}

					String iStr = (String) arr.get(i).get(index);
					
					if (iStr.equals(token[index])) {
						arr.remove(i);
						arr.add(i, list);
						break;
					}
					else {

						if (i== arr.size()- 1) {
							arr.add(list);
							break;
						}
					}
				}
			}

			dataMap.put(code, arr);
		}
	}
}
