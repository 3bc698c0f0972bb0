/*
 * Maps Java class names to their Kotlin-side simple names, and boxes primitive classes. The static
 * block fills simpleNames from paired arrays and from generated function names before any call,
 * and simpleNameOf is a plain lookup into it.
 */
package unnamed;

import java.util.HashMap;

public abstract class ReflectionUtils {
    /**
     * Java class names to the names the classes have on the Kotlin side: primitives and their
     * boxes to Int, Boolean, ...; Object to Any; the function interfaces to Function0..Function22.
     */
    public static final HashMap<String, String> simpleNames = new HashMap<>();

    static {
        // Pairs of Java name then Kotlin name; the loop steps by two, so the array must have even
        // length.
        String[] primitives = {"boolean", "Boolean", "char", "Char", "byte", "Byte", "short", "Short",
                "int", "Int", "float", "Float", "long", "Long", "double", "Double"};
        for (int i = 0; i < primitives.length; i += 2) {
            simpleNames.put(primitives[i], primitives[i + 1]);
        }
        // Boxed types map to the same Kotlin names as their primitives, so int and
        // java.lang.Integer both give Int.
        String[] boxes = {"java.lang.Boolean", "Boolean", "java.lang.Character", "Char", "java.lang.Byte", "Byte",
                "java.lang.Short", "Short", "java.lang.Integer", "Int", "java.lang.Float", "Float",
                "java.lang.Long", "Long", "java.lang.Double", "Double", "java.lang.Object", "Any",
                "java.lang.String", "String", "java.lang.CharSequence", "CharSequence",
                "java.lang.Throwable", "Throwable", "java.lang.Cloneable", "Cloneable",
                "java.lang.Number", "Number", "java.lang.Comparable", "Comparable", "java.lang.Enum", "Enum",
                "java.lang.annotation.Annotation", "Annotation", "java.lang.Iterable", "Iterable",
                "java.util.Iterator", "Iterator", "java.util.Collection", "Collection", "java.util.List", "List",
                "java.util.Set", "Set", "java.util.ListIterator", "ListIterator", "java.util.Map", "Map",
                "java.util.Map$Entry", "Entry"};
        for (int i = 0; i < boxes.length; i += 2) {
            simpleNames.put(boxes[i], boxes[i + 1]);
        }
        // Adds 23 entries, from kotlin.jvm.functions.Function0 through Function22.
        for (int arity = 0; arity <= 22; arity++) {
            simpleNames.put("kotlin.jvm.functions.Function" + arity, "Function" + arity);
        }
    }

    /**
     * Null for a class with no Kotlin-side name of its own.
     */
    public static String simpleNameOf(String className) {
        // Keys are full names for boxes and library types but bare names for primitives, e.g.
        // "int" gives Int while "Integer" gives null.
        return simpleNames.get(className);
    }

    /**
     * The boxed class for a primitive; any other class is returned as it is.
     */
    public static Class<?> javaObjectType(ClassReference reference) {
        Class<?> cls = reference.jClass;
        // Non-primitive classes, arrays included, are returned unchanged.
        if (!cls.isPrimitive()) {
            return cls;
        }
        switch (cls.getName()) {
            case "boolean":
                return Boolean.class;
            case "char":
                return Character.class;
            case "byte":
                return Byte.class;
            case "short":
                return Short.class;
            case "int":
                return Integer.class;
            case "float":
                return Float.class;
            case "long":
                return Long.class;
            case "double":
                return Double.class;
            // void maps to Void, so a void class reference also yields an object type.
            case "void":
                return Void.class;
            default:
                return cls;
        }
    }
}
