/*
 * Stand-in for the native library libmainframe (the signalling engine behind YYSdk's native
 * methods and the platform's SysStatusManager). It connects to the signal server named by the
 * system property yysdk.signal.address ("host:port", e.g. 127.0.0.1:PORT), hands requests to it and
 * calls YYSdk's callbacks with what the server sends back, from a reader thread as the engine does.
 */
package com.zalvinor.jni;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class MainFrame {
	public static final String ADDRESS_PROPERTY = "yysdk.signal.address";

	// frames to the server
	static final int SYSINFO = 0, REQUEST = 1, SRVNAME = 2, USER_BROADCAST = 3;
	// frames from the server (numbered like ProtoMgrImpl's message ids)
	static final int EVENT = 1, SRVNAME_DATA = 2, BROADCAST = 3, UNICAST = 4, USER_BROADCAST_MSG = 5, BROADCAST_RELIABLE = 7;

	private static final String TAG = "mainframe";
	private static YYSdk sSdk;
	private static Socket sSocket;
	private static DataOutputStream sOut;
	private static byte[] sSystemInfo;

	private interface Frame {
		void write(DataOutputStream out) throws IOException;
	}

	public static synchronized void InitSDK(YYSdk sdk) {
		sSdk = sdk;
		if (sSocket != null)
			return;
		String address = System.getProperty(ADDRESS_PROPERTY);
		if (address == null) {
			Log.w(TAG, "no signal server set (" + ADDRESS_PROPERTY + ")");
			return;
		}
		int colon = address.lastIndexOf(':');
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 3000);
			sSocket = socket;
			sOut = new DataOutputStream(socket.getOutputStream());
			final DataInputStream in = new DataInputStream(socket.getInputStream());
			Thread reader = new Thread("mainframe-reader") {
				public void run() {
					read(socket, in);
				}
			};
			reader.setDaemon(true);
			reader.start();
		} catch (IOException e) {
			Log.w(TAG, "connect " + address + " failed: " + e);
			return;
		}
		if (sSystemInfo != null)
			initSystemInfo(sSystemInfo);
	}

	public static synchronized void DeInitSDK() {
		close(sSocket);
		sSdk = null;
	}

	private static synchronized void close(Socket socket) {
		if (socket == null || socket != sSocket)
			return;
		try {
			socket.close();
		} catch (IOException ignored) {
		}
		sSocket = null;
		sOut = null;
	}

	private static synchronized int send(Frame frame) {
		if (sOut == null)
			return -1;
		try {
			frame.write(sOut);
			sOut.flush();
			return 0;
		} catch (IOException e) {
			Log.w(TAG, "send failed: " + e);
			close(sSocket);
			return -1;
		}
	}

	public static int sendRequest(final byte[] data) {
		return send(new Frame() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(REQUEST);
				writeBytes(out, data);
			}
		});
	}

	public static int sendData2SrvName(final String srvName, final boolean reliable, final int innerUri, final byte[] data) {
		return send(new Frame() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(SRVNAME);
				out.writeUTF(srvName);
				out.writeBoolean(reliable);
				out.writeInt(innerUri);
				writeBytes(out, data);
			}
		});
	}

	public static int sendUserBroadcastMsg(final int topSid, final int subSid, final int notifyType, final byte[] data) {
		return send(new Frame() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(USER_BROADCAST);
				out.writeInt(topSid);
				out.writeInt(subSid);
				out.writeInt(notifyType);
				writeBytes(out, data);
			}
		});
	}

	// pings the engine itself: answered with the time the engine took the request
	public static int pingSdkWithDataBin(long javaReqTime, byte[] data) {
		YYSdk sdk = sSdk;
		if (sdk == null)
			return -1;
		sdk.onPingSdkWithDataBinRes(javaReqTime, System.currentTimeMillis(), data);
		return 0;
	}

	// the token carries the parameters it was made from
	public static byte[] getYCTokenBin(byte[] params) {
		return params == null ? new byte[0] : params.clone();
	}

	public static byte[] getYCTokenHex(byte[] params) {
		StringBuilder sb = new StringBuilder();
		for (byte b : getYCTokenBin(params))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString().getBytes();
	}

	// platform (SysStatusManager) side: system info goes to the server with the session
	public static void initSystemInfo(final byte[] info) {
		sSystemInfo = info;
		send(new Frame() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(SYSINFO);
				writeBytes(out, info);
			}
		});
	}

	// the debug AP choice and the app's foreground state only steer the real engine's choice of
	// access point and its reconnects; the stand-in has its one server
	public static void setConfigInfo(byte[] info) {
	}

	public static void notifyAppState(int state, long time) {
	}

	private static void read(Socket socket, DataInputStream in) {
		try {
			while (true) {
				int type = in.readInt();
				YYSdk sdk = sSdk;
				switch (type) {
				case EVENT: {
					byte[] msg = readBytes(in);
					if (sdk != null) sdk.onEvent(msg);
					break;
				}
				case SRVNAME_DATA: {
					String srvName = in.readUTF();
					byte[] context = readBytes(in);
					int innerUri = in.readInt();
					byte[] data = readBytes(in);
					if (sdk != null) sdk.onSrvNameData(srvName, context, innerUri, data);
					break;
				}
				case BROADCAST:
				case BROADCAST_RELIABLE: {
					byte[] context = readBytes(in);
					int service = in.readInt();
					byte[] data = readBytes(in);
					if (sdk != null && type == BROADCAST) sdk.onBroadcastMsg(context, service, data);
					if (sdk != null && type == BROADCAST_RELIABLE) sdk.onBroadcastReliableMsg(context, service, data);
					break;
				}
				case UNICAST: {
					byte[] context = readBytes(in);
					int service = in.readInt();
					int innerUri = in.readInt();
					byte[] data = readBytes(in);
					if (sdk != null) sdk.onUnicastMsg(context, service, innerUri, data);
					break;
				}
				case USER_BROADCAST_MSG: {
					byte[] context = readBytes(in);
					long from = in.readLong();
					int topSid = in.readInt();
					int subSid = in.readInt();
					int notifyType = in.readInt();
					byte[] data = readBytes(in);
					if (sdk != null) sdk.onUserBroadcastMsg(context, from, topSid, subSid, notifyType, data);
					break;
				}
				default:
					throw new IOException("unknown frame " + type);
				}
			}
		} catch (IOException e) {
			Log.i(TAG, "signal server connection closed: " + e);
		} finally {
			close(socket);
		}
	}

	static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
		if (data == null) {
			out.writeInt(-1);
			return;
		}
		out.writeInt(data.length);
		out.write(data);
	}

	static byte[] readBytes(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0)
			return null;
		byte[] data = new byte[length];
		in.readFully(data);
		return data;
	}
}
