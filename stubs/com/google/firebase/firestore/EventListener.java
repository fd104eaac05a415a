// Stand-in for Cloud Firestore's EventListener (see FirebaseFirestore): value or error, one of them null.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
