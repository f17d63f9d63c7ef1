// Stand-in for firebase-firestore's object mapping (PropertyName, Exclude, toObject), with plain Java reflection.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Member
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class PropertyName(val value: String)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class Exclude

/** Maps like the real CustomClassMapper: public getters (and public fields) make the properties; setters or fields fill them. */
internal object Mapper {
    private class Bean(cls: Class<*>) {
        val props = LinkedHashSet<String>()
        val getters = HashMap<String, Method>()
        val setters = HashMap<String, Method>()
        val fields = HashMap<String, Field>()
        val ctor = runCatching { cls.getDeclaredConstructor().apply { isAccessible = true } }.getOrNull()

        init {
            for (m in cls.methods) if (m.declaringClass != Any::class.java && ok(m) && m.parameterCount == 0 && m.returnType != Void.TYPE &&
                (m.name.startsWith("get") || m.name.startsWith("is"))) getters.getOrPut(name(m)) { m.apply { isAccessible = true } }
            props += getters.keys
            for (f in cls.fields) if (ok(f) && !Modifier.isTransient(f.modifiers)) props += name(f)
            var c: Class<*>? = cls
            while (c != null && c != Any::class.java) {
                for (m in c.declaredMethods) if (ok(m) && m.name.startsWith("set") && m.parameterCount == 1 && m.returnType == Void.TYPE && name(m) in props)
                    setters.getOrPut(name(m)) { m.apply { isAccessible = true } }
                for (f in c.declaredFields) if (!Modifier.isStatic(f.modifiers) && name(f) in props) fields.getOrPut(name(f)) { f.apply { isAccessible = true } }
                c = c.superclass
            }
        }

        private fun ok(m: Member) = !Modifier.isStatic(m.modifiers) && !(m as java.lang.reflect.AnnotatedElement).isAnnotationPresent(Exclude::class.java)

        private fun name(f: Field) = f.getAnnotation(PropertyName::class.java)?.value ?: f.name

        private fun name(m: Method) = m.getAnnotation(PropertyName::class.java)?.value
            ?: m.name.removePrefix(listOf("get", "set", "is").first { m.name.startsWith(it) }).let { s ->
                val n = s.takeWhile(Char::isUpperCase).length
                s.take(n).lowercase() + s.drop(n)
            }
    }

    private val beans = ConcurrentHashMap<Class<*>, Bean>()
    private fun bean(c: Class<*>) = beans.getOrPut(c) { Bean(c) }

    fun fromBean(o: Any): Map<String, Any?> = bean(o.javaClass).let { b ->
        b.props.associateWithTo(LinkedHashMap()) { p -> encode(b.getters[p]?.invoke(o) ?: b.fields[p]?.get(o)) }
    }

    fun <T> toBean(m: Map<*, *>, cls: Class<T>): T {
        val b = bean(cls)
        val o = cls.cast((b.ctor ?: throw RuntimeException("Could not deserialize object. Class ${cls.name} does not define a no-argument constructor.")).newInstance())
        for ((k, v) in m) {
            val s = b.setters[k]
            val f = b.fields[k]
            // A key with no matching setter or field is skipped with no message in this stub,
            // unlike the real mapper, which logs a warning for it or throws when the class asks
            // for that.
            val t = s?.genericParameterTypes?.get(0) ?: f?.genericType ?: continue
            if (v == null && t is Class<*> && t.isPrimitive) continue
            val x = convert(v, t)
            if (s != null) s.invoke(o, x) else f!!.set(o, x)
        }
        return o
    }

    private fun convert(v: Any?, t: Type): Any? {
        if (v == null) return null
        if (t is WildcardType) return convert(v, t.upperBounds[0])
        if (t is ParameterizedType) {
            val raw = t.rawType as Class<*>
            val a = t.actualTypeArguments
            return when {
                Collection::class.java.isAssignableFrom(raw) -> (v as? List<*> ?: fail(v, t)).map { convert(it, a[0]) }
                Map::class.java.isAssignableFrom(raw) -> (v as? Map<*, *> ?: fail(v, t)).entries.associate { it.key.toString() to convert(it.value, a[1]) }
                else -> convert(v, raw)
            }
        }
        val c = t as? Class<*> ?: return v
        fun num() = v as? Number ?: fail(v, t)
        return when (c) {
            Any::class.java -> v
            String::class.java -> v as? String ?: fail(v, t)
            // A Long outside the Int range wraps silently through toInt() in this stub, whereas
            // the real mapper throws a deserialization error for numbers outside the 32-bit range.
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> num().toInt()
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> num().toLong()
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> num().toDouble()
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> num().toFloat()
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> v as? Boolean ?: fail(v, t)
            Timestamp::class.java -> v as? Timestamp ?: (v as? Date)?.let(::Timestamp) ?: fail(v, t)
            Date::class.java -> (v as? Timestamp)?.toDate() ?: v as? Date ?: fail(v, t)
            else -> when {
                c.isEnum -> c.enumConstants.firstOrNull { (it as Enum<*>).name == v } ?: fail(v, t)
                c.isInstance(v) -> v
                v is Map<*, *> -> toBean(v, c)
                else -> fail(v, t)
            }
        }
    }

    private fun fail(v: Any, t: Type): Nothing =
        throw RuntimeException("Could not deserialize object. Failed to convert value of type ${v.javaClass.name} to ${t.typeName}")
}
