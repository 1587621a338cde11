/*
 * Builds a small component that injects the login activity with services taken from an already
 * built community library component, so the activity shares that parent's single session manager
 * and logger. It keeps no providers of its own, and each injection asks the parent again.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.activity.CommunitiesLoginActivity;
import com.obnerex.community.activity.CommunitiesLoginActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerLoginActivityComponent implements LoginActivityComponent {
  /**
   * The parent component supplying every injected service; it is set once from the Builder and
   * never replaced.
   */
  private CommunityLibraryComponent communityLibraryComponent;

  private DaggerLoginActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.communityLibraryComponent = builder.communityLibraryComponent;
  }

  @Override
  public void inject(CommunitiesLoginActivity cla) {
    injectCommunitiesLoginActivity(cla);
  }

  /**
   * The session manager is set before the logger. A null from either parent getter becomes a
   * NullPointerException carrying the given message instead of being stored in the activity.
   */
  private CommunitiesLoginActivity injectCommunitiesLoginActivity(
      CommunitiesLoginActivity instance) {
    CommunitiesLoginActivity_MembersInjector.injectSessionManager(
        instance,
        Preconditions.checkNotNull(
            communityLibraryComponent.getSessionManager(),
            "Cannot return null from a non-@Nullable component method"));
    CommunitiesLoginActivity_MembersInjector.injectLogger(
        instance,
        Preconditions.checkNotNull(
            communityLibraryComponent.getLogger(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private CommunityLibraryComponent communityLibraryComponent;

    private Builder() {}

    /**
     * The parent must be supplied before build(). Since the setter already rejects null, this
     * check only catches a setter that was never called.
     */
    public LoginActivityComponent build() {
      if (communityLibraryComponent == null) {
        throw new IllegalStateException(
            CommunityLibraryComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginActivityComponent(this);
    }

    public Builder communityLibraryComponent(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = Preconditions.checkNotNull(communityLibraryComponent);
      return this;
    }
  }
}
