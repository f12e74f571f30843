// Stand-in for the Firestore SDK and its server, which no registry here serves: an in-memory
// database for this process, with only the members that the app calls.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The documents of a collection whose fields equal the given values. */
public class Query {

    final FirebaseFirestore firestore;
    final String collection;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore firestore, String collection, Map<String, Object> filters) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(filters);
        // A second filter on the same field replaces the first here, whereas Firestore keeps both,
        // so different values match nothing.
        more.put(field, FirebaseFirestore.normalize(value));
        return new Query(firestore, collection, more);
    }

    /** The listener gets the matching documents now and after every write to the collection. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(listener, this);
    }

    QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> matching = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collection).entrySet()) {
            boolean matches = true;
            for (Map.Entry<String, Object> filter : filters.entrySet())
                matches &= filter.getValue().equals(document.getValue().get(filter.getKey()));
            if (matches)
                matching.add(new QueryDocumentSnapshot(document.getValue()));
        }
        return new QuerySnapshot(matching);
    }
}
