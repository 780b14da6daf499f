/*
 * Lets a running JobExecutor report progress, change status and poll for cancellation for the one
 * job whose id it was built with. Every method reads the entity fresh from the JobEntityManager,
 * changes it and writes it back, so nothing but the id is kept here. A missing entity is logged
 * and rethrown as JobsException.
 */
package com.oracle.sites.jobs.impl;

import COM.FutureTense.Interfaces.ICS;

import com.oracle.sites.jobs.JobStatusCallback;
import com.oracle.sites.jobs.beans.JobEntity;
import com.oracle.sites.jobs.beans.JobStatus;
import com.oracle.sites.jobs.beans.Result;
import com.oracle.sites.jobs.exceptions.EntityNotFoundException;
import com.oracle.sites.jobs.exceptions.JobsException;
import com.oracle.sites.jobs.manager.JobEntityManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobStatusCallbackImpl implements JobStatusCallback {

	private static Log logger = LogFactory.getLog("oracle.wcsites.xcelerate.sites.jobs");
	private JobEntityManager jobEntityManager;
	private String id;

	public JobStatusCallbackImpl(String jobId, JobEntityManager jobEntityManager) {
		this.jobEntityManager = jobEntityManager;
		this.id = jobId;
	}

	@Override
	public void updateJobProgress(ICS ics, int progress, String response) throws JobsException {
		try {
			JobEntity entity = jobEntityManager.read(ics, id);
			entity.setResult(response);
			entity.setCompletedPercentage(progress);
			jobEntityManager.update(ics, id, entity);
		} catch (EntityNotFoundException e) {
			logger.error(e.getMessage());
			throw new JobsException(e.getMessage(), e);
		}

	}

	@Override
	public void updateJobStatus(ICS ics, String status) throws JobsException {
		try {
			JobEntity entity = jobEntityManager.read(ics, id);
			entity.setStatus(status);
			jobEntityManager.update(ics, id, entity);
		} catch (EntityNotFoundException e) {
			logger.error(e.getMessage());
			throw new JobsException(e.getMessage(), e);
		}

	}

	@Override
	public boolean isJobCancelled(ICS ics) throws JobsException {
		try {
			JobEntity entity = jobEntityManager.read(ics, id);
			// True for both CANCELLING and CANCELLED, so an executor polling here stops whether
			// cancellation is only requested or already recorded.
			return JobStatus.CANCELLING.equals(JobStatus.valueOf(entity.getStatus())) || JobStatus.CANCELLED.equals(JobStatus.valueOf(entity.getStatus()));
		} catch (EntityNotFoundException e) {
			logger.error(e.getMessage());
			throw new JobsException(e.getMessage(), e);
		}
	}

	@Override
	public String getJobId() {
		return id;
	}

	@Override
	public Result getJobStatus(ICS ics) throws JobsException {
		try {
			JobEntity entity = jobEntityManager.read(ics, id);
			return JobUtil.getResult(entity);
		} catch (EntityNotFoundException e) {
			logger.error(e.getMessage());
			throw new JobsException(e.getMessage(), e);
		}
	}

	@Override
	public JobEntity getJobEntity(ICS ics) throws JobsException {
		try {
			return this.jobEntityManager.read(ics, id);
		} catch (EntityNotFoundException e) {
			logger.error("Error looking up job by id " + id, e);
			throw new JobsException(e.getMessage(), e);
		}
	}
}
