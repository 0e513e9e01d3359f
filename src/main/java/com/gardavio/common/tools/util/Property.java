/*
 * A KeyValue whose value getProperty reads back as a String.
 */
package com.gardavio.common.tools.util;

public class Property extends KeyValue{
	public Property(String key,String property){
		super(key,property);
	}
	public String getProperty(){
		return (String)getValue();
	}
}
