package com.nortevan.utils;

import com.nortevan.model.CodeName;

import java.util.Comparator;

/**
 * Orders CodeName items by name using String.compareTo, so uppercase sorts before lowercase.
 */
public class ItemComparator implements Comparator
{
    public int compareItems(CodeName m1, CodeName m2)
    {
        // A null name is overwritten with "0.0" in the item itself, so sorting changes the items.
        if (m1.name == null) {
            m1.name = "0.0";
        }
        if (m2.name == null) {
            m2.name = "0.0";
        }
        return m1.name.compareTo(m2.name);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((CodeName) o1, (CodeName) o2);
    }
}
