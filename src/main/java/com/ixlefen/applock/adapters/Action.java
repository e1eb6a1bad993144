package com.ixlefen.applock.adapters;

/**
 * Contains predefined constants for commonly used intent action types.
 */
public class Action {
    /**
     * Both actions use the "luminous." prefix; receivers must match exactly.
     */
    public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";
    public static final String ACTION_PICK = "luminous.ACTION_PICK";
}
