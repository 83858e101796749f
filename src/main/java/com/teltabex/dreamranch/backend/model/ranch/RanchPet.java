/*
 * A pet is a builder-type ranch object that adds nothing to RanchBuilder.
 */
package com.teltabex.dreamranch.backend.model.ranch;

public class RanchPet extends RanchBuilder {

}
