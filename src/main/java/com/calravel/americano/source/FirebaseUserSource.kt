package com.calravel.americano.source

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class FirebaseUserSource(private val firebaseAuth: FirebaseAuth) : io.b.e<FirebaseUser> {
    override fun a(subscriber: io.b.d<FirebaseUser>) {
        // Each subscription gets a new listener, so each subscriber receives only the outcome of
        // the call it started.
        val listener = AuthCompleteListener(subscriber)
        firebaseAuth.c().a(listener)
    }

    class AuthCompleteListener(private val subscriber: io.b.d<FirebaseUser>) : OnCompleteListener<AuthResult> {
        override fun a(task: Task<AuthResult>) {
            // When subscriber.b() is true, the task's outcome is dropped.
            if (!subscriber.b()) {
                if (task.a()) {
                    subscriber.a(task.b().a())
                    subscriber.a()
                } else {
                    subscriber.a(task.c())
                }
            }
        }
    }
}
