/*
 * Builds Java objects from XML by reflection and writes object graphs back out as XML. parse loads
 * a document and hands its root to parseElement. parseElement recurses: an element's class
 * attribute picks the type, its attributes become setter calls, and its child elements become
 * nested objects, collection members, map entries or array items. toXml goes the other way:
 * addToElement walks the public no-argument getters that getMethods collects. It writes simple
 * values as attributes and nested objects, collections and maps as child elements, tagging items
 * with class attributes so parseElement can rebuild them. Both public entry points are
 * synchronized on the class.
 */
package com.gardavio.common.tools.config;

import com.gardavio.common.tools.conv.Coded;
import com.gardavio.common.tools.util.ClassBean;
import com.gardavio.common.tools.util.DOMHelper;
import com.gardavio.common.tools.util.JException;
import com.gardavio.common.tools.util.SequenceMap;
import com.gardavio.common.tools.util.SequenceProperties;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <code>XmlObjectDefine</code>构建一个用XML定义的对象，直接构建或者转换一个对象为XML。
 * 
 * 
 */
public class XmlObjectDefine {
    /**
     * Attribute naming the class to instantiate for an element.
     */
    private static final String CLASS_NAME = "class";

	/**
	 * Attribute on a map element naming which property, or child attribute, supplies each entry's
	 * key.
	 */
	private static final String MAP_KEY = "key";
	
    /**
     * Attribute naming the child attribute that holds a Properties value; a java.lang element also
     * keeps its raw text here.
     */
    private static final String PROPERTY_VALUE = "value";

    /**
     * Child attribute naming a container property on the parent that the parsed child is added to,
     * instead of being set directly.
     */
    private static final String TREE_PROP = "treeNode";

	
    /**
     * 解析给定的XML文件，返回一个对象object。
     * 
     * @param url 所要读取的文件空间
     * @param encode 编码模式
     * @param object 构建以后的模式
     * @return Object 返回构建成功的对象
     * @throws JException
     */
    synchronized public static Object parse(URL url, String encode, Object object)
            throws JException {
        // JException passes through unchanged; any other failure, such as a DOM or I/O error, is
        // wrapped in a JException.
        try {
            Document doc = DOMHelper.newDocument(url,encode);
            Element ele = doc.getDocumentElement();
            Object obj = parseElement(ele, object, encode);
            return obj;
        } catch (JException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new JException(ex);
        }
    }

