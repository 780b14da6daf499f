package com.oracle.sites.jobs.executor;

import COM.FutureTense.Interfaces.ICS;

import com.oracle.sites.jobs.beans.Job;
import com.oracle.sites.jobs.beans.Result;
import com.oracle.sites.jobs.manager.JobEntityManager;

import java.util.List;

/**
 * Manage will retrieve all the jobs and then determine the best way
 * to execute them. Display the status and find out how to cancel them
 * and update their state.
 *
 */
public interface JobExecutorManager {

  /**
   * Execute a list of jobs. Return the results.
   *
   * @param jobs
   *
   * @return
   */
  List<Result> executeJob(final ICS ics, final List<Job> jobs, final JobExecutor controller, final JobEntityManager jobEntityManager);
  
  /**
   * Cancel a running job
   *
   * @param jobId
   * @return
   */
  boolean cancelJob(final ICS ics, final String jobId, final JobEntityManager jobEntityManager);
}
