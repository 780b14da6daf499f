/*
 * Declares the storage operations for JobEntity records. Records are addressed by a String id, and
 * reads can be filtered by category or by active state. Every call except insert and
 * remove(String) takes an ICS context.
 */
package com.oracle.sites.jobs.manager;

import COM.FutureTense.Interfaces.ICS;

import com.oracle.sites.jobs.beans.JobEntity;
import com.oracle.sites.jobs.exceptions.EntityNotFoundException;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Handles managing JobEntity objects
 */
public interface JobEntityManager {

    public static final String _OP_ = "OP";

    String insert(JobEntity entity);

    JobEntity read(ICS ics, String id) throws EntityNotFoundException;

    List<JobEntity> readAll(ICS ics);

    List<JobEntity> readAllByCategory(ICS ics, String category);

    List<JobEntity> readActiveByCategory(ICS ics, String category);

    void update(ICS ics, String id, JobEntity entity) throws EntityNotFoundException;

    void remove(String id);

    /**
     * This bulk removal is scoped by category and a timestamp and returns a list of JobEntity,
     * while remove(String) returns nothing.
     */
    List<JobEntity> remove(ICS ics, String category, LocalDateTime timestamp);
}
