/*
 * Builds the warning-level log messages for queue-file failures, one for a failed poll and one for
 * recovering from an unreadable file, each carrying the throwable and its own identifier string.
 */
package app.csm.queue

import android.util.Log
import com.criteo.publisher.logging.LogMessage

object QueueLogMessages {

    @JvmStatic
    fun pollFailureMessage(t: Exception): LogMessage {
        return LogMessage(
                Log.WARN,
                "Error when polling element from queue file",
                t,
                "onErrorWhenPollingQueueFile"
        )
    }

    @JvmStatic
    fun staleFileMessage(t: Throwable): LogMessage {
        return LogMessage(
                Log.WARN,
                "Error while reading queue file. Recovering by recreating it or using in-memory queue",
                t,
                "onRecoveringFromStaleQueueFile"
        )
    }

}
