/*
 * Holds eleven public int arrays of attribute ids that are passed whole to callers. Java arrays
 * are mutable, so writing into one of them would change it for every caller.
 */
package unnamed;

// Attribute id arrays used when reading styled attributes.
public abstract class AttrStyleables {
   public static final int[] ATTRS_1 = new int[]{16843247, 16843248, 16843249, 2130903158, 2130903354, 2130903355};
   public static final int[] ATTRS_2 = new int[0];
   public static final int[] ATTRS_3 = new int[]{2130903407};
   public static final int[] ATTRS_4 = new int[]{16842930, 16843256, 2130903184, 2130903185, 2130903407};
   /**
    * These are the same ids as ATTRS_4 without its last entry. That last entry is also the only
    * entry of ATTRS_3.
    */
   public static final int[] ATTRS_5 = new int[]{16842930, 16843256, 2130903184, 2130903185};
   public static final int[] ATTRS_6 = new int[0];
   public static final int[] ATTRS_7 = new int[]{16843239, 2130903224, 2130903272};
   public static final int[] ATTRS_8 = new int[]{16843039, 16843040, 2130903259, 2130903260};
   public static final int[] ATTRS_9 = new int[]{16842994, 16843062, 2130903076, 2130903263, 2130903314, 2130903324, 2130903406};
   public static final int[] ATTRS_10 = new int[0];
   public static final int[] ATTRS_11 = new int[0];
}
