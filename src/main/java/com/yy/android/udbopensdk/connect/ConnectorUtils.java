/*
 * Performs the client side of a key exchange in two steps that must run in order on the same
 * instance. First, getExchangeKeyReq generates an RSA key pair, keeps it in mRsa, and encodes its
 * public exponent and modulus into a request packet. Then doExchangeKey parses the server's
 * acknowledgement, decrypts the RC4 key it carries with the kept pair, and wraps that key in an
 * EncryptCipher. doExchangeKey returns null when no pair has been kept. Other failures are
 * reported through the err field of ExchangeKeyResult rather than as exceptions.
 */
package com.yy.android.udbopensdk.connect;

import android.util.Log;

import com.yy.android.udbopensdk.UdbProtoNative;
import com.yy.android.udbopensdk.log.LogUtil;
import com.yy.android.udbopensdk.parser.IProto;
import com.yy.android.udbopensdk.parser.UdbProtoParser;
import com.yy.android.udbopensdk.utils.EncryptCipher;
import com.yy.android.udbopensdk.utils.ProtoRSA;

/**
 * Key exchange helpers for the udb server connection.
 */
public class ConnectorUtils {

    private static final String TAG = "or";

    /**
     * Shared between building the request and decrypting the reply, and replaced on every
     * getExchangeKeyReq call.
     */
    private ProtoRSA mRsa = null;

    /**
     * Generates an RSA key pair, retrying up to five times.
     * 
     * @return the valid key pair, or null
     */
    private ProtoRSA getProtoRSA() {
        // Each try discards a pair that failed or is not valid. After five failures mRsa is left
        // null, so a later doExchangeKey also returns null.
        for (int i = 0; i < 5; i++) {
            try {
                mRsa = ProtoRSA.generate();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            if (mRsa == null || !mRsa.keyIsValid()) {
                mRsa = null;
            } else {
                break;
            }
        }

        return mRsa;
    }

    public byte[] getExchangeKeyReq() {
        ProtoRSA rsa = getProtoRSA();
        if (rsa == null) {
            return null;
        }
        // BigInteger.toByteArray gives big-endian two's-complement bytes, so a value with its top
        // bit set gains a leading zero byte.
        return UdbProtoNative.toExchangeKeyReq(rsa.getPublicKey().getPublicExponent().toByteArray(), rsa.getPublicKey().getModulus().toByteArray());
    }

    /**
     * Outcomes are null when no key pair is held or the ack is not a successful EXCHANGE_KEY_ACK.
     * A null encryptedKey gives err PARSEKEYFAIL, and a null decryption result gives
     * RSADECRYPTFAIL. Otherwise cipher is set.
     */
    public ExchangeKeyResult doExchangeKey(byte[] sendPacket) {
        byte[] rc4 = null;
        ExchangeKeyResult result = null;
        if (mRsa != null) {

            result = parseExchangeKeyAck(sendPacket);

            if (result == null || result.encryptedKey == null) {
                Log.w("login", "exchange key failed");
                if(result != null){
                    result.err = ConnectReporter.ConnectErr.PARSEKEYFAIL;
                }
            } else {
                rc4 = mRsa.decryptData(result.encryptedKey);
                // rc4 is stored before the check, so a failed decryption leaves result.rc4 null
                // alongside the error.
                result.rc4 = rc4;
                if (rc4 == null) {
                    Log.w("login", "prepare, decrypt fail");
                    result.err = ConnectReporter.ConnectErr.RSADECRYPTFAIL;
                } else {
                    result.cipher = new EncryptCipher(rc4);
                }
            }

        }
        return result;
    }
    
    public static class ExchangeKeyResult{
        public EncryptCipher cipher;
        public byte[] encryptedKey;
        public byte[] rc4;
        /**
         * Left at UNKNOWN on success too, so success shows as a non-null cipher, not as a
         * particular err value.
         */
        public ConnectReporter.ConnectErr err = ConnectReporter.ConnectErr.UNKNOWN;
    }

    /**
     * Returns null unless the packet parses to an EXCHANGE_KEY_ACK whose result is SUCCESS. Only
     * encryptedKey is filled in the object it returns.
     */
    private ExchangeKeyResult parseExchangeKeyAck(byte[] packet) {
        LogUtil.e(TAG, "parseExchangeKeyAck ok ");
        IProto result = null;
        result = UdbProtoNative.nativeParse(packet);
        if (result == null || result.getUri() != UdbProtoParser.UdbProto.Type.EXCHANGE_KEY_ACK) {
            LogUtil.e(TAG, "parseExchangeKeyInfo return null, proto = %s", result != null ? result.getUri() : "");
            return null;
        }

        UdbProtoParser.ExchangeKeyAck exchangeKeyAck = (UdbProtoParser.ExchangeKeyAck) result;
        if (exchangeKeyAck.result != UdbProtoParser.ExchangeKeyAck.Result.SUCCESS) {
            LogUtil.e(TAG, "parseExchangeKeyInfo return null, proto = %s", result.getUri());
            return null;
        }
        
        ExchangeKeyResult exres = new ExchangeKeyResult();
        exres.encryptedKey = ((UdbProtoParser.ExchangeKeyAck) result).encrypted_rc4_key;
        return exres;
    }

    private Object parserLoginReq(byte[] packet) {
        IProto result = null;
        result = UdbProtoNative.nativeParse(packet);
        if (result == null) {
            return null;
        } else if (result.getUri() != UdbProtoParser.UdbProto.Type.COM_TRANS_MSG_ACK) {
            return null;
        }

        return null;
    }
}
