/*
 * Checks that JobUtil.getProperty returns the ICS property while no key-value store file is named,
 * and prefers the store's value once a store names that key.
 */
package com.oracle.sites.jobs.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Properties.KeyValueStoreProvider;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class JobUtilTest {

	@Test
	void storeValueWinsOverTheIcsProperty() throws Exception {
		ICS ics = Factory.newCS();
		assertEquals("VARCHAR", JobUtil.getProperty(ics, "cc.varchar"));

		Path store = Files.createTempFile("store", ".properties");
		Files.writeString(store, "cc.varchar=from-store\n");
		System.setProperty(KeyValueStoreProvider.FILE_SETTING, store.toString());
		try {
			assertEquals("from-store", JobUtil.getProperty(ics, "cc.varchar"));
			// The store file lacks cc.double, so the ICS value is expected.
			assertEquals("DOUBLE", JobUtil.getProperty(ics, "cc.double"));
		} finally {
			// Clearing the setting in finally stops later tests in this JVM from reading the
			// deleted file.
			System.clearProperty(KeyValueStoreProvider.FILE_SETTING);
			Files.delete(store);
		}
	}
}
