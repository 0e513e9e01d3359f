/*
 * Reflection helpers for beans: printing an object graph as an indented text tree, reading and
 * writing properties through get, is and set methods, copying and cloning through matching getter
 * and setter pairs, and converting strings to number and boolean types. Class names are normalised
 * by getClassName with a flag that maps primitives to wrappers or back, and matchClassType and
 * isUnDepart build on that. invokeSet uses isInherited and matchClassType to decide whether a
 * value fits a setter and changeType when it does not. Reflective failures come back as
 * JException, and printing keeps a per-thread identity map so that a back-reference is not
 * expanded again.
 */
package com.gardavio.common.tools.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类描述:<br>
 * 包含一些Class类的操作
 * 功能: get ,set ,copy object, clone object .......
 */
public class ClassBean {

    /**
     * Flag for getClassName mapping primitive names to wrapper names: int gives
     * "java.lang.Integer" and int[] gives "java.lang.Integer[]".
     */
    public static  short TYPE_OBJECT =1;   //传入基本类使用包装类
    /**
     * Flag for getClassName mapping wrapper names to primitive names: java.lang.Long gives "long";
     * arrays of wrappers keep their wrapper name.
     */
    public static  short TYPE_BASE =-1;    //传入包装类使用基本类
    /**
     * Flag for getClassName keeping the name, except that arrays are written as element name plus
     * "[]".
     */
    public static  short TYPE_KEEP =0;    //传入什么结果返回什么
    /**
     * Spaces per nesting level when printing; depth 3 is indented by 6 spaces.
     */
    private static int leadSpaceTab=2;
    /** The beans being printed on this thread, so a back-reference is not followed again. */
    private static ThreadLocal printing=new ThreadLocal();

