/*
 * Declares a Realm module through its annotation, listing no classes explicitly.
 */
package com.calravel.americano.models.data

import io.realm.annotations.RealmModule

@RealmModule
class AmericanoModule
