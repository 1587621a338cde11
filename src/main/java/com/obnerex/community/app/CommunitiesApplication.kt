package com.obnerex.community.app

import android.app.Application
import com.obnerex.community.dagger.CommunityLibraryInjector

/**
 * The start of the app that loads this library: builds the object graph and sets the presenter going.
 */
class CommunitiesApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        CommunityLibraryInjector(this)
        // The injector is built first, and the presenter's fields are injected before its onCreate
        // reads them.
        CommunitiesAppPresenter().also { CommunityLibraryInjector.component.inject(it) }.onCreate()
    }
}
