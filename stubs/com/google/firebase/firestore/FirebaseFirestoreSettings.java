// Stand-in for the Firestore SDK and its server, which no registry here serves: an in-memory
// database for this process, with only the members that the app calls.
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {

    public static class Builder {

        /**
         * Ignores the flag, unlike the SDK builder, which records it.
         */
        public Builder setTimestampsInSnapshotsEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
