/*
 * Appends one comment to a media document's comments array inside a Firestore transaction. It
 * creates the document if needed, and the merge write keeps the document's other fields.
 */
package com.example.nyidaapp.data.repository

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import java.util.UUID

class AddMediaCommentTransaction(
    private val docRef: DocumentReference,
    private val userId: String,
    private val userName: String,
    private val text: String,
    private val mediaUrl: String
) : Transaction.Function<Void?> {
    override fun apply(transaction: Transaction): Void? {
        val snapshot = transaction.get(docRef)
        // Entries that are not maps are dropped, and a missing or non-list field starts an empty
        // list.
        val currentComments = (snapshot.get("comments") as? List<*>)?.mapNotNull { it as? Map<*, *> }?.toMutableList()
            ?: mutableListOf()
        currentComments.add(mapOf(
            "id" to UUID.randomUUID().toString(),
            "senderId" to userId,
            "senderName" to userName,
            "text" to text,
            "timestamp" to System.currentTimeMillis()
        ))
        // The whole array is written back; because it was read inside the transaction, a
        // concurrent change makes Firestore retry the function.
        val updates = mutableMapOf<String, Any>(
            "mediaUrl" to mediaUrl,
            "comments" to currentComments,
            "updatedAt" to FieldValue.serverTimestamp()
        )
        if (!snapshot.exists() || snapshot.get("createdAt") == null) {
            updates["createdAt"] = FieldValue.serverTimestamp()
        }
        transaction.set(docRef, updates, SetOptions.merge())
        return null
    }
}
