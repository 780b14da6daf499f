/*
 * Holds one job's state and outcome: identity, owner, category, interaction mode, status with its
 * message, timing, progress and a map of named outputs. A new instance starts PENDING with
 * progress 0 and a null message. setStatus copies the status's own text into message, and
 * setMessage can then replace it with custom text.
 */
package com.oracle.sites.jobs.beans;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Result {
  private String jobId;
  private String owner; // current owner.
  private String abortedBy; // who aborted the job.
  private String jobCategory;
  private Interaction interaction; // SYNC, async
  /**
   * The PENDING default does not set message, so getMessage returns null until one of the two
   * setters runs.
   */
  private JobStatus status = JobStatus.PENDING;
  private String message;
  private Date startTime; // when it start
  private Date endTime;
  /**
   * The setter stores any int unchanged and does no range check, so values below 0 or above 100
   * are kept as given.
   */
  private int completedPercentage = 0;
  private Map<String, Object> result; // outcomes, result: { name: value, name: value,.. } 

  public Result() {
    
  }

  public String getOwner() {
    return owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public String getAbortedBy() {
    return abortedBy;
  }

  public void setAbortedBy(String abortedBy) {
    this.abortedBy = abortedBy;
  }

  public String getJobCategory() {
    return jobCategory;
  }

  public void setJobCategory(String jobCategory) {
    this.jobCategory = jobCategory;
  }

  public JobStatus getStatus() {
    return status;
  }

  public void setStatus(JobStatus status) {
    // Any custom message set earlier is overwritten here, so call setStatus before setMessage when
    // both are needed.
    this.status = status;
    this.message = status.getMessage();
  }

  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public Date getEndTime() {
    return endTime;
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  public int getCompletedPercentage() {
    return completedPercentage;
  }

  public void setCompletedPercentage(int completedPercentage) {
    this.completedPercentage = completedPercentage;
  }

  public String getJobId() {
    return jobId;
  }

  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

  public Interaction getInteraction() {
    return interaction;
  }

  public void setInteraction(Interaction interaction) {
    this.interaction = interaction;
  }

  public Map<String, Object> getResult() {
    return result;
  }

  /**
   * Keeps the caller's map reference, so later changes to that map show through getResult.
   */
  public void setResult(Map<String, Object> result) {
    this.result = result;
  }
  
  public String getMessage() {
    return this.message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
  
  @Override
  public String toString() {
    // Prints only identity, category, interaction, status, message and result; owner, abortedBy,
    // the times and the percentage are left out.
    return new ToStringBuilder (this)
        .append ("jobId", this.jobId)
        .append("jobCategory", this.jobCategory)
        .append("interaction", this.interaction)
        .append("status", this.status)
        .append("message", this.message)
        .append("result", this.result)
        .toString();
  }
}
