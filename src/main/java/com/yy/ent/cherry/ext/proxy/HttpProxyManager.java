/*
 * Keeps one proxy configuration and applies it to two HTTP stacks: the shared Apache HttpClient's
 * params and the JVM-wide default Authenticator used by HttpURLConnection. It also adds auth
 * headers to each outgoing Request. Callers first fill the live proxy list and the Base64-encoded
 * credential map, then call setProxyEnabled; both stacks are configured only at that call, while
 * setHttpHeaderProxyAuth re-checks the config on every request. A proxy is applied only when
 * isProxyWithAuthEnabled holds, and the network type reported by NetworkUtils chooses between
 * WAP_HTTP and NET_HTTP entries.
 */
package com.yy.ent.cherry.ext.proxy;

import android.util.Base64;

import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.http.BaseHttpClient;
import com.yy.ent.cherry.ext.http.Request;
import com.yy.ent.cherry.ext.util.NetworkUtils;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;

import java.io.Serializable;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpProxyManager {

	/**
	 * Lazily created by getInstance; the public constructor still allows separate instances, each
	 * with its own config.
	 */
	private static HttpProxyManager mInstance = null;
	public HttpConfig mGlobalHttpConfig = new HttpConfig();

	private static final String TAG = "HttpProxyManagerTag";

	public HttpProxyManager() {
		mGlobalHttpConfig = new HttpConfig();
	}

	public static HttpProxyManager getInstance() {
		if (mInstance == null) {
			mInstance = new HttpProxyManager();
		}
		return mInstance;
	}

	/**
	 * 代理枚举
	 *
	 */
	public class ProxyNetType {
		public static final int WAP_HTTP = 100;
		public static final int WAP_TCP = 101;
		public static final int NET_HTTP = 200;
		public static final int NET_TCP = 201;
	}

	/**
	 * 代理设置管理
	 * 
	 */
	public class HttpConfig {
		/**
		 * Timeouts are in milliseconds as HttpConnectionParams reads them: 30000/60000 apply with
		 * a proxy, while normalTimeout is used for both connect and socket without one.
		 */
		private boolean isProxyEnabled = false; // 代理开关
		private boolean isAuthorizationEnabled = false;// 授权信息是否添加
		private int connectionTimeout = 30000;	// 代理连接超时设置
		private int socketTimeout = 60000;
		private int normalTimeout = 10000;	// 未使用代理时的超时

		/**
		 * Keyed by a ProxyNetType constant; a second put with the same key replaces the first, and
		 * values are expected Base64-encoded because readers decode them.
		 */
		private Map<Integer, AuthInfo> authorizationInfos = new HashMap<Integer, AuthInfo>();// 授权
		/**
		 * Lookups take the first entry with a matching ipType, so later entries of the same type
		 * are never chosen.
		 */
		private List<HttpProxyInfo> proxyInfos = new ArrayList<HttpProxyInfo>(); // 代理

		/** 判断代理及授权信息是否可用 */
		public boolean isProxyWithAuthEnabled() {
			// All four must hold; with both flags on but an empty proxy list this is false, and
			// every setter below takes its no-proxy path.
			return isProxyEnabled &&  	isAuthorizationEnabled &&
					authorizationInfos.size() > 0 &&proxyInfos.size() > 0;
		}

		/**
		 * The auth flag always follows the proxy flag. setHttpUrlConnectionProxyAuth runs first,
		 * and setHttpClientProxy is still called even if it failed. The result is true only if
		 * both succeed.
		 */
		public boolean setProxyEnabled(boolean enable) {
			MLog.info(TAG, "setProxyEnabled enable = " + enable);
			isProxyEnabled = enable;
			setAuthorizationEnabled(enable);
			boolean isAuthSucc = setHttpUrlConnectionProxyAuth(enable);
			MLog.info(TAG, "setProxyEnabled result = " + isAuthSucc);
			return setHttpClientProxy(enable) && isAuthSucc;
		}

		/**
		 * Returns the live map, which callers may change directly.
		 */
		public Map<Integer, AuthInfo> getAuthorizationInfos() {
			return authorizationInfos;
		}

		public void addAuthorizationInfo(int proxyNetType, String userName,
				String password) {
			AuthInfo authInfo = new AuthInfo();
			authInfo.userName = userName;
			authInfo.passWord = password;
			authorizationInfos.put(proxyNetType, authInfo);
		}


		/**
		 * Returns the live list; adding proxies here is the only way to register them.
		 */
		public List<HttpProxyInfo> getProxyInfos() {
			return proxyInfos;
		}
		public boolean isProxyEnabled() {
			return isProxyEnabled;
		}

		private void setAuthorizationEnabled(boolean isAuthorizationEnabled) {
			this.isAuthorizationEnabled = isAuthorizationEnabled;
		}

		public boolean isAuthorizationEnabled() {
			return isAuthorizationEnabled;
		}

		public int getConnectionTimeout() {
			return connectionTimeout;
		}

		public void setConnectionTimeout(int connectionTimeout) {
			this.connectionTimeout = connectionTimeout;
		}

		public int getSocketTimeout() {
			return socketTimeout;
		}

		public void setSocketTimeout(int socketTimeout) {
			this.socketTimeout = socketTimeout;
		}

		public int getNormalTimeout() {
			return normalTimeout;
		}

		public void setNormalTimeout(int normalTimeout) {
			this.normalTimeout = normalTimeout;
		}

	}

	public HttpConfig getGlobalHttpConfig() {
		return mGlobalHttpConfig;
	}

	/** 代理授权信息，用户名，密码 */
	public class AuthInfo {
		public String userName = "";
		public String passWord = "";
	}

	private int getProxyNetType() {
		int ipType = NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext());
		// Type 2 selects the WAP_HTTP credential key; every other type selects NET_HTTP.
		return ipType == 2 ? ProxyNetType.WAP_HTTP : ProxyNetType.NET_HTTP;
	}

	/**
	 * Never returns null. It prefers a WAP_HTTP entry on type 2, then the first NET_HTTP entry,
	 * and otherwise returns an empty HttpProxyInfo whose ip "" callers read as "no proxy".
	 */
	private HttpProxyInfo getProxyInfoForNetwork() {
		if (NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()) == 2) {
			for (HttpProxyInfo info :  mGlobalHttpConfig.getProxyInfos()) {
				if (info.ipType == ProxyNetType.WAP_HTTP) {
					return  info;
				};
			}
		}
		// 未找到对应代理时继续查找普通 HTTP 代理
		for (HttpProxyInfo info :  mGlobalHttpConfig.getProxyInfos()) {
			if (info.ipType == ProxyNetType.NET_HTTP) {
				return  info;
			};
		}
		return new HttpProxyInfo();
	}

	/** 代理设置 */
	public static class HttpProxyInfo {
		public String ip = "";
		public int port = 0;
		public int ipType = 0;// 网络类型(见ProxyNetType)

		public HttpProxyInfo() {
		}

		public HttpProxyInfo(String ip, int ipType, int port) {
			this.ip = ip;
			this.ipType = ipType;
			this.port = port;
		}
	};

	/**
	 * 代理相关信息
	 */
	public static class ProxyInfo implements Serializable {
		public ProxyInfo(){};
		public ProxyInfo(String ip, int port, String username, String pass,
				int ipType) {
			this.ip = ip;
			this.port = port;
			this.username = username;
			this.password = pass;
			this.ipType = ipType;
		}

		public String ip = "";
		public int port = 0;
		public String username = "";
		public String password = "";
		public int ipType = 0;

		@Override
		public String toString() {
			// Leaves username and password out of the text.
			return "ProxyInfo{" +
					"ip:" + ip +
					";port:" + port +
					";ipType:" + ipType +
					";}";
		}
	}


	/** 是否使用代理 */
	public boolean setProxyEnabled(boolean isEnable) {
		MLog.info(TAG, "setProxyEnabled " + isEnable);
		return mGlobalHttpConfig.setProxyEnabled(isEnable);
	}

	/**
	 * 设置HTTPCLIENT PROXY 参数
	 *
	 */
	public boolean setHttpClientProxy(boolean isEnabled) {
		// Outcomes: disabled clears DEFAULT_PROXY, sets normal timeouts and returns true. Enabled
		// with a usable proxy returns true. Enabled with an incomplete config clears the proxy and
		// returns false. A complete config with no matching ip leaves params untouched and returns
		// false.
		HttpParams httpParams = null;
		try {
			// If the shared client throws or has no params, nothing is changed and false is
			// returned.
			httpParams = BaseHttpClient.getHttpClient().getParams();
			if (httpParams == null) {
				return false;
			}
		} catch (Exception e) {
			MLog.error(TAG, "setHttpClientProxy error! " + e);
			return false;
		}
		if (isEnabled && mGlobalHttpConfig.isProxyWithAuthEnabled()) {
			HttpProxyInfo proxyInfo = getProxyInfoForNetwork();
			// The null check never triggers here; the empty-ip test is what rejects the fallback
			// entry.
			if (proxyInfo != null && !FP.empty(proxyInfo.ip)) {// ip不为空
				HttpConnectionParams.setConnectionTimeout(httpParams,
						mGlobalHttpConfig.getConnectionTimeout());
				HttpConnectionParams.setSoTimeout(httpParams,
                        mGlobalHttpConfig.getSocketTimeout());
				httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        new HttpHost(proxyInfo.ip, proxyInfo.port));
				MLog.info(TAG, "set httpParams DEFAULT_PROXY, ip = "
                        + proxyInfo.ip + " port = " + proxyInfo.port);
				return true;
			} else {
				MLog.info(TAG, "skip set httpParams DEFAULT_PROXY");
			}
		} else {
			MLog.info(TAG, "set httpParams DEFAULT_PROXY");
			HttpConnectionParams.setConnectionTimeout(httpParams,
                    mGlobalHttpConfig.getNormalTimeout());
			HttpConnectionParams.setSoTimeout(httpParams,
                    mGlobalHttpConfig.getNormalTimeout());
			httpParams.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}

		// Reaching this point while enabled means no proxy was applied.
		if (!isEnabled) {
			return true;
		}

		return false;
	}

	/** 判断是否设置权限 */
	public void setHttpHeaderProxyAuth(Request request) {
		// Logs only while the proxy flag is on, so the disabled state stays quiet.
		boolean isShowLog = mGlobalHttpConfig.isProxyEnabled;
		if (request != null && mGlobalHttpConfig.isProxyWithAuthEnabled()) {
			// The credential is picked by network type, not by the proxy entry chosen. For
			// example, on type 2 with only NET_HTTP entries, the proxy falls back to NET_HTTP but
			// the lookup uses WAP_HTTP and may find nothing.
			int proxyNetType = getProxyNetType();
			AuthInfo authInfo = mGlobalHttpConfig.getAuthorizationInfos().get(proxyNetType);
			if (authInfo != null) {
				// Stored values are decoded here and then re-encoded as a "user:pass" Basic value
				// by UnicomAuthInfo.
				String userName = new String(Base64.decode(authInfo.userName, Base64.NO_WRAP));
				String password = new String(Base64.decode(authInfo.passWord, Base64.NO_WRAP));
				// Headers are merged into the request's own map, overwriting any existing
				// Authorization entry.
				if (request.getHeaders() != null) {


					Map<String,String> authInfoOfHostMap = new UnicomAuthInfo(userName, password)
					.getHttpProxyAuthInfo();
					request.getHeaders().putAll(authInfoOfHostMap);// 添加权限信息
					if (isShowLog) {
						MLog.debug(TAG,"add proxy header, netType = " + proxyNetType);
					}
				}
			} else {
				if (isShowLog) {
					MLog.warn(TAG, "skip set authorization,can't find.");
				}
			}
		} else {
			if (isShowLog) {
				MLog.info(TAG,"skip set authorization, disabled or empty info.");
			}
		}
	}
	/**
	 * 判断是否进行代理设置
	 */
	private boolean setHttpUrlConnectionProxyAuth(boolean isEnabled) {
		MLog.info(TAG, "setHttpUrlConnectionProxyAuth " + isEnabled);
		// With config incomplete, this takes the else branch even when enabling, and then returns
		// false.
		if (isEnabled && mGlobalHttpConfig.isProxyWithAuthEnabled()) {
			int proxyNetType = getProxyNetType();
			AuthInfo authInfo = mGlobalHttpConfig.getAuthorizationInfos().get(proxyNetType);
			if (authInfo != null) {
				final String userName = new String(Base64.decode(authInfo.userName.getBytes(), Base64.NO_WRAP));
				final String password = new String(Base64.decode(authInfo.passWord.getBytes(), Base64.NO_WRAP));
				// Replaces the process-wide default Authenticator, so every HttpURLConnection in
				// the process gets these credentials for proxy challenges.
				Authenticator.setDefault(new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						// Answers only proxy challenges; server challenges get null, so no
						// credentials are sent to origin hosts.
						if (getRequestorType() != Authenticator.RequestorType.PROXY) {
							return null;
						}
						return new PasswordAuthentication(userName, password.toCharArray());
					}
				});
				return true;
			}
			MLog.warn(TAG, "fail to set HttpUrlConnection basic auth. can't get authInfo.");
		} else {
			// A bare Authenticator answers every challenge with null, which drops credentials
			// installed earlier.
			Authenticator.setDefault(new Authenticator() {
			});
		}
		// Enabled without a credential for the current network type gives false; disabling gives
		// true.
		return !isEnabled;
	}
}
