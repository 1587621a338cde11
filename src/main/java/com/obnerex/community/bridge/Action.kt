package com.obnerex.community.bridge

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.obnerex.community.sfdcid.SfdcId
import java.net.URI
import kotlin.reflect.KClass

@Suppress("unused")
sealed class Action {
    companion object {
        /**
         * Searches the [Action] subclasses to find an [Action] with the given [name]. Either the class's simple
         * name, converted to camel case, or the value of the @JavaScriptName annotation, if present, will be
         * used for matching.
         *
         * @param name Name of the [Action] to find.
         */
        fun findByName(name: String): KClass<out Action>? {
            // Matches the first sealed subclass only, so two subclasses resolving to the same name
            // make the later one unreachable.
            return Action::class.sealedSubclasses
                    .firstOrNull { kClass ->
                        val jsName = kClass.annotations.firstOrNull { it is JavaScriptName } as? JavaScriptName
                        if (jsName != null) {
                            jsName.name == name
                        } else {
                            // Without the annotation, ImportContacts matches "importContacts" and
                            // DownloadFile matches "downloadFile".
                            kClass.simpleName!!.decapitalize() == name
                        }
                    }
        }
    }

    /**
     * Extra JSON fields are dropped instead of failing the parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class DownloadFile(val recordId: SfdcId, val fieldId: String?) : Action()

    /**
     * The JavaScript name overrides the class name, so "navigateToExternalUri" does not match.
     */
    @JavaScriptName("navigateToExternalURL")
    data class NavigateToExternalUri(@JsonProperty("url") val uri: URI) : Action()

    /**
     * Being an object, this may need no fields from the JSON data.
     */
    object ImportContacts : Action()
}