    /**
     * 
     * 按照Element的描述填充对象object的值。
     * 
     * @param element 以Element形式给出的对象
     * @param object 需要填充参数值的对象
     * @param encode 编码模式
     * @return Object 填充了参数的对象
     * @throws JException
     */
    private static Object parseElement(Element element, Object object, String encode)
            throws JException {
        String nodeName = element.getNodeName();
        Properties config = DOMHelper.getElementProperties(element);
        String cName = config.getProperty(CLASS_NAME);
        Class cls = null;
        // A java.lang class short-circuits to the raw value attribute as a String. So
        // class="java.lang.Integer" value="5" yields "5", not an Integer.
        if (cName != null && !cName.equals("")) {
            try {
                cls = Class.forName(cName);
                if (cls.getName().startsWith("java.lang"))
                    return config.getProperty("value");
            } catch (ClassNotFoundException ex) {
                throw new JException(ex);
            }
        }
        //object is Collection
        if (object instanceof Collection) {
            Element[] eles = DOMHelper.getSubElements(element);
            Collection cobj = (Collection) object;
            for (int i = 0; i < eles.length; i++) {
                Object obj = null;
                if (cls != null)
                    obj = ClassBean.newInstance(cls);
                cobj.add(parseElement(eles[i], obj, encode));
            }
            return object;
        }
        // object is Map
        else if (object instanceof Map ||object instanceof SequenceMap) {
            // Every map-like element must declare key, or parsing stops with a JException.
            String key = config.getProperty(MAP_KEY);
            if (key == null || key.equals(""))
                throw new JException("Element [" + nodeName + "]'s key property not define");
            Element[] eles = DOMHelper.getSubElements(element);
            //singleNode Object
            if(object instanceof SequenceProperties){
            	SequenceProperties o = (SequenceProperties) object;
                String value = config.getProperty(PROPERTY_VALUE);
                for (int i = 0; i < eles.length; i++) {
                    o.setProperty(Coded.getDecode(eles[i].getAttribute(key),encode),Coded.getDecode(eles[i].getAttribute(value),encode));
                }            	
            }else if(object instanceof Properties){
            	Properties o = (Properties) object;
                String value = config.getProperty(PROPERTY_VALUE);
                for (int i = 0; i < eles.length; i++) {
                    o.setProperty(Coded.getDecode(eles[i].getAttribute(key),encode),Coded.getDecode(eles[i].getAttribute(value),encode));
                }
            }else if (object instanceof SequenceMap) {
                SequenceMap map = (SequenceMap) object;
                for (int i = 0; i < eles.length; i++) {
                    nodeName = eles[i].getNodeName();
                    Object obj = null;
                    if (cls != null)
                        obj = ClassBean.newInstance(cls);
                    obj = parseElement(eles[i], obj, encode);
                    Object vobj = ClassBean.invokeGet(obj, key);
                    if (vobj != null)
                        map.put(vobj.toString(), obj);
                    else
                        throw new JException("Element [" + nodeName
                                + "]'s key [" + key + "] is not define");
                }
	        //multiNodes Object
            } else {
                // Unlike the SequenceMap branch, the getter's value itself is the key, with no
                // toString and no null check.
                Map map = (Map) object;
                for (int i = 0; i < eles.length; i++) {
                    Object obj = null;
                    if (cls != null)
                        obj = ClassBean.newInstance(cls);
                    obj = parseElement(eles[i], obj, encode);
                    map.put(ClassBean.invokeGet(obj, key), obj);
                }
            }
            return object;
        } else {
            // A class attribute always wins: the passed object is replaced by a new instance.
            // Without one, the passed object is filled in, and null is an error.
            if (cls == null) {
                if (object == null)
                    throw new JException("Element [" + nodeName
                            + "]'s class property not define");
            } else
                object = ClassBean.newInstance(cls);
            // Set Obejct's member
            for (Iterator iter = config.keySet().iterator(); iter.hasNext();) {
                String key = (String) iter.next();
                String value = Coded.getDecode(config.getProperty(key),encode);
                if (value.equals("") || key.equals(CLASS_NAME)|| key.equals(TREE_PROP)) 
                    continue;
                ClassBean.invokeSet(object, key, value);
            }
            // Sub Object
            Element[] eles = DOMHelper.getSubElements(element);
            // A child with treeNode goes into a container property; any other child's tag name is
            // the property it sets.
            for (int i = 0; i < eles.length; i++) {
            	Element e = eles[i];
            	String tree = e.getAttribute(TREE_PROP);
            	if (tree!=null && !tree.equals("")){
            		// Parsed with null, so a treeNode child must carry its own class attribute.
            		Object value =parseElement(e,null, encode);
            		Object o = ClassBean.invokeGet(object,tree);
            		// The first child for an unset container property creates one that matches the
            		// declared type. Map and SequenceMap entries use the child's literal key
            		// attribute as key. For example, the first item with treeNode="items" on a
            		// List property sets a new ArrayList holding that item.
            		if(o == null ){
            			Class type = ClassBean.getPropertyClass(object,tree);            			
            			if (ClassBean.isInherited(type,Collection.class)){
							Collection list = new ArrayList();
							list.add(value);
							o = list;
            			}else if (ClassBean.isInherited(type,Map.class)){
    						String key = e.getAttribute(MAP_KEY);
    						if (key == null || key.equals(""))
    							throw new JException("Element [" + nodeName + "]'s key property not define");
							Map map = new HashMap();
							map.put(key , value);
    						o = map;
							
            			}else if (ClassBean.isInherited(type,SequenceMap.class)){
    						String key = e.getAttribute(MAP_KEY);
    						if (key == null || key.equals(""))
    							throw new JException("Element [" + nodeName + "]'s key property not define");
							SequenceMap map = new SequenceMap();
							map.put(key , value);
    						o = map;
    						
            			}else
            				throw new JException("Unsupport "+TREE_PROP+" [" + tree + "]'s type [" + type.getName()+"]");
            			// The new container is stored through the setter, so later siblings find
            			// it non-null and just add to it.
            			ClassBean.invokeSet(object,tree,o);
            		}else if (o instanceof Collection){
            			((Collection)o).add(value);
            		}else if(o instanceof Map){
						String key = e.getAttribute(MAP_KEY);
						if (key == null || key.equals(""))
							throw new JException("Element [" + nodeName + "]'s key property not define");
						((Map)o).put(key,value);
            		}else if(o instanceof SequenceMap){
						String key = e.getAttribute(MAP_KEY);
						if (key == null || key.equals(""))
							throw new JException("Element [" + nodeName + "]'s key property not define");
						((SequenceMap)o).put(key,value);
            		}
            		else
            			throw new JException("Unsupport "+TREE_PROP+" [" + tree + "]'s type [" + o.getClass().getName()+"]");
            	}else{
            	    // The property's declared type decides how the child is parsed.
            	    Class type = ClassBean.getPropertyClass(object,eles[i].getNodeName());
            	    // For an array property, each grandchild is parsed into a new instance of the
            	    // component type and collected. The items are then copied into a typed array
            	    // of exact size. Three grandchildren under a Foo[] property give a Foo[3].
            	    if(type.isArray()){
            	        Element[] aeles = DOMHelper.getSubElements(eles[i]);
            	        Class ctype = type.getComponentType();
            	        Collection cobj = new ArrayList();
                        for (int ai = 0; ai < aeles.length; ai++) {
            	            Object value = null;
            	            Object evalue = ClassBean.newInstance(ctype);
            	            value = parseElement(aeles[ai], evalue, encode);
            	            cobj.add(value);
            	        }
            	        Object oval = Array.newInstance(ctype,cobj.size());
            	        System.arraycopy(cobj.toArray(),0,oval,0,cobj.size());
            	        ClassBean.invokeSet(object,eles[i].getNodeName(),oval);
            	    }else{
	            		// A new instance of the declared type is filled from the child. If the
	            		// child has its own class attribute, that class is used instead.
	            		Object value =parseElement(eles[i],ClassBean.newInstance(type), encode);
	            		ClassBean.invokeSet(object,eles[i].getNodeName(),value);
            	    }
            		
            	}
            }
        }
        return object;
    }

