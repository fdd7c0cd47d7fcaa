/*
 * Builds a text dump of an object's own declared fields by calling their getters through
 * reflection, logs it with DLog.d and returns it.
 */
package com.solmetia.bean;

import com.solmetia.app.DLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseObject {
	public String toLog(String TAG) {
		try {
			String value = "";
			for (Field f : getClass().getDeclaredFields()) {
				String fname = f.getName();
				String F = fname.substring(0, 1).toUpperCase();
				String getName = "get" + F + fname.substring(1);
				// A field named count calls getCount(), and a primitive boolean named open calls
				// isOpen(). A Boolean field still uses get.
				if (f.getType().getSimpleName()
						.equals(boolean.class.getSimpleName()))
					getName = "is" + F + fname.substring(1);
				Method get;
				get = getClass().getMethod(getName, new Class[] {});
				Object r = get.invoke(this, new Object[] {});
				value += fname + ":" + r.toString() + "\n";
			}
			value = "======================\n" + value
					+ "======================";
			DLog.d(TAG, value);
			return value;
		} catch (Exception e) {
			// Returned when a field has no public getter or a getter returns null.
			return getClass().getName() + " toLog error!!! ";
		}
	}
}
