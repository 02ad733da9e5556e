/*
 * Handles events while the push service is in its initial state. A successful login (result 200)
 * stores the device record, sends the token to the app and moves the service to StateConnecting,
 * also binding the app when the service was started automatically. A failed login schedules a
 * one-minute reconnect timer, and when that timer fires, connectivity is switched off and back on
 * to try again. Connectivity toggles and control messages are passed straight to the service.
 */
package com.yy.pushsvc.sm;

import com.yy.pushsvc.PushDBHelper;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.WakeUpHelper;
import com.yy.pushsvc.msg.PushEvtCtlInfo;
import com.yy.pushsvc.msg.PushLoginRes;
import com.yy.pushsvc.msg.SMTimerEvent;
import com.yy.pushsvc.util.PushLog;

public class StateInit extends State
{
	public StateInit()
	{
		PushLog.inst().log("StateInit PushService is initializing.");
	}
	
	@Override
	public void handleEvent(PushService ps, int evtype, Object evdata) {
		PushLog.inst().log("StateInit.handleEvent receive event, eventtype = " + evtype);
		
		// login response
		if( evtype == 1 )
		{
			PushLoginRes loginRes = (PushLoginRes)evdata;
			PushLog.inst().log("StateInit.handleEvent push service received login response, in init state. rescode = " + loginRes.resCode + ", and has token= " + (loginRes.tokenID != null));
			if( loginRes.resCode == 200 )
			{
				// A null token is stored as an empty string, so the saved record always carries a
				// token value next to the service's current device ID and MAC.
				PushDBHelper.PushDeviceInfo pdi = new PushDBHelper.PushDeviceInfo(loginRes.tokenID == null ? "" : new String(loginRes.tokenID), ps.getCurrentDeviceID(), ps.getCurrentMac());
				ps.getDB().savePushDeviceInfo( pdi );
				
				ps.sendToken2App();
				
				ps.setState( new StateConnecting() );
				
				// If the service was started automatically, try to bind app
				if( WakeUpHelper.instance().getServiceAutoStart() )
				{
					PushLog.inst().log("StateInit.handleEvent service is waked up");
					WakeUpHelper.instance().resetServiceAutoStart();
					ps.autoBindApp();
				}
				else
				{
					PushLog.inst().log("StateInit.handleEvent service is not waked up");
				}
			}
			else
			{
				PushLog.inst().log("StateInit.handleEvent push service login failed, start a timer to login again.");
				
				SMTimerEvent timerEvent = new SMTimerEvent();
				timerEvent.key = State.SM_TIMER_KEY_500_RECONNECT;
				// 60 * 1000 = 60000 ms, so a failed login waits one minute before the retry timer
				// fires.
				long DEF_CONNECT_CHECK_INTERVAL = 60 * 1000L;
				scheduleTimer(ps, timerEvent, DEF_CONNECT_CHECK_INTERVAL);
			}
			
		} else if( evtype == 203 )
		{
			// resume or pause connectivity
			Boolean state = (java.lang.Boolean)evdata;
			ps.resumeConnectivity(state);
			
		} else if( evtype == 202 )
		{
			// state machine timer fired
			SMTimerEvent timerEvent = (SMTimerEvent)evdata;

			// Timers with any other key are ignored in this state.
			if( timerEvent.key.equals(State.SM_TIMER_KEY_500_RECONNECT))
			{
				PushLog.inst().log("StateInit.handleEvent timer fired, try to login again.");

				// Off first, then on, so the existing connection is torn down and a fresh one is
				// started instead of keeping the current one.
				ps.resumeConnectivity(false);
				ps.resumeConnectivity(true);
			}
		}
		else if (evtype == 24)
		{
			// control message
			PushEvtCtlInfo pushEvtCtlInfo = (PushEvtCtlInfo)evdata;
			PushLog.inst().log("StateInit.handleEvent PushEvtCtlInfo ver=" + pushEvtCtlInfo.mCliVersion);
			ps.onReceivedCtlMsg(pushEvtCtlInfo.mCliVersion, pushEvtCtlInfo.mCtlInfos);
		}
	}
}
