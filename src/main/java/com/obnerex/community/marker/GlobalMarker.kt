package com.obnerex.community.marker

/**
 * Markers are referenced by name, so renaming an entry changes the identifier that gets recorded.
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

    // 4.1 Native Download
     NativeDownloadsPromptedLogin,
     NativeDownloadsStartedLogin,
     NativeDownloadsFoundFileMetadata,
     NativeDownloadsEnqueuedFileInAndroidDownloadManager,

    // 4.9 Misc
    FeedbackOpenedExternalApp,
    FeedbackRegisteredAppCenter,
    FeedBackUploadedAppCenterLogs,
    CustomTabsTabShown,
    CustomTabsTabHidden,
    CustomTabsOpenedInExternalApp,

    // 5 Native Login
    NativeLoginLoadingUrl,
    NativeLoginAuthenticated,

    // 6 Push Notifications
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
