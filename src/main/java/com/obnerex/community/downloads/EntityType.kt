package com.obnerex.community.downloads

/**
 * Kinds of record a downloadable file can belong to, told apart by the id's key prefix.
 */
enum class EntityType {
    ContentDocument,
    ContentVersion,
    Attachment,
    KnowledgeArticle,
    Document,
    /**
     * The value left for a file that fits none of the other kinds.
     */
    Unknown
}
