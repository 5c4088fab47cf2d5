package app.csm.queue

import com.criteo.publisher.csm.Metric

/**
 * Typed queue of Metric; DelegatingMetricQueue wraps any BaseQueue<Metric> and forwards every call
 * to it.
 */
internal interface MetricQueue : BaseQueue<Metric> {
    class DelegatingMetricQueue(private val delegate: BaseQueue<Metric>) : MetricQueue, BaseQueue<Metric> by delegate
}
