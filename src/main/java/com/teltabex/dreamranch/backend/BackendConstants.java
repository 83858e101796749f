/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.teltabex.dreamranch.backend;

public class BackendConstants {

}
