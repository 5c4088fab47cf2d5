/*
 * Checks whether the current thread is the main thread by comparing loopers. On a mismatch, or on
 * an explicit unexpected call, it reports an error through the clientErrorController of the given
 * ThreadAssert. When that controller is null, nothing is reported. The check methods have thin
 * wrappers, and buildThreadErrorMessage walks the stack to name the calling method.
 */
package app.threading

import android.os.Looper
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.hyprmx.android.sdk.utility.s_2

/**
 * Thread checks that report misuse to the client error controller of a [ThreadAssert].
 */
object ThreadChecks {

    /** Reports an internal error when called on the main thread. */
    @JvmStatic
    fun assertBackgroundThread(ta: ThreadAssert) {
        // Looper.myLooper() is null on a thread without a looper, so any such thread counts as a
        // background thread here.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ta.clientErrorController?.a(
                s_2.HYPRErrorTypeSDKInternalError,
                buildThreadErrorMessage(ta, "Background Thread"),
                5,
            )
        }
    }

    /** Reports an internal error when called off the main thread. */
    @JvmStatic
    fun assertMainThread(ta: ThreadAssert) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ta.clientErrorController?.a(
                s_2.HYPRErrorTypeSDKInternalError,
                buildThreadErrorMessage(ta, "Main"),
                5,
            )
        }
    }

    @JvmStatic
    fun reportShouldNeverHappen(
        ta: ThreadAssert,
        msg: String,
    ) {
        // The message is logged even when no controller is present, then reported with a prefix.
        HyprMXLog.e(msg)
        ta.clientErrorController?.a(
            s_2.HYPRErrorTypeShouldNeverHappen,
            "THIS SHOULD NEVER BE CALLED! $msg",
            5,
        )
    }

    @JvmStatic
    fun buildThreadErrorMessage(
        ta: ThreadAssert,
        expectedThread: String,
    ): String {
        val stackTrace = Thread.currentThread().stackTrace
        val methodName: String?
        val className: String?
        val lineNumber: Int
        // frame 4 is the caller of the checked method, or of the check wrapper that called it
        if (stackTrace.size > 4) {
            // Skips frames that still belong to ThreadChecks, such as the check wrappers; if every
            // remaining frame does, it falls back to frame 4.
            val element = stackTrace.drop(4).firstOrNull { it.className != ThreadChecks::class.java.name } ?: stackTrace[4]
            methodName = element.methodName
            className = element.className
            lineNumber = element.lineNumber
        } else {
            // With four or fewer frames, the message shows "null" for method and class and -1 for
            // line.
            methodName = null
            lineNumber = -1
            className = null
        }
        return String.format(
            "Method %s must called on the %s Thread. But was calling on the %s thread. Class: %s, line: %d",
            methodName,
            expectedThread,
            Thread.currentThread().name,
            className,
            lineNumber,
        )
    }

    @JvmStatic
    fun checkBackgroundThread(ta: ThreadAssert) {
        assertBackgroundThread(ta)
    }

    @JvmStatic
    fun checkMainThread(ta: ThreadAssert) {
        assertMainThread(ta)
    }

    @JvmStatic
    fun reportUnexpectedCall(
        ta: ThreadAssert,
        msg: String,
    ) {
        reportShouldNeverHappen(ta, msg)
    }
}
