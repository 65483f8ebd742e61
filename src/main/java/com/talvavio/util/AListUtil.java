/*
 * Compares lists element by element and finds an item in a list, where a List or array query
 * matches the first element whose leading items equal the query's items.
 */
package com.talvavio.util;

import java.util.Arrays;
import java.util.List;

public class AListUtil {

    /**
     * Both lists must be non-null and of equal size, and elements are compared in order with the
     * first list's equals.
     */
    public static boolean equals(List<?> list1, List<?> list2) {
        if(list1 == null || list2 == null || list1.size() != list2.size())
            return false;

        for(int i=0, size=list1.size();i<size;i++) {
            if(!list1.get(i).equals(list2.get(i)))
                return false;
        }
        return true;
    }

    public static boolean contains(List<?> list, Object obj) {
        return indexOf(list, obj) != -1;
    }

    /**
     * A List query matches an element that is a List or Object[] whose first items equal the
     * query, so [1, 2] matches [1, 2, 3], and the index comes from list.indexOf of that element.
     * An array query is wrapped by Arrays.asList and handled the same way. An empty query, or one
     * that matches no element this way, falls back to plain list.indexOf.
     */
    public static int indexOf(List<?> list, Object obj) {
        if(obj instanceof List<?>) {
            List<?> objList = (List<?>)obj;
            int objListSize = objList.size();

            for(Object listElement : list) {
                if(listElement instanceof List<?>) {
                    List<?> listElementList = (List<?>)listElement;

                    for(int i=0;i<objListSize;i++) {
                        if(i >= listElementList.size() || !listElementList.get(i).equals(objList.get(i)))
                            break;

                        if(i == objListSize - 1) {
                            return list.indexOf(listElement);
                        }
                    }
                } else if(listElement instanceof Object[]) {
                    Object[] listElementArray = (Object[])listElement;

                    for(int i=0;i<objListSize;i++) {
                        if(i >= listElementArray.length || !listElementArray[i].equals(objList.get(i)))
                            break;

                        if(i == objListSize - 1) {
                            return list.indexOf(listElement);
                        }
                    }
                }
            }
        } else if(obj instanceof Object[]) {
            return indexOf(list, Arrays.asList((Object[])obj));
        }

        return list.indexOf(obj);
    }
}
