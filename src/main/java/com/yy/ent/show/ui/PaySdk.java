/*
 * Sends a payment order to one of two SDKs and reports outcomes through an optional PayCallback.
 * For ALI, pay starts an AliPayTask on a new thread, and that task posts the raw result back to
 * the handler field. The handler parses the result with PayResult and calls the callback with paid
 * set only for status 9000. For WEIXIN, pay builds a PayReq from the order fields and sends it
 * through the IWXAPI made in the constructor. The callback fires here only when that request could
 * not be sent, so a sent request reports nothing from this class.
 */
package com.yy.ent.show.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.ui.alipay.PayResult;
import com.yy.ent.show.ui.weixin.WxOrderInfo;

public final class PaySdk {

    /**
     * This stays null when the one-argument constructor is used, and then both the handler and the
     * WEIXIN path skip reporting entirely, including the handler's log lines.
     */
    PayCallback callback ;
	private IWXAPI wxApi;
	
	public PaySdk(Context context,PayCallback callback){
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		this.callback = callback;
	}

	public PaySdk(Context context){
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
	}

    public interface PayCallback{
        /** 支付结果：paid为true即已支付；resultStatus为支付宝的状态码，微信请求未发出时为null */
        void onPayResult(PayPlatform platform, boolean paid, String resultStatus);
    }


	/**
	 * This must match the what value that AliPayTask sets (1).
	 */
	private static final int SDK_PAY_FLAG = 1;
    
    /**
     * The Handler is created without a Looper argument, so handleMessage runs on the thread that
     * constructed this PaySdk, and that thread needs a Looper. This is how the result from
     * AliPayTask's worker thread gets back.
     */
    Handler handler = new Handler() {  
		@Override
		public void handleMessage(Message msg) {  
			switch (msg.what) {  
			case SDK_PAY_FLAG: {  
				PayResult payResult = new PayResult((String) msg.obj);  
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签  
				payResult.getResult();  				  
				String resultStatus = payResult.getResultStatus();  
				if(callback !=null ){
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档  
					if (TextUtils.equals(resultStatus, "9000")) {  
                        MLog.info("PaySdk", "支付成功,resultStatus="+resultStatus);
					} else {  
						// 判断resultStatus 为非“9000”则代表可能支付失败  
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) { 
							MLog.info("PaySdk", "支付结果确认中,resultStatus="+resultStatus);
                        }else {  
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							MLog.info("PaySdk", "支付失败,resultStatus="+resultStatus);
						}
					}  
					// paid is true only for "9000". Status "8000" (still being confirmed) and
					// every other status report false, and the raw status is passed through so the
					// caller can tell them apart.
					callback.onPayResult(PayPlatform.ALI, TextUtils.equals(resultStatus, "9000"), resultStatus);
				}
				break;  
			}  
			// This case is only logged, and AliPayTask only ever sends what 1.
			case 2: {  
				MLog.info("PaySdk", "检查结果为：" + msg.obj);
				break;
			}  
			default:  
				break;  
			}  
		};  
	};
	
	
	/**
	 * For ALI, response must be non-null and va supplies the activity PayTask runs against. For
	 * WEIXIN, a null response or wxApi is skipped silently with no callback.
	 */
	public final void pay(WxOrderInfo response, PayPlatform platform, Activity va) {
		switch (platform) {
		case ALI:
			String payInfo = response.payInfo;
			Runnable payRunnable = new AliPayTask(this,va , payInfo);
			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
			break;
		case WEIXIN:

            if (response != null && wxApi != null) {  
                PayReq request = new PayReq();  
                // This is the same app id string the constructors pass to createWXAPI.
                request.appId = "YOUR_WEIXIN_APP_ID";  
                request.partnerId = response.partnerId;
                request.prepayId= response.prepayId;
                request.nonceStr= response.nonceStr;
                request.timeStamp= response.timeStamp;
                request.packageValue = "Sign=WXPay";  
                request.sign= response.sign;
                request.extData= "app data"; // optional  
                // 请求未能发给微信时即告知未支付
                if (!wxApi.sendReq(request) && callback != null) {
                    // resultStatus is null here, which sets this failure apart from an Alipay
                    // result, because that result always carries the parsed status.
                    callback.onPayResult(PayPlatform.WEIXIN, false, null);
                }
            }   
			
			break;
		// No enum constant reaches default, and a null platform throws NullPointerException at the
		// switch instead.
		default:
			
			break;
		}
	}
	
	
}
