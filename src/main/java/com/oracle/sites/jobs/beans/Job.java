/*
 * A job to start or read: its id once stored, the kind of store that keeps it, how it runs, its
 * category, name and description, and the request map handed to its executor.
 */
package com.oracle.sites.jobs.beans;

public class Job {

  /**
   * Where a job's records are kept; DB is the database table of DBJobDaoImpl.
   */
  public enum JobType {
    DB;
  }

  private String jobId;
  private JobType jobType;
  private Interaction interaction;
  private String jobCategory;
  private String jobName;
  private String jobDescription;
  private JobRequestMap request = new JobRequestMap();

  public String getJobId() {
    return jobId;
  }

  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

  public JobType getJobType() {
    return jobType;
  }

  public void setJobType(JobType jobType) {
    this.jobType = jobType;
  }

  public Interaction getInteraction() {
    return interaction;
  }

  public void setInteraction(Interaction interaction) {
    this.interaction = interaction;
  }

  public String getJobCategory() {
    return jobCategory;
  }

  public void setJobCategory(String jobCategory) {
    this.jobCategory = jobCategory;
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

  public JobRequestMap getRequest() {
    return request;
  }

  public void setRequest(JobRequestMap request) {
    this.request = request;
  }
}
