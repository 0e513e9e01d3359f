/*
 * Merges two collections, keeping all of the first and adding each element of the second that the
 * comparator matches to none of the first.
 */
package com.gardavio.common.tools.util;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionUtil
{
  public static Collection combine(Collection c1, Collection c2, SimpleCompare compare)
  {
    Collection result = null;
    try
    {
      result = (Collection)c1.getClass().newInstance();
    }
    catch (Exception e)
    {
      // Used when the first collection's class cannot be instantiated without arguments.
      result = new ArrayList();
    }
    result.addAll(c1);
    for (Object obj2 : c2)
    {
      int i = 0;
      for (Object obj1 : c1)
      {
        int cpr = compare.compareTo(obj1, obj2);
        if (cpr == 0)
        {
          i = 1;
          break;
        }
      }
      if (i == 0)
        result.add(obj2);
    }
    return result;
  }
}
