/*
 * A string-keyed HashMap that adds no members of its own.
 */
package com.oracle.sites.jobs.beans;

import java.util.HashMap;

public class JobResponseMap extends HashMap<String, Object> {

}
