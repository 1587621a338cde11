package com.obnerex.community.marker

/**
 * Something that records markers of type [T]; classes take one and delegate to it
 * (`MarkerScope<GlobalMarker> by markerScope`).
 */
interface MarkerScope<T> {
    /**
     * start and end pair up only through the same manager instance.
     */
    val markerManager: MarkerManager<T>
}
