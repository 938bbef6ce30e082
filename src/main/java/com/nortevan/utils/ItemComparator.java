/*
 * Orders CodeName items by name in String.compareTo order; a null name is replaced with "0.0" in
 * the item itself before comparing, so sorting changes those entries.
 */
package com.nortevan.utils;

import com.nortevan.model.CodeName;

import java.util.Comparator;

public class ItemComparator implements Comparator<CodeName>
{
    public int compareItems(CodeName m1, CodeName m2)
    {
        if (m1.name == null) {
            m1.name = "0.0";
        }
        if (m2.name == null) {
            m2.name = "0.0";
        }
        return m1.name.compareTo(m2.name);
    }

    @Override
    public int compare(CodeName o1, CodeName o2) {
        return compareItems(o1, o2);
    }
}
