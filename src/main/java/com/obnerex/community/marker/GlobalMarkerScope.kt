/*
 * A single shared scope whose marker manager is built once from the application and user manager
 * of the injected library component.
 */
package com.obnerex.community.marker

import com.obnerex.community.dagger.CommunityLibraryInjector

object GlobalMarkerScope : MarkerScope<GlobalMarker> {
    override val markerManager: MarkerManager<GlobalMarker> =
        MarkerManager(CommunityLibraryInjector.component.application, CommunityLibraryInjector.component.userManager)
}
