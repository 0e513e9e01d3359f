/*
 * Deeply compares two objects by calling each public no-argument method named get* except getClass
 * on both and matching the results: Comparable values by compareTo, arrays, collections and maps
 * element by element, and other values recursively. equals resets the cycle map, runs equalsObject
 * and turns any thrown mismatch into false, storing the exception's message for getMessage.
 */
package com.gardavio.common.tools.util;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Map;

public class CompareObject
{
  private String message;

  /**
   * The pairs being compared on the current path, so a back-reference is not followed again.
   */
  private Map comparing = new IdentityHashMap();

  public boolean equals(Object obj1, Object obj2)
  {
    // Cleared first so pairs left over from an earlier call that ended in an exception are not
    // taken as already equal.
    comparing.clear();
    try
    {
      return equalsObject(obj1, obj2, "");
    }
    catch (COException e)
    {
      this.message = e.getMessage();
      return false;
    }
    catch (JException e1) {
      this.message = e1.getMessage(); }
    return false;
  }

  private boolean equalsObject(Object obj1, Object obj2, String prefix)
    throws JException, COException
  {
    // Identical references, including two nulls, are equal without inspecting getters.
    if (obj1 == obj2) return true;
    if ((obj1 == null) || (obj2 == null))
    {
      this.message = ("Object is null. [" + obj1 + "] [" + obj2 + "]");
      return false;
    }
    // A pair already on the current path is treated as equal, so a cycle such as parent to child
    // to parent stops here instead of recursing forever.
    if (comparing.get(obj1) == obj2) return true;

    // Classes are compared by name, so same-named classes from different loaders still match.
    if (!obj1.getClass().getName().equals(obj2.getClass().getName()))
    {
      this.message = ("Class type not equals. [" + obj1.getClass().getName() + "] [" + obj2.getClass().getName() + "]");
      return false;
    }
    Method[] ms = obj1.getClass().getMethods();
    // Registered before walking getters so that any nested path returning to obj1 hits the check
    // above.
    comparing.put(obj1, obj2);
    for (int i = 0; i < ms.length; i++)
    {
      Method m = ms[i];
      String mname = m.getName();
      if ((m.getParameterTypes().length != 0) || (!mname.startsWith("get"))) {
        continue;
      }
      if (mname.equals("getClass")) {
        continue;
      }

      String mLabel = prefix + "." + mname + "()";
      try
      {
        Object v1 = m.invoke(obj1, (Object[])null);
        Object v2 = m.invoke(obj2, (Object[])null);
        // A null value matches only a null.
        if ((v1 == null) && (v2 == null)) continue;
        if ((v1 == null) || (v2 == null)) throw new COException(mLabel, v1, v2);

        if ((v1 instanceof Comparable))
        {
          if ((v1 instanceof Date))
          {
            // Dates match to the whole second because integer division truncates milliseconds:
            // 1500 and 1999 ms both give 1 and are equal, while 999 and 1000 ms give 0 and 1 and
            // differ.
            if ((Math.round(((Date)v1).getTime() / 1000L) != Math.round(((Date)v2).getTime() / 1000L)))
            {
              throw new COException(mLabel, v1, v2);
            }
          }
          else if (((Comparable)v1).compareTo(v2) != 0)
          {
            throw new COException(mLabel, v1, v2);
          }
        }
        else
        {
          if ((v1.getClass().isArray()) && 
            (!equalsArray(v1, v2, mLabel)))
          {
            throw new COException(mLabel, v1, v2);
          }

          if (((v1 instanceof Collection)) && 
            (!equalsArray(((Collection)v1).toArray(), ((Collection)v2).toArray(), mLabel)))
          {
            throw new COException(mLabel, v1, v2);
          }
          // Map keys and values are matched positionally in each map's iteration order.
          if ((v1 instanceof Map))
          {
            if (!equalsArray(((Map)v1).keySet().toArray(), ((Map)v2).keySet().toArray(), mLabel))
            {
              throw new COException(mLabel + ".keys()", v1, v2);
            }
            if (!equalsArray(((Map)v1).values().toArray(), ((Map)v2).values().toArray(), mLabel))
            {
              throw new COException(mLabel + ".values()", v1, v2);
            }
          }
          else if (!equalsObject(v1, v2, mLabel))
          {
            throw new COException(mLabel + ".values()", v1, v2);
          }
        }
      }
      catch (Exception e)
      {
        // Every failure in this loop, including a COException from the checks above, leaves as a
        // JException, and the pair stays in comparing until the next equals call clears it.
        throw new JException(e);
      }
    }
    // Removed on success so the same pair met again on another path is compared in full.
    comparing.remove(obj1);
    return true;
  }

