package com.teltabex.dreamranch.backend.model.ranch;

/**
 * An item sold from the ranch; DatabaseInterface.getSoldItems lists them.
 */
public class TRSoldItem {
}
