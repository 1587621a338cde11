/*
 * Performs the same field injection for SandboxSwitcherActivity, writing a LoginServerManager, a
 * UserManager and an AndroidFacade3 into its package-visible fields. The constructor and create
 * only keep the providers, and nothing is resolved until injectMembers runs and calls get() on
 * each provider in turn.
 */
package com.obnerex.community.activity;

import com.obnerex.community.sdk.UserManager;
import com.salesforce.androidsdk.config.LoginServerManager;
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SandboxSwitcherActivity_MembersInjector implements MembersInjector<SandboxSwitcherActivity> {
  private final Provider<LoginServerManager> loginServerManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<AndroidFacade3> facadeProvider;

  public SandboxSwitcherActivity_MembersInjector(
      Provider<LoginServerManager> loginServerManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<AndroidFacade3> facadeProvider) {
    this.loginServerManagerProvider = loginServerManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.facadeProvider = facadeProvider;
  }

  @Override
  public void injectMembers(SandboxSwitcherActivity instance) {
    // Each get() runs at injection time, not when the injector is built, so a provider only has to
    // be able to produce its value by then. A provider that throws stops the remaining
    // assignments.
    injectLoginServerManager(instance, loginServerManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectFacade(instance, facadeProvider.get());
  }

  public static MembersInjector<SandboxSwitcherActivity> create(
      Provider<LoginServerManager> loginServerManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<AndroidFacade3> facadeProvider) {
    return new SandboxSwitcherActivity_MembersInjector(loginServerManagerProvider, userManagerProvider, facadeProvider);}

  public static void injectLoginServerManager(SandboxSwitcherActivity instance,
      LoginServerManager loginServerManager) {
    instance.loginServerManager = loginServerManager;
  }

  public static void injectUserManager(SandboxSwitcherActivity instance,
      UserManager userManager) {
    instance.userManager = userManager;
  }

  /**
   * Can be called on its own to set just the facade, without building the injector or having a
   * Provider.
   */
  public static void injectFacade(SandboxSwitcherActivity instance, AndroidFacade3 facade) {
    instance.facade = facade;
  }
}
