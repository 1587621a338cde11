package com.obnerex.community.push

import com.fasterxml.jackson.annotation.JsonCreator
import com.obnerex.community.sfdcid.SfdcId

/**
 * Jackson builds this from the plain "notifType" string through creator.
 */
sealed class NotificationType {
    object StandardPush : NotificationType()
    data class CustomPush(val id: SfdcId) : NotificationType()

    companion object {
        // Values starting with "0ML" are custom push ids; anything else is a standard push.
        @JsonCreator
        @JvmStatic
        fun creator(value: String) = if (value.startsWith("0ML", true)) {
            CustomPush(SfdcId.from(value))
        } else {
            StandardPush
        }
    }
}
