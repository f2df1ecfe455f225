package com.calravel.americano.listeners

import com.calravel.americano.models.Memo

/**
 * Callbacks for a passcode that is accepted, rejected or newly set.
 */
interface MemoListener {

    fun onPasscodeAccepted(memo: Memo)

    fun onPasscodeRejected(memo: Memo)

    fun onPasscodeSet(isSet: Boolean)
}
