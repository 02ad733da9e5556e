/*
 * Carries only the key, which must be set because StateConnecting calls equals on it.
 */
package com.yy.pushsvc.msg;

/**
 * A state machine timer (event 202 when it fires), told apart by its key.
 */
public class SMTimerEvent {
	public String key;
}
