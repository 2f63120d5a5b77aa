/*
 * An empty class with only a no-argument constructor.
 */
package com.belvatia.database;

public class DBFunctions {

	public DBFunctions() {
		
	}
}
