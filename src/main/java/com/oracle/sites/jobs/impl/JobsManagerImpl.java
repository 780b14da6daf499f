/*
 * Entry point for starting, reading and purging jobs, exposed as one shared instance. startJob
 * first inserts a PENDING entity through the JobEntityManager chosen by job type. It then either
 * runs the job at once on the caller's thread, or queues it on the shared thread pool and returns
 * a PENDING Result straight away. Both paths end in the same JobExecutorManagerImpl, which makes
 * every later status change. Reading and purging go directly to the entity manager for the given
 * type.
 */
package com.oracle.sites.jobs.impl;

import COM.FutureTense.Interfaces.ICS;

import com.oracle.sites.jobs.JobsConstants;
import com.oracle.sites.jobs.beans.Interaction;
import com.oracle.sites.jobs.beans.Job;
import com.oracle.sites.jobs.beans.JobEntity;
import com.oracle.sites.jobs.beans.JobStatus;
import com.oracle.sites.jobs.beans.Result;
import com.oracle.sites.jobs.exceptions.EntityNotFoundException;
import com.oracle.sites.jobs.exceptions.JobNotFoundException;
import com.oracle.sites.jobs.exceptions.JobsException;
import com.oracle.sites.jobs.executor.JobExecutor;
import com.oracle.sites.jobs.executor.JobExecutorManager;
import com.oracle.sites.jobs.manager.JobEntityManager;
import com.oracle.sites.jobs.manager.JobsManager;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobsManagerImpl implements JobsManager {
	private static final Log logger = LogFactory.getLog("oracle.wcsites.xcelerate.sites.jobs");
	public static final JobsManager instance = new JobsManagerImpl();

	private final JobExecutorManager jobExecutorManager;

	/**
	 * A failure in initialize is only logged, so building the shared instance never fails because
	 * of it.
	 */
	private JobsManagerImpl() {
		try {
			initialize();
		} catch (JobsException e) {
			logger.error("Unable to initialize JobsManagerImpl", e);
		}
		this.jobExecutorManager = new JobExecutorManagerImpl();
	}

	@Override
	public boolean initialize() throws JobsException {
		return true;
	}

	@Override
	public boolean shutdown(boolean forceShutdown) throws JobsException {
		return true;
	}

	@Override
	public Result startJob(ICS ics, Job job, JobExecutor jobExecutor) throws JobsException {
		if (logger.isDebugEnabled()) {
			logger.debug("Starting job with job - " + JobUtil.writeValueAsString(job));
		}

		Result result = null;
		JobEntityManager jobEntityManager = JobEntityManagerFactory.getJobEntityManager(ics, job.getJobType());
		// The insert supplies the id, and it is set on the Job before execution because the
		// executor manager and the callback look the entity up by that id.
		String jobId = jobEntityManager.insert(_toNewJobEntity(ics, job));
		job.setJobId(jobId);

		if (Interaction.SYNCHRONOUS.equals(job.getInteraction())) {
			if (logger.isDebugEnabled()) {
				logger.debug("Going with Synchronous way");
			}
			List<Result> resultList = jobExecutorManager.executeJob(ics, Collections.singletonList(job), jobExecutor, jobEntityManager);
			// One job goes in, and executeJob adds one Result per job when it returns, so index 0
			// exists.
			result = resultList.get(0);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Processing job asynchronously");
			}
			// This Result is built locally rather than read back, so it has no start time or
			// result; later state comes from readJob.
			result = new Result();
			result.setJobId(jobId);
			result.setInteraction(job.getInteraction());
			result.setCompletedPercentage(0);
			result.setStatus(JobStatus.PENDING);
			result.setMessage(JobStatus.PENDING.getMessage());
			result.setJobCategory(job.getJobCategory());
			result.setOwner(getCurrentLoggedInUser(ics));

			if (logger.isDebugEnabled()) {
				logger.debug("Submitting the job to ThreadPoolJobExecutorService");
			}
			// Submission happens only after the insert, so if the pool is full and
			// TooManyJobsException is thrown, the stored job stays PENDING.
			ThreadPoolJobExecutorService.instance.submit(new RunnableJobExecutorManager(ics, jobExecutorManager, Collections.singletonList(job), jobExecutor, job.getJobType()));
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Returning result - " + result);
		}
		return result;
	}

	/**
	 * The owner is the calling request's session variable username.
	 */
	private String getCurrentLoggedInUser(ICS ics) {
		return ics.GetSSVar("username");
	}

	@Override
	public Result readJob(ICS ics, Job job) throws JobNotFoundException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading job with job - " + JobUtil.writeValueAsString(job));
		}

		JobEntityManager jobEntityManager = JobEntityManagerFactory.getJobEntityManager(ics, job.getJobType());
		JobEntity jobEntity = null;
		try {
			jobEntity = jobEntityManager.read(ics, job.getJobId());
		} catch (EntityNotFoundException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Job with jobid " + job.getJobId() + " is not found." + e.getMessage(), e);
			}
			// Not-found surfaces as JobNotFoundException, the only checked exception this method
			// declares.
			throw new JobNotFoundException(e.getMessage(), e);
		}
		Result result = JobUtil.getResult(jobEntity);
		if (logger.isDebugEnabled()) {
			logger.debug("Returning result - " + result);
		}
		return result;
	}

	@Override
	public List<String> purgeJobs(ICS ics, Job.JobType type, String jobCategory, LocalDateTime untilDate) {
		JobEntityManager jobEntityManager = JobEntityManagerFactory.getJobEntityManager(ics, type);
		List<JobEntity> jobs = jobEntityManager.remove(ics, jobCategory, untilDate);
		// Returns the ids of the entities the manager reports as removed, which may be an empty
		// list.
		return jobs.stream().map(JobEntity::getJobId).collect(Collectors.toList());
	}

	@Override
	public void cancelJob(ICS ics, String jobId) throws JobsException {
		throw new JobsException("Unsupported Operation");
	}

	private JobEntity _toNewJobEntity(ICS ics, Job job) {
		JobEntity je = new JobEntity();
		String username = getCurrentLoggedInUser(ics);
		je.setOwner(username);
		je.setInteraction(job.getInteraction().toString());
		je.setStatus(JobStatus.PENDING.toString());
		je.setMessage(JobStatus.PENDING.getMessage());
		je.setJobType(job.getJobType().name());
		je.setCompletedPercentage(0.0);
		je.setCategory(job.getJobCategory());
		// Only the requestBean entry of the request map is serialized and stored, while the
		// executor later receives the whole request map from the Job.
		je.setRequest(JobUtil.writeValueAsString(job.getRequest().get(JobsConstants.REQUEST_BEAN)));
		je.setJobName(job.getJobName());
		je.setJobDescription(job.getJobDescription());
		return je;
	}
}
