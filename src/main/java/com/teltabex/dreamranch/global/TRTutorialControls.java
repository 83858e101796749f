package com.teltabex.dreamranch.global;

/**
 * Static flags shared by the whole process; the ints start at 0 and the string at null.
 */
public class TRTutorialControls
{
	public static int disableCatagory;
	
	public static int disableVI; // Used to disable VI.
	
	public static int disablePopUpButton; //To disable popUp Store masking button.
	
	public static String disableStoreButton;


}
