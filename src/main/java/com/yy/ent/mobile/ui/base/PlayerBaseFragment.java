/*
 * Base fragment that supplies a dialog manager and builds the video SDK bound to its activity,
 * registering itself as the SDK's record and callback listener; both callbacks are empty here.
 */
package com.yy.ent.mobile.ui.base;

import android.util.DisplayMetrics;

import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.ui.dialog.DialogManager;
import com.yy.ent.yycvsdk.LyricManager.PushStartRecordCallBack;
import com.yy.ent.yycvsdk.YYCvSdk;
import com.yy.ent.yycvsdk.YYCvSdkCallbackListener;
import com.yy.ent.yycvsdk.YYCvSdkObjectManager;

public class PlayerBaseFragment extends ShowFragment implements
    PushStartRecordCallBack, YYCvSdkCallbackListener {

  @Override
  public DialogManager getDialogManager() {
    // When detached there is no ShowActivity to borrow from, so a new DialogManager is built on
    // the fragment context instead of the activity's shared one.
    return getActivity() == null ? new DialogManager(getContext())
        : ((ShowActivity) getActivity()).getDialogManager();
  }

  /**
   * 初始化SDK
   */
  public YYCvSdk getYYCSDK() {
    // Must be called while attached: getActivity() is dereferenced, and the display's pixel width
    // and height are passed to the SDK.
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

    String sdkLog = DirConfig.getSdkLogDir();
    String sdkRecordVideo = DirConfig.getYycvsdkDir();
    String savedLocalVideo = DirConfig.getSavedDir();

    YYCvSdk cySdk = YYCvSdkObjectManager.getInstance()
        .exchangeAcvity(getActivity(), getActivity(), dm.widthPixels, dm.heightPixels, this, null,
            this, null, null, false, 1, sdkLog, sdkRecordVideo, savedLocalVideo);
    return cySdk;
  }

  @Override public void onStartPlayCompleted() {

  }

  @Override public void onRecordCompleted(String s) {

  }
}
