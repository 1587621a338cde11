package com.obnerex.community.sfdcid

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue

/**
 * A record id: 15 or 18 letters and digits. Reads as its characters, and goes to and from JSON as
 * a plain string.
 */
class SfdcId private constructor(private val id: String) : CharSequence by id {

    /**
     * Equality compares the exact characters, so a 15-character id and its 18-character form are
     * different values, and case matters.
     */
    override fun equals(other: Any?): Boolean = other is SfdcId && other.id == id

    override fun hashCode(): Int = id.hashCode()

    @JsonValue
    override fun toString(): String = id

    companion object {
        /**
         * matches() must cover the whole input, so 16 or 17 characters fail; only 15 or 18 pass.
         */
        private val ID = Regex("[0-9A-Za-z]{15}|[0-9A-Za-z]{18}")

        /**
         * @throws IllegalArgumentException unless [value] is 15 or 18 letters and digits
         */
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        @JvmStatic
        fun from(value: CharSequence): SfdcId {
            require(ID.matches(value)) { "Not a valid id: $value" }
            return SfdcId(value.toString())
        }
    }
}
