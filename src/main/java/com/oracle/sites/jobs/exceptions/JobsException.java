/*
 * Base checked exception for job operations; getError returns the same text as getMessage.
 */
package com.oracle.sites.jobs.exceptions;

public class JobsException extends Exception {
  public JobsException (final String msg) {
    super (msg);
  }
  
  public JobsException (final String msg, final Throwable e) {
    super (msg, e);
  }
  
  public String getError() {
    return this.getMessage();
  }
}
