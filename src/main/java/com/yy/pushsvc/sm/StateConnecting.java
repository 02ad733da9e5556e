/*
 * Handles every event while the service has a token. Native results go to PushService methods. App
 * requests are packed and sent with their event number as the request type. Failures start a
 * one-minute timer, and its event 202 restarts connectivity. Events not listed in the switch are
 * ignored.
 */
package com.yy.pushsvc.sm;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.PushDelTagReq;
import com.yy.pushsvc.msg.PushEvtCtlInfo;
import com.yy.pushsvc.msg.PushLoginRes;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.PushResult;
import com.yy.pushsvc.msg.PushSetTagReq;
import com.yy.pushsvc.msg.RegPushAppV2Req;
import com.yy.pushsvc.msg.SMTimerEvent;
import com.yy.pushsvc.msg.UnRegPushAppV2Req;
import com.yy.pushsvc.util.PushLog;

/**
 * The state with a token: logins keep it up to date, messages go to the apps, the apps' bind and
 * tag requests go to the server and its answers back to the apps. A lost connection or a failed
 * login is retried after a minute.
 */
public class StateConnecting extends State
{
	/**
	 * 60 * 1000 = 60000 ms, one minute between a failure and the next login attempt.
	 */
	private static final long DEF_CONNECT_CHECK_INTERVAL = 60 * 1000L;

	public StateConnecting()
	{
		PushLog.inst().log("StateConnecting PushService has a token.");
	}

	@Override
	public void handleEvent(PushService ps, int evtype, Object evdata) {
		PushLog.inst().log("StateConnecting.handleEvent receive event, eventtype = " + evtype);

		switch (evtype) {
			case 1: {
				PushLoginRes loginRes = (PushLoginRes) evdata;
				PushLog.inst().log("StateConnecting.handleEvent login response rescode = " + loginRes.resCode);
				// On 200 the token is replaced only when the answer carries one. Any other code
				// schedules a retry and leaves the token as it was.
				if (loginRes.resCode == 200) {
					if (null != loginRes.tokenID) {
						ps.setTokenID(new String(loginRes.tokenID));
					}
				} else {
					scheduleReconnect(ps);
				}
				break;
			}
			case 2:
				ps.handlePushMessage((PushMessage) evdata);
				break;
			// Only false, a lost connection, schedules a retry; true needs no action.
			case 4:
				// connection state from the native side
				if (!((Boolean) evdata)) {
					PushLog.inst().log("StateConnecting.handleEvent connection lost, start a timer to login again.");
					scheduleReconnect(ps);
				}
				break;
			case 5:
			case 6:
			case 7:
			case 8: {
				PushResult res = (PushResult) evdata;
				// The event number picks the answer: 5 is bind, 6 unbind, 7 set tag and 8 del tag.
				if (evtype == 5) {
					ps.regPushAppRes(res.mAppID, res.mAccount, res.mResult);
				} else if (evtype == 6) {
					ps.unregPushAppRes(res.mAppID, res.mAccount, res.mResult);
				} else if (evtype == 7) {
					ps.setTagRes(res.mAppID, res.mResult);
				} else {
					ps.delTagRes(res.mAppID, res.mResult);
				}
				break;
			}
			case 11:
				// The event number doubles as the request type and matches the request's getType,
				// here 11.
				ps.getNetworkTransceiver().sendRequest(evtype, ((RegPushAppV2Req) evdata).marshall());
				break;
			case 12:
				ps.getNetworkTransceiver().sendRequest(evtype, ((UnRegPushAppV2Req) evdata).marshall());
				break;
			case 13:
				ps.getNetworkTransceiver().sendRequest(evtype, ((PushSetTagReq) evdata).marshall());
				break;
			case 14:
				ps.getNetworkTransceiver().sendRequest(evtype, ((PushDelTagReq) evdata).marshall());
				break;
			case 24: {
				PushEvtCtlInfo pushEvtCtlInfo = (PushEvtCtlInfo) evdata;
				ps.onReceivedCtlMsg(pushEvtCtlInfo.mCliVersion, pushEvtCtlInfo.mCtlInfos);
				break;
			}
			case 202:
				// Only the reconnect key is handled; a timer with any other key is ignored.
				if (((SMTimerEvent) evdata).key.equals(State.SM_TIMER_KEY_500_RECONNECT)) {
					PushLog.inst().log("StateConnecting.handleEvent timer fired, try to login again.");
					// Calls resumeConnectivity as event 203 would, first with false and then with
					// true, in that order.
					ps.resumeConnectivity(false);
					ps.resumeConnectivity(true);
				}
				break;
			case 203:
				ps.resumeConnectivity((Boolean) evdata);
				break;
		}
	}

	/**
	 * Each call posts its own one-minute timer, and nothing here cancels an earlier one.
	 */
	private void scheduleReconnect(PushService ps) {
		SMTimerEvent timerEvent = new SMTimerEvent();
		timerEvent.key = State.SM_TIMER_KEY_500_RECONNECT;
		scheduleTimer(ps, timerEvent, DEF_CONNECT_CHECK_INTERVAL);
	}
}
