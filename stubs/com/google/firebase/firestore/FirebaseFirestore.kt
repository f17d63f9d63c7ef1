// Stand-in for com.google.firebase:firebase-firestore: an in-memory document database, one per database name.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.Timestamp
import java.util.Date
import java.util.SortedMap
import java.util.concurrent.CopyOnWriteArrayList

internal fun postMain(r: () -> Unit) { Handler(Looper.getMainLooper()).post(r) }

/** Runs [block] now and completes the Task with its result (or its exception) on the main looper. */
internal fun <T> mainTask(block: () -> T?): Task<T> {
    val tcs = TaskCompletionSource<T>()
    val r = try { Result.success(block()) } catch (e: Exception) { Result.failure(e) }
    postMain { r.fold({ tcs.setResult(it) }, { tcs.setException(it as Exception) }) }
    return tcs.task
}

internal fun randomId(n: Int = 20) = (1..n).map { "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".random() }.joinToString("")

internal typealias Write = Pair<String, (Map<String, Any?>?) -> Map<String, Any?>?>

class FirebaseFirestore private constructor(private val docs: SortedMap<String, Map<String, Any?>> = sortedMapOf()) {
    private val watches = CopyOnWriteArrayList<Watch>()
    private var started = false
    private var terminated = false

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath).also { started = true }

    /** Ends this instance; getInstance then serves a new one over the same documents. */
    fun terminate(): Task<Void> = mainTask {
        terminated = true
        synchronized(instances) { instances.replaceAll { _, db -> if (db === this) FirebaseFirestore(docs) else db } }
        null
    }

    /** The local cache can only be cleared before the instance starts or after it is terminated. */
    fun clearPersistence(): Task<Void> = mainTask {
        // This stub clears nothing: it only checks the state, and the documents remain, whereas
        // the real call deletes the local cache.
        if (started && !terminated) throw FirebaseFirestoreException("The instance is in use: terminate it before clearing persistence.", FirebaseFirestoreException.Code.FAILED_PRECONDITION)
        null
    }

    fun <T> runTransaction(updateFunction: Transaction.Function<T>): Task<T> = mainTask {
        // Runs once on the calling thread under the instance lock, with no retry. It does not
        // reject a get after a set, which the real client refuses because reads must come before
        // writes.
        synchronized(this) { Transaction(this).let { t -> updateFunction.apply(t).also { commit(t.writes) } } }
    }

    internal fun read(path: String) = synchronized(this) { docs[path] }

    internal fun query(q: Query): List<QueryDocumentSnapshot> = synchronized(this) {
        q.select(docs.filterKeys { it.substringBeforeLast('/') == q.path }.map { (p, d) -> QueryDocumentSnapshot(DocumentReference(this, p), d) })
    }

    internal fun commit(writes: List<Write>) = synchronized(this) {
        val staged = LinkedHashMap<String, Map<String, Any?>?>()
        for ((p, f) in writes) staged[p] = f(if (p in staged) staged[p] else docs[p])
        for ((p, d) in staged) if (d == null) docs.remove(p) else docs[p] = d
        watches.forEach { it.check() }
    }

    internal fun <S> watch(compute: () -> S, deliver: (S?, S) -> Unit): ListenerRegistration = synchronized(this) {
        Watch({ compute() }, { a, b -> @Suppress("UNCHECKED_CAST") deliver(a as S?, b as S) }).also { watches += it; it.check() }
    }

    private inner class Watch(val compute: () -> Any?, val deliver: (Any?, Any?) -> Unit) : ListenerRegistration {
        private var last: Any? = Unit
        fun check() {
            val now = compute()
            if (now == last) return
            val prev = last.takeIf { it != Unit }
            last = now
            postMain { if (this in watches) deliver(prev, now) }
        }
        override fun remove() { watches.remove(this) }
    }

    companion object {
        private val instances = HashMap<String, FirebaseFirestore>()

        @JvmStatic fun getInstance() = named("(default)")

        /**
         * The app is ignored here: instances are keyed by database name alone, while the real
         * client keeps one per app and database.
         */
        @JvmStatic fun getInstance(app: FirebaseApp, database: String) = named(database)

        private fun named(name: String) = synchronized(instances) { instances.getOrPut(name) { FirebaseFirestore() } }

        /** Test hook: drops every database and listener. */
        @JvmStatic fun resetForTests() = synchronized(instances) { instances.clear() }
    }
}

fun interface EventListener<T> { fun onEvent(value: T?, error: FirebaseFirestoreException?) }

interface ListenerRegistration { fun remove() }

