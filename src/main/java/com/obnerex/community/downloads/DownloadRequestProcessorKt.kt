package com.obnerex.community.downloads

import com.obnerex.community.sfdcid.SfdcId

/**
 * Matching ignores case, so "0690..." and "0690..." with lowercase letters after the prefix map
 * alike; ids matching none of the prefixes give Unknown.
 */
val SfdcId.entityType: EntityType
    get() =
        when {
            // Record type is given by the id's key prefix
            startsWith("069", ignoreCase = true) -> EntityType.ContentDocument
            startsWith("068", ignoreCase = true) -> EntityType.ContentVersion
            startsWith("00P", ignoreCase = true) -> EntityType.Attachment
            // Only two characters are checked here, unlike the three-character prefixes.
            startsWith("ka", ignoreCase = true) -> EntityType.KnowledgeArticle
            startsWith("015", ignoreCase = true) -> EntityType.Document
            else -> EntityType.Unknown
        }
