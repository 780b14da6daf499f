/*
 * Runs a batch of jobs one after another on the calling thread and records each job's lifecycle in
 * storage through the given JobEntityManager. Each stored entity is first moved to PROCESSING. The
 * job is then handed to the JobExecutor with a JobStatusCallbackImpl bound to the same id and
 * manager. Finally the entity is marked SUCCEEDED, FAILED or CANCELLED, depending on how execute
 * ends. Storage is the only shared state: the executor may write progress through the callback
 * while it runs, so every later step re-reads the entity before changing it.
 */
package com.oracle.sites.jobs.impl;

import COM.FutureTense.Interfaces.ICS;

import com.fatwire.cs.core.db.Util;
import com.oracle.sites.jobs.beans.Job;
import com.oracle.sites.jobs.beans.JobEntity;
import com.oracle.sites.jobs.beans.JobStatus;
import com.oracle.sites.jobs.beans.Result;
import com.oracle.sites.jobs.exceptions.EntityNotFoundException;
import com.oracle.sites.jobs.exceptions.JobCancelledException;
import com.oracle.sites.jobs.exceptions.JobsException;
import com.oracle.sites.jobs.executor.JobExecutor;
import com.oracle.sites.jobs.executor.JobExecutorManager;
import com.oracle.sites.jobs.manager.JobEntityManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobExecutorManagerImpl implements JobExecutorManager {

	private static final Log logger = LogFactory.getLog("oracle.wcsites.xcelerate.sites.jobs");

	/**
	 * If any read finds no entity, the whole batch ends as a RuntimeException, so later jobs are
	 * not run and the results gathered so far are lost.
	 */
	@Override
	public List<Result> executeJob(ICS ics, List<Job> jobs, JobExecutor jobExecutor,
			JobEntityManager jobEntityManager) {
		try {
			List<Result> results = new ArrayList<>();
			for (Job job : jobs) {
				if (logger.isDebugEnabled()) {
					logger.debug("Start executing job with id " + job.getJobId());
				}
				JobEntity entity = jobEntityManager.read(ics, job.getJobId());
				entity.setStatus(JobStatus.PROCESSING.name());
				entity.setMessage(JobStatus.PROCESSING.getMessage());
				entity.setCompletedPercentage(0.0);
				// Timestamp.valueOf accepts only the JDBC escape format, so the current time is
				// first formatted as that text.
				entity.setStartTime(Timestamp.valueOf(Util.formatJdbcDate(new Date())));
				// This is stored before execution so that the callback and readers already see
				// PROCESSING with zero progress.
				jobEntityManager.update(ics, entity.getJobId(), entity);
				try {
					Map<String, Object> responseMap = jobExecutor.execute(ics, job.getRequest(),
							new JobStatusCallbackImpl(job.getJobId(), jobEntityManager));
					if (logger.isDebugEnabled()) {
						logger.debug("Job with jobId " + job.getJobId() + " is successfully completed");
					}
					// The entity is read again instead of reusing the earlier copy, because the
					// callback may have rewritten progress or result in storage; saving the old
					// copy would undo those writes.
					entity = jobEntityManager.read(ics, job.getJobId());
					entity.setStatus(JobStatus.SUCCEEDED.name());
					entity.setMessage(JobStatus.SUCCEEDED.getMessage());
					entity.setEndTime(Timestamp.valueOf(Util.formatJdbcDate(new Date())));
					entity.setCompletedPercentage(100);
					entity.setResult(JobUtil.writeValueAsString(responseMap));
					jobEntityManager.update(ics, job.getJobId(), entity);
				} catch (JobsException e) {
					logger.error("Job with jobId " + job.getJobId() + " failed", e);
					entity = jobEntityManager.read(ics, job.getJobId());
					entity.setStatus(JobStatus.FAILED.name());
					entity.setMessage(JobStatus.FAILED.getMessage());
					entity.setEndTime(Timestamp.valueOf(Util.formatJdbcDate(new Date())));
					entity.setResult(e.getError());
					jobEntityManager.update(ics, job.getJobId(), entity);
				} catch (JobCancelledException e) {
					entity = jobEntityManager.read(ics, job.getJobId());
					entity.setResult(e.getError());
					entity.setStatus(JobStatus.CANCELLED.name());
					entity.setMessage(JobStatus.CANCELLED.getMessage());
					entity.setEndTime(Timestamp.valueOf(Util.formatJdbcDate(new Date())));
					entity.setCompletedPercentage(100);
					jobEntityManager.update(ics, job.getJobId(), entity);
				} catch (Throwable e) {
					logger.error("Job with jobId " + job.getJobId() + " failed", e);
					entity = jobEntityManager.read(ics, job.getJobId());
					entity.setStatus(JobStatus.FAILED.name());
					entity.setMessage(JobStatus.FAILED.getMessage());
					entity.setEndTime(Timestamp.valueOf(Util.formatJdbcDate(new Date())));
					Map<String, Object> error = new HashMap<>();
					error.put("title", e.getMessage());
					error.put("type", "http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html#sec10.5.1");

					Map<String, Object> errorMap = new HashMap<>();
					errorMap.put("error", error);
					errorMap.put("properties", Collections.EMPTY_MAP);
					entity.setResult(JobUtil.writeValueAsString(errorMap));
					jobEntityManager.update(ics, job.getJobId(), entity);

				} finally {
					// This runs on every path, so each job adds exactly one Result even when it
					// fails, and that Result is built from storage rather than from local
					// variables.
					entity = jobEntityManager.read(ics, job.getJobId());
					Result result = JobUtil.getResult(entity);
					results.add(result);
					if (logger.isDebugEnabled()) {
						logger.debug("Result of execute job - " + JobUtil.writeValueAsString(result));
						logger.debug("End execute job with id " + job.getJobId());
					}
				}
			}
			return results;
		} catch (EntityNotFoundException nfe) {
			logger.error(nfe.getMessage());
			throw new RuntimeException(nfe.getMessage(), nfe);
		}
	}

	@Override
	public boolean cancelJob(ICS ics, String jobId, JobEntityManager jobEntityManager) {
		return false;
	}

}
