/*
 * Single-method contract: consume() reports a boolean outcome.
 */
package com.selvoza.bayaan.ui.runnable;

public interface Consumable {
    boolean consume();
}
