/*
 * Implements job management by delegating each call to a DBJobDaoImpl built in the constructor.
 * Around that delegation it adds a generated job id on insert, debug logging, and guards against
 * an empty category. Because the DAO constructor may check for the table and create it, building a
 * manager can touch the database before any job call.
 */
package com.oracle.sites.jobs.impl;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.Utilities;

import com.oracle.sites.jobs.beans.JobEntity;
import com.oracle.sites.jobs.beans.JobStatus;
import com.oracle.sites.jobs.exceptions.EntityNotFoundException;
import com.oracle.sites.jobs.manager.JobEntityManager;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class JobEntityManagerImpl implements JobEntityManager {

    private static final Log logger = LogFactory.getLog("oracle.wcsites.xcelerate.sites.jobs");

    private final JobEntityDao dbJobDao;

    JobEntityManagerImpl(ICS ics) {
        this.dbJobDao = new DBJobDaoImpl(ics);
    }

    @Override
    public String insert(JobEntity job) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start inserting job entity - " + JobUtil.writeValueAsString(job));
        }
        // The id is generated here and set on the entity before the DAO runs, because the DAO's
        // insert returns whatever jobid the entity already carries.
        String jobId = _OP_ + Utilities.generateUUID();
        job.setJobId(jobId);
        this.dbJobDao.insert(job);

        if (logger.isDebugEnabled()) {
            logger.debug("Returning job id - " + jobId);
            logger.debug("End inserting job entity - " + JobUtil.writeValueAsString(job));
        }

        return jobId;
    }

    @Override
    public JobEntity read(ICS ics, String jobId) throws EntityNotFoundException {
        if (logger.isDebugEnabled()) {
            logger.debug("Start reading job with jobId - " + jobId);
        }
        JobEntity ret = this.dbJobDao.read(ics, jobId);
        if (logger.isDebugEnabled()) {
            logger.debug("Returning Job entity - " + JobUtil.writeValueAsString(ret));
            logger.debug("End reading job with jobId - " + jobId);
        }
        return ret;
    }

    @Override
    public List<JobEntity> readAll(ICS ics) {
        return this.dbJobDao.readAll(ics);
    }

    @Override
    public List<JobEntity> readAllByCategory(ICS ics, String category) {
        List<JobEntity> entities = null;
        // A null or empty category returns null rather than an empty list, and the DAO is never
        // called.
        if (category != null && !"".equals(category)) {
            entities = new ArrayList<>();
            entities.addAll(this.dbJobDao.readAllByCategory(ics, category));
        }
        return entities;
    }

    @Override
    public List<JobEntity> readActiveByCategory(ICS ics, String jobCategory) {
        List<JobEntity> entities = new ArrayList<>();
        // Unlike readAllByCategory, an empty category here gives an empty list.
        if (!StringUtils.isEmpty(jobCategory)) {
        	// Flattens the per-status groups into one list. Order across statuses follows the
        	// map's iteration order, while each group keeps the start-time order.
        	this.dbJobDao.readActiveByCategory(ics, jobCategory).values().forEach(entities::addAll);
        }
        return entities;
    }

    @Override
    public void update(ICS ics, String jobId, JobEntity job)  throws EntityNotFoundException {
        if (logger.isDebugEnabled()) {
            logger.debug("Start updating job with jobId " + jobId + " with entity - " + JobUtil.writeValueAsString(job));
        }
        this.dbJobDao.update(ics, jobId, job);

        if (logger.isDebugEnabled()) {
            logger.debug("End updating job with jobId " + jobId);
        }
    }

    @Override
    public void remove(String jobId){
        if (logger.isDebugEnabled()) {
            logger.debug("Start remove job with id - " + jobId);
        }
        this.dbJobDao.remove(jobId);

        if (logger.isDebugEnabled()) {
            logger.debug("End remove job with id - " + jobId);
        }
    }

    @Override
    public List<JobEntity> remove(ICS ics, String category, LocalDateTime untilDate) {
        return this.dbJobDao.remove(ics, category, untilDate);
    }

    private boolean isJobCompleted(JobEntity jobEntity) {
        return jobEntity.getEndTime() != null ||
                JobStatus.SUCCEEDED.name().equals(jobEntity.getStatus()) ||
                JobStatus.FAILED.name().equals(jobEntity.getStatus());
    }
}
