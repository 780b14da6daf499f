package com.oracle.sites.jobs.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;

import com.oracle.sites.jobs.beans.Interaction;
import com.oracle.sites.jobs.beans.Job;
import com.oracle.sites.jobs.beans.JobStatus;
import com.oracle.sites.jobs.beans.Result;
import com.oracle.sites.jobs.exceptions.JobCancelledException;
import com.oracle.sites.jobs.exceptions.JobNotFoundException;
import com.oracle.sites.jobs.exceptions.JobsException;
import com.oracle.sites.jobs.executor.JobExecutor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class JobsManagerImplTest {

	private final ICS ics = Factory.newCS();

	/**
	 * JUnit makes a new instance for each test method, so every test starts with its own ICS.
	 */
	JobsManagerImplTest() {
		ics.SetSSVar("username", "alice");
	}

	private static Job newJob(String category, Interaction interaction) {
		Job job = new Job();
		job.setJobType(Job.JobType.DB);
		job.setInteraction(interaction);
		job.setJobCategory(category);
		return job;
	}

	private Result runSync(String category, JobExecutor executor) throws JobsException {
		return JobsManagerImpl.instance.startJob(ics, newJob(category, Interaction.SYNCHRONOUS), executor);
	}

	@Test
	void synchronousJobSucceedsWithTheExecutorsMap() throws Exception {
		Result result = runSync("sync", (jobIcs, request, callback) -> Collections.singletonMap("answer", 42));
		assertEquals(JobStatus.SUCCEEDED, result.getStatus());
		// Success sets 100 percent although this executor never reported progress.
		assertEquals(100, result.getCompletedPercentage());
		assertEquals(Map.of("answer", 42), result.getResult());
		assertEquals("alice", result.getOwner());
		assertNotNull(result.getStartTime());
		assertNotNull(result.getEndTime());
	}

	@Test
	void readJobOfUnknownIdThrowsJobNotFound() {
		Job job = newJob("unknown", Interaction.SYNCHRONOUS);
		job.setJobId("OP-no-such-job");
		assertThrows(JobNotFoundException.class, () -> JobsManagerImpl.instance.readJob(ics, job));
	}

	@Test
	void asynchronousJobRunsInTheBackgroundWithTheCallersVariables() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		AtomicReference<String> seenVar = new AtomicReference<>();
		// Set on the caller's ICS; the job's ICS reads it back while running in the background,
		// which is checked below.
		ics.SetVar("source", "caller");
		Job job = newJob("async", Interaction.ASYNCHRONOUS);
		Result pending = JobsManagerImpl.instance.startJob(ics, job, (jobIcs, request, callback) -> {
			seenVar.set(jobIcs.GetVar("source"));
			started.countDown();
			try {
				// Waits at most 10 seconds, holding the job in PROCESSING while the test reads it.
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new JobsException("{}", e);
			}
			return Collections.singletonMap("done", true);
		});
		// startJob returns at once with PENDING and writes the new id into job, so job can be read
		// later.
		assertEquals(JobStatus.PENDING, pending.getStatus());
		assertEquals(job.getJobId(), pending.getJobId());
		assertEquals("alice", pending.getOwner());

		// Once the executor has signalled, the job must already be PROCESSING with no end time.
		assertTrue(started.await(10, TimeUnit.SECONDS));
		Result running = JobsManagerImpl.instance.readJob(ics, job);
		assertEquals(JobStatus.PROCESSING, running.getStatus());
		assertNull(running.getEndTime());
		assertEquals("caller", seenVar.get());

		release.countDown();
		Result ended = running;
		// Polls at most 100 times 50 milliseconds, about 5 seconds, before the assertions.
		for (int i = 0; i < 100 && ended.getStatus() == JobStatus.PROCESSING; i++) {
			Thread.sleep(50);
			ended = JobsManagerImpl.instance.readJob(ics, job);
		}
		assertEquals(JobStatus.SUCCEEDED, ended.getStatus());
		assertEquals(Map.of("done", true), ended.getResult());
		assertEquals("alice", ended.getOwner());
		assertNotNull(ended.getEndTime());
	}

	@Test
	void asynchronousTaskWithoutANewContextFailsWithTheCause() throws Exception {
		// Builds the background task by hand and runs it on this thread.
		RunnableJobExecutorManager task = new RunnableJobExecutorManager(ics, new JobExecutorManagerImpl(),
				List.of(newJob("async", Interaction.ASYNCHRONOUS)), (jobIcs, request, callback) -> Map.of(), Job.JobType.DB);
		try (Connection exclusive = DriverManager.getConnection(ics.GetProperty("jdbc.url"))) {
			exclusive.createStatement().execute("SET EXCLUSIVE 1");
			RuntimeException failure = assertThrows(RuntimeException.class, task::run);
			assertInstanceOf(IllegalStateException.class, failure.getCause());
		}
	}

	@Test
	void executorExceptionsEndTheJobFailedOrCancelled() throws Exception {
		Result jobsFailure = runSync("outcomes", (jobIcs, request, callback) -> {
			// A JobsException's message is JSON, and it becomes the failed job's result map.
			throw new JobsException("{\"error\":{\"title\":\"bad input\"}}");
		});
		assertEquals(JobStatus.FAILED, jobsFailure.getStatus());
		assertEquals(Map.of("error", Map.of("title", "bad input")), jobsFailure.getResult());

		Result otherFailure = runSync("outcomes", (jobIcs, request, callback) -> {
			// Any other exception also fails the job, with its message as error.title in the
			// result.
			throw new IllegalStateException("boom");
		});
		assertEquals(JobStatus.FAILED, otherFailure.getStatus());
		assertEquals("boom", ((Map<?, ?>) otherFailure.getResult().get("error")).get("title"));

		Result cancelled = runSync("outcomes", (jobIcs, request, callback) -> {
			// A JobCancelledException ends the job CANCELLED rather than FAILED.
			throw new JobCancelledException("{\"cancelled\":true}");
		});
		assertEquals(JobStatus.CANCELLED, cancelled.getStatus());
	}

	@Test
	void callbackReportsProgressAndCancellationFromInsideTheJob() throws Exception {
		AtomicReference<Result> progress = new AtomicReference<>();
		AtomicReference<Boolean> cancelledBefore = new AtomicReference<>();
		Result result = runSync("callback", (jobIcs, request, callback) -> {
			assertEquals(callback.getJobId(), callback.getJobEntity(jobIcs).getJobId());
			// Progress of 40 with a JSON detail, which getJobStatus then reports as the percentage
			// and the result map.
			callback.updateJobProgress(jobIcs, 40, "{\"done\":2}");
			progress.set(callback.getJobStatus(jobIcs));
			cancelledBefore.set(callback.isJobCancelled(jobIcs));
			// Setting CANCELLING is what turns isJobCancelled from false to true; the executor
			// then throws so the job ends CANCELLED.
			callback.updateJobStatus(jobIcs, JobStatus.CANCELLING.name());
			if (callback.isJobCancelled(jobIcs)) {
				throw new JobCancelledException("{\"cancelled\":true}");
			}
			return Collections.emptyMap();
		});
		assertEquals(40, progress.get().getCompletedPercentage());
		assertEquals(Map.of("done", 2), progress.get().getResult());
		assertFalse(cancelledBefore.get());
		assertEquals(JobStatus.CANCELLED, result.getStatus());
	}

	@Test
	void purgeRemovesOnlyTheCategorysOlderJobs() throws Exception {
		JobExecutor executor = (jobIcs, request, callback) -> Collections.emptyMap();
		String first = runSync("purge", executor).getJobId();
		String second = runSync("purge", executor).getJobId();
		Job kept = newJob("purge-other", Interaction.SYNCHRONOUS);
		JobsManagerImpl.instance.startJob(ics, kept, executor);

		// A cut-off a day back finds nothing older in the category, so nothing is removed.
		assertEquals(List.of(), JobsManagerImpl.instance.purgeJobs(ics, Job.JobType.DB, "purge", LocalDateTime.now().minusDays(1)));
		Thread.sleep(10);
		List<String> purged = JobsManagerImpl.instance.purgeJobs(ics, Job.JobType.DB, "purge", null);
		// The order of the purged ids is not fixed, so both lists are sorted.
		assertEquals(Stream.of(first, second).sorted().toList(), purged.stream().sorted().toList());
		for (String jobId : purged) {
			Job job = newJob("purge", Interaction.SYNCHRONOUS);
			job.setJobId(jobId);
			assertThrows(JobNotFoundException.class, () -> JobsManagerImpl.instance.readJob(ics, job));
		}
		// A job in another category survives the purge.
		assertEquals(JobStatus.SUCCEEDED, JobsManagerImpl.instance.readJob(ics, kept).getStatus());
	}
}
