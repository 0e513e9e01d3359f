/*
 * Static helpers for Object arrays: joining two arrays, copying between arrays and collections,
 * and a linear search by equals.
 */
package com.gardavio.common.tools.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * 数组操作类
 */
public class Array
{
    public static Object[] combine(Object[] src,Object[] dest)
    {
        // The result holds all of src, then all of dest; {a} and {b,c} give {a,b,c}.
        Object[] ret=new Object[src.length+dest.length];
        System.arraycopy(src,0,ret,0,src.length);
        System.arraycopy(dest,0,ret, src.length,dest.length);
        return ret;
    }
    public static Collection toCollection(Object Array[])
    {
        Collection c=new ArrayList();
        for(int i=0;i<Array.length;i++)
           c.add(Array[i]);
        return c;
    }
    /**
     * Array must have at least as many slots as Col has elements, or the copy ends in
     * ArrayIndexOutOfBoundsException; slots beyond the collection's size are left untouched.
     */
    public static void toArray(Collection Col,Object[] Array)
    {
        int i=0;
        Iterator it=Col.iterator();
        while(it.hasNext()){
        	Array[i++]=it.next();
        }
    }
    public static boolean contains(Object[] objs,Object obj){
    	return elementAt(objs,obj)>-1;
    }
    /**
     * Returns the first matching index or -1; {"a","b"} searched for "b" gives 1. Every element
     * must be non-null, because equals is called on the element.
     */
    public static int elementAt(Object[] objs,Object obj){
    	for(int i=0;i<objs.length;i++){
    		if(objs[i].equals(obj)) return i;
    	}
    	return -1;
    }
}