class FirebaseFirestoreException(message: String, val code: Code) : FirebaseException(message) {
    /**
     * Only these two codes exist in this stub; the real enum has many more.
     */
    enum class Code { NOT_FOUND, FAILED_PRECONDITION }
}

class SetOptions private constructor() {
    companion object { @JvmStatic fun merge() = SetOptions() }
}

sealed class FieldValue {
    internal object Delete : FieldValue()
    internal object ServerTimestamp : FieldValue()
    internal class Increment(val by: Number) : FieldValue()
    internal class ArrayUnion(val items: List<Any?>) : FieldValue()
    internal class ArrayRemove(val items: List<Any?>) : FieldValue()

    companion object {
        @JvmStatic fun delete(): FieldValue = Delete
        @JvmStatic fun serverTimestamp(): FieldValue = ServerTimestamp
        @JvmStatic fun increment(l: Long): FieldValue = Increment(l)
        @JvmStatic fun increment(d: Double): FieldValue = Increment(d)
        @JvmStatic fun arrayUnion(vararg elements: Any?): FieldValue = ArrayUnion(elements.map(::encode))
        @JvmStatic fun arrayRemove(vararg elements: Any?): FieldValue = ArrayRemove(elements.map(::encode))
    }
}

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val path: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val max: Long = -1,
) {
    enum class Direction { ASCENDING, DESCENDING }

    private fun copyWith(f: ((Map<String, Any?>) -> Boolean)? = null, o: Pair<String, Direction>? = null, n: Long = max) =
        Query(db, path, filters + listOfNotNull(f), orders + listOfNotNull(o), n)

    fun whereEqualTo(field: String, value: Any?) = encode(value).let { v -> copyWith({ d -> has(d, field) && same(valueAt(d, field), v) }) }

    fun whereArrayContains(field: String, value: Any) =
        encode(value).let { v -> copyWith({ d -> (valueAt(d, field) as? List<*>)?.any { same(it, v) } == true }) }

    @JvmOverloads fun orderBy(field: String, direction: Direction = Direction.ASCENDING) = copyWith({ d -> has(d, field) }, field to direction)

    /**
     * There is no check here: 0 yields no documents and a negative value means no limit, whereas
     * the real client rejects a limit that is not positive.
     */
    fun limit(limit: Long) = copyWith(n = limit)

    internal fun select(all: List<QueryDocumentSnapshot>): List<QueryDocumentSnapshot> {
        val sign = if (orders.lastOrNull()?.second == Direction.DESCENDING) -1 else 1
        val order = orders.fold(Comparator<QueryDocumentSnapshot> { _, _ -> 0 }) { c, (f, dir) ->
            c.thenComparator { a, b -> cmp(valueAt(a.doc!!, f), valueAt(b.doc!!, f)) * if (dir == Direction.DESCENDING) -1 else 1 }
        }.thenComparator { a, b -> a.id.compareTo(b.id) * sign }
        return all.filter { s -> filters.all { it(s.doc!!) } }.sortedWith(order).let { if (max >= 0) it.take(max.toInt()) else it }
    }

    fun get(): Task<QuerySnapshot> = mainTask { db.query(this).let { QuerySnapshot(it, it.map { d -> DocumentChange(DocumentChange.Type.ADDED, d) }) } }

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        db.watch({ db.query(this).map { it.reference.path to it.doc!! } }) { prev, now ->
            val old = prev.orEmpty().toMap()
            val cur = now.map { (p, d) -> QueryDocumentSnapshot(DocumentReference(db, p), d) }
            val gone = old.filterKeys { k -> now.none { it.first == k } }.map { (p, d) ->
                DocumentChange(DocumentChange.Type.REMOVED, QueryDocumentSnapshot(DocumentReference(db, p), d))
            }
            val changed = cur.filter { old[it.reference.path] != it.doc }.map {
                DocumentChange(if (it.reference.path in old) DocumentChange.Type.MODIFIED else DocumentChange.Type.ADDED, it)
            }
            listener.onEvent(QuerySnapshot(cur, gone + changed), null)
        }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    init { require(path.split('/').let { s -> s.none(String::isEmpty) && s.size % 2 == 1 }) { "Invalid collection reference. Collection references must have an odd number of segments, but $path has ${path.split('/').size}" } }

    val id: String get() = path.substringAfterLast('/')

    fun document() = DocumentReference(db, "$path/${randomId()}")

    fun document(documentPath: String) = DocumentReference(db, "$path/$documentPath")

    fun add(data: Any): Task<DocumentReference> = document().let { ref -> mainTask { db.commit(listOf(setWrite(ref, data, false))); ref } }
}

