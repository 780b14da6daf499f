/*
 * Hands out the job entity manager: every call builds a new JobEntityManagerImpl around the given
 * ICS, and the job type argument does not affect the result.
 */
package com.oracle.sites.jobs.impl;

import COM.FutureTense.Interfaces.ICS;

import com.oracle.sites.jobs.beans.Job;
import com.oracle.sites.jobs.manager.JobEntityManager;

/**
 * {@link JobEntityManager} instance factory
 */
public class JobEntityManagerFactory {

    /**
     * Returns a {@link JobEntityManager} instance
     * @param ics Current {@link ICS}
     * @param type Job type
     * @return {@link JobEntityManager} instance
     */
	
    public static JobEntityManager getJobEntityManager(ICS ics, Job.JobType type) {
    	return new JobEntityManagerImpl(ics);
    }
	
    
    
}
