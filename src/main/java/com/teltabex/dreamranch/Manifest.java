package com.teltabex.dreamranch;

/**
 * For GCM, this name must be the package name followed by ".permission.C2D_MESSAGE".
 */
public final class Manifest {
public static final class permission {
/**
             Permission to register with GCM and receive messages
 */
    public static final String C2D_MESSAGE="com.teltabex.dreamranch.permission.C2D_MESSAGE";
}
}
