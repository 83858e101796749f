/*
 * Mutable integer point with factory methods for int, float and double input. Non-integer
 * coordinates are cast to int, which drops the fraction toward zero, so make(2.9f, -2.9f) gives
 * (2, -2).
 */
package com.teltabex.dreamranch.global;

public class TRPoint {

	public int x;
	
	public int y;
	
	public static TRPoint zero()
	{
		return make(0,0);
	}
	
	public TRPoint() {
		this(0,0);
	}
	
	public static TRPoint tr_trp(float x, float y) {
		return make((int)x, (int)y);
	}
	
	public static TRPoint tr_trp(double x, double y) {
		return make((int)x, (int)y);
	}
	
	public static TRPoint tr_trp(int x, int y) {
		return new TRPoint(x, y);
	}
	
	
	public static TRPoint make(int x, int y)
	{
		return new TRPoint(x, y);
	}
	
	public static TRPoint make(float x, float y)
	{
		return new TRPoint((int)x, (int)y);
	}
	
	public static TRPoint make(double x, double y)
	{
		return new TRPoint((int)x, (int)y);
	}
	
	private TRPoint(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}	

	public String toString() {
		return "(" + this.x + ", " + this.y + ")";
	}
	
	/**
	 * Compares coordinates field by field; both arguments must be non-null.
	 */
	public static boolean equalToPoint(TRPoint p1, TRPoint p2) {
		return ((p1.x == p2.x) && (p1.y == p2.y));
	}

}
