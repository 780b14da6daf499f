/*
 * Holds the one fixed-size thread pool that runs asynchronous jobs, with a bounded waiting queue;
 * a full pool becomes TooManyJobsException for whoever calls submit.
 */
package com.oracle.sites.jobs.impl;

import com.oracle.sites.jobs.exceptions.TooManyJobsException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThreadPoolJobExecutorService {

	private static final Log logger = LogFactory.getLog("oracle.wcsites.xcelerate.sites.jobs");

	public static ThreadPoolJobExecutorService instance = new ThreadPoolJobExecutorService();

	private final ThreadPoolExecutor executorService;
	private static final int corePoolSize = 10;
	private static final int maximumPoolSize = 10;
	private static final long keepAliveTime = 0;
	private final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(workQueueSize);
	private static final int workQueueSize = 200;

	private ThreadPoolJobExecutorService() {
		// Core and maximum size are both 10, so the pool never grows and keep-alive has no effect;
		// tasks beyond the 10 running ones wait in the queue of 200.
		executorService = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, workQueue);
		logger.info(String.format("ThreadPoolJobExecutorService has been instantiated - corePoolSize = %d, maximumPoolSize = %d, keepAlive = %dms", corePoolSize, maximumPoolSize, keepAliveTime));
	}

	public void submit(RunnableJobExecutorManager task) {
		try {
			executorService.submit(task);
			// logging the status
			logger.info("Task submitted - executor active count: " + executorService.getActiveCount() + " - work queue size: " + workQueue.size());
		} catch (RejectedExecutionException e) {
			// With 10 tasks running and 200 queued, the 211th submission is rejected here, and any
			// submission after shutdown is rejected too.
			throw new TooManyJobsException("Executor pool capacity exceeded - skipping task", e);
		}
	}

	@PreDestroy
	public void shutdown() {
		// Tasks already running or queued still finish after shutdown; only new submissions stop.
		if (executorService != null)
			executorService.shutdown();
	}
}
