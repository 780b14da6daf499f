/*
 * Carries a batch of jobs onto a worker thread of the pool. The constructor runs on the submitting
 * thread and copies every request and session variable of the caller's ICS into plain maps. run
 * later builds a new ICS from those copies, gets the entity manager for the job type, and hands
 * the jobs to the executor manager. The worker therefore never touches the caller's ICS.
 */
package com.oracle.sites.jobs.impl;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;

import com.oracle.sites.jobs.beans.Job;
import com.oracle.sites.jobs.executor.JobExecutor;
import com.oracle.sites.jobs.executor.JobExecutorManager;
import com.oracle.sites.jobs.manager.JobEntityManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RunnableJobExecutorManager implements Runnable {

	private static final Log logger = LogFactory.getLog("oracle.wcsites.xcelerate.sites.jobs");
	private final JobExecutorManager jobExecutorManager;
	private final JobExecutor jobExecutor;
	private final List<Job> jobs;
	private Job.JobType jobType;
	private final Map<String, String> requestVars;
	private Map<String, String> sessionVars;

	public RunnableJobExecutorManager(ICS ics, JobExecutorManager jobExecutorManager, List<Job> jobs, JobExecutor jobExecutor, Job.JobType jobType) {
		this.jobExecutorManager = jobExecutorManager;
		this.jobExecutor = jobExecutor;
		this.jobs = jobs;
		this.jobType = jobType;
		requestVars = new HashMap<>();
		Enumeration requestKeys = ics.GetVars();
		while (requestKeys.hasMoreElements()) {
			String key = (String) requestKeys.nextElement();
			requestVars.put(key, ics.GetVar(key));
		}
		sessionVars = new HashMap<>();
		Enumeration sessionKeys = ics.GetSSVars();
		while (sessionKeys.hasMoreElements()) {
			String key = (String) sessionKeys.nextElement();
			sessionVars.put(key, ics.GetSSVar(key));
		}
	}

	@Override
	public void run() {
		if (logger.isDebugEnabled()) {
			logger.debug("New Thread - Starting running jobs");
		}
		// The worker uses only this new ICS, so storage lookups and the job see the caller's
		// variables through it.
		ICS ics = createICS(requestVars, sessionVars);
		JobEntityManager jobEntityManager = JobEntityManagerFactory.getJobEntityManager(ics, jobType);
		try {
			jobExecutorManager.executeJob(ics, this.jobs, this.jobExecutor, jobEntityManager);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("New Thread - End running jobs");
		}
	}

	/**
	 * Factory.newCS creates the context and the captured maps are then replayed into it, so the
	 * worker sees the variable values the caller had when the job was queued, not any later
	 * changes. A context that cannot be created is logged and ends the task before any job runs.
	 */
	public ICS createICS(Map<String, String> requestVars, Map<String, String> sessionVars) {
		ICS newICS = null;
		try {
			newICS = Factory.newCS();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
		// Set all request's vars in the new ICS
		for (Map.Entry<String, String> entry : requestVars.entrySet())
			newICS.SetVar(entry.getKey(), entry.getValue());
		// Set all sessions's vars in the new ICS
		for (Map.Entry<String, String> entry : sessionVars.entrySet())
			newICS.SetSSVar(entry.getKey(), entry.getValue());

		return newICS;
	}

}
