package app.csm.queue

import com.criteo.publisher.m2_2
import com.criteo.publisher.csm.Metric
import com.criteo.publisher.csm.MetricRequest
import app.profile.ProfileId
import app.network.MetricApi
import app.config.BuildConfigWrapper
import java.io.IOException

/**
 * Each run of b polls up to csmBatchSize metrics, groups them by profile id into one MetricRequest
 * per id and posts each request. Metrics whose request was not posted because a post threw are
 * offered back to the queue in the finally block, so a failed upload keeps them queued while the
 * IOException still reaches the caller.
 */
internal class MetricUploader(
        private val queue: MetricQueue,
        private val api: MetricApi,
        private val buildConfigWrapper: BuildConfigWrapper,
) : m2_2() {

    @Throws(IOException::class)
    override fun b() {
        val batch = queue.poll(buildConfigWrapper.csmBatchSize)
        if (batch.isEmpty()) {
            return
        }

        // Tracks what is still unsent; each successful post removes its metrics from it.
        val unsent = ArrayList(batch)

        try {
            groupByProfileId(batch).forEach { (metricRequest, handledMetrics) ->
                api.postMetricRequest(metricRequest)
                unsent.removeAll(handledMetrics)
            }
        } finally {
            if (unsent.isNotEmpty()) {
                requeue(unsent)
            }
        }
    }

    private fun groupByProfileId(metrics: Collection<Metric>): Map<MetricRequest, Collection<Metric>> {
        val sdkVersion = buildConfigWrapper.sdkVersion

        val metricBatches = metrics.groupByTo(mutableMapOf(), {
            // A null key falls back to ProfileId.FALLBACK.value, so those metrics share one
            // request.
            it.f() ?: ProfileId.FALLBACK.value
        })

        return metricBatches.mapKeysTo(mutableMapOf()) {
            MetricRequest(it.value, sdkVersion, it.key)
        }
    }

    private fun requeue(metrics: Collection<Metric>) {
        metrics.forEach {
            queue.offer(it)
        }
    }
}
