package app.csm.queue

import app.config.BuildConfigWrapper
import com.criteo.publisher.csm.Metric

/**
 * Supplies the metric queue's class, batch size, queue size and file name, reading the last three
 * from BuildConfigWrapper on each access rather than caching them.
 */
open class MetricQueueSettings(private val buildConfigWrapper: BuildConfigWrapper) : QueueConfig<Metric> {

    override val metricClass: Class<Metric>
        get() = Metric::class.java

    override val maxBatchSize: Int
        get() = buildConfigWrapper.csmMaxBatchSize

    override val maxQueueSize: Int
        get() = buildConfigWrapper.csmMaxQueueSize

    override val queueFilename: String
        get() = buildConfigWrapper.csmQueueFilename

}
