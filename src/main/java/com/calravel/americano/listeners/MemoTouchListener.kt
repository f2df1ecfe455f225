/*
 * Callbacks for a view holder when a drag or swipe starts on it and when it ends, each with its
 * adapter position.
 */
package com.calravel.americano.listeners

interface MemoTouchListener {

    fun onItemSelected(position: Int)

    fun onItemCleared(position: Int)
}
