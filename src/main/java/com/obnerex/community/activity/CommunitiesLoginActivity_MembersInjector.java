/*
 * Dagger members injector that fills CommunitiesLoginActivity's sessionManager and logger fields
 * from stored providers. injectMembers calls get() on each provider every time it runs, and the
 * two static methods can each set a single field directly.
 */
package com.obnerex.community.activity;

import com.obnerex.community.ailtn.SessionManager;
import com.obnerex.community.interfaces.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommunitiesLoginActivity_MembersInjector implements MembersInjector<CommunitiesLoginActivity> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<Logger> loggerProvider;

  public CommunitiesLoginActivity_MembersInjector(
      Provider<SessionManager> sessionManagerProvider, Provider<Logger> loggerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<CommunitiesLoginActivity> create(
      Provider<SessionManager> sessionManagerProvider, Provider<Logger> loggerProvider) {
    return new CommunitiesLoginActivity_MembersInjector(sessionManagerProvider, loggerProvider);
  }

  @Override
  public void injectMembers(CommunitiesLoginActivity instance) {
    // The session manager is assigned before the logger; if the first get() throws, logger stays
    // unset.
    injectSessionManager(instance, sessionManagerProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectSessionManager(
      CommunitiesLoginActivity instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectLogger(CommunitiesLoginActivity instance, Logger logger) {
    instance.logger = logger;
  }
}
