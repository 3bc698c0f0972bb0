/*
 * Wraps a Java Class as a Kotlin classifier that works without full Kotlin reflection. A static
 * table maps each of the Kotlin function interfaces Function0 to Function22 to its position, which
 * is also its arity. simpleName() builds a Kotlin-style short name from the class's kind. Equality
 * and hashing go through ReflectionUtils.javaObjectType rather than the raw jClass.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.functions.*;
import kotlin.reflect.KClassifier;

public final class ClassReference implements KClassifier {
    public static final Map<Class<?>, Integer> classIds;
    public final Class<?> jClass;

    static {
        // The list order sets the ids, so Function0 gets 0 and Function22 gets 22.
        Iterable functionClasses = ListUtils.listOf(new Class[]{Function0.class, Function1.class, Function2.class,
                Function3.class, Function4.class, Function5.class, Function6.class, Function7.class, Function8.class,
                Function9.class, Function10.class, Function11.class, Function12.class, Function13.class, Function14.class,
                Function15.class, Function16.class, Function17.class, Function18.class, Function19.class, Function20.class,
                Function21.class, Function22.class});
        ArrayList result = new ArrayList<>(Iterables.collectionSizeOrDefault(functionClasses, 10));
        int i = 0;
        for (Object value : functionClasses) {
            int next = i + 1;
            // Guards against int overflow of the running index before it is stored.
            if (i < 0) {
                ListUtils.throwIndexOverflow();
                throw null;
            }
            result.add(new KeyValue((Class<?>) value, i));
            i = next;
        }
        classIds = CollectionUtils.toMap(result);
    }

    public ClassReference(Class<?> jClass) {
        this.jClass = jClass;
    }

    /**
     * Returns null for anonymous classes, since they have no usable name.
     */
    public final String simpleName() {
        Class<?> cls = this.jClass;
        if (cls.isAnonymousClass()) {
            return null;
        }
        // A local class's name carries its enclosing method or constructor name and a dollar sign,
        // which are cut off, so a local Helper in method run named run$Helper yields Helper. With
        // neither enclosing member, the text after the first dollar (char 36) is kept.
        if (cls.isLocalClass()) {
            String name = cls.getSimpleName();
            Method enclosingMethod = cls.getEnclosingMethod();
            if (enclosingMethod != null) {
                return KotlinTextOps.substringAfter(name, enclosingMethod.getName() + '$');
            }
            Constructor<?> enclosingConstructor = cls.getEnclosingConstructor();
            if (enclosingConstructor != null) {
                return KotlinTextOps.substringAfter(name, enclosingConstructor.getName() + '$');
            }
            int dollar = name.indexOf(36, 0);
            return dollar == -1 ? name : name.substring(dollar + 1, name.length());
        }
        if (!cls.isArray()) {
            String simpleName = ReflectionUtils.simpleNameOf(cls.getName());
            return simpleName != null ? simpleName : cls.getSimpleName();
        }
        // Arrays of a primitive whose name the lookup knows become that name plus Array; every
        // other array gives plain Array.
        Class<?> componentType = cls.getComponentType();
        String primitiveName = componentType.isPrimitive() ? ReflectionUtils.simpleNameOf(componentType.getName()) : null;
        String arrayPrefix = primitiveName != null ? primitiveName + "Array" : null;
        return arrayPrefix != null ? arrayPrefix : "Array";
    }

    public int hashCode() {
        return ReflectionUtils.javaObjectType(this).hashCode();
    }

    /**
     * Two references are equal when their javaObjectType results match, which is also what
     * hashCode hashes, keeping the two consistent.
     */
    public boolean equals(Object obj) {
        return (obj instanceof ClassReference)
                && ReflectionUtils.javaObjectType(this).equals(ReflectionUtils.javaObjectType((ClassReference) obj));
    }

    public String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
