// Stand-in for Firebase Auth's FirebaseAuth: local, in-memory anonymous sign-in with no network.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseAuth {
  private static final FirebaseAuth INSTANCE = new FirebaseAuth();

  private FirebaseUser currentUser;

  FirebaseAuth() {}

  public static FirebaseAuth getInstance() {
    return INSTANCE;
  }

  /** Null until signInAnonymously() has been called. */
  public synchronized FirebaseUser getCurrentUser() {
    return currentUser;
  }

  /**
   * Returns an already successful task. The first call creates a user with a new random uid; later
   * calls return the same user.
   */
  public synchronized Task<AuthResult> signInAnonymously() {
    if (currentUser == null) {
      currentUser = new AnonymousUser(UUID.randomUUID().toString().replace("-", ""));
    }
    final FirebaseUser user = currentUser;
    // Completes at once and cannot fail, unlike the real call, which goes to the server and may
    // fail.
    return Tasks.forResult(new AuthResult() {
      @Override
      public FirebaseUser getUser() {
        return user;
      }
    });
  }

  private static final class AnonymousUser extends FirebaseUser {
    private final String uid;

    AnonymousUser(String uid) {
      this.uid = uid;
    }

    @Override
    public String getUid() {
      return uid;
    }
  }
}
