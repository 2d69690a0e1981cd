package com.cysanix.Tmap;

/** One label of a reverse-label reply; the coordinates stay the strings of the reply. */
public class TMapLabelInfo {
	public String id;
	public String latitude;
	public String longitude;
	public String name;
}