    /**递归打印内部对象内容*/
    public static String getObjectString(Object obj){
        // Starts at depth 0 without a property name, so the first line is just the bracketed class
        // name.
        return parseObject(null,obj,0);
    }
    /**递归转化对象内容*/
    private static String parseObject(String propertyName,Object obj,int lead){
        // A null value prints nothing, not even its property name, so a getter returning null is
        // left out of the output.
        if(obj == null) return "";
        String sl=StringUtil.getSpaces(lead*leadSpaceTab);
        String cn=getClassName(obj.getClass());
        String info ;
        if(propertyName == null || propertyName.equals("")){
        	info=sl+ "["+cn+"]";
        }else{
        	info=sl+ propertyName+" : "+"["+cn+"]";
        }
        MyStringBuffer sb=new MyStringBuffer();
        // Arrays get their own header from getArrayString, so the info line built above is not
        // used for them.
        if(obj.getClass().isArray()){
        	sb.append(getArrayString(propertyName,obj,lead));
        	return sb.toString();
        }
        // Leaf values print their toString after the header, e.g. at depth 1 "  age :
        // [java.lang.Integer]= 5".
        if(cn.startsWith("java.lang.") || cn.startsWith("java.math.") || obj instanceof Date || obj instanceof Calendar){
            sb.append(info+"= ");
            sb.appendln(obj.toString());
            return sb.toString();
        } //基本类型+字符串+String+date
        // The header shows the size, then each element follows one level deeper without a property
        // name.
        if(obj instanceof Collection){
        	Collection src=(Collection)obj;
        	sb.appendln(info+ " (size="+src.size()+")");
        	for(Iterator it=src.iterator();it.hasNext();){
        		sb.append(parseObject(null,it.next(),lead+1));
        	}
        	return sb.toString();
        }
        // Each entry prints as a "key" child and a "value" child one level deeper, in the map's
        // iteration order.
        if(obj instanceof Map ){
        	Map src=(Map)obj;
        	sb.appendln(info+ " (size="+src.size()+")");
        	for(Iterator it=src.keySet().iterator();it.hasNext();){
        		Object k=it.next();
        		sb.append(parseObject("key",k,lead+1));
        		sb.append(parseObject("value",src.get(k),lead+1));
        	}
        	return sb.toString();
        }
        // Values are looked up by the key's toString(), not by the key object itself.
        if(obj instanceof SequenceMap){
        	SequenceMap src=(SequenceMap)obj;
        	sb.appendln(info+ " (size="+src.size()+")");
        	for(Iterator it=src.iterator();it.hasNext();){
        		Object k=it.next();
        		sb.append(parseObject("key",k,lead+1));
        		sb.append(parseObject("value",src.get(k.toString()),lead+1));
        	}
        	return sb.toString();
        }
        // 其他对象：逐个输出无参get方法的返回值
        Method[] methods = obj.getClass().getMethods();
        sb.appendln(info);
        // The map holds the objects being expanded on this thread's path from the root; an object
        // met again on that path gets only its header line, which stops endless recursion on
        // cycles. Identity comparison keeps distinct objects with overridden equals apart.
        Map path=(Map)printing.get();
        if(path==null) printing.set(path=new IdentityHashMap());
        if(path.containsKey(obj)) return sb.toString();
        path.put(obj,obj);
        for(int i=0;i<methods.length;i++){
            Method m=methods[i];
            String mn=m.getName();
            // A plain "get" is skipped because no property name can be derived from it, and a
            // static getter because it is no property of obj.
            if(m.getParameterTypes().length>0 || Modifier.isStatic(m.getModifiers()) || ! mn.startsWith("get") || mn.length()<4 || mn.equals("getClass")) continue;
            Object o=null;
            try {
                // A getter that throws is treated as returning null, so its property prints
                // nothing.
                o=m.invoke(obj,(Object[])null);
            } catch (Exception e) {
            }

            // getUserName gives "userName": the "get" prefix is dropped and the next character
            // lower-cased.
            String name=mn.substring(3,4).toLowerCase()+mn.substring(4);
            sb.append(parseObject(name,o,lead+1));
        }
        // Removing obj once its children are done limits the check to the current path, so a
        // shared object reached through two siblings prints in full both times.
        path.remove(obj);
        return sb.toString();
    }
    /**
     * Primitive arrays print on one line, e.g. "  ids : int[3]= {1,2,3}" at depth 1; object arrays
     * print a header with the length, then each non-null element one level deeper under the
     * array's own property name.
     */
    private static String getArrayString(String propertyName,Object obj,int lead){
    	MyStringBuffer sb=new MyStringBuffer();
    	String sl=StringUtil.getSpaces(lead*leadSpaceTab);
    	String info;
    	if(propertyName ==null ||propertyName.equals("")){
    		info=sl;
    	}else{
    		info=sl+ propertyName+" : ";
    	}
		if(obj instanceof int[] ){
			int[] a=(int[])obj;
			sb.append(info+"int["+a.length+"]= {" );
			for(int i=0;i<a.length;i++){
				sb.append(a[i]);
				if(i<a.length-1) sb.append(",");
			}
			sb.appendln("}");
		}else if(obj instanceof byte[] ){
			byte[] a=(byte[])obj;
			sb.append(info+"byte["+a.length+"]= {" );
			for(int i=0;i<a.length;i++){
				sb.append(a[i]);
				if(i<a.length-1) sb.append(",");
			}
			sb.appendln("}");
		}else if(obj instanceof short[]){
			short[] a=(short[])obj;
			sb.append(info+"short["+a.length+"]= {" );
			for(int i=0;i<a.length;i++){
				sb.append(a[i]);
				if(i<a.length-1) sb.append(",");
			}
			sb.appendln("}");
		}else if(obj instanceof long[]){
			long[] a=(long[])obj;
			sb.append(info+"long["+a.length+"]= {" );
			for(int i=0;i<a.length;i++){
				sb.append(a[i]);
				if(i<a.length-1) sb.append(",");
			}
			sb.appendln("}");
		}else if(obj instanceof char[]){
			char[] a=(char[])obj;
			sb.append(info+"char["+a.length+"]= {" );
			for(int i=0;i<a.length;i++){
				sb.append(a[i]);
				if(i<a.length-1) sb.append(",");
			}
			sb.appendln("}");
	   }else if(obj instanceof float[]){
			float[] a=(float[])obj;
			sb.append(info+"float["+a.length+"]= {" );
			for(int i=0;i<a.length;i++){
				sb.append(a[i]);
				if(i<a.length-1) sb.append(",");
			}
			sb.appendln("}");
	   }else if(obj instanceof double[]){
			double[] a=(double[])obj;
			sb.append(info+"double["+a.length+"]= {" );
			for(int i=0;i<a.length;i++){
				sb.append(a[i]);
				if(i<a.length-1) sb.append(",");
			}
			sb.appendln("}");
	   }else if(obj instanceof boolean[]){
			boolean[] a=(boolean[])obj;
			sb.append(info+"boolean["+a.length+"]= {" );
			for(int i=0;i<a.length;i++){
				sb.append(a[i]);
				if(i<a.length-1) sb.append(",");
			}
			sb.appendln("}");
	   }else if(obj.getClass().isArray()){
           // Only reference-type arrays get here, since each primitive component type was tested
           // above; null elements are skipped.
           Object[] a=(Object[])obj;
           sb.appendln(info+"object["+a.length+"]");
           for(int i=0;i<a.length;i++){
				if(a[i]!=null) sb.append(parseObject(propertyName,a[i],lead+1));
           }
	   }
		return sb.toString();
    }
    /**获取class类名，控制是否用原始类名*/
    public static String getClassName(Class cl){
    	// Gives readable array names: int[] yields "int[]" and String[] yields
    	// "java.lang.String[]", where Class.getName gives "[I" and "[Ljava.lang.String;".
    	return getClassName(cl,TYPE_KEEP);
    }
    /**
     * 获取类名，控制是否用包装类，是否用原始类型名
     * @param cl 类
     * @param typeFlag TYPE_OBJECT、TYPE_BASE 或 TYPE_KEEP
     * @return 类名
     */
    private static String getClassName(Class cl,short typeFlag){
    	String name=cl.getName();
    	if(!cl.isArray()){
    		if(typeFlag==TYPE_OBJECT){
    			// For a non-array, a primitive or its wrapper yields the wrapper name, e.g.
    			// "short" gives "java.lang.Short"; other names pass through.
    			return name.equals("int")? "java.lang.Integer":
    				((name.equals("byte") || name.endsWith("java.lang.Byte"))? "java.lang.Byte":
    					((name.equals("short") || name.endsWith("java.lang.Short"))? "java.lang.Short":
    						((name.equals("long") || name.endsWith("java.lang.Long"))? "java.lang.Long":
    							((name.equals("float") || name.endsWith("java.lang.Float"))? "java.lang.Float":
    								((name.equals("double") || name.endsWith("java.lang.Double"))? "java.lang.Double":
    									((name.equals("boolean") || name.endsWith("java.lang.Boolean"))? "java.lang.Boolean":
    										((name.equals("char") || name.endsWith("java.lang.Character"))? "java.lang.Character":
    											  name)))))));
    			}else if(typeFlag==TYPE_BASE){
        			// For a non-array, a wrapper or primitive yields the primitive name, e.g.
        			// "java.lang.Double" gives "double".
        			return (name.equals("int") || name.endsWith("java.lang.Integer") )? "int": 
        				((name.equals("byte") || name.endsWith("java.lang.Byte"))? "byte":
          					((name.equals("short") || name.endsWith("java.lang.Short"))? "short":
          						((name.equals("long") || name.endsWith("java.lang.Long"))? "long":
          							((name.equals("float") || name.endsWith("java.lang.Float"))? "float":
          								((name.equals("double") || name.endsWith("java.lang.Double"))? "double":
        									((name.equals("boolean") || name.endsWith("java.lang.Boolean"))? "boolean":
        										((name.equals("char") || name.endsWith("java.lang.Character"))? "char":
        											name)))))));
    		}else{
    				return name;
    		}
    	}
    	// The second character of an array's JVM name is the element code: '[' for a nested array,
    	// a letter such as 'I' or 'J' for a primitive, or 'L' for a class, whose name sits between
    	// "[L" and ";".
    	byte[] ca=name.getBytes();
    	byte type=ca[1];
    	// Nested arrays recurse on the component type: "[[I" yields "int[]" plus "[]", giving
    	// "int[][]".
    	if(type==(byte)'[') return getClassName(cl.getComponentType(),typeFlag)+"[]";
		// Only TYPE_OBJECT renames primitive arrays to wrapper arrays; TYPE_BASE and TYPE_KEEP
		// take the other branch, so Integer[] is not turned into int[].
		if(typeFlag==TYPE_OBJECT){
			return type==(byte)'I'? "java.lang.Integer[]": type==(byte)'B'? "java.lang.Byte[]":
					type==(byte)'S'? "java.lang.Short[]": type==(byte)'J'? "java.lang.Long[]": 
							type==(byte)'F'? "java.lang.Float[]": type==(byte)'D'? "java.lang.Double[]": 
								type==(byte)'Z'? "java.lang.Boolean[]":
									type==(byte)'C'? "java.lang.Character[]":
  									  name.substring(2,name.length()-1)+"[]";
		}else{
				return type==(byte)'I'? "int[]": type==(byte)'B'? "byte[]":
				    type==(byte)'S'? "short[]": type==(byte)'J'? "long[]":
						type==(byte)'F'? "float[]": type==(byte)'D'? "double[]":
							type==(byte)'Z'? "boolean[]": type==(byte)'C'? "char[]":
								name.substring(2,name.length()-1)+"[]";
	    	}
    }
    /**判断是否为基本类型和封装类*/
    public static boolean isBaseType(String clsType){
    	// Matches exact fully qualified names as Class.getName gives them, so "Integer" without
    	// its package is not a base type.
    	return Array.contains(new String[]{"java.lang.Integer","int",
    			"java.lang.Byte","byte","java.lang.Short","short",
    			"java.lang.Long","long","java.lang.Float","float",
    			"java.lang.Double","double","java.lang.Boolean","boolean",
    			"java.lang.Character","char"},clsType);
    }

