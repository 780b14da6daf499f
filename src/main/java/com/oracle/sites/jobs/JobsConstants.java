/*
 * Holds shared string constants: a logger name and the keys used in job request maps.
 */
package com.oracle.sites.jobs;

public class JobsConstants {
  public final static String sitesJobLoggerName = "oracle.wcsites.xcelerate.sites.jobs";

  /**
   * JobRequestMap stores and reads its request bean under this key.
   */
  public final static String REQUEST_BEAN = "requestBean";
  
  public final static String OBJECT_REFS = "OBJECTREFS";
  
  public final static String CONTENT = "CONTENT";
}
