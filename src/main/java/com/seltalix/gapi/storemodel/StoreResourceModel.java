/*
 * A data holder with public fields and getters only; every string except name starts null, so a
 * resource read before it is filled has a null id and file type.
 */
package com.seltalix.gapi.storemodel;

/**
 * One downloadable resource of a store, category or item: its id on the server, file type, kind
 * (1 the thumb, 2 the zip) and the name it is kept under ("thumb", "default_zip", "zip").
 * GapiModelFactory fills the fields directly. The name is empty until set.
 */
public class StoreResourceModel {

	public String id = null;
	public String fileType = null;
	public int type = 0;
	public String name = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
