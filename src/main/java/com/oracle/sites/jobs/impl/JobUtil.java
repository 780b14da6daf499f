/*
 * Shared helpers for the jobs package. They turn a stored JobEntity into the Result returned to
 * callers and convert to and from JSON with Jackson, wrapping its errors in RuntimeException. They
 * also look up a property in the key-value store before falling back to ICS properties.
 */
package com.oracle.sites.jobs.impl;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Properties.KeyValueStore;
import COM.FutureTense.Properties.KeyValueStoreProvider;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oracle.sites.jobs.beans.Interaction;
import com.oracle.sites.jobs.beans.JobEntity;
import com.oracle.sites.jobs.beans.JobStatus;
import com.oracle.sites.jobs.beans.Result;

import java.util.Map;

public class JobUtil {
  public static Result getResult(JobEntity jobEntity) {
    Result result = new Result();
    result.setJobId(jobEntity.getJobId());
    result.setJobCategory(jobEntity.getCategory());
    // A stored result must be a JSON object; anything else makes toMap throw, and the whole
    // conversion fails. A job with no result yet keeps a null result.
    result.setResult(jobEntity.getResult() == null ? null : toMap(jobEntity.getResult()));
    result.setInteraction(Interaction.valueOf(jobEntity.getInteraction()));
    result.setStartTime(jobEntity.getStartTime());
    result.setEndTime(jobEntity.getEndTime());
    // The cast truncates, so a stored 99.7 is reported as 99.
    result.setCompletedPercentage((int) jobEntity.getCompletedPercentage());
    result.setOwner(jobEntity.getOwner());
    // Interaction and status are parsed with valueOf, so the stored text must match a constant
    // name exactly or IllegalArgumentException is thrown.
    result.setStatus(JobStatus.valueOf(jobEntity.getStatus()));
    return result;
  }

  public static String getProperty(ICS ics, String property) {
    String propertyValue = null;

    boolean foundInKeyValueStore = false;
    // The store is consulted only once it reports ready; a key present there wins over the ICS
    // property of the same name, and ICS is used for every other case.
    if (KeyValueStoreProvider.isStoreReady()) {
      KeyValueStore kvStore = KeyValueStoreProvider.getStore();
      if (kvStore.containsKey(property)) {
        foundInKeyValueStore = true;
        propertyValue = kvStore.getValue(property).toString();
      }
    }

    if (!foundInKeyValueStore) {
      propertyValue = ics.GetProperty(property);
    }
    return propertyValue;
  }

  public static String writeValueAsString(Object obj) {
    try {
      ObjectMapper objectMapper = new ObjectMapper();
      return objectMapper.writeValueAsString(obj);
    } catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    }
  }

  public static Map<String, Object> toMap(String json) {
    try {
      ObjectMapper objectMapper = new ObjectMapper();
      return objectMapper.readValue(json, new TypeReference<Map<String, Object>>() {});
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }


}
