// Stand-in for Cloud Firestore's DocumentSnapshot (see FirebaseFirestore): a copy of one document's
// fields at read time.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    /** Null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        return (String) castTo(field, String.class);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) castTo(field, Boolean.class);
    }

    public Long getLong(String field) {
        Number n = (Number) castTo(field, Number.class);
        return n == null ? null : n.longValue();
    }

    /** Like the real snapshot, a field of another type is an error, not null. */
    private Object castTo(String field, Class<?> type) {
        Object value = get(field);
        if (value != null && !type.isInstance(value))
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        return value;
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{" + reference.getPath() + ", " + data + "}";
    }
}