class DocumentReference internal constructor(internal val db: FirebaseFirestore, val path: String) {
    init { require(path.split('/').let { s -> s.none(String::isEmpty) && s.size % 2 == 0 }) { "Invalid document reference. Document references must have an even number of segments, but $path has ${path.split('/').size}" } }

    val id: String get() = path.substringAfterLast('/')
    val parent get() = CollectionReference(db, path.substringBeforeLast('/'))

    fun collection(collectionPath: String) = CollectionReference(db, "$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = mainTask { DocumentSnapshot(this, db.read(path)) }

    fun set(data: Any): Task<Void> = write(setWrite(this, data, false))

    fun set(data: Any, options: SetOptions): Task<Void> = write(setWrite(this, data, true))

    fun update(data: Map<String, Any?>): Task<Void> = write(updateWrite(this, data))

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> =
        write(updateWrite(this, (listOf(field, value) + moreFieldsAndValues).chunked(2).associate { it[0] as String to it[1] }))

    fun delete(): Task<Void> = write(deleteWrite(this))

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        db.watch({ db.read(path) }) { _, now -> listener.onEvent(DocumentSnapshot(this, now), null) }

    private fun write(w: Write): Task<Void> = mainTask { db.commit(listOf(w)); null }

    override fun equals(other: Any?) = other is DocumentReference && other.db === db && other.path == path
    override fun hashCode() = path.hashCode()
}

class Transaction internal constructor(private val db: FirebaseFirestore) {
    internal val writes = mutableListOf<Write>()

    fun interface Function<T> { fun apply(transaction: Transaction): T? }

    fun get(documentRef: DocumentReference) = DocumentSnapshot(documentRef, db.read(documentRef.path))

    fun set(documentRef: DocumentReference, data: Any) = also { writes += setWrite(documentRef, data, false) }

    fun set(documentRef: DocumentReference, data: Any, options: SetOptions) = also { writes += setWrite(documentRef, data, true) }

    fun update(documentRef: DocumentReference, data: Map<String, Any?>) = also { writes += updateWrite(documentRef, data) }

    fun update(documentRef: DocumentReference, field: String, value: Any?) = also { writes += updateWrite(documentRef, mapOf(field to value)) }

    fun delete(documentRef: DocumentReference) = also { writes += deleteWrite(documentRef) }
}

open class DocumentSnapshot internal constructor(val reference: DocumentReference, internal val doc: Map<String, Any?>?) {
    val id: String get() = reference.id

    @Suppress("UNCHECKED_CAST")
    open val data: Map<String, Any>? get() = doc?.let { copy(it) as Map<String, Any> }

    fun exists() = doc != null

    fun get(field: String): Any? = doc?.let { copy(valueAt(it, field)) }
    fun getString(field: String) = get(field) as String?
    fun getBoolean(field: String) = get(field) as Boolean?
    fun getLong(field: String) = (get(field) as Number?)?.toLong()
    fun getDouble(field: String) = (get(field) as Number?)?.toDouble()
    fun getTimestamp(field: String) = get(field) as Timestamp?

    open fun <T> toObject(valueType: Class<T>): T? = doc?.let { Mapper.toBean(it, valueType) }
}

class QueryDocumentSnapshot internal constructor(reference: DocumentReference, doc: Map<String, Any?>) : DocumentSnapshot(reference, doc) {
    override val data: Map<String, Any> get() = super.data!!
    override fun <T> toObject(valueType: Class<T>): T = super.toObject(valueType)!!
}

class DocumentChange internal constructor(val type: Type, val document: QueryDocumentSnapshot) {
    enum class Type { ADDED, MODIFIED, REMOVED }
}

class QuerySnapshot internal constructor(val documents: List<QueryDocumentSnapshot>, val documentChanges: List<DocumentChange>) : Iterable<QueryDocumentSnapshot> {
    @get:JvmName("isEmptyProperty") val isEmpty: Boolean get() = documents.isEmpty()
    fun isEmpty() = documents.isEmpty()
    fun size() = documents.size
    override fun iterator() = documents.iterator()
    fun <T> toObjects(clazz: Class<T>): List<T> = documents.map { it.toObject(clazz) }
}

// ---- values: what is stored, how writes apply, how values compare ----

internal fun encode(v: Any?): Any? = when (v) {
    null, is String, is Boolean, is Timestamp, is FieldValue, is DocumentReference -> v
    is Int, is Long, is Short, is Byte -> (v as Number).toLong()
    is Number -> v.toDouble()
    is Date -> Timestamp(v)
    is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key.toString() to encode(it.value) }
    is Collection<*> -> v.map(::encode)
    is Array<*> -> v.map(::encode)
    is Enum<*> -> v.name
    else -> Mapper.fromBean(v)
}