    /**
     * True for values treated as single leaves: primitives, wrappers, any java.lang or java.math
     * type, and subclasses of Date or Calendar. Primitive names such as "int" lack a package, so
     * isBaseType is needed for them.
     */
    public static boolean isUnDepart(Class cls){
        String name=cls.getName();
        if(isBaseType(name)) return true;
        if(name.startsWith("java.lang.") || name.startsWith("java.math.") ||
        		isInherited(cls,Date.class) || isInherited(cls,Calendar.class)) return true;
        return false;
    }
    /**
     * 比较两个类型是否相同，基本类型与其包装类视为相同。
     */
    public static boolean matchClassType(Class cls0,Class cls1){
    	// Both sides are mapped to wrapper names, so int matches Integer and int[] matches
    	// Integer[]; int and long do not match.
    	return getClassName(cls0,TYPE_OBJECT).equals(getClassName(cls1,TYPE_OBJECT));
    }
    /**
     * The interfaces Collection and List get an ArrayList and Map gets a HashMap; any other class
     * needs an accessible no-argument constructor, and a failure, such as for another interface
     * like Set, comes back as JException.
     */
    public static Object newInstance(Class cls) throws JException{
        try{
        	Object obj;
            if(cls.getName().equals(Collection.class.getName()) || cls.getName().equals(List.class.getName()))
                 obj=new ArrayList();
	        else if(cls.getName().equals(Map.class.getName()))
                 obj=new HashMap();
	        else
	           obj=cls.newInstance();
            return obj;
        }catch(Exception e){
        	   throw new JException(e);
        }
    }
    /**判断类是否为指定类或继承、实现了指定类 */
    public static boolean isInherited(Class obj,Class predCls){
        // Compares by name, searching interfaces depth-first and then the superclass chain up to
        // java.lang.Object; ArrayList against Collection is found through its List interface. A
        // primitive class matches only itself, since it has no interfaces or superclass.
        String name=obj.getName();
        if(name.equals(predCls.getName())) return true;
        if(name.equals("java.lang.Object")) return false;
        Class[] interfaces=obj.getInterfaces();
        if(interfaces != null){
        	for(int i=0;i<interfaces.length;i++){
        		if(isInherited(interfaces[i],predCls)) return true;
        	}
        }
        Class parent=obj.getSuperclass();
        if(parent!=null){
        	return isInherited(parent,predCls);
        }
        return false;
    }
    /**
     * Wrappers map to their primitive class, e.g. Integer gives int.class; arrays and all other
     * classes come back unchanged.
     */
    public static Class getBaseClassType(Class cls){
    	String name=cls.getName();
    
    	if(cls.isArray()){
    		return cls;
    	}
        return  name.endsWith("java.lang.Integer") ?  int.class:
                  (name.endsWith("java.lang.Byte") ? byte.class:
                       (name.endsWith("java.lang.Short") ? short.class:
                            (name.endsWith("java.lang.Long") ? long.class:
                                 (name.endsWith("java.lang.Float") ? float.class:
                                      (name.endsWith("java.lang.Double") ? double.class:
                                           (name.endsWith("java.lang.Boolean") ? boolean.class:
                                                (name.endsWith("java.lang.Character") ?  char.class:
                                                     cls)))))));
    }
    
