/*
 * A string-keyed map of job request parameters, with the request bean held under
 * JobsConstants.REQUEST_BEAN; getParam and setParam are plain get and put.
 */
package com.oracle.sites.jobs.beans;

import java.util.HashMap;

import com.oracle.sites.jobs.JobsConstants;

/**
 *
 * A hash map to contain the job request parameters. A Job PRequest bean is
 * added to the map.
 *
 */
public class JobRequestMap extends HashMap<String, Object> {

  /**
   * Retrieves the value from the map.
   *
   * @param key
   * @return
   */
  public Object getParam(final String key) {
    // Returns null both for a missing key and for a key mapped to null, because HashMap allows
    // null values.
    return this.get(key);
  }

  /**
   * Set a value for hte specific key.
   *
   * @param key
   * @param value
   */
  public void setParam(final String key, final Object value) {
    this.put(key, value);
  }
  
  public Object getRequestBean() {
    return this.get(JobsConstants.REQUEST_BEAN);
  }
  
  public void setRequestBean(final Object bean) {
    // Replaces any bean stored earlier; setParam with the same key would overwrite it too.
    this.put(JobsConstants.REQUEST_BEAN, bean);
  }
}
