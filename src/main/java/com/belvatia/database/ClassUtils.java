/*
 * Reflection helpers over an object's public fields: they build a column-list and VALUES fragment
 * for an SQL insert from the field values, assign a field by case-insensitive name, create a fresh
 * instance of an object's runtime class, and derive simple class and package names.
 * DBConnect.fetchAllRows combines newObject and objectMapping to fill one new object per result
 * row.
 */
package com.belvatia.database;

import android.database.DatabaseUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Vector;

public class ClassUtils {

	public ClassUtils() {
		
	}
	
	/**
	 * Only fields whose value is non-null and whose toString is non-empty are included; fields
	 * that fail to read are printed and skipped. Example: id=5, name=null, title="A'B" gives "
	 * (id, title) VALUES('5', 'A''B')", since sqlEscapeString quotes each value and doubles
	 * embedded quotes. Column order follows getFields, which Java does not promise to match
	 * declaration order.
	 */
	public static String objectToInsert(Object obj) {
		
		Field fields[] = obj.getClass().getFields();
	    StringBuffer values = new StringBuffer(" VALUES(");
	    StringBuffer keys = new StringBuffer(" (");
	    
	    String name;
	    String value;
	    
	    // The two vectors grow together, so index j always pairs a field name with its value.
	    Vector<String> fieldVector = new Vector<String>();
	    Vector<String> valueVector = new Vector<String>();
	    
	    for(int i=0;i<fields.length;i++) {
	    	
	    	name = fields[i].getName();
	    	
            try {
                Object fieldValue = fields[i].get(obj);
                value = fieldValue == null ? null : fieldValue.toString();
                if(value != null && !value.equalsIgnoreCase("")) {
                	fieldVector.addElement(name);
                	valueVector.addElement(value);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
	    }
	    
	    for(int j=0;j<fieldVector.size();j++) {
	    	name = fieldVector.elementAt(j);
	    	value = valueVector.elementAt(j);
	    	
	    	keys.append(name);
	    	values.append(DatabaseUtils.sqlEscapeString(value));
	    	
	    	// A separator is added only between entries, so there is no trailing comma; with no
	    	// qualifying fields the result is " () VALUES()".
	    	if(j<fieldVector.size()-1) {
	    		keys.append(", ");
				values.append(", ");
	    	}
	    }
	    
	    keys.append(")");
	    
	    // The closing parenthesis of VALUES is appended before the values buffer is joined after
	    // the keys.
	    String insertString = keys.append(values.append(")")).toString();
	    Log.d("Insert-String", insertString);
	    return insertString;
		
	}
	
	/**
	 * Every public field whose name matches ignoring case receives fieldValue; a type mismatch
	 * raises IllegalArgumentException, which is printed and leaves the field unchanged.
	 * fetchAllRows passes Strings, so mapped fields must accept a String.
	 */
	public static void objectMapping(Object obj, String fieldName, Object fieldValue) {
		
		Field fields[] = obj.getClass().getFields();
		
		for(Field field: fields) {
			
			if(field.getName().equalsIgnoreCase(fieldName)) {
				try {
					field.set(obj, fieldValue);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}				
			}
		}
	}
	
	/**
	 * Uses the same name matching as objectMapping, but assigns an array value.
	 */
	public static void arrayObjectMapping(Object obj, String fieldName, Object[] fieldValue) {
		
		Field fields[] = obj.getClass().getFields();
		
		for(Field field: fields) {
			
			if(field.getName().equalsIgnoreCase(fieldName)) {
				try {
					field.set(obj, fieldValue);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}				
			}
		}
	}
	
	/**
	 * classObj serves only as a type sample; its class's accessible no-argument constructor is
	 * called, and null is returned if instantiation or access fails.
	 */
	public static Object newObject(Object classObj) {
		
		Class<? extends Object> cName = classObj.getClass();
		Object obj = null;
		
		try {
			obj = cName.newInstance(); // Reflection.
		} catch (IllegalAccessException e) {			
			e.printStackTrace();
		} catch (InstantiationException e) {			
			e.printStackTrace();
		}
		
		return obj;		
	}
	
	/**
	 * Returns the part after the last dot, e.g. "com.belvatia.database.ClassUtils" gives
	 * "ClassUtils"; the loop reads each public field without keeping the values, so the result
	 * depends only on the class name.
	 */
	public static String getClassName(Object obj) {
		
		String name = obj.getClass().getName();		
		
		Field fields[] = obj.getClass().getFields();
		System.out.println("Number of fields = "+fields.length);
		
		for(int i=0;i<fields.length;i++) {
	           
            try {
                fields[i].get(obj);
            } catch (IllegalArgumentException e) {                             
                e.printStackTrace();
            } catch (IllegalAccessException e) {                    
                e.printStackTrace();
            }
		}				
		
		// lastIndexOf gives -1 when there is no dot, making pos 0, so the whole name is returned.
		int pos = name.lastIndexOf('.') + 1;
		
		if (pos > 0) { 
			return name.substring(pos); 
		} else {		
			return name; // className is default package.
		}				
	}
	
	public static String getFullClassName(Class<?> theClass) {
        return theClass.getName();
    }

	/**
	 * Example: "com.belvatia.database.DBConnect" gives "com.belvatia.database"; a class in the
	 * default package gives "".
	 */
	public static String getPackageName(Class<?> theClass) {
		
		String className = theClass.getName();
		
		int finalDot = className.lastIndexOf('.');
		if (finalDot == -1) {
			return "";
		} else {
			return className.substring(0, finalDot);
		}
	}
}
