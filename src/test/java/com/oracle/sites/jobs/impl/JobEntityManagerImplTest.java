package com.oracle.sites.jobs.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.fatwire.cs.core.db.PreparedStmt;
import com.oracle.sites.jobs.beans.Job;
import com.oracle.sites.jobs.beans.JobEntity;
import com.oracle.sites.jobs.beans.JobStatus;
import com.oracle.sites.jobs.exceptions.EntityNotFoundException;
import com.oracle.sites.jobs.manager.JobEntityManager;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class JobEntityManagerImplTest {

	private final ICS ics = Factory.newCS();

	private static JobEntity newEntity(String category, JobStatus status) {
		JobEntity entity = new JobEntity();
		entity.setCategory(category);
		entity.setStatus(status.name());
		entity.setJobType(Job.JobType.DB.name());
		entity.setInteraction("SYNCHRONOUS");
		return entity;
	}

	private static Set<String> jobIds(List<JobEntity> entities) {
		return entities.stream().map(JobEntity::getJobId).collect(Collectors.toSet());
	}

	private int rows(String sql) {
		PreparedStmt stmt = new PreparedStmt(sql, Collections.singletonList("SystemInfo"));
		IList list = ics.SQL(stmt, stmt.newParam(), false);
		return list.numRows();
	}

	@Test
	void firstUseCreatesTheTableOnceWithItsIndex() {
		JobEntityManagerFactory.getJobEntityManager(ics, Job.JobType.DB);
		// The second call must find the table already there, so SystemInfo holds one row for it,
		// not two.
		JobEntityManagerFactory.getJobEntityManager(ics, Job.JobType.DB);
		assertEquals(1, rows("SELECT * FROM SystemInfo WHERE tblname = 'WCS_Jobs'"));
		// Unquoted names are kept upper case in INFORMATION_SCHEMA, hence WCS_JOBS and JOBID.
		assertEquals(1, rows("SELECT * FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE TABLE_NAME = 'WCS_JOBS' AND COLUMN_NAME = 'JOBID'"));
	}

	@Test
	void recordsAreInsertedReadUpdatedAndRemoved() {
		JobEntityManager manager = JobEntityManagerFactory.getJobEntityManager(ics, Job.JobType.DB);
		String pending = manager.insert(newEntity("records", JobStatus.PENDING));
		// Inserted as PENDING and moved to PROCESSING by the update below.
		String processing = manager.insert(newEntity("records", JobStatus.PENDING));
		String ended = manager.insert(newEntity("records", JobStatus.SUCCEEDED));
		assertTrue(pending.startsWith(JobEntityManager._OP_));
		assertEquals("records", manager.read(ics, pending).getCategory());

		manager.update(ics, processing, newEntity("records", JobStatus.PROCESSING));
		assertEquals(JobStatus.PROCESSING.name(), manager.read(ics, processing).getStatus());

		// The SUCCEEDED record is left out of the active read but kept in the full one.
		assertEquals(Set.of(pending, processing), jobIds(manager.readActiveByCategory(ics, "records")));
		assertEquals(Set.of(pending, processing, ended), jobIds(manager.readAllByCategory(ics, "records")));

		manager.remove(ended);
		assertThrows(EntityNotFoundException.class, () -> manager.read(ics, ended));
		assertEquals(Set.of(pending, processing), jobIds(manager.readAllByCategory(ics, "records")));
	}
}
