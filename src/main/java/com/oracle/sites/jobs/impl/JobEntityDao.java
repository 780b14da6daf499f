package com.oracle.sites.jobs.impl;

import COM.FutureTense.Interfaces.ICS;

import com.oracle.sites.jobs.beans.JobEntity;
import com.oracle.sites.jobs.exceptions.EntityNotFoundException;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * {@link JobEntity} DAO interface
 */
interface JobEntityDao {

    /**
     * Inserts new job entity
     * @param job {@link JobEntity} to be stored
     * @return Persisted {@link JobEntity} id
     */
    String insert(JobEntity job);

    /**
     * Returns the {@link JobEntity} instance identified by the job id
     * @param ics Current {@link ICS}
     * @param jobId Job id
     * @return {@link JobEntity} instance
     * @throws EntityNotFoundException If job entity can't be found
     */
    JobEntity read(ICS ics, String jobId) throws EntityNotFoundException;

    /**
     * Returns all {@link JobEntity} entities stored in DB
     * @param ics Current {@link ICS}
     * @return List of {@link JobEntity} elements
     */
    List<JobEntity> readAll(ICS ics);

    /**
     * Returns all {@link JobEntity} entities by category stored in DB
     * @param ics Current {@link ICS}
     * @param category Category for which to read entities
     * @return List of {@link JobEntity} elements
     */
    List<JobEntity> readAllByCategory(ICS ics, String category);

    /**
     * Returns all {@link JobEntity} entities by category and having not completed state
     * @param ics Current {@link ICS}
     * @param category Category for which to read entities
     * @return {@link JobEntity} elements grouped by status
     */
    Map<String, List<JobEntity>> readActiveByCategory(ICS ics, String category);

    /**
     * Updates a {@link JobEntity} in the persistent layer
     * @param ics Current {@link ICS}
     * @param jobId Job id to be updated
     * @param job {@link JobEntity} instance to be updated
     * @throws EntityNotFoundException If job to be updated can't be found
     */
    void update(ICS ics, String jobId, JobEntity job) throws EntityNotFoundException;

    /**
     * Removes a {@link JobEntity} from the persistent layer
     * @param jobId {@link JobEntity} id to be removed
     */
    void remove(String jobId);

    /**
     * Removes the {@link JobEntity} entities of a category from the persistent layer
     * @param ics Current {@link ICS}
     * @param category Category
     * @param untilDate Until date
     * @return List of {@link JobEntity} remove
     */
    List<JobEntity> remove(ICS ics, String category, LocalDateTime untilDate);

}
