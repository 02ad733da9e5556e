package com.yy.ent.cherry.ext.http;

/** Indicates the type and threshold of request/response rate control. */
public interface Thresholdable {
  /** The default threshold type. */
  static final String DEFAULT_THRESHOLD_TYPE = "DEFAULT";
  
  /** Returns the threshold config for the request/response */
  int getThreshold();
  
  /** 
   * Returns the threshold type of the request/response. Threshold type is used to split thresholds
   * into groups. {@link #DEFAULT_THRESHOLD_TYPE} is used if null is returned.
   */
  String getThresholdType();
}
