/*
 * Classifies connection failures into ConnectErr values and builds a server identifier for each
 * connection result. The identifier is "serverName-idc", with "-proxy-ip-port" appended when a
 * proxy IP is given.
 */
package com.yy.android.udbopensdk.connect;

import android.text.TextUtils;

public class ConnectReporter {
    private static final String TAG = "ConnectReporter";

    /**
     * Negative values mark SDK-level failures such as key parsing or RSA decryption. Positive ones
     * carry the native errno number given to each name.
     */
    public enum ConnectErr{
        RSADECRYPTFAIL(-4), 
        PARSEKEYFAIL(-3),
        NOPROTO(-2), 
        UNKNOWN(-1),
        EAGAIN(11),
        EINVAL(22),
        EPIPE(32),
        ENETDOWN(100),
        ENETUNREACH(101),
        ENETRESET(102),
        ECONNABORTED(103),
        ECONNRESET(104),
        ENOBUFS(105),
        EISCONN(106),
        ENOTCONN(107),
        ESHUTDOWN(108),
        ETOOMANYREFS(109),
        ETIMEDOUT(110),
        ECONNREFUSED(111),
        EHOSTDOWN(112),
        EHOSTUNREACH(113),;
        private int mErrno;

        ConnectErr(int nativeErrno) {
            mErrno = nativeErrno;
        }

        public final int errno(){
            return mErrno;
        }
        
        /**
         * Scans in declaration order, skipping entries whose errno is not positive, and returns
         * the first whose name appears anywhere in the text. For example, "connect failed:
         * ECONNREFUSED" yields ECONNREFUSED, and text with no known name yields UNKNOWN. A null
         * argument throws NullPointerException from indexOf.
         */
        public static ConnectErr findError(final String connErrno){
            for(ConnectErr err : ConnectErr.values()){
                if(err.errno() > 0){
                    if(connErrno.indexOf(err.name()) != -1){
                        return err;
                    }
                }
            }
            return ConnectErr.UNKNOWN;
        }
    }

    public void reportSuccess(String serverName, int idc, long connTime){
        StringBuilder iscId = new StringBuilder(serverName);
        iscId.append("-").append(idc) ;
    }

    public void reportFail(String serverName, int idc, String failReason, String proxyIP, int proxyPort) {
        StringBuilder iscId = new StringBuilder(serverName);
        iscId.append("-").append(idc); 
        
        if(!TextUtils.isEmpty(proxyIP)){
            iscId.append("-proxy-").append(proxyIP).append("-").append(proxyPort);
        }
        
        ConnectErr.findError(failReason);
    }
    
    /**
     * A null proxy IP makes the full overload skip the proxy suffix.
     */
    public void reportFail(String serverName, int idc, String failReason) {
        reportFail(serverName, idc, failReason, null, 0);
    }
}
