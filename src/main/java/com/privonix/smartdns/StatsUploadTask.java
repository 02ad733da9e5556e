/*
 * Timer task that uploads finished request stats. Under the reporter's lock it takes out entries
 * whose beginMs is over 15 seconds old. After releasing the lock it sends each one as a stats= GET
 * request, so network calls don't block the reporter.
 */
package com.privonix.smartdns;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashSet;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

final class StatsUploadTask extends TimerTask{
  final StatsReporter owner;
  
  StatsUploadTask(StatsReporter reporter){
    this.owner = reporter;
  }
  
  @Override
  public final void run() {
    final StatsReporter reporter = this.owner;
    HashSet<JSONObject> jsons = new HashSet<JSONObject>();
    synchronized(reporter) {
      long nowMs = System.currentTimeMillis();
      long beginMs;
      long state_life = 15 * 1000; //15s
      HashSet<Integer> removeItems = new HashSet<Integer>();
      for (int i = 0; i < reporter.requestStats.size(); ++i) {
        JSONObject req = reporter.requestStats.valueAt(i);
        int key = reporter.requestStats.keyAt(i);
        try {
          beginMs = req.getLong("beginMs");
        } catch (JSONException e) {
          e.printStackTrace();
          // Entries without a numeric beginMs are skipped here, so this task never uploads or
          // removes them.
          continue;
        }

        if (beginMs != 0 && nowMs - beginMs > state_life) {
          removeItems.add(key);
          jsons.add(req);
        }
      }
      
      // Keys are removed after the scan, because removing during the index loop would shift later
      // entries and skip some.
      for (Integer key : removeItems) {
        reporter.requestStats.remove(key);
      }
    }

    for (JSONObject json : jsons) {
      SDnsCommon.sendGetRequest(reporter.url, "stats=" + NBSJSONObjectInstrumentation.toString(json));
    }
  }
}
