/*
 * Reads graph-port text in chunks of up to 100 bytes, cuts out frames made of '{', a two-character
 * code, a separator, data, '}' and one trailing character, and hands each to the listener as a
 * ReceivePacket; unfinished text is kept for the next read.
 */
package com.norritix.intellian.aptusmobile.network;

import com.talvavio.network.AbsPacketReader;
import com.talvavio.network.OnPacketListener;
import com.talvavio.network.define.UIF;

import java.io.IOException;
import java.io.InputStream;

public class GraphPacketReader extends AbsPacketReader {
	private static final String TAG = GraphPacketReader.class.getSimpleName();
	
	/**
	 * Static, so the pending partial frame is shared by every instance of this reader.
	 */
	private static String remain = "";
	
	public GraphPacketReader(OnPacketListener listener) {
		super(listener);
	}

	@Override
	public boolean readPacket(InputStream is) throws IOException {
		byte[] buffer = new byte[100];
		int len = is.read(buffer);
		
		// End of stream returns false and leaves any partial frame in remain.
		if (len == -1) return false;
		String recvStr = remain + new String(buffer, 0, len);
		while (true) {
			int tail = recvStr.indexOf('}');
			// A frame is cut only once a character follows '}', since that character belongs to
			// it; "{AB,xyz}" waits until its trailing "C" arrives.
			if (tail != -1 && tail + 1 <= (recvStr.length() - 1)) {
				int start = recvStr.indexOf('{');
				if (start == -1 || start > tail) {
					// A frame cut before its '{' is dropped with its checksum character.
					recvStr = recvStr.substring(tail + 2);
					continue;
				}
				String strPack = recvStr.substring(start, tail + 2);
				// From "{AB,xyz}C": code "AB" at positions 1-2, data "xyz" from position 4 up to
				// '}', and last character "C".
				ReceivePacket packet = new ReceivePacket(UIF.fromCode(strPack.substring(1, 3)), strPack.substring(4, strPack.length() - 2), strPack.substring(strPack.length() - 1, strPack.length()));
				transferPacketToListener(packet);
				recvStr = recvStr.substring(tail + 2); // 패킷을 잘라냈으므로 먼저 읽은 부분을 잘라냄.
			} else {
				break;
			}
		}
		remain = recvStr;
		return true;
	}
}
