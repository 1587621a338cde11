package com.obnerex.community.bridge

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

class ActionDispatcher {
    /**
     * Unknown names and unparsable data get separate results, so callers can report each case
     * differently.
     */
    sealed class DispatchResult {
        object InvalidAction : DispatchResult()
        data class InvalidJson(val error: Throwable) : DispatchResult()
        data class Ok(val action: Action) : DispatchResult()
    }

    private val mapper = jacksonObjectMapper()

    /**
     * Converts the passed [data] into the [Action] subclass with the given [name].
     *
     * @param name Name of the [Action] class to instantiate.
     * @param data JSON data to convert to the [Action] object.
     */
    fun dispatch(name: String, data: String): DispatchResult {
        val kclass = Action.findByName(name) ?: return DispatchResult.InvalidAction

        return try {
            val action = mapper.readValue(data, kclass.java)
            DispatchResult.Ok(action)
        } catch (t: Throwable) {
            // Any failure, not only malformed JSON, ends up here with the original error kept.
            DispatchResult.InvalidJson(t)
        }
    }
}
