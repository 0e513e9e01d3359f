/*
 * Checks Resource against the testres bundle on the class path: {0}-style argument substitution,
 * null from the static lookup for an absent key, an IOException from the instance lookup, and the
 * whole bundle as Properties.
 */
package com.gardavio.common.tools.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Properties;

import org.junit.Test;

/**
 * Resource reads a bundle from the class path.
 */
public class ResourceTest {

	@Test
	public void valuesWithArgumentsAndMissingKeys() throws Exception {
		Resource res = new Resource("testres");
		assertEquals("Hello Ann, you have 3 messages", res.getResource("greeting", new String[] { "Ann", "3" }));
		assertEquals("value", Resource.load("testres", "plain"));
		assertNull(Resource.load("testres", "nokey"));
		try {
			res.getResource("nokey");
			fail();
		}
		catch (IOException expected) {
			// The message names the bundle rather than the missing key, although the bundle was
			// found.
			assertEquals("Config file [testres] not found", expected.getMessage());
		}
		Properties p = Resource.load("testres");
		// The bundle holds exactly the keys greeting and plain.
		assertEquals(2, p.size());
		assertEquals("Hello {0}, you have {1} messages", p.getProperty("greeting"));
	}
}
