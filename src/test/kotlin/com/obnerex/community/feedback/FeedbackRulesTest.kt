/*
 * Checks, with plain JUnit and no Android runtime, how GdprRedactor masks ids in log text under
 * each builder setting, and how truncateFromEnd and proportionalTruncateFromEnd shorten one log or
 * a list of LocalLog entries to a character limit. Each case asserts an exact string, so a changed
 * mask length, anchor or cut order shows at once.
 */
package com.obnerex.community.feedback

import com.obnerex.community.sfdcid.GdprRedactor
import com.obnerex.community.sfdcid.GdprRedactor.Anchor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

/** Plain JUnit: the rules under the logs that feedback and crash reports carry. */
class FeedbackRulesTest {

    @Test
    fun `user ids are redacted, other ids kept, within the builder's bounds`() {
        // as CommunityLogger builds it
        val logs = GdprRedactor.builder().nonRedactedLength(4).anchorNonRedacted(Anchor.END).redactUserIdsOnly(true).build()
        // Four characters are kept at the end. The 18-character user id becomes 14 stars plus
        // "1AAA", and the 15-character one becomes 11 stars plus "0123". The 00D id stays because
        // only user ids are redacted.
        assertEquals(
            "user **************1AAA and ***********0123, org 00D000000000001AAA",
            logs.redactAll("user 005000000000001AAA and 005000000000123, org 00D000000000001AAA")
        )
        assertEquals("**************1AAA", logs.redact("005000000000001AAA").toString())
        assertNull(logs.redact("00D000000000001AAA"))
        assertNull(logs.redact("005-not-an-id"))
        val all = GdprRedactor.builder().nonRedactedLength(3).anchorNonRedacted(Anchor.BEGIN)
            .redactUserIdsOnly(false).redactedSymbol('#').maxTotalLength(10).build()
        // Three characters are kept from the start, and the total is capped at ten. So each id
        // becomes "00D" or "005" plus seven '#'. With redactUserIdsOnly false, the org id is
        // masked too.
        assertEquals("org 00D####### user 005#######", all.redactAll("org 00D000000000001AAA user 005000000000123"))
        // more kept than a 15-character id holds keeps it whole, from either end; a mapped value is copied as it is
        Anchor.values().forEach { anchor ->
            val long = GdprRedactor.builder().nonRedactedLength(16).anchorNonRedacted(anchor).build()
            assertEquals("user 005000000000123", long.redactAll("user 005000000000123"))
        }
        val mapped = GdprRedactor.builder().nonRedactedLength(4).anchorNonRedacted(Anchor.END).onMapRedacted { "\\$it$1" }.build()
        // The mapper puts a backslash before the 15-character id's mask (11 stars and "0123") and
        // "$1" after it.
        assertEquals("user \\***********0123$1", mapped.redactAll("user 005000000000123"))
        // A length of 19, one more than the 18-character ids above, is refused as a total or kept
        // length, and so is a negative kept length.
        listOf(
            { GdprRedactor.builder().anchorNonRedacted(Anchor.END).maxTotalLength(19).build() },
            { GdprRedactor.builder().anchorNonRedacted(Anchor.END).nonRedactedLength(19).build() },
            { GdprRedactor.builder().anchorNonRedacted(Anchor.END).nonRedactedLength(-1).build() }
        ).forEach { assertThrows(IllegalArgumentException::class.java) { it() } }
    }

    @Test
    fun `logs are cut from their start, each in proportion to its size`() {
        // Only the last n characters are kept, so "abcdef" at 4 loses "ab".
        assertEquals("cdef", "abcdef".truncateFromEnd(4))
        assertEquals("abcdef", "abcdef".truncateFromEnd(6))
        assertEquals("abcdef", "abcdef".truncateFromEnd(null))
        assertThrows(IllegalArgumentException::class.java) { "abc".truncateFromEnd(-1) }

        // Each log ends in a capital letter, so the expected values show the cut falls at the
        // start. 60 − 18 leaves 42 characters and 40 − 12 leaves 28.
        val logs = listOf(LocalLog("a", "a".repeat(59) + "A"), LocalLog("b", "b".repeat(39) + "B"))
        // 30 characters over: 18 cut from the 60, 12 from the 40
        assertEquals(
            listOf(LocalLog("a", "a".repeat(41) + "A"), LocalLog("b", "b".repeat(27) + "B")),
            logs.proportionalTruncateFromEnd(70)
        )
        // At or under the limit, or with no limit, the same list instance comes back.
        assertSame(logs, logs.proportionalTruncateFromEnd(100))
        assertSame(logs, logs.proportionalTruncateFromEnd(null))
    }
}
