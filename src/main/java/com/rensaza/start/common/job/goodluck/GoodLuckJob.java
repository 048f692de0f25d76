/*
 * Quartz job whose every execution just calls NoBug.goodLuck(), without using the context.
 */
package com.rensaza.start.common.job.goodluck;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class GoodLuckJob implements Job {

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		NoBug.goodLuck();
	}

}
