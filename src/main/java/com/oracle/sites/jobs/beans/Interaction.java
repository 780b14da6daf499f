/*
 * Marks whether a job runs synchronously, awaited until it ends, or asynchronously in the
 * background.
 */
package com.oracle.sites.jobs.beans;

/**
 * The job can be Synchronous means it will immediately run and wait for
 * completion. Or asynchronous, means it will be run and complete in the
 * background.
 *
 */
public enum Interaction {
  SYNCHRONOUS,
  ASYNCHRONOUS;
}
