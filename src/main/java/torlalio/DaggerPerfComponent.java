/*
 * Wires a PerformanceMonitor from a PerfModule: a Builder takes the module, the constructor turns
 * each of its seven provided values into a provider, and those providers feed
 * PerformanceMonitorFactory. getPerfModule asks the resulting provider for the monitor on each
 * call.
 */
package torlalio;

import analytics.AnalyticsService;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.c_2;

import core.AppConfig;

import deferred.DeferredProvider;

import di.InstanceProvider;

import inject.CachedProvider;
import inject.Checks;

import perf.PerformanceMonitor;
import perf.PerformanceMonitorFactory;

import perfmodule.PerfModule;
import perfmodule.ProvidesAnalyticsProviderFactory;
import perfmodule.ProvidesAppConfigFactory;
import perfmodule.ProvidesPerfConfigFactory;
import perfmodule.ProvidesRemoteConfigManagerFactory;
import perfmodule.ProvidesRemoteConfigProviderFactory;
import perfmodule.ProvidesSessionManagerFactory;
import perfmodule.ProvidesSettingsFactory;

import settings.Settings;

public final class DaggerPerfComponent implements PerfComponent {
  private InstanceProvider<AppConfig> appConfigProvider;

  private InstanceProvider<Settings> settingsProvider;

  private InstanceProvider<DeferredProvider<c_2>> remoteConfigProvider;

  private InstanceProvider<DeferredProvider<AnalyticsService>> analyticsProvider;

  private InstanceProvider<RemoteConfigManager> remoteConfigManager;

  private InstanceProvider<com.google.firebase.perf.config.a_2> perfConfigProvider;

  private InstanceProvider<SessionManager> sessionManagerProvider;

  private InstanceProvider<PerformanceMonitor> perfModuleProvider;

  /**
   * Private, so instances come only from Builder.build.
   */
  private DaggerPerfComponent(PerfModule perfModuleBuilder) {

    initialize(perfModuleBuilder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The seven module providers must be assigned before the monitor factory is created below,
   * because their current field values are passed in; reordering would hand it nulls.
   */
  private void initialize(final PerfModule perfModuleBuilder) {
    this.appConfigProvider = ProvidesAppConfigFactory.create(perfModuleBuilder);
    this.remoteConfigProvider = ProvidesRemoteConfigProviderFactory.create(perfModuleBuilder);
    this.settingsProvider = ProvidesSettingsFactory.create(perfModuleBuilder);
    this.analyticsProvider = ProvidesAnalyticsProviderFactory.create(perfModuleBuilder);
    this.remoteConfigManager = ProvidesRemoteConfigManagerFactory.create(perfModuleBuilder);
    this.perfConfigProvider = ProvidesPerfConfigFactory.create(perfModuleBuilder);
    this.sessionManagerProvider = ProvidesSessionManagerFactory.create(perfModuleBuilder);
    // Only the monitor's factory is wrapped in CachedProvider; the module providers go in as they
    // are, in the argument order PerformanceMonitorFactory.create expects.
    this.perfModuleProvider =
        CachedProvider.wrap(
            PerformanceMonitorFactory.create(
                appConfigProvider,
                remoteConfigProvider,
                settingsProvider,
                analyticsProvider,
                remoteConfigManager,
                perfConfigProvider,
                sessionManagerProvider));
  }

  @Override
  public PerformanceMonitor getPerfModule() {
    // Each call goes through the CachedProvider wrapper set up in initialize.
    return perfModuleProvider.get();
  }

  public static final class Builder {
    private PerfModule perfModule;

    private Builder() {}

    /**
     * setModule must have been called first; build checks the module with
     * Checks.checkBuilderRequirement before constructing the component.
     */
    public PerfComponent build() {
      Checks.checkBuilderRequirement(perfModule, PerfModule.class);
      return new DaggerPerfComponent(perfModule);
    }

    public Builder setModule(PerfModule module) {
      // The module passes through Checks.checkNotNull before being stored, and calling this again
      // replaces the earlier module.
      this.perfModule = Checks.checkNotNull(module);
      return this;
    }
  }
}