    /**
     * 根据给定的object，构造XML，输出为一个文件file。
     * 
     * @param object 由对象转换为XML
     * @param encode 编码模式
     * @param rootName 对象的根节点名
     * @param file 所要写入的文件
     * @throws JException
     */
    synchronized public static void toXml(Object object,String encode,String rootName,File file)
            throws JException {
        // The Java charset name 8859_1 is rewritten so the XML declaration carries ISO-8859-1.
        if (encode.equals("8859_1"))
            encode = "ISO-8859-1";
        String xml = "<?xml version=\"1.0\" encoding=\"" + encode + "\"?>";
        xml += "<" + rootName + "></" + rootName + ">";
        // An empty root element is built first, and addToElement fills it from the object's
        // getters.
        Document doc = DOMHelper.newDocument(xml, encode);
        Element ele = doc.getDocumentElement();
        addToElement(object,ele,encode);
        // An existing file is deleted only once the document is built; if deletion fails, nothing
        // is written.
        if (file.exists() && !file.delete()) {
            throw new JException("Can not replace file [" + file.getName() + "]");
        }
        DOMHelper.saveDocument(doc,file,encode,true);
    }
    
    private static void addToElement(Object object, Element ele,String encode) throws JException{
    	// Getter names map to property names by dropping get and lowercasing the next letter, so
    	// getUserName reads property userName. The value is then fetched through ClassBean by that
    	// name.
    	Collection methods = getMethods(object);
    	Object obj;
    	for (Iterator iter = methods.iterator(); iter.hasNext();) {
			Method m = (Method) iter.next();
			Class type = m.getReturnType();
			String name = m.getName();
			String vname = name.substring(3,4).toLowerCase() + name.substring(4);
			obj = ClassBean.invokeGet(object,vname);
			// Null properties are left out of the XML, so parsing leaves them unset.
			if(obj == null)
				continue;
			
			// Types that ClassBean.isUnDepart accepts become encoded attributes via toString,
			// which parseElement later passes back to setters.
			if (ClassBean.isUnDepart(type))
				ele.setAttribute(vname, (Coded.getEncode(obj.toString(),encode)));
			else if (ClassBean.isInherited(type,Collection.class)){
				// The collection gets a wrapper element named after the property. On parse, the
				// property's declared type supplies the collection instance.
				Collection c = (Collection)obj;
				Element e = DOMHelper.createAndAppendNode(ele,vname);
				for (Iterator iter2 = c.iterator(); iter2.hasNext();){
					Object o = iter2.next();
					// Each item element is named after its class's short name and carries the
					// class attribute, so parseElement can rebuild it. A java.lang item carries
					// its text in the raw value attribute that parseElement returns.
					String cname = o.getClass().getName();
					Element ee = DOMHelper.createAndAppendNode(e,getClassName(o.getClass()));
					ee.setAttribute(CLASS_NAME,cname);
					if (cname.startsWith("java.lang"))
						ee.setAttribute(PROPERTY_VALUE,o.toString());
					else
						addToElement(o,ee,encode);
				}
			}else if (ClassBean.isInherited(type,Properties.class)){
				// Properties is tested before Map so it is written in the key/value form that
				// parseElement's Properties branch reads. Each entry becomes <keyValue key=...
				// value=.../>, with only the value encoded.
				Element e = DOMHelper.createAndAppendNode(ele,vname);
				e.setAttribute(MAP_KEY,"key");
				e.setAttribute(PROPERTY_VALUE,"value"); 
				Properties p = (Properties) obj;
				for (Iterator iter2 = p.keySet().iterator(); iter2.hasNext();) {
					String key = (String)iter2.next();
					Element ee =DOMHelper.createAndAppendNode(e,"keyValue");
					ee.setAttribute("key",key);
					ee.setAttribute("value",Coded.getEncode(p.getProperty(key),encode));
				}
			}else if (ClassBean.isInherited(type,SequenceProperties.class)){
				// Same layout as Properties, but entries follow the SequenceProperties iterator
				// order.
				Element e = DOMHelper.createAndAppendNode(ele,vname);
				e.setAttribute(MAP_KEY,"key");
				e.setAttribute(PROPERTY_VALUE,"value"); 
				SequenceProperties p = (SequenceProperties) obj;
				for (Iterator iter2 = p.iterator(); iter2.hasNext();) {
					String key = (String)iter2.next();
					Element ee =DOMHelper.createAndAppendNode(e,"keyValue");
					ee.setAttribute("key",key);
					ee.setAttribute("value",Coded.getEncode(p.getProperty(key),encode));
				}
            }else if (ClassBean.isInherited(type,Map.class)){
				// Each map value becomes an element named after its short class name, with a class
				// attribute. The wrapper says key="name", so parseElement rebuilds each key by
				// reading the value's name property. That is why a value whose getName differs
				// from its key's text is rejected.
				Element e = DOMHelper.createAndAppendNode(ele,vname);
				e.setAttribute(MAP_KEY,"name"); //Must have name as a key!!!!
				Map map = (Map) obj;
				for (Iterator iter2 = map.keySet().iterator(); iter2.hasNext();) {
					Object mapKey = iter2.next();
					String key= mapKey.toString();
					Object o = map.get(mapKey);
					String cname = o.getClass().getName();
					String tname = getClassName(o.getClass());
					Object value = ClassBean.invokeGet(o,"name");
					if( !value.toString().equals(key) ){
						throw new JException("XMLObject require the key value ["+key+"] must equals object's getName() value ["+ value.toString() + "]");
					}
					Element ee =DOMHelper.createAndAppendNode(e,tname);
					ee.setAttribute(CLASS_NAME,cname);
					addToElement(o,ee,encode);
				}
            }else if (ClassBean.isInherited(type,SequenceMap.class)){
				// Same rule as the Map branch, with entries taken in the SequenceMap iterator
				// order.
				Element e = DOMHelper.createAndAppendNode(ele,vname);
				e.setAttribute(MAP_KEY,"name"); //Must have name as a key!!!!
				SequenceMap map = (SequenceMap) obj;
				for (Iterator iter2 = map.iterator(); iter2.hasNext();) {
					String key= iter2.next().toString();
					Object o = map.get(key);
					String cname = o.getClass().getName();
					String tname = getClassName(o.getClass());
					Object value = ClassBean.invokeGet(o,"name");
					if( !value.toString().equals(key) ){
						throw new JException("XMLObject require the key value ["+key+"] must equals object's getName() value ["+ value.toString() + "]");
					}
					Element ee =DOMHelper.createAndAppendNode(e,tname);
					ee.setAttribute(CLASS_NAME,cname);
					addToElement(o,ee,encode);
				}
			}else{
				// Any other object becomes a child element named after the property, with no class
				// attribute. On parse, its declared property type supplies the instance.
				addToElement(obj,DOMHelper.createAndAppendNode(ele,vname),encode);
			}
		}
    }
    
    /**
     * Collects every public method, inherited ones included, that takes no arguments, returns a
     * value and starts with get, except getClass. Class.getMethods gives no fixed order, so the
     * attribute and element order in the output is not fixed either.
     */
    private static Collection getMethods(Object obj){
    	Collection cm = new ArrayList();
    	Class cls = obj.getClass();
    	Method[] m = cls.getMethods();
    	for(int i = 0; i < m.length; i ++){
			Method mm = m[i];
    		if(mm.getParameterTypes().length != 0)
    			continue;
    		if(mm.getReturnType().getName().equals("void"))
    			continue;
    		if(!mm.getName().startsWith("get"))
    			continue;
			if(mm.getName().equals("getClass"))
				continue;
    		cm.add(mm);
    	}
    	return cm;
    }
    
    /**
     * Returns the simple class name with a lowercase first letter, so com.x.UserInfo gives
     * userInfo. A name with no package dot is returned unchanged.
     */
    private static String getClassName(Class cls){
    	String name = cls.getName();
    	int i = name.lastIndexOf('.');
    	if (i>0)
    		name = name.substring(i+1,i+2).toLowerCase() + name.substring(i+2);
    	return name;
    }
}
