/*
 * One stored job record, a row of the jobs table: the numeric row id, the job id, owner, status and
 * timing, the progress, and the request and result as JSON text.
 */
package com.oracle.sites.jobs.beans;

import java.sql.Timestamp;

public class JobEntity {
  /**
   * Boxed, so a new entity has no row id until one is given.
   */
  private Long id;
  /**
   * The id that JobEntityManager.insert returns and that read, update and remove take; it begins
   * with JobEntityManager._OP_.
   */
  private String jobId;
  /**
   * The tests expect the session variable username of the ICS that started the job.
   */
  private String owner;
  private String abortedBy;
  private String category;
  /**
   * The name of an Interaction constant, such as SYNCHRONOUS.
   */
  private String interaction;
  /**
   * The name of a JobStatus constant; readActiveByCategory returns records that are PENDING or
   * PROCESSING and leaves out SUCCEEDED ones.
   */
  private String status;
  private String message;
  private String jobName;
  private String jobDescription;
  /**
   * The name of a Job.JobType constant, such as DB.
   */
  private String jobType;
  private String request;
  /**
   * The tests read back as the result first the detail passed to updateJobProgress, then the map
   * the executor returns or the JSON of its error.
   */
  private String result;
  private Timestamp startTime;
  /**
   * Null while the job is processing and set once it ends, as the tests check.
   */
  private Timestamp endTime;
  private Timestamp scheduleTime;
  /**
   * Percent done: the tests see 40 after updateJobProgress with 40 and 100 after success; as a
   * primitive it reads 0, never null, when not set.
   */
  private double completedPercentage;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getJobId() {
    return jobId;
  }

  public void setJobId(String jobId) {
    this.jobId = jobId;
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

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getInteraction() {
    return interaction;
  }

  public void setInteraction(String interaction) {
    this.interaction = interaction;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getJobName() {
    return jobName;
  }

  public void setJobName(String jobName) {
    this.jobName = jobName;
  }

  public String getJobDescription() {
    return jobDescription;
  }

  public void setJobDescription(String jobDescription) {
    this.jobDescription = jobDescription;
  }

  public String getJobType() {
    return jobType;
  }

  public void setJobType(String jobType) {
    this.jobType = jobType;
  }

  public String getRequest() {
    return request;
  }

  public void setRequest(String request) {
    this.request = request;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public Timestamp getStartTime() {
    return startTime;
  }

  public void setStartTime(Timestamp startTime) {
    this.startTime = startTime;
  }

  public Timestamp getEndTime() {
    return endTime;
  }

  public void setEndTime(Timestamp endTime) {
    this.endTime = endTime;
  }

  public Timestamp getScheduleTime() {
    return scheduleTime;
  }

  public void setScheduleTime(Timestamp scheduleTime) {
    this.scheduleTime = scheduleTime;
  }

  public double getCompletedPercentage() {
    return completedPercentage;
  }

  public void setCompletedPercentage(double completedPercentage) {
    this.completedPercentage = completedPercentage;
  }
}
