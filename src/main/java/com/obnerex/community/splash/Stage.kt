package com.obnerex.community.splash

/**
 * The stages the splash screen goes through while the community loads.
 */
sealed class Stage {
    /**
     * Each stage is an object or a data class, so stages compare by value and a when over them can
     * be exhaustive.
     */
    object Start : Stage()
    object Loading : Stage()
    object StillLoading : Stage()
    object LastTryLoading : Stage()

    sealed class Success : Stage() {
        object JavaScriptCallbackInvoked : Success()
    }

    sealed class Error : Stage() {
        object LoadingTimedOut : Error()
        object SurfaceApiDisabled : Error()

        /**
         * [actual] is the web view's version when it could be read, null otherwise.
         */
        data class WebkitVersionTooLow(val actual: String?) : Error()
    }
}
