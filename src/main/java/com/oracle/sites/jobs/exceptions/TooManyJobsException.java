/*
 * Unchecked exception that always wraps a cause; the one-argument form takes its message from the
 * cause's toString.
 */
package com.oracle.sites.jobs.exceptions;

public class TooManyJobsException extends RuntimeException {
  public TooManyJobsException (final Throwable throwable) {
    super(throwable);
  }
  
  public TooManyJobsException (final String msg, final Throwable throwable) {
    super(msg, throwable);
  }
}
