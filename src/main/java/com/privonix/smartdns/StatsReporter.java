/*
 * Keeps one JSON stats entry per request id and fills it in: setResult adds the outcome and total
 * cost, and addRequestDetail appends each attempt's details. Both methods lock the reporter
 * itself, the same monitor StatsUploadTask holds while taking expired entries out.
 */
package com.privonix.smartdns;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseValueOf")
public final class StatsReporter {

  SmartDns dnsManager;
  
  final public String url = "http://stats.example/dns.jpg";
  
  SparseArray<JSONObject> requestStats;
  
  Timer cleanTimer;
  TimerTask cleanTask;
  
  StatsReporter(SmartDns dnsManager){
    this.dnsManager = dnsManager;
    requestStats = new SparseArray<JSONObject>();
    this.cleanTimer = new Timer();
    this.cleanTask = new StatsUploadTask(this);
  }

  @SuppressWarnings("null")
  public synchronized final void setResult (int id, String result, String res_path)
  {
    JSONObject state = requestStats.get(id);
    if (state != null) 
    {
      try {
        state.put("result", result);
        state.put("resPath", res_path);  
        // req_cost is elapsed ms since beginMs; for example, beginMs 1000 and now 1350 give 350.
        // An entry without beginMs gets no cost.
        if (state.has("beginMs")) {
          long dt = System.currentTimeMillis();
          state.put("req_cost", dt - state.getLong("beginMs"));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public synchronized final void addRequestDetail(int id, JSONObject obj) {
    JSONObject state = requestStats.get(id);
    if (state != null){
      try {
        // Stores the result of turning obj into a string and parsing it back, not obj itself;
        // reqs_detail is created on first use, and nothing is stored when no entry exists for id.
        JSONObject copy = NBSJSONObjectInstrumentation.init(NBSJSONObjectInstrumentation.toString(obj));
        if (!state.has("reqs_detail"))
          state.put("reqs_detail", new JSONArray());
        ((JSONArray)state.get("reqs_detail")).put(copy);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
