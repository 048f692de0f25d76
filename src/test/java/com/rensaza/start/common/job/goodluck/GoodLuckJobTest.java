/*
 * Starts the application with a cron that fires every second. It then waits up to ten seconds for
 * two log records containing the wish text.
 */
package com.rensaza.start.common.job.goodluck;

import static org.junit.Assert.assertTrue;

import io.jboot.test.TestConfig;
import io.jboot.test.junit4.JbootRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(JbootRunner.class)
@TestConfig(launchArgs = "--goodluck.cron=* * * * * ?")
public class GoodLuckJobTest {

	@Test
	public void theScheduledJobWritesTheWishToTheLog() throws InterruptedException {
		// Two hits show that the job fires repeatedly rather than once.
		CountDownLatch wishes = new CountDownLatch(2);
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				if (record.getMessage().contains("永无BUG")) {
					wishes.countDown();
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// Attached to the root java.util.logging logger, so it only counts records that LogKit
		// passes through that logger. It is removed in finally so it never outlives the test.
		Logger.getLogger("").addHandler(handler);
		try {
			assertTrue(wishes.await(10, TimeUnit.SECONDS));
		} finally {
			Logger.getLogger("").removeHandler(handler);
		}
	}
}
