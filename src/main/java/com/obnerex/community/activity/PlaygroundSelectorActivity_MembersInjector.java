/*
 * Fills the three manager fields of a PlaygroundSelectorActivity for Dagger. The constructor and
 * create only store one Provider per dependency. injectMembers then asks each provider for a value
 * and hands it to the matching static inject method, which writes it straight into the activity's
 * field. Because the fields are written directly from outside the class, they must stay visible
 * within this package and cannot be final.
 */
package com.obnerex.community.activity;

import com.obnerex.community.playground.PlaygroundManager;
import com.obnerex.community.sdk.UserManager;
import com.salesforce.androidsdk.config.LoginServerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaygroundSelectorActivity_MembersInjector implements MembersInjector<PlaygroundSelectorActivity> {
  private final Provider<PlaygroundManager> playgroundManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<LoginServerManager> loginServerManagerProvider;

  public PlaygroundSelectorActivity_MembersInjector(
      Provider<PlaygroundManager> playgroundManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<LoginServerManager> loginServerManagerProvider) {
    this.playgroundManagerProvider = playgroundManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.loginServerManagerProvider = loginServerManagerProvider;
  }

  public static MembersInjector<PlaygroundSelectorActivity> create(
      Provider<PlaygroundManager> playgroundManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<LoginServerManager> loginServerManagerProvider) {
    return new PlaygroundSelectorActivity_MembersInjector(playgroundManagerProvider, userManagerProvider, loginServerManagerProvider);}

  @Override
  public void injectMembers(PlaygroundSelectorActivity instance) {
    // Values are fetched and assigned one at a time in this order. If a provider throws, fields
    // set before it stay set and the rest keep their earlier values. Each injectMembers call asks
    // every provider again rather than reusing an earlier result.
    injectPlaygroundManager(instance, playgroundManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectLoginServerManager(instance, loginServerManagerProvider.get());
  }

  public static void injectPlaygroundManager(PlaygroundSelectorActivity instance,
      PlaygroundManager playgroundManager) {
    instance.playgroundManager = playgroundManager;
  }

  public static void injectUserManager(PlaygroundSelectorActivity instance,
      UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectLoginServerManager(PlaygroundSelectorActivity instance,
      LoginServerManager loginServerManager) {
    instance.loginServerManager = loginServerManager;
  }
}