@Suppress("UNCHECKED_CAST")
private fun encodeTop(data: Any) = encode(data) as? Map<String, Any?>
    ?: throw IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was of type: ${data.javaClass.name}")

private fun leaves(m: Map<String, Any?>, prefix: List<String> = emptyList()): List<Pair<List<String>, Any?>> = m.flatMap { (k, v) ->
    @Suppress("UNCHECKED_CAST")
    if (v is Map<*, *> && v.isNotEmpty()) leaves(v as Map<String, Any?>, prefix + k) else listOf(prefix + k to v)
}

internal fun setWrite(ref: DocumentReference, data: Any, merge: Boolean): Write = ref.path to { old: Map<String, Any?>? ->
    val m = encodeTop(data)
    if (merge) applyChanges(old, leaves(m)) else applyChanges(null, m.map { (k, v) -> listOf(k) to v })
}

internal fun deleteWrite(ref: DocumentReference): Write = ref.path to { _: Map<String, Any?>? -> null }

internal fun updateWrite(ref: DocumentReference, data: Map<String, Any?>): Write = ref.path to { old: Map<String, Any?>? ->
    applyChanges(old ?: throw FirebaseFirestoreException("NOT_FOUND: No document to update: ${ref.path}", FirebaseFirestoreException.Code.NOT_FOUND),
        data.map { (k, v) -> k.split('.') to encode(v) })
}

@Suppress("UNCHECKED_CAST")
private fun applyChanges(old: Map<String, Any?>?, changes: List<Pair<List<String>, Any?>>): Map<String, Any?> {
    val doc = copy(old ?: emptyMap<String, Any?>()) as MutableMap<String, Any?>
    for ((p, v) in changes) {
        var m = doc
        for (k in p.dropLast(1)) m = m[k] as? MutableMap<String, Any?> ?: LinkedHashMap<String, Any?>().also { m[k] = it }
        if (v == FieldValue.Delete) m.remove(p.last()) else m[p.last()] = resolve(v, m[p.last()])
    }
    return doc
}

private fun resolve(v: Any?, old: Any?): Any? = when (v) {
    // Takes the local clock at once; the real client reads a pending server timestamp as null by
    // default until the server sets it.
    FieldValue.ServerTimestamp -> Timestamp.now()
    is FieldValue.Increment -> if (old is Long && v.by is Long) old + v.by else if (old is Number) old.toDouble() + v.by.toDouble() else v.by
    is FieldValue.ArrayUnion -> (old as? List<*>).orEmpty().let { l -> l + v.items.filter { it !in l } }
    is FieldValue.ArrayRemove -> (old as? List<*>).orEmpty().filter { it !in v.items }
    is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key.toString() to resolve(it.value, (old as? Map<*, *>)?.get(it.key)) }
    is List<*> -> v.map { resolve(it, null) }
    else -> v
}

internal fun copy(v: Any?): Any? = when (v) {
    is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key.toString() to copy(it.value) }
    is List<*> -> v.mapTo(ArrayList(), ::copy)
    else -> v
}

private fun has(d: Map<String, Any?>, field: String): Boolean =
    field.split('.').let { p -> (p.dropLast(1).fold(d as Any?) { m, k -> (m as? Map<*, *>)?.get(k) } as? Map<*, *>)?.containsKey(p.last()) == true }

internal fun valueAt(d: Map<String, Any?>, field: String): Any? = field.split('.').fold(d as Any?) { m, k -> (m as? Map<*, *>)?.get(k) }

private fun same(a: Any?, b: Any?) = if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

/**
 * Maps and other unlisted values share the last rank and, like lists, compare as equal in cmp,
 * while real Firestore orders arrays element by element and maps by their entries.
 */
private fun rank(v: Any?) = when (v) { null -> 0; is Boolean -> 1; is Number -> 2; is Timestamp -> 3; is String -> 4; is DocumentReference -> 5; is List<*> -> 6; else -> 7 }

private fun cmp(a: Any?, b: Any?): Int = when {
    rank(a) != rank(b) -> rank(a) - rank(b)
    a is Boolean -> a.compareTo(b as Boolean)
    a is Number -> a.toDouble().compareTo((b as Number).toDouble())
    a is Timestamp -> a.compareTo(b as Timestamp)
    a is String -> a.compareTo(b as String)
    a is DocumentReference -> a.path.compareTo((b as DocumentReference).path)
    else -> 0
}
