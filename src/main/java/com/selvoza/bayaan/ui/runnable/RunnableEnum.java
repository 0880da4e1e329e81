package com.selvoza.bayaan.ui.runnable;

/**
 * Four constants: HINT, SHOW_SOLUTION, SHOW_ALL_SOLUTIONS, SHOW_SOLUTIONS_STARTS.
 */
public enum RunnableEnum {
    HINT,
    SHOW_SOLUTION,
    SHOW_ALL_SOLUTIONS,
    SHOW_SOLUTIONS_STARTS
}
