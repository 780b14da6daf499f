/*
 * Declares the contract for running jobs. It has a lifecycle pair, initialize and shutdown, that
 * each return a boolean, and per-job calls that take an ICS context. startJob pairs a Job with a
 * JobExecutor and returns a Result.
 */
package com.oracle.sites.jobs.manager;

import COM.FutureTense.Interfaces.ICS;

import com.oracle.sites.jobs.beans.Job;
import com.oracle.sites.jobs.beans.Result;
import com.oracle.sites.jobs.exceptions.JobsException;
import com.oracle.sites.jobs.executor.JobExecutor;

import java.time.LocalDateTime;
import java.util.List;

/**
 * An interface that exposes the necessary endpoints to manage jobs and job executions
 */
public interface JobsManager {

    boolean initialize() throws JobsException;

    boolean shutdown(boolean now) throws JobsException;

    Result startJob(ICS ics, Job job, JobExecutor executor) throws JobsException;

    Result readJob(ICS ics, Job job) throws JobsException;

    /**
     * Unlike the other job calls, purging declares no JobsException and returns a list of Strings
     * filtered by job type, category and age.
     */
    List<String> purgeJobs(ICS ics, Job.JobType jobType, String category, LocalDateTime olderThan);

    void cancelJob(ICS ics, String jobId) throws JobsException;
}
