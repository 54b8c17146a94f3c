/*
 * Mutable static text fields for the user's and an order's coordinates, initially empty.
 */
package com.galdetec.drjing.app;

public class PublicId {
	public static String user_location_lat = "";
	public static String user_location_lng = "";
	public static String order_location_lat = "";
	public static String order_location_lng = "";
}
