/*
 * Drives Job scheduling with a counting Executer whose execute can be made to throw. Timer jobs
 * with a past start run once and then move their next time forward by the interval. Clock jobs
 * move to the next occurrence of their clock time. A failed run leaves the job due, and malformed
 * clock strings are rejected by the constructor.
 */
package com.gardavio.common.tools.util.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * Job and Executer.
 */
public class JobTest {

	/**
	 * Counts calls and throws when failing is set, so tests can see whether Job called it and how
	 * Job reacts to a failure.
	 */
	private static class Counter extends Executer {
		int runs;
		boolean failing;

		public void execute() throws Exception {
			runs++;
			if (failing)
				throw new Exception("failed");
		}
	}

	@Test
	public void dueTimerJobRunsOnceAndMovesItsNextTime() throws Exception {
		Job job = new Job(Job.JOB_TYPE_TIMER, "01:00:00", new Date(System.currentTimeMillis() - 1000));
		Counter c = new Counter();
		long before = System.currentTimeMillis();
		job.execute(c);
		// Refused because the first run already moved the next time an hour ahead, so runs stays
		// at 1.
		job.execute(c);
		assertEquals(1, c.runs);
		assertFalse(job.canExecute());
		long next = job.getNextActive().getTime() - before;
		// Measured from just before the run; the ten-second slack allows for time spent in the
		// test.
		assertTrue(String.valueOf(next), next >= 3600000 && next < 3610000);
	}

	@Test
	public void clockJobMovesToTheNextClockTime() throws Exception {
		// Starting three days back checks that missed days are skipped and the job lands on the
		// next 03:30:00 within one day.
		Job job = new Job(Job.JOB_TYPE_CLOCK, "03:30:00", new Date(System.currentTimeMillis() - 3 * 24L * 3600000));
		job.execute(new Counter());
		Date next = job.getNextActive();
		assertEquals("03:30:00", new SimpleDateFormat("HH:mm:ss").format(next));
		assertTrue(next.getTime() > System.currentTimeMillis());
		assertTrue(next.getTime() - System.currentTimeMillis() <= 24L * 3600000);
	}

	@Test
	public void failingExecuterLeavesTheJobDue() throws Exception {
		Job job = new Job(Job.JOB_TYPE_TIMER, "00:00:10", new Date());
		Counter c = new Counter();
		c.failing = true;
		try {
			job.execute(c);
			fail();
		}
		catch (Exception expected) {
		}
		// A failure does not move the next time, so the job is still due and runs again straight
		// away.
		assertTrue(job.canExecute());
		c.failing = false;
		job.execute(c);
		assertEquals(2, c.runs);
	}

	@Test
	public void badClocksAreRefused() {
		// Each is outside 00–23 hours or 00–59 minutes and seconds, or does not match HH:mm:ss
		// with colons.
		String[] bad = { "24:00:00", "12:60:00", "12:00:60", "12-00-00", "1:00" };
		for (String clock : bad) {
			try {
				new Job(Job.JOB_TYPE_CLOCK, clock, new Date());
				fail(clock);
			}
			catch (Exception expected) {
			}
		}
	}
}
