/*
 * Names the app-wide instrumentation markers and adds builder helpers that attach attributes for
 * particular events. Each helper hands its keys to setAttributes in a single call. Where a value
 * could leak detail or be missing, the helper stores a reduced or fallback form instead: a URL
 * query is hidden, a missing org ID gets a placeholder, and an exception with no message falls
 * back to its class name.
 */
package com.obnerex.community.marker

import android.content.Intent
import com.obnerex.community.push.NotificationType
import com.obnerex.community.push.PushPresenter
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder
import java.net.URI
import java.net.URL
import java.util.UUID
import kotlin.reflect.KFunction

/**
 * Marker names grouped by area; several early entries carry the Legacy annotation.
 */
enum class GlobalMarker {
    @Legacy ColdStart,
    @Legacy WebAppLoaded,
    @Legacy NativeLoad,
    @Legacy DeepLink,
    IsCommunitySelected,
    @Legacy AppSession,
    ProcessCreated,
    PlaygroundUrlEntered,
    PlaygroundAcceptedEula,
    PlaygroundShowingActivity,
    CommunityJavaScriptCallbackInvoked,

    CommunitySplashShown,
    CommunitySplashHidden,
    CommunitySplashHiddenViaTimeout,
    CommunitySplashHiddenSurfaceApiDisabled,
    CommunityWebkitUpgradeShown,
    CommunityWebViewLoadingUrl,
    CommunityLoaded,
    CommunityOverrideUrlLoading,

    ErrorCheckDismissedBySwipe,
    ErrorCheckDismissedByCloseButton,
    ErrorDialogShown,
    ErrorDialogButtonPressed,

    // Native Download
     NativeDownloadsPromptedLogin,
     NativeDownloadsStartedLogin,
     NativeDownloadsFoundFileMetadata,
     NativeDownloadsEnqueuedFileInAndroidDownloadManager,

    // Misc
    FeedbackOpenedExternalApp,
    FeedbackRegisteredAppCenter,
    FeedBackUploadedAppCenterLogs,
    CustomTabsTabShown,
    CustomTabsTabHidden,
    CustomTabsOpenedInExternalApp,

    // Native Login
    NativeLoginLoadingUrl,
    NativeLoginAuthenticated,

    // Push Notifications
    PushReceived,
    PushPayloadParsed,
    PushThumbnailUrlNormalized,
    PushThumbnailImageLoaded,
    PushNotificationFetched,
    PushOsNotificationShown,
    MarketingCloudInitialized,
    MarketingCloudFirebaseTokenReceived,
    MarketingCloudSdkReady,

    // Permissions
    SandboxPermissionGranted,

    BridgeUnsupportedAction,

    // Image cache
    ImageRetrievedFromCache,
    ImageNotInCache,
    ImageAddedToCache,
    ImageCacheRemovingExpired,
    ImageCacheFailedToWriteBitmap,
    ImageCacheFailedToEditEntry,
    ImageCacheFailedToGetSnapshot,
    ImageCacheFailedToEvictAll,
    ImageCacheFailedToDeleteCache,
    ImageCacheFailedToWriteTimestamp,
    ImageCacheFailedToReadTimestamp,
    ImageCacheFailedToGetSize,
}

/* FOR App Playground */
fun InstrumentationEventBuilder.setPlaygroundUsageSnapshot(
    communityUrl: URL,
    loginUrl: URL,
    urlSource: IsCommunitySelectedUrlSource,
    orgId: String?,
    isUserLoggedIn: Boolean
) {
    // When no org is logged in, OrgID is the literal orgId:not_logged_in; UrlSource stores the
    // enum constant's name.
    setAttributes(
        "CommunityURL" to communityUrl.toString(),
        "LoginURL" to loginUrl.toString(),
        "OrgID" to (orgId ?: "orgId:not_logged_in"),
        "UrlSource" to urlSource.name,
        "UserLoggedIn" to isUserLoggedIn
    )
}

/* FOR GlobalMarker.ColdStart event */
fun InstrumentationEventBuilder.setColdStart(wasProcessCreated: Boolean, isConnected: Boolean) {
    // offlineLaunch is the inverse of isConnected, so a launch with no connection records true.
    setAttributes("wasAppCreated" to wasProcessCreated, "offlineLaunch" to !isConnected)
}

fun InstrumentationEventBuilder.setAppCenterDiagnosticId(id: UUID) {
    setAttributes("diagnosticId" to id)
}


fun InstrumentationEventBuilder.setErrorReason(reason: String) {
    setAttributes("reason" to reason)
}

fun InstrumentationEventBuilder.setErrorReason(throwable: Throwable) {
    // Falls back to the exception's simple class name when it has no message; for example, an
    // IOException with a null message gives IOException.
    setAttributes("reason" to (throwable.message ?: throwable::class.simpleName.toString()))
}

fun InstrumentationEventBuilder.setIsPushNotification(intent: Intent) {
    setAttributes("isPushNotification" to intent.getBooleanExtra(PushPresenter.IS_PUSH, false))
}

fun InstrumentationEventBuilder.setRecovery(workNumber: String, throwable: Throwable? = null) {
    // Always stores workNumber, and adds reason only when a throwable is given, using the same
    // message-or-class-name fallback.
    setAttributes(with(mutableMapOf<String, Any>("workNumber" to workNumber)) {
        throwable?.let {
            this["reason"] = it.message ?: it::class.simpleName.toString()
        }
        this
    })
}

fun InstrumentationEventBuilder.setJavaScriptCallbackFunction(function: KFunction<*>) {
    setAttributes("functionName" to function.name)
}

fun InstrumentationEventBuilder.setCommunityUrl(url: URL) {
    setAttributes(
        "url" to
                if (url.query.isNullOrBlank()) url
                else "${url.toURI().let { URI(it.scheme, it.authority, it.path, null, null) }} (query hidden)"
    )
}

fun InstrumentationEventBuilder.setPushNotificationType(notificationType: NotificationType) {
    // Records the simple class name of the notification type, not any value it holds.
    setAttributes("type" to notificationType::class.simpleName.toString())
}
