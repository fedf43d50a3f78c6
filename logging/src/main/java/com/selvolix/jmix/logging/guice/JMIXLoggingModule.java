/*
 * Guice module that wires the logging layer: the threshold property, log4j configurator, writer
 * factory and log factory are each bound as singletons to their default implementations. Two
 * statistics managers are registered, each reachable through its concrete class, its own interface
 * and an IStatisticsManager key qualified by @Simple or @EventBased. The unqualified
 * StatisticsManager key resolves to the simple manager. The module descriptor requires the Mkv
 * provider and wrapper modules to be installed as well.
 */
package com.selvolix.jmix.logging.guice;

import com.google.inject.AbstractModule;
import com.google.inject.Scopes;
import com.selvolix.isf.modules.annotation.ModuleDescriptor;
import com.selvolix.jmix.logging.ILogFactory;
import com.selvolix.jmix.logging.DefaultLogFactory;
import com.selvolix.jmix.logging.impl.ILog4JPropertiesConfigurator;
import com.selvolix.jmix.logging.impl.ILogThresholdProperty;
import com.selvolix.jmix.logging.impl.ILogWriterFactory;
import com.selvolix.jmix.logging.impl.Log4JPropertiesConfigurator;
import com.selvolix.jmix.logging.impl.LogThresholdProperty;
import com.selvolix.jmix.logging.impl.LogWriterFactory;
import com.selvolix.jmix.logging.statistics.EventBasedStatisticsManager;
import com.selvolix.jmix.logging.statistics.EventBasedStatisticsManagerFactory;
import com.selvolix.jmix.logging.statistics.IEventBasedStatisticsManager;
import com.selvolix.jmix.logging.statistics.IEventBasedStatisticsManagerFactory;
import com.selvolix.jmix.logging.statistics.IStatisticsManager;
import com.selvolix.jmix.logging.statistics.IStatisticsManagerFactory;
import com.selvolix.jmix.logging.statistics.SimpleStatisticsManager;
import com.selvolix.jmix.logging.statistics.SimpleStatisticsManagerFactory;
import com.selvolix.jmix.logging.statistics.StatisticsManager;
import com.selvolix.mkv_wrapper.guice.MkvProviderModule;
import com.selvolix.mkv_wrapper.guice.MkvWrapperModule;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * {@link com.google.inject.Module} for JMIX Logging.
 */
@ModuleDescriptor(requires = { MkvProviderModule.class, MkvWrapperModule.class })
@Keep
@KeepPublicClassMemberNames
public class JMIXLoggingModule extends AbstractModule {

  @Override
  protected void configure() {
    bind(ILogThresholdProperty.class).to(LogThresholdProperty.class).in(Scopes.SINGLETON);
    bind(ILog4JPropertiesConfigurator.class).to(Log4JPropertiesConfigurator.class).in(Scopes.SINGLETON); 
    bind(ILogWriterFactory.class).to(LogWriterFactory.class).in(Scopes.SINGLETON);    
    bind(ILogFactory.class).to(DefaultLogFactory.class).in(Scopes.SINGLETON);


    // Binding the concrete class in singleton scope lets the linked bindings that target it share
    // one SimpleStatisticsManager instance.
    bind(SimpleStatisticsManager.class).in(Scopes.SINGLETON);
    bind(IStatisticsManagerFactory.class).to(SimpleStatisticsManagerFactory.class).in(Scopes.SINGLETON);
    bind(StatisticsManager.class).to(SimpleStatisticsManager.class).in(Scopes.SINGLETON);
    // Callers choose this manager by injecting IStatisticsManager annotated with @Simple; this
    // module makes no unqualified IStatisticsManager binding.
    bind(IStatisticsManager.class).annotatedWith(Simple.class).to(SimpleStatisticsManager.class).in(Scopes.SINGLETON);
    
    // As with the simple manager, this singleton binding gives the three keys below one shared
    // EventBasedStatisticsManager instance.
    bind(EventBasedStatisticsManager.class).in(Scopes.SINGLETON);
    bind(IEventBasedStatisticsManagerFactory.class).to(EventBasedStatisticsManagerFactory.class).in(Scopes.SINGLETON);
    bind(IEventBasedStatisticsManager.class).to(EventBasedStatisticsManager.class).in(Scopes.SINGLETON);
    bind(IStatisticsManager.class).annotatedWith(EventBased.class).to(EventBasedStatisticsManager.class).in(Scopes.SINGLETON);
    
  }
}
