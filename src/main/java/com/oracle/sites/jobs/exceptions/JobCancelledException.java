/*
 * Checked exception, apart from JobsException, for a cancelled job; getError simply returns
 * getMessage.
 */
package com.oracle.sites.jobs.exceptions;

public class JobCancelledException extends Exception{

  public JobCancelledException (final String message) {
    super(message);
  }
  
  public JobCancelledException (final String message, final Throwable throwable) {
    super(message, throwable);
  }
  
  public String getError() {
    return this.getMessage();
  }
}
