package com.obnerex.community.sfdcid

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The redactor
 *
 * @property redactedSymbol the symbol used to represent redacted characters
 * @property nonRedactedLength the count of non-redacted (retained) characters
 * @property maxTotalLength the maximum length of a redacted replacement, redacted and non-redacted characters together
 * @property anchorNonRedacted whether the non-redacted characters are found at the beginning or end of a matched string
 * @property redactUserIdsOnly whether to redact User IDs only (default true)
 * @property onMapRedacted an optional transformation function to apply to each redacted replacement
 */
class GdprRedactor(
    private val redactedSymbol: Char,
    private val nonRedactedLength: Int,
    private val maxTotalLength: Int,
    private val anchorNonRedacted: Anchor,
    private val redactUserIdsOnly: Boolean,
    private val onMapRedacted: ((id: String) -> String)?
) {
    companion object {
        const val DEFAULT_MAX_TOTAL_LENGTH = 18
        private const val DEFAULT_REDACTED_SYMBOL = '*'
        /**
         * Five characters, a literal '0', then 12 or 9 more, so matches are 18 or 15 characters
         * long.
         */
        private val USER_ID = Pattern.compile("([0-9A-Za-z]{5})0([0-9A-Za-z]{12}|[0-9A-Za-z]{9})")
        @JvmStatic
        fun builder(): Builder = Builder(
            redactedSymbol = DEFAULT_REDACTED_SYMBOL,
            maxTotalLength = DEFAULT_MAX_TOTAL_LENGTH,
            redactUserIdsOnly = true
        )
    }

    enum class Anchor {
        BEGIN,
        END
    }

    /**
     * Non-matching text is copied unchanged. Example: BEGIN, nonRedactedLength 3, maxTotalLength
     * 18 turns an 18-character user ID into its first 3 characters followed by 15 symbols.
     */
    fun redactAll(string: String): String {
        val matcher = USER_ID.matcher(string)
        val sb = StringBuffer()
        while (matcher.find()) {
            val gp = matcher.group(1) ?: ""
            // group(1) is the first five characters; isUserId checks only their first three.
            if (!redactUserIdsOnly || gp.isUserId) {
                val replacementBuffer = StringBuilder()
                val match = matcher.group()
                    ?: ""
                if (anchorNonRedacted == Anchor.BEGIN) {
                    // The builder caps nonRedactedLength at 18, but a 15-character match may be shorter:
                    // then the whole match is kept.
                    replacementBuffer.append(match.subSequence(0, nonRedactedLength.coerceAtMost(match.length)))
                }
                // Output is capped at maxTotalLength, so a 15-character match with maxTotalLength
                // 18 and nonRedactedLength 3 gets 12 symbols.
                repeat(
                    maxOf(
                        match.length.coerceAtMost(maxTotalLength) - nonRedactedLength,
                        0
                    )
                ) {
                    replacementBuffer.append(
                        redactedSymbol
                    )
                }
                if (anchorNonRedacted == Anchor.END) {
                    replacementBuffer.append(match.subSequence((match.length - nonRedactedLength).coerceAtLeast(0), match.length))
                }
                val value = if (onMapRedacted != null) onMapRedacted.invoke(replacementBuffer.toString()) else replacementBuffer.toString()
                // appendReplacement treats '$' and '\' in the replacement as special, so the value is
                // quoted to be copied as it is.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(value))
            } else {
                matcher.appendReplacement(sb, matcher.group())
            }
        }
        return matcher.appendTail(sb).toString()
    }

    /**
     * Returns null for input SfdcId.from rejects with IllegalArgumentException, and for IDs not
     * starting with "005", whatever redactUserIdsOnly says.
     */
    fun redact(id: CharSequence): RedactedSfdcId? = try {
        SfdcId.from(id)
            .takeIf { it.toString().isUserId } // redact User IDs only
            ?.run { RedactedSfdcId(this, redactAll(toString())) }
    } catch (ignored: IllegalArgumentException) {
        null
    }

    /**
     * An ID counts as a user ID when it begins with the "005" prefix.
     */
    private val String.isUserId: Boolean
        get() = length >= 3 && subSequence(
            0,
            3
        ) == "005"

    class Builder(
        private var redactedSymbol: Char,
        private var maxTotalLength: Int,
        private var redactUserIdsOnly: Boolean
    ) {
        private var nonRedactedLength: Int = 0
        /**
         * Must be set before build; otherwise build throws UninitializedPropertyAccessException.
         */
        private lateinit var anchorNonRedacted: Anchor
        private var onMapRedacted: ((id: String) -> String)? = null

        /**
         * @param anchorNonRedacted the chosen [Anchor] point, for example [Anchor.BEGIN] as in `id.take(nonRedactedLength)`.
         *
         * This parameter is mandatory
         *
         * @see Anchor
         */
        fun anchorNonRedacted(anchorNonRedacted: Anchor) = apply {
            this.anchorNonRedacted = anchorNonRedacted
        }

        /**
         * @param redactUserIdsOnly if true, only User ids are redacted, otherwise all matching Sfdcids. The default value is true
         */
        fun redactUserIdsOnly(redactUserIdsOnly: Boolean) = apply { this.redactUserIdsOnly = redactUserIdsOnly }
        /**
         * @param redactedSymbol the char that represents the redacted part of the ID.
         *
         * By default it is [DEFAULT_REDACTED_SYMBOL]
         */
        fun redactedSymbol(redactedSymbol: Char) = apply { this.redactedSymbol = redactedSymbol }

        /**
         * @param maxTotalLength the maximum number of redacted and non-redacted characters together
         *
         * By default it is [DEFAULT_MAX_TOTAL_LENGTH]
         */
        fun maxTotalLength(maxTotalLength: Int) = apply { this.maxTotalLength = maxTotalLength }

        /**
         * @param nonRedactedLength the count of non-redacted characters.
         */
        fun nonRedactedLength(nonRedactedLength: Int) = apply { this.nonRedactedLength = nonRedactedLength }

        fun onMapRedacted(onMapRedacted: ((id: String) -> String)?) = apply { this.onMapRedacted = onMapRedacted }

        /**
         * Enforces 0 <= nonRedactedLength <= maxTotalLength <= 18.
         */
        fun build(): GdprRedactor {
            require(maxTotalLength <= DEFAULT_MAX_TOTAL_LENGTH) { "The maximum total length is " + DEFAULT_MAX_TOTAL_LENGTH }
            require(maxTotalLength >= 0) { "The minimum total length is 0" }
            require(nonRedactedLength <= maxTotalLength) { "The non-redacted length (" + nonRedactedLength + ") cannot exceed the maximum total length (" + maxTotalLength + ")" }
            require(nonRedactedLength >= 0) { "The minimum non-redacted length is 0." }

            return GdprRedactor(
                redactedSymbol,
                nonRedactedLength,
                maxTotalLength,
                anchorNonRedacted,
                redactUserIdsOnly,
                onMapRedacted
            )
        }
    }
}
