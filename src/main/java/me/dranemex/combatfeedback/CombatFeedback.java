/*
 * Holds the mod identifier constant; the private constructor prevents instantiation.
 */
package me.dranemex.combatfeedback;

public final class CombatFeedback {
    public static final String MOD_ID = "combatfeedback";
    private CombatFeedback() {}
}
