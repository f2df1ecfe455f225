/*
 * Single-method contract for a component that can reload what it shows when asked.
 */
package com.calravel.americano.listeners

interface Refreshable {

    fun refresh()
}