  /**
   * Arrays of different lengths differ; input that is not an array returns true.
   */
  private boolean equalsArray(Object a1, Object a2, String prefix) throws JException, COException
  {
    int i;
    // Only a1 is checked for being an array, and a2 is then cast to a1's type.
    if ((a1.getClass().isArray()) && (java.lang.reflect.Array.getLength(a1) != java.lang.reflect.Array.getLength(a2))) return false;
    if ((a1 instanceof int[]))
    {
      int[] i1 = (int[])a1;
      int[] i2 = (int[])a2;
      for (i = 0; i < i1.length; i++)
        if (i1[i] != i2[i]) return false;
    }
    else if ((a1 instanceof byte[]))
    {
      byte[] i1 = (byte[])a1;
      byte[] i2 = (byte[])a2;
      for (i = 0; i < i1.length; i++)
        if (i1[i] != i2[i]) return false;
    }
    else if ((a1 instanceof short[]))
    {
      short[] i1 = (short[])a1;
      short[] i2 = (short[])a2;
      for (i = 0; i < i1.length; i++)
        if (i1[i] != i2[i]) return false;
    }
    else if ((a1 instanceof long[]))
    {
      long[] i1 = (long[])a1;
      long[] i2 = (long[])a2;
      for (i = 0; i < i1.length; i++)
        if (i1[i] != i2[i]) return false;
    }
    else if ((a1 instanceof char[]))
    {
      char[] i1 = (char[])a1;
      char[] i2 = (char[])a2;
      for (i = 0; i < i1.length; i++)
        if (i1[i] != i2[i]) return false;
    }
    else if ((a1 instanceof float[]))
    {
      float[] i1 = (float[])a1;
      float[] i2 = (float[])a2;
      for (i = 0; i < i1.length; i++)
        if (i1[i] != i2[i]) return false;
    }
    else if ((a1 instanceof double[]))
    {
      double[] i1 = (double[])a1;
      double[] i2 = (double[])a2;
      for (i = 0; i < i1.length; i++)
        if (i1[i] != i2[i]) return false;
    }
    else if ((a1 instanceof boolean[]))
    {
      boolean[] i1 = (boolean[])a1;
      boolean[] i2 = (boolean[])a2;
      for (i = 0; i < i1.length; i++)
        if (i1[i] != i2[i]) return false;
    }
    else if (a1.getClass().isArray())
    {
      // Object elements recurse with the same prefix, so a mismatch names the collection's getter,
      // not the index.
      Object[] i1 = (Object[])a1;
      Object[] i2 = (Object[])a2;
      for (i = 0; i < i1.length; i++)
        if (!equalsObject(i1[i], i2[i], prefix)) return false;
    }
    return true;
  }

  public String getMessage()
  {
    return this.message;
  }

  /**
   * Carries the getter path as its message plus the two differing values.
   */
  class COException extends Exception
  {
    private Object obj1;
    private Object obj2;
    private String message;

    public COException(String message, Object obj1, Object obj2)
    {
      this.message = message;
      this.obj1 = obj1;
      this.obj2 = obj2;
    }

    public Object getObj1() {
      return this.obj1;
    }

    public Object getObj2() {
      return this.obj2;
    }

    public String getMessage() {
      return this.message;
    }
  }
}
