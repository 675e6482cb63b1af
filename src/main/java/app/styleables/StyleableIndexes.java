/*
 * Pairs attribute id arrays with index constants that point into them, for reading values from a
 * TypedArray obtained with the matching array.
 */
package app.styleables;

public final class StyleableIndexes {
    public static final int[] animatedStateListAttrs = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Indexes 0 to 5 select positions in animatedStateListAttrs; for example, after obtaining a
     * TypedArray with that array, index 4 (animatedStateListEnterFadeDuration) reads its fifth
     * entry.
     */
    public static final int animatedStateListDither = 0;
    public static final int animatedStateListVisible = 1;
    public static final int animatedStateListVariablePadding = 2;
    public static final int animatedStateListConstantSize = 3;
    public static final int animatedStateListEnterFadeDuration = 4;
    public static final int animatedStateListExitFadeDuration = 5;
    public static final int[] animatedStateListItemAttrs = {16842960, 16843161};
    /**
     * Indexes into the two-entry animatedStateListItemAttrs array.
     */
    public static final int animatedStateListItemId = 0;
    public static final int animatedStateListItemDrawable = 1;
    public static final int[] animatedStateListTransitionAttrs = {16843161, 16843849, 16843850, 16843851};
    /**
     * Indexes 0 to 3 cover all four entries of animatedStateListTransitionAttrs.
     */
    public static final int animatedStateListTransitionDrawable = 0;
    public static final int animatedStateListTransitionToId = 1;
    public static final int animatedStateListTransitionFromId = 2;
    public static final int animatedStateListTransitionReversible = 3;
    /**
     * The arrays from here on have no index constants in this class, so callers address their
     * positions directly.
     */
    public static final int[] colorStateListItemAttrs = {16843173, 16843551, 16844359, 2130968621, 2130969139};
    public static final int[] fontFamilyAttrs = {2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043};
    public static final int[] fontFamilyFontAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969035, 2130969045, 2130969046, 2130969047, 2130969665};
    public static final int[] gradientColorAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] gradientColorItemAttrs = {16843173, 16844052};
    /**
     * Holds the same six ids in the same order as animatedStateListAttrs, so the animatedStateList
     * index constants fit this array too.
     */
    public static final int[] stateListDrawableAttrs = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] stateListDrawableItemAttrs = {16843161};
}
