/*
 * A JobsException subtype, so handlers that catch JobsException also catch it; getError is
 * inherited.
 */
package com.oracle.sites.jobs.exceptions;

/**
 * Thrown when a job id is not valid.
 *
 */
public class JobNotFoundException extends JobsException {
  public JobNotFoundException (final String error) {
    super(error);
  }
  
  public JobNotFoundException (final String error, final Throwable t) {
    super(error, t);
  }
}
