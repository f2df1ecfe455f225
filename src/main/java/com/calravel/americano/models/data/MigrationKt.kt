/*
 * Schema version constant; a version-0 database reaches it through Migration.
 */
@file:JvmName("MigrationKt")

package com.calravel.americano.models.data

const val SCHEMA_VERSION = 1L
