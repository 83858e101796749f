/*
 * Empty shop-feature class with no fields, methods or behaviour.
 */
package com.teltabex.dreamranch.shopfeature;

public class ShopOrderModel{

}
