// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), which no registry here serves:
// a small working in-memory document store for this process. Documents live under slash paths
// ("users/a@b.c/devices/x"); writes complete at once and their Tasks report on the main thread like
// the real client; snapshot listeners get the current result on registration and after every change.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    private static boolean loggingEnabled;

    /** Document path -> fields, in insertion order. */
    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final List<Query.Registration> listeners = new ArrayList<>();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null)
            instance = new FirebaseFirestore();
        return instance;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, normalize(collectionPath));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, normalize(documentPath));
    }

    /** Empty segments are dropped, so "devices/" and "devices" name the same collection. */
    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(part);
        }
        if (sb.length() == 0)
            throw new IllegalArgumentException("Invalid path: " + path);
        return sb.toString();
    }

    static String parentOf(String path) {
        int i = path.lastIndexOf('/');
        return i < 0 ? "" : path.substring(0, i);
    }

    // ---- store operations, used by the references ----

    synchronized DocumentSnapshot read(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(document(path), data == null ? null : new HashMap<>(data));
    }

    synchronized List<DocumentSnapshot> readCollection(String collectionPath, List<Query.Filter> filters) {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            if (!parentOf(e.getKey()).equals(collectionPath)) continue;
            DocumentSnapshot doc = new DocumentSnapshot(document(e.getKey()), new HashMap<>(e.getValue()));
            if (Query.matches(doc, filters))
                result.add(doc);
        }
        return result;
    }

    void write(String path, Map<String, Object> fields, boolean merge) {
        synchronized (this) {
            Map<String, Object> data = documents.get(path);
            if (data == null || !merge) {
                data = new LinkedHashMap<>();
                documents.put(path, data);
            }
            apply(data, fields);
        }
        changed(path);
    }

    /** Fails with NOT_FOUND when the document does not exist, as the real update does. */
    void update(String path, Map<String, Object> fields) throws FirebaseFirestoreException {
        synchronized (this) {
            Map<String, Object> data = documents.get(path);
            if (data == null)
                throw new FirebaseFirestoreException("No document to update: " + path,
                        FirebaseFirestoreException.Code.NOT_FOUND);
            apply(data, fields);
        }
        changed(path);
    }

    void delete(String path) {
        boolean removed;
        synchronized (this) {
            removed = documents.remove(path) != null;
        }
        if (removed)
            changed(path);
    }

    private static void apply(Map<String, Object> data, Map<String, Object> fields) {
        data.putAll(fields);
    }

    // ---- snapshot listeners ----

    Query.Registration addListener(Query query, EventListener<QuerySnapshot> listener) {
        Query.Registration reg = query.new Registration(listener);
        synchronized (this) {
            listeners.add(reg);
        }
        deliver(reg);
        return reg;
    }

    synchronized void removeListener(Query.Registration reg) {
        listeners.remove(reg);
    }

    private void changed(String docPath) {
        String collection = parentOf(docPath);
        List<Query.Registration> targets = new ArrayList<>();
        synchronized (this) {
            for (Query.Registration reg : listeners)
                if (reg.query().collectionPath.equals(collection))
                    targets.add(reg);
        }
        for (Query.Registration reg : targets)
            deliver(reg);
    }

    /** Listeners are called on the main thread, with the result as it stands when they run. */
    private void deliver(final Query.Registration reg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reg.isActive())
                    reg.listener.onEvent(new QuerySnapshot(reg.query().read()), null);
            }
        });
    }
}
