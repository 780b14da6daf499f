package com.oracle.sites.jobs.executor;

import COM.FutureTense.Interfaces.ICS;

import com.oracle.sites.jobs.JobStatusCallback;
import com.oracle.sites.jobs.beans.JobRequestMap;
import com.oracle.sites.jobs.exceptions.JobCancelledException;
import com.oracle.sites.jobs.exceptions.JobsException;

import java.util.Map;

/**
 * The Job Executor implementation is responsible for running a particular set of job categories
 * If a the job is a simple function call, the job executor function can perform the task itself
 * if it is a long running operation this method will need to spawn a job and monitor it, and update
 * the status accordingly.
 */
public interface JobExecutor {

  /**
   * This Job Executor function is responbile for executing the job tasls.
   *
   * @param requestMap
   *
   * @return
   * @throws JobsException
   */
  public Map<String, Object> execute(final ICS ics, final JobRequestMap requestMap, final JobStatusCallback callback) throws JobsException, JobCancelledException;
  
}
