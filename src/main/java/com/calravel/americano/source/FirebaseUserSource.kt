/*
 * Wraps an anonymous Firebase sign-in as a Flowable source. Each subscription starts a new
 * sign-in, and AuthCompleteListener reports its outcome to that subscriber either as one user
 * followed by completion or as an error.
 */
package com.calravel.americano.source

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class FirebaseUserSource(private val firebaseAuth: FirebaseAuth) : FlowableOnSubscribe<FirebaseUser> {
    override fun subscribe(subscriber: FlowableEmitter<FirebaseUser>) {
        val listener = AuthCompleteListener(subscriber)
        firebaseAuth.signInAnonymously().addOnCompleteListener(listener)
    }

    class AuthCompleteListener(private val subscriber: FlowableEmitter<FirebaseUser>) : OnCompleteListener<AuthResult> {
        override fun onComplete(task: Task<AuthResult>) {
            // When subscriber.isCancelled is true, the task's outcome is dropped.
            if (!subscriber.isCancelled) {
                if (task.isSuccessful) {
                    // This is the signed-in account whose uid ProfileRepository maps out.
                    subscriber.onNext(task.result.user)
                    subscriber.onComplete()
                } else {
                    // A failed task is expected to carry its exception, which is passed on to
                    // onError unchanged.
                    subscriber.onError(task.exception!!)
                }
            }
        }
    }
}
