package com.oracle.sites.jobs;

import COM.FutureTense.Interfaces.ICS;

import com.oracle.sites.jobs.beans.JobEntity;
import com.oracle.sites.jobs.beans.Result;
import com.oracle.sites.jobs.exceptions.JobsException;

/**
 * This class is used to update the job status and progress.
 *
 */
public interface JobStatusCallback {

  /**
   * @param ics
   * @param percentage
   * @param message
   * @throws JobsException
   */
  void updateJobProgress(final ICS ics, int percentage, final String message) throws JobsException;

  /**
   * @param ics
   * @param message
   * @throws JobsException
   */
  void updateJobStatus(final ICS ics, final String message) throws JobsException;

  /**
   * @param ics
   * @return
   * @throws JobsException
   */
  boolean isJobCancelled(final ICS ics) throws JobsException;

  /**
   * @return
   */
  String getJobId();

  /**
   * @param ics
   * @return
   */
  Result getJobStatus(final ICS ics) throws JobsException;
  
  /**
   * @param ics
   * @return
   * @throws JobsException
   */
  JobEntity getJobEntity(final ICS ics) throws JobsException;
}
