/*
 * Returns the program's version as a fixed string.
 */
package com.dailymotion;

public class Version {
	
	public String getVersion(){
		return "1.2.0.1";
	}
}
