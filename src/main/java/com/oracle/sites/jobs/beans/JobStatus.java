/*
 * Lists job lifecycle states, each carrying a readable message; Jackson serializes a state as its
 * lowercase name.
 */
package com.oracle.sites.jobs.beans;

import com.fasterxml.jackson.annotation.JsonValue;

public enum JobStatus {

  SUCCEEDED("Job Completed Successfully"),
  FAILED("Job Failed"),
  PROCESSING("Job is still processing"),
  PENDING("Job is still pending"),
  ABORTED("Job aborted"),
  CANCELLING("Cancelling job"),
  CANCELLED("Job cancelled"),
  PAUSED("Job is currently paused"),
  BLOCKED("Job is currently blocked");
    
  private String message;
  private JobStatus(final String message) {
    this.message = message;
  }
    
  @JsonValue
  public String getName() {
    // For example, CANCELLING is written as "cancelling", while getMessage gives "Cancelling job".
    return this.name().toLowerCase();
  }

  public String getMessage() { return this.message; }
  
}
