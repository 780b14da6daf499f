/*
 * Runs the jobs library on the content-server stand-in: one synchronous job, one asynchronous job
 * polled until it ends, a read of an unknown job and a purge of the example's category.
 */
import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;

import com.oracle.sites.jobs.beans.Interaction;
import com.oracle.sites.jobs.beans.Job;
import com.oracle.sites.jobs.beans.JobStatus;
import com.oracle.sites.jobs.beans.Result;
import com.oracle.sites.jobs.exceptions.JobNotFoundException;
import com.oracle.sites.jobs.executor.JobExecutor;
import com.oracle.sites.jobs.impl.JobsManagerImpl;
import com.oracle.sites.jobs.impl.ThreadPoolJobExecutorService;

import java.util.Collections;

public class JobsExample {

	private static final String CATEGORY = "example";

	public static void main(String[] args) throws Exception {
		ICS ics = Factory.newCS();
		// The tests expect a job's owner to be this session variable, so the owner printed below
		// is alice.
		ics.SetSSVar("username", "alice");
		// The executor reports 50 percent with a JSON detail, then returns the map that becomes
		// the job's result.
		JobExecutor greeter = (jobIcs, request, callback) -> {
			callback.updateJobProgress(jobIcs, 50, "{\"step\":\"greeting\"}");
			return Collections.singletonMap("greeting", "Hello, " + request.getParam("name"));
		};

		// A synchronous start returns once the executor has ended, so this result is already
		// final.
		Result sync = JobsManagerImpl.instance.startJob(ics, newJob(Interaction.SYNCHRONOUS, "world"), greeter);
		System.out.println("synchronous job: " + sync + " owner=" + sync.getOwner() + " "
				+ sync.getCompletedPercentage() + "%");

		Job async = newJob(Interaction.ASYNCHRONOUS, "async world");
		// An asynchronous start returns while the job is still pending and writes the new job id
		// into async, which is why async itself can be handed to readJob below.
		Result result = JobsManagerImpl.instance.startJob(ics, async, greeter);
		System.out.println("asynchronous job started: " + result);
		while (result.getStatus() == JobStatus.PENDING || result.getStatus() == JobStatus.PROCESSING) {
			Thread.sleep(100);
			result = JobsManagerImpl.instance.readJob(ics, async);
		}
		System.out.println("asynchronous job ended: " + result + " endTime=" + result.getEndTime());

		Job unknown = newJob(Interaction.SYNCHRONOUS, null);
		// No record has this id, so readJob throws JobNotFoundException instead of returning a
		// result.
		unknown.setJobId("OP-unknown");
		try {
			JobsManagerImpl.instance.readJob(ics, unknown);
		} catch (JobNotFoundException e) {
			System.out.println("unknown job: " + e);
		}

		// A null cut-off removes the category's jobs, as JobsManagerImplTest shows, and the
		// printed list holds their ids.
		System.out.println("purged: " + JobsManagerImpl.instance.purgeJobs(ics, Job.JobType.DB, CATEGORY, null));
		ThreadPoolJobExecutorService.instance.shutdown();
	}

	/**
	 * Every example job is a DB job of category example named greeting; name goes into the request
	 * parameter that the greeter reads.
	 */
	private static Job newJob(Interaction interaction, String name) {
		Job job = new Job();
		job.setJobType(Job.JobType.DB);
		job.setInteraction(interaction);
		job.setJobCategory(CATEGORY);
		job.setJobName("greeting");
		job.getRequest().setParam("name", name);
		return job;
	}
}
