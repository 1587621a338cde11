/*
 * Builds the library's Dagger component on construction and stores it in a static field for global
 * access.
 */
package com.obnerex.community.dagger

import android.app.Application

class CommunityLibraryInjector(private val application: Application) {

    companion object {
        @JvmStatic
        lateinit var component: CommunityLibraryComponent
    }

    init {
        // Each module is supplied explicitly. A second injector replaces the component, and
        // reading it before any injector exists throws.
        component = DaggerCommunityLibraryComponent.builder()
            .ailtnModule(AiltnModule(application))
            .loggingModule(LoggingModule(application))
            .statusModule(StatusModule(application))
            .biometricsModule(BiometricsModule(application))
            .communityLibraryModule(CommunityLibraryComponent.CommunityLibraryModule(application))
            .build()
    }
}
