// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here
// serves. Sign-in runs locally with no server: a Google credential's ID token gives the user (its
// "sub" and "email" claims when it is a JWT, else a local id derived from the token and no email).
// Auth-state listeners are called on the main thread when added and after every sign-in or sign-out.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        notify(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final FirebaseUser user;
        try {
            user = FirebaseUser.fromCredential(credential);
        } catch (IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        currentUser = user;
        notifyAll_();
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
        if (currentUser == null) return;
        currentUser = null;
        notifyAll_();
    }

    private void notifyAll_() {
        List<AuthStateListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (AuthStateListener l : copy)
            notify(l);
    }

    private void notify(final AuthStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }
}