    /**
     * Uses the first public void one-parameter method with the setter name in getMethods order,
     * which is not fixed, so with overloaded setters the chosen one can vary.
     */
    public static void invokeSet(Object desObj,String property,Object obj) throws JException{
        if(desObj==null) throw new JException("Source obj is null");
        String mtd_name="set"+StringUtil.getClassFormat(property);
        Method[] methods = desObj.getClass().getMethods();
        for(int i=0;i<methods.length;i++){
            Method m=methods[i];
            if (m.getName().equals(mtd_name) && m.getReturnType().getName().equals("void")){ //匹配方法名
                Class[] mp = m.getParameterTypes();
                if(mp.length!=1) continue;
                Class cls=mp[0];   //参数个数为1
                // Null is passed unconverted; for a primitive parameter the invoke fails and comes
                // back as JException.
                if(obj==null){
                	invokeMethod(m,desObj,new Object[]{null});
                	return;
                }
                Class sourceCls=obj.getClass();
                // A value not assignable to the parameter is converted, for example "12" for a
                // setter taking Integer. A wrapper for its primitive is passed as it is.
                if(!ClassBean.isInherited(sourceCls,cls) && !ClassBean.matchClassType(sourceCls,cls)){
                	try{
                		obj=ClassBean.changeType(obj,cls);
                	}catch(Exception ex){
                		// A failed conversion is reported as a missing setter for the value's
                		// type, with the cause attached.
                		throw new JException("Method ["+mtd_name+"("+obj.getClass().getName()+")] not found in ["+desObj.getClass().getName()+"]! ", ex);
                	}
                }
                invokeMethod(m,desObj,new Object[]{obj});    //设置对象
                return;    //方法找到，则退出
            }
        }
        // Reached when no public void one-parameter method with that name exists.
        throw new JException("Method ["+mtd_name+"("+(obj==null?"null":obj.getClass().getName())+")] not found in ["+desObj.getClass().getName()+"]!");
    }
    /**
     * Looks up a public no-argument "get" method and falls back to an "is" method; when neither
     * exists, the JException carries the getter's lookup error. A null desObj fails both lookups
     * and is reported the same way.
     */
    public static Object invokeGet(Object desObj,String property) throws JException{
          String mtd_name="get"+StringUtil.getClassFormat(property);
          Method m=null;
          Object obj=null;
          try{
              m = desObj.getClass().getMethod(mtd_name,(Class[])null);
          }catch(Exception e){   //如果没找到get方法则尝试找is开头的方法
              try {
                  m = desObj.getClass().getMethod("is"+StringUtil.getClassFormat(property),(Class[])null);
              } catch (Exception ex) {
                  throw new JException("Method not found. ["+mtd_name+"] ",e);
              }
          }
          if(m==null || m.getParameterTypes().length!=0) throw new JException("Method not found."+mtd_name);
          obj=invokeMethod(m,desObj,null);  //获取对象

          return obj;
    }

