/*
 * Declares an empty public class in this package with no members.
 */
package com.teltabex.dreamranch.UI;

public class TapJoyPopUP 
{
}
