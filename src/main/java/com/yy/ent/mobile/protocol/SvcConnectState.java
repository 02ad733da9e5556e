/*
 * Connection state codes 0 to 4, with toSvcConnectState turning a raw int into its constant.
 */
package com.yy.ent.mobile.protocol;

/**
 * 连接状态
 *
 */
public
enum SvcConnectState
{
	STATE_INIT(0),
	STATE_CONNECTED(1),
	STATE_READY(2),
	STATE_ERROR(3),  // 错误状态
	STATE_UNKNOW_ERROR(4); // 未知错误

	private int mState;
	
	private SvcConnectState(int i)
	{
		mState = i;
	}
	
	public static SvcConnectState toSvcConnectState(int state)
	{
		// values() is indexed directly, so declaration order must match the codes, and -1 or 7
		// yields STATE_UNKNOW_ERROR.
		if(state < 0 || state > 4) {
			return STATE_UNKNOW_ERROR;
		} else {
			return values()[state];
		}
	}
	
	
}
