/*
 * Runs one request over a socket that is already connected. It sends a plain key-exchange packet
 * and reads the plain reply to get a cipher. It then writes the request with everything after its
 * length field encrypted, and reads one encrypted reply. On success, the decrypted packet goes to
 * onSuccess; on failure, the request is removed from SocketConnect and an ErrorCode text goes to
 * onFail. The socket is closed in every case.
 */
package com.yy.android.udbopensdk.connect;

import com.yy.android.tools.ErrorCode;
import com.yy.android.udbopensdk.UdbProtoNative;
import com.yy.android.udbopensdk.callback.ISocketCallBack;
import com.yy.android.udbopensdk.log.LogUtil;
import com.yy.android.udbopensdk.utils.EncryptCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 在已连上的 socket 上先交换密钥，再发送一个加密请求并等待它的应答
 */
public class SocketThread implements Runnable {
	private static final String TAG = "SocketThread";
	/**
	 * The largest accepted packet is 1 MiB, header included. A larger length field fails as
	 * TOO_LARGE_BUFFER_SIZE_DATA.
	 */
	private static final int MAX_PACKET_SIZE = 1024 * 1024;
	/** 等待服务器应答的最长时间（ms） */
	public static long MAX_INTERVAL = 30 * 1000;

	private final Socket socket;
	private final ISocketParams params;
	private final ISocketCallBack callBack;

	public SocketThread(Socket socket, ISocketParams params, ISocketCallBack callBack) {
		this.socket = socket;
		this.params = params;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		int err;
		try {
			// The timeout applies to each blocking read, not to the exchange as a whole.
			socket.setSoTimeout((int) MAX_INTERVAL);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			ConnectorUtils connector = new ConnectorUtils();
			byte[] exchangeReq = connector.getExchangeKeyReq();
			if (exchangeReq == null) {
				err = ErrorCode.EXCEPTION;
			} else {
				out.write(exchangeReq);
				out.flush();
				// The key reply is read without a cipher, because no key exists yet.
				ConnectorUtils.ExchangeKeyResult key = connector.doExchangeKey(readPacket(in, null));
				if (key == null || key.cipher == null) {
					err = ErrorCode.PARSE_DATA_FAIL_1;
				} else {
					writePacket(out, params.getReqData(), key.cipher);
					callBack.onSuccess(readPacket(in, key.cipher));
					// The return skips removeConnect and onFail below, but the finally block still
					// closes the socket.
					return;
				}
			}
		} catch (SocketTimeoutException e) {
			err = ErrorCode.RECEIVE_RESPONSE_TIMEOUT;
		} catch (PacketSizeException e) {
			// PacketSizeException extends IOException, so it is caught ahead of the general
			// IOException to keep its own error code.
			err = ErrorCode.TOO_LARGE_BUFFER_SIZE_DATA;
		} catch (IOException e) {
			LogUtil.e(TAG, "socket io error %s", e);
			err = ErrorCode.IOEXCEPTION;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		SocketConnect.INSTANCE.removeConnect(params);
		callBack.onFail(ErrorCode.get(err));
	}

	private static void writePacket(OutputStream out, byte[] packet, EncryptCipher cipher) throws IOException {
		// The 4-byte length goes out in plain form so the receiver can frame the packet; only the
		// bytes after it are encrypted. The length is that of the plain packet, so the cipher has
		// to keep the size unchanged.
		out.write(packet, 0, 4);
		out.write(cipher.encrypt(Arrays.copyOfRange(packet, 4, packet.length)));
		out.flush();
	}

	private static byte[] readPacket(DataInputStream in, EncryptCipher cipher) throws IOException {
		byte[] head = new byte[4];
		in.readFully(head);
		int length = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
		// A length below the 10-byte header or above 1 MiB is rejected before any array is
		// allocated, so a garbled length field can't cause a huge allocation.
		if (length < UdbProtoNative.HEADER_SIZE || length > MAX_PACKET_SIZE) {
			throw new PacketSizeException();
		}
		byte[] rest = new byte[length - 4];
		in.readFully(rest);
		if (cipher != null) {
			rest = cipher.decrypt(rest);
		}
		// Joins the plain length with the decrypted rest to form the plain packet that Unpack
		// expects. The copy relies on decrypt returning length - 4 bytes.
		byte[] packet = new byte[length];
		System.arraycopy(head, 0, packet, 0, 4);
		System.arraycopy(rest, 0, packet, 4, rest.length);
		return packet;
	}

	private static class PacketSizeException extends IOException {
	}
}
