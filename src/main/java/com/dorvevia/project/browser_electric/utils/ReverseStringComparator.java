/*
 * Orders strings in descending order by swapping the arguments of compareTo. Elements that are not
 * Strings cause a ClassCastException.
 */
package com.dorvevia.project.browser_electric.utils;

import java.util.Comparator;

class ReverseStringComparator implements Comparator{
	
	public int compareReversed(String string1, String string2){
		return string2.compareTo(string1);
	}

	@Override
	public int compare(Object object1, Object object2) {
		String string1 = (String) object1;
		String string2 = (String) object2;
		return compareReversed(string1, string2);
	}

}
