/*
 * Checks that MyJobService logs one message when a job starts and returns false from both job
 * callbacks.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyJobServiceTest {

    @Test
    public void scheduledJobLogsAndFinishesAtOnce() {
        MyJobService service = Robolectric.buildService(MyJobService.class).create().get();

        // False from onStartJob tells JobScheduler the job finished within the call; the null
        // parameters are never read.
        assertFalse(service.onStartJob(null));
        assertEquals("Performing long running task in scheduled job",
                ShadowLog.getLogsForTag("MyJobService").get(0).msg);
        // False from onStopJob asks JobScheduler not to reschedule the job.
        assertFalse(service.onStopJob(null));
    }
}
