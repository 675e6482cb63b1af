package app.resourceids;

/**
 * Attribute array and index used when reading styled attributes.
 */
public final class StyleableIds {
    // index of the single attribute in attrs
    public static final int attrIndex = 0;
    public static final int[] attrs = {2130969070};
}
