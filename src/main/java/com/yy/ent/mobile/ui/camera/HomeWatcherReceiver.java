/*
 * Turns close-system-dialogs broadcasts into home-key callbacks by matching the reason extra and
 * forwarding to one registered listener. A short Home press calls shortHomeOn. Recent-apps and
 * assist reasons both call longHomeOff, while lock is only logged.
 */
package com.yy.ent.mobile.ui.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.ent.cherry.util.log.MLog;

public class HomeWatcherReceiver extends BroadcastReceiver {

  private static final String TAG = "HomeReceiver";
  private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
  private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
  private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
  private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
  private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
  private ObserverHomeStateUpdateListener observerHomeStateUpdateListener;

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    MLog.info(TAG, "onReceive: action: " + action);
    if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
      // android.intent.action.CLOSE_SYSTEM_DIALOGS
      String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
      MLog.info(TAG, "reason: " + reason);
      // A listener must be registered through observerScreenStateUpdate before a homekey,
      // recentapps or assist broadcast arrives, since it is called without a null check.
      if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
        // 短按Home键
        MLog.info(TAG, "homekey");
        observerHomeStateUpdateListener.shortHomeOn();
      } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
        // 长按Home键 或者 activity切换键
        MLog.info(TAG, "long press home key or activity switch");
        observerHomeStateUpdateListener.longHomeOff();
      } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
        // 锁屏
        MLog.info(TAG, "lock");
      } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
        // 长按Home键
        MLog.info(TAG, "assist");
        observerHomeStateUpdateListener.longHomeOff();
      }
    }
  }

  /**
   * Replaces any earlier listener; only one is held.
   */
  public void observerScreenStateUpdate(ObserverHomeStateUpdateListener updateListener) {
    this.observerHomeStateUpdateListener = updateListener;
  }

  public interface ObserverHomeStateUpdateListener {
    void shortHomeOn();

    void longHomeOff();
  }
}
