// Stand-in for Firebase Auth's FirebaseUser: a signed-in user with a uid.
package com.google.firebase.auth;

/**
 * Has only getUid here; the real class has many more methods, such as getEmail and isAnonymous.
 */
public abstract class FirebaseUser {
  public abstract String getUid();

}
