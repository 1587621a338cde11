/*
 * Maps the short push keys (oid, uid, sid, nid and others) to named fields and skips unknown keys.
 * nid and imageUrl may be null. notifType goes through NotificationType's creator, so values
 * starting with "0ML" become custom pushes.
 */
package com.obnerex.community.push

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.obnerex.community.sfdcid.SfdcId

@JsonIgnoreProperties(ignoreUnknown = true)
internal data class Payload(
    @JsonProperty("oid") val orgId: SfdcId,
    @JsonProperty("uid") val userId: SfdcId,
    @JsonProperty("sid") val sourceId: SfdcId,
    @JsonProperty("nid") val notificationId: String?,
    @JsonProperty("alertTitle") val title: String,
    @JsonProperty("alertBody") val body: String,
    @JsonProperty("timestamp") val timestamp: Long,
    @JsonProperty("imageUrl") val imageUrl: String?,
    @JsonProperty("notifType") val notificationType: NotificationType
)
