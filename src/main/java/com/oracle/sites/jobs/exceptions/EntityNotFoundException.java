/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.oracle.sites.jobs.exceptions;

/**
 * Thrown when the data is not found
 *
 */
public class EntityNotFoundException extends RuntimeException {
 public EntityNotFoundException(String msg) {
   super(msg);
 }
}
