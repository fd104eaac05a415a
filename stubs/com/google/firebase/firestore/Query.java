// Stand-in for Cloud Firestore's Query (see FirebaseFirestore): the documents of one collection,
// narrowed by whereEqualTo filters; get() and snapshot listeners read the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class Query {

    final FirebaseFirestore firestore;
    final String collectionPath;
    final List<Filter> filters;

    Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Filter> list = new ArrayList<>(filters);
        list.add(new Filter(field, value));
        return new Query(firestore, collectionPath, list);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(read()));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.addListener(this, listener);
    }

    List<DocumentSnapshot> read() {
        return firestore.readCollection(collectionPath, filters);
    }

    static boolean matches(DocumentSnapshot doc, List<Filter> filters) {
        for (Filter f : filters) {
            Object v = doc.get(f.field);
            if (v instanceof Number && f.value instanceof Number) {
                if (((Number) v).doubleValue() != ((Number) f.value).doubleValue()) return false;
            } else if (v == null ? f.value != null : !v.equals(f.value)) {
                return false;
            }
        }
        return true;
    }

    static class Filter {
        final String field;
        final Object value;

        Filter(String field, Object value) {
            this.field = field;
            this.value = value;
        }
    }

    class Registration implements ListenerRegistration {
        final EventListener<QuerySnapshot> listener;
        private volatile boolean active = true;

        Registration(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        Query query() {
            return Query.this;
        }

        boolean isActive() {
            return active;
        }

        @Override
        public void remove() {
            active = false;
            firestore.removeListener(this);
        }
    }
}
