/*
 * Injects the login activity under its own scope, using only the bindings the library component
 * exposes.
 */
package com.obnerex.community.dagger

import com.obnerex.community.activity.CommunitiesLoginActivity
import dagger.Component
import javax.inject.Scope

@LoginActivityComponent.LoginActivity
@Component(dependencies = [CommunityLibraryComponent::class])
interface LoginActivityComponent {
    fun inject(injected: CommunitiesLoginActivity)

    @Scope
    annotation class LoginActivity
}
