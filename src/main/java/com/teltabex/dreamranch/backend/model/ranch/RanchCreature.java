/*
 * Adds nothing to RanchObject; every field and method comes from it.
 */
package com.teltabex.dreamranch.backend.model.ranch;

public class RanchCreature extends RanchObject {
}
