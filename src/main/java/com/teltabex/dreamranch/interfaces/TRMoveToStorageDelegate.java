package com.teltabex.dreamranch.interfaces;

/**
 * Marks an object on the ranch that can be moved to the storage.
 */
public interface TRMoveToStorageDelegate {
}
