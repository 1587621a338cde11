package com.obnerex.community.supercharger

import io.objectbox.converter.PropertyConverter
import java.net.URL

/**
 * Stores a URL as its string form; queries on a URL property compare against the same form.
 */
class UrlConverter : PropertyConverter<URL, String> {
    /**
     * A null column gives a null URL; a stored string that is not a valid URL throws
     * MalformedURLException when read.
     */
    override fun convertToEntityProperty(databaseValue: String?): URL? = databaseValue?.let { URL(it) }

    override fun convertToDatabaseValue(entityProperty: URL?): String? = entityProperty?.convertToDatabaseValue()
}

fun URL.convertToDatabaseValue(): String = toString()
