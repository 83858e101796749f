/*
 * Mutable integer width and height pair; make and tr_trs build the same value, and zero() gives
 * (0, 0).
 */
package com.teltabex.dreamranch.global;

public class TRSize {
	public int width;
	
	public int height;

	public static TRSize zero()
	{
		return make(0, 0);
	}
	
	public TRSize() {
		this(0,0);
	}
	
	public static TRSize make(int width, int height) {
		return new TRSize(width, height);
	}	
	
	private TRSize(int w, int h) {
		this.width = w;
		this.height = h;
	}
	
	public static TRSize tr_trs(int x, int y) {
		return new TRSize(x, y);
	}
	
	public String toString() {
		return "(" + this.width + ", " + this.height + ")";
	}
	
	/**
	 * Equal when both dimensions match; neither argument may be null.
	 */
	public static boolean equalToSize(TRSize s1, TRSize s2) {
		return ((s1.width == s2.width) && (s1.height == s2.height));
	}
}
