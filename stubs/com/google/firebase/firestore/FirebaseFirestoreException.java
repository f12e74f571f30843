// Stand-in for the Firestore SDK and its server, which no registry here serves: an in-memory
// database for this process, with only the members that the app calls.
package com.google.firebase.firestore;

/** The in-memory database never fails, so nothing throws this. */
public class FirebaseFirestoreException extends Exception {
}
