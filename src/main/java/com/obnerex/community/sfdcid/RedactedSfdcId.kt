/*
 * Wraps a parsed SfdcId with its redacted text, and acts as that text for length, characters,
 * equality, hashing and toString.
 */
package com.obnerex.community.sfdcid

class RedactedSfdcId(
    val sfdcId: SfdcId,
    val redacted: CharSequence
) : CharSequence by redacted {
    override val length: Int = redacted.length

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RedactedSfdcId

        // sfdcId is not compared, so different IDs with equal redacted text count as equal.
        if (redacted != other.redacted) return false

        return true
    }

    override fun hashCode(): Int {
        return redacted.hashCode()
    }

    override fun toString(): String {
        return redacted.toString()
    }
}
