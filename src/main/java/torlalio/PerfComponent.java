package torlalio;

import androidx.annotation.NonNull;

import perf.PerformanceMonitor;

/** A component to provide {@link PerformanceMonitor}. */
public interface PerfComponent {

  /** Returns the Perf module. */
  @NonNull
  PerformanceMonitor getPerfModule();
}