    /**
     * A Cloneable object is cloned through its public no-argument clone(), which must be public or
     * the call fails with JException; otherwise a new instance from the no-argument constructor
     * gets a shallow property copy, so referenced objects are shared.
     */
    public static Object clone(Object cInst) throws JException {
        if(cInst==null) return null;
        Object obj=null;
        if(cInst instanceof Cloneable){ //优先使用java自带的clone方法
        	return ClassBean.invokeMethod("clone",cInst);
        }
        try {       //尝试复制得对象
            obj=cInst.getClass().newInstance();
            copyProperties(cInst,obj);
        }catch (Exception e) {
            throw new JException("Clone object fail. ["+cInst.getClass().getName()+"]",e);
        }
        return obj;
    }

    /**
     * For each public no-argument getter on the source, calls the target's public setter whose
     * name swaps "g" for "s", only when its parameter type equals the getter's return type
     * exactly: getAge returning int pairs with setAge(int), not setAge(Integer). Missing setters
     * are skipped; "is" getters are not copied.
     */
    public static void copyProperties( Object sourceObj, Object desObj) throws JException {
        if(sourceObj==null) throw new JException("Source obj is null");
        if(desObj==null) throw new JException("Target obj is null");
        Object obj;
        Method[] methods = sourceObj.getClass().getMethods();
        for(int i=0;i<methods.length;i++){
            Method m=methods[i];
            String mtd_name=m.getName();
            if(mtd_name.startsWith("get")){
                if(m.getParameterTypes().length!=0 || m.getReturnType().getName().equals("void") || mtd_name.equals("getClass")) continue;
                String name="s"+mtd_name.substring(1);
                try {
                    Class[] param={ m.getReturnType() };
                    Method m1 = desObj.getClass().getMethod(name,param);
                    if(m1!=null){
                        obj = m.invoke(sourceObj,(Object[])null);
                        m1.invoke(desObj,new Object[]{obj});
                    }
                } catch( NoSuchMethodException e ) {
                    // function dos not support, just do nothing
                } catch (Exception e) {
                    // Any other failure stops the copy, leaving properties already set on the
                    // target in place.
                    throw new JException("Copy Object properties fail. ["+name+"]",e);
                }
            }
        }

        return ;
    }
    /**
     * Only the "get" form is looked up, so a property exposed only through an "is" method is
     * reported as not found.
     */
    public static Class getPropertyClass(Object desObj,String property) throws JException{
          String mtd_name="get"+StringUtil.getClassFormat(property);
          try{
            return desObj.getClass().getMethod(mtd_name,(Class[])null).getReturnType();
          }catch(Exception e){
              throw new JException("Method not found. ["+mtd_name+"] ",e);
          }
    }
    /**
     * Supports a value converted to String and a String converted to a number, BigDecimal,
     * BigInteger or boolean type; any other pair throws JException. obj must be non-null.
     */
    public static Object changeType(Object obj,Class cls) throws JException{
             Class co=obj.getClass();
             if(cls.getName().equals(String.class.getName())){
                 // Any Number, e.g. Integer 5 or a BigDecimal, becomes its toString text.
                 if(obj instanceof java.lang.Number || ClassBean.isInherited(cls,int.class) || ClassBean.isInherited(cls,long.class)
                 || ClassBean.isInherited(cls,short.class)  || ClassBean.isInherited(cls,byte.class) || ClassBean.isInherited(cls,float.class)
                 || ClassBean.isInherited(cls,double.class) || ClassBean.isInherited(cls,BigInteger.class)) return obj.toString();
                 if(obj instanceof Boolean || co.getName().equals(boolean.class)){
                     if(Boolean.parseBoolean(obj.toString())) return "true";
                     else return "false";
                 }
                 if(obj instanceof Character) return obj.toString();
             }
             // Parse errors such as NumberFormatException are not wrapped here; "12" for int.class
             // gives Integer 12.
             if(obj instanceof String){
                 String srcstr=(String)obj;
                 if(ClassBean.isInherited(cls,Integer.class) ||  ClassBean.isInherited(cls,int.class)) return Integer.valueOf(srcstr);
                 if(ClassBean.isInherited(cls,Long.class) || ClassBean.isInherited(cls,long.class)) return Long.valueOf(srcstr);
                 // Short uses decode, so "0x10" gives 16, while the other integral types use
                 // valueOf and reject that form.
                 if(ClassBean.isInherited(cls,Short.class) || ClassBean.isInherited(cls,short.class)) return Short.decode(srcstr);
                 if(ClassBean.isInherited(cls,Byte.class) || ClassBean.isInherited(cls,byte.class)) return Byte.valueOf(srcstr);
                 if(ClassBean.isInherited(cls,Float.class) || ClassBean.isInherited(cls,float.class)) return Float.valueOf(srcstr);
                 if(ClassBean.isInherited(cls,Double.class) || ClassBean.isInherited(cls,double.class)) return Double.valueOf(srcstr);
                 if(ClassBean.isInherited(cls,BigDecimal.class) ) return new BigDecimal(srcstr);
                 if(ClassBean.isInherited(cls,BigInteger.class) ) return new BigInteger(srcstr);
                 // Only "true" after trimming and lower-casing gives true: "TRUE " gives true,
                 // while "yes" or "1" gives false.
                 if(ClassBean.isInherited(cls,Boolean.class) || ClassBean.isInherited(cls,boolean.class) ) return srcstr.trim().toLowerCase().equals("true") ? new Boolean(true):new Boolean(false);
             }
             throw new JException("Change type not support from "+co.getName()+" to "+ cls.getName());
    }
    /**
     * Looks for a public one-argument method, retrying with each superclass of argCls: an
     * ArrayList argument is tried as ArrayList, AbstractList, AbstractCollection, then Object.
     * Interfaces of argCls are not tried, so a method taking List is not found from ArrayList.
     */
    public static Method getMethod(String mtdName,Class targetCls,Class argCls) throws JException{
        Class[] cls={argCls};
        try{
            return targetCls.getMethod(mtdName,cls);
        }catch(NoSuchMethodException e){   //如果没找到method则用参数的父类再尝试
             if(argCls.getSuperclass()!=null){
            	 return getMethod(mtdName,targetCls,argCls.getSuperclass());
             }else{
                 // Raised once the superclass chain ends; for an interface or primitive argCls
                 // this is right after the first lookup.
                 throw new JException(e);
             }
        }
    }
    
    public static Object invokeMethod(Method m,Object desObj,Object[] args) throws JException{
    	try {
			return m.invoke(desObj,args);
		} catch (Exception e) {
			// Lookup, access, argument and target exceptions, e.g. IllegalArgumentException for a
			// wrong argument type, all become JException naming the method.
			throw new JException("Invoke method ["+m.getName()+"] error.",e);
		}
    }
    
    /**执行某个方法。*/
    public static Object invokeMethod(String methodName,Object desObj)throws JException{
    	try {
    		// Only a public no-argument method is found here, inherited ones included.
    		return desObj.getClass().getMethod(methodName).invoke(desObj);
		} catch (Exception e) {
			throw new JException("Invoke method ["+methodName+"] error.",e);
		}
    }

}
