package com.gardavio.common.tools.util;

import com.gardavio.common.tools.conv.Coded;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM 辅助类(基于直接输入输出)
 */
public class DOMHelper {

	public static final  int KEY_ELEMENT = 0;
	public static final  int KEY_ATTRIBUTE = 1;
	//默认换行符
	private static String nl = StringUtil.NEW_LINE;
	/**
	 * 生成一个新的Document
	 * @return Document
	 */
	public static Document newDocument() throws ParserConfigurationException{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * 根据String得到新的Document，使用默认编码
	 * @param res xml描述的结构的String
	 * @return 生成的Document
	 */
	public static Document newDocument(String res) throws JException{
		return newDocument(res, Coded.encoding);
	}

	/**
	 * 根据String得到新的Document
	 * @param res xml描述的结构的String
	 * @param encoding xml的编码格式
	 * @return 生成的Document
	 */
	public static Document newDocument(String res, String encoding) throws JException{
		ByteArrayInputStream bis = null;
		Document doc;
		try{
			bis = new ByteArrayInputStream(Coded.getBytes(res));
			doc = newDocument(bis,encoding);
		}catch(Exception e){
			throw new JException(e);
		}finally{
			try{
				if(bis!=null) bis.close();
			}catch(IOException ie){}
		}
		return doc;
	}

	/**
	 * 根据File得到新的Document，使用默认编码，默认根节点名为"root"
	 * @param f 文件
	 * @return 生成的Document
	 */
	public static Document newDocument(File f) throws JException{
		return newDocument(f, Coded.encoding, "root");
	}

	/**
	 * 根据File得到新的Document
	 * @param f 录入的文件 实际可读可写的文件 当不存在时 建立这个文件
	 * @param encoding 文件的编码格式
	 * @param defrootname 如果文件不存在(或是一个目录)，新建根节点的名字
	 * @return 生成的Document
	 */
	public static Document newDocument(File f, String encoding, String defrootname) throws JException{
		Document newdoc = null;
		try{
			// A missing path gets a document holding only the root element, written with overwrite
			// on and then read back. The returned document therefore always comes from the file.
			if(!f.exists() || !f.isFile()){
				Document empty = newDocument();
				Element root = empty.createElement(defrootname);
				empty.appendChild(root);
				saveDocument(empty, f, encoding, true);
			}else{
				// An existing file must be both readable and writable, even though it is only read
				// here; otherwise JException.
				if(!f.canRead() || !f.canWrite())
					throw new JException("File can't be read or write.");
			}
			//从文件中读出Document
			FileInputStream fis = null;
			try{
				fis = new FileInputStream(f);
				newdoc = newDocument(fis, encoding);
 			}finally{
				if(fis!=null) fis.close();
			}
		}catch(Exception e){
			throw new JException(e);
		}
		return newdoc;
	}

	/**
	 * 根据URL得到新的Document
	 * @param url URL地址
	 * @param charset 文件的编码格式
	 * @return 生成的Document
	 */
	public static Document newDocument(URL url, String charset) throws ParserConfigurationException, SAXException, IOException{
		InputStream is = null;
		Document doc;
		try {
			is = url.openStream();
			doc = newDocument(is, charset);
		} finally {
			if (is != null)
				is.close();
		}
		return doc;
	}

	/**
	 * 根据Stream得到新的Document
	 * @param is 已经打开的Stream
	 * @param encoding 文件的编码格式
	 * @return 生成的Document
	 */
	public static Document newDocument(InputStream is, String encoding) throws ParserConfigurationException, SAXException, IOException{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不加载外部实体和外部DTD
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The features must be set before the builder is created; a builder takes the factory
		// settings it was created with.
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document newdoc;
		if(encoding == null) encoding = Coded.encoding;
		// Characters are decoded by this Reader with the given encoding (Coded.encoding when
		// null), so an encoding named in the XML declaration does not decide the decoding.
		InputSource is1 = new InputSource(new InputStreamReader(is, encoding));
		newdoc = builder.parse(is1);
		return newdoc;
	}

	/**
	 * 保存Document至文件(encoding为null时使用默认编码)
	 * @param doc 需保存的Document
	 * @param f 目标文件
	 * @param overwrite 决定是否覆盖已经存在的文件
	 */
	public static void saveDocument(Document doc, File f, String encoding, boolean overwrite) throws JException {
		// If the file exists and overwrite is false, this returns without writing. If it exists,
		// overwrite is true and it cannot be written, this throws. A file that does not exist is
		// always written.
		if(f.exists() && f.isFile() && overwrite && !f.canWrite())throw new JException("File can't be write");
		else if(f.exists() && f.isFile() && !overwrite)
			return;
		if(encoding == null) encoding = Coded.encoding;
		OutputFormat format = new OutputFormat(doc);
		format.setEncoding(encoding);
		format.setIndenting(true);
		format.setIndent(2);
		format.setVersion("1.0");
		OutputStreamWriter osw = null;
		try{
			// The writer uses the same encoding as the format, so the bytes match the encoding
			// written in the XML declaration.
			osw = new OutputStreamWriter(new FileOutputStream(f), encoding);
			XMLSerializer serializer = new XMLSerializer(osw, format);
			serializer.asDOMSerializer();
			// Only the document element is serialized. Comments or processing instructions outside
			// the root are not written; the declaration comes from the format (version 1.0, indent
			// 2).
			serializer.serialize(doc.getDocumentElement());
		}catch(Exception e){
			throw new JException(e);
		}finally{
			if(osw!=null) try{ osw.close(); }catch(IOException ioe){}
		}
	}

	/**
	 * Returns subcount, which is 1 for this element itself, plus 1 for each comment child, plus
	 * the counts returned for child elements. Indentation is two spaces per level of bmind.
	 */
	private static int parseElement(Node node, StringBuffer buf, int bmind)throws JException{
		String pre;
		int subcount = 0, mind = bmind;
		boolean isDocument = false;
		if(!(node instanceof Document)){
			subcount++;
			pre = StringUtil.getSpaces(mind*2);
			// Every element starts on a new line, so the result begins with a line break.
			buf.append(nl+pre);
			buf.append("<"+node.getNodeName());
			NamedNodeMap map = node.getAttributes();
			for(int j=0;j<map.getLength();j++){
				Node n = map.item(j);
				buf.append(" "+n.getNodeName()+"=\""+n.getNodeValue().replace("&","&amp;").replace("<","&lt;").replace("\"","&quot;")+"\"");
			}
			buf.append(">");
		}else{
			isDocument = true;
			pre = "";
			// The Document node writes no tag, so lowering the level puts its children at indent
			// 0.
			mind--;
		}
		NodeList children = node.getChildNodes();
		for(int m=0;m<children.getLength();m++){
			Node child = children.item(m);
			switch(child.getNodeType()){
				case Node.COMMENT_NODE:
					subcount++;
					buf.append(nl+StringUtil.getSpaces((mind+1)*2));
					buf.append("<!-- ");
					buf.append(child.getNodeValue().trim());
					buf.append(" -->");
					break;
				case Node.ELEMENT_NODE:
					subcount += parseElement(child, buf, mind+1);
					break;
				case Node.TEXT_NODE:
					// Text is trimmed, so whitespace between elements adds nothing; all layout
					// comes from the line breaks and spaces added here.
					buf.append(child.getNodeValue().trim().replace("&","&amp;").replace("<","&lt;").replace(">","&gt;"));
					break;
				case Node.PROCESSING_INSTRUCTION_NODE:
					buf.append("<?"+child.getNodeName()+" ");
					buf.append(((ProcessingInstruction)child).getData());
					buf.append("?>");
					break;
				default:
					// Any other child type, such as CDATA, entity references or a DOCTYPE under a
					// Document, ends the whole conversion with JException.
					throw new JException("Not support nodetype "+child.getNodeType());
            }
		}
		if(!isDocument){
			// The closing tag goes on its own line only when an element child or comment was
			// written. For example, <b>1</b> returns 1 and stays on one line, while
			// <a><b>1</b></a> gives a a subcount of 2, so </a> moves to a new line.
			if(subcount>1)
				buf.append(nl+pre);
			buf.append("</"+node.getNodeName()+">");
		}
		return subcount;
	}

	/**
	 * 获得node的XML表示
	 * @param node 需输出的Node
	 * @return 表示的XML格式String
	 */
	public static String toString(Node node) throws JException {
		StringBuffer buf = new StringBuffer();
		parseElement(node, buf, 0);
		return buf.toString();
	}


	/**
	 * 在某一Node的Document对象下创建一个Element
	 * @param n Owner Node
	 * @param name Element name
	 * @return 新Element
	 */
	public static Element createElement(Node n, String name){
		// n must be a node inside a document; for a Document itself, getOwnerDocument returns
		// null.
		return n.getOwnerDocument().createElement(name);
	}

	/**
	 * 根据名字和其内容值生成一个Element（和其Owner Node相同的Document对象下）
	 * @param n Owner Node
	 * @param name Element name
	 * @param value Element value
	 * @return 新Element
	 */
	public static Element createElement(Node n, String name, String value){
		Document doc = n.getOwnerDocument();
		Element newnode = doc.createElement(name);
		// A null value gives an empty element with no text child.
		if(value!=null)
			newnode.appendChild(doc.createTextNode(value));
		return newnode;
	}

	public static Element createElement(Node n, String name, Integer value){
		// value must not be null here, unlike the String overload.
		return createElement(n, name, value.toString());
	}

	public static Element createElement(Node n, String name, int i){
		return createElement(n, name, Integer.toString(i));
	}

	public static Element createElement(Node n, String name, float f){
		return createElement(n, name, Float.toString(f));
	}

	public static Element createElement(Node n, String name, BigDecimal f){
		return createElement(n, name, f.toString());
	}
	public static Element createElement(Node n,String name,Date d)
	{
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state.
		// Output uses the JVM default time zone, to the second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return DOMHelper.createElement(n, name, sdf.format(d));
	}
	/**
	 * 为已有的Node对象加入叶节点
	 * @param n Owner Node
	 * @param name Element name
	 * @return 新建Element
	 */
	public static Element createAndAppendNode(Node n, String name){
		Document doc = n.getOwnerDocument();
		Element newnode = doc.createElement(name);
		n.appendChild(newnode);
		return newnode;
	}

	/**
	 * 在Parent节点后追加子节点
	 * @param parent Parent Node
	 * @param newNode 新建Element
	 */
	public static void appendElement(Element parent, Element newNode){
		// A null newNode is ignored without error.
		if(newNode!=null)
			parent.appendChild(newNode);
	}

	/**
	 * 根据Name, Value创建Element，并加在Parent节点后
	 * @param parent Parent Node
	 * @param name Element name
	 * @param value Element value
	 */
	public static void appendElement(Element parent, String name, String value){
		appendElement(parent, createElement( parent, name, value));
	}

	public static void appendElement(Element parent, String name, Integer value){
		appendElement(parent, createElement( parent, name, value));
	}

	public static void appendElement(Element parent, String name, int value){
		appendElement(parent, createElement( parent, name, value));
	}

	public static void appendElement(Element parent, String name, float value){
		appendElement(parent, createElement( parent, name, value));
	}

	public static void appendElement(Element parent, String name, BigDecimal value){
		appendElement(parent, createElement( parent, name, value));
	}
	public static void appendElement(Element parent, String name, Date value){
		appendElement(parent, createElement( parent, name, value));
	}

	/**
	 * 根据Tag Name, 查询Parent元素中具有此名字的子孙结点，将新建的Element插在其前
	 * @param parent Parent Node
	 * @param ref_tagname 参照元素的标志名
	 * @param name Element name
	 * @param value Element value
	 */
	public static void insertBeforeElement(Element parent, String ref_tagname, String name, String value) throws JException {
		insertBeforeElement(parent, getFirstSubElement(parent, ref_tagname), name, value);
	}

	/**
	 * 新建Element并插在参照结点ref之前
	 * @param parent Parent Node
	 * @param ref 参照结点，新节点插在其前
	 * @param name Element name
	 * @param value Element value
	 */
	public static void insertBeforeElement(Element parent, Element ref, String name, String value){
		Element newnode = createElement( parent, name, value);
		// If ref is null, DOM insertBefore appends at the end. Otherwise the node goes into ref's
		// own parent, as the lookup above searches all descendants.
		(ref == null ? parent : ref.getParentNode()).insertBefore(newnode, ref);
	}

	/**
	 * 根据标志名（Tagname），查询Parent元素中具有此名字的子孙结点，并移去（所有）此结点
	 * @param parent Parent Node
	 * @param name (Tag) Element name
	 */
	public static void removeElement(Element parent, String name) throws JException {
		// getElementsByTagName searches all descendants, so each is removed from its own parent.
		NodeList children = parent.getElementsByTagName(name);
		if(children!=null && children.getLength()>0){
			// NodeList随删除实时变化，因此从后往前删除
			for(int i=children.getLength()-1; i>=0; i--)
				children.item(i).getParentNode().removeChild( children.item(i));
		}
	}

	public static void removeElementByAttribute(Element parent, String AttributeName, String AttributeVale) throws JException {
		// Matches are direct children only, so each one can be removed from parent.
		Element[] subns = findElementByAttribute(parent, AttributeName, AttributeVale);
		if(subns!=null){
			for(int i=0; i<subns.length; i++)
				parent.removeChild( subns[i]);
		}
	}

	/**
	 * 将Parent中的子结点oldn替换为同名的新值结点
	 * @param parent Parent Node
	 * @param oldn 被替换的结点
	 * @param value 新Element 值
	 */
	public static void updateElementValue(Element parent, Element oldn, String value){
		Element newnode = createElement( parent, oldn.getNodeName(), value);
		// The new element keeps only the tag name; attributes and other children of oldn are not
		// carried over.
		parent.replaceChild( newnode, oldn);
	}

	/**
	 * 根据名字查询Parent元素中具有此名字的子孙结点，并将其更新为新值的节点
	 * @param parent Parent Node
	 * @param subname (Tag) Element name
	 * @param value 新Element 值
	 */
	public static void updateElementValue(Element parent, String subname, String value) throws JException {
		NodeList children = parent.getElementsByTagName(subname);
		if(children!=null && children.getLength()>0){
			// Only the first match in document order is replaced, in its own parent.
			Element oldn = (Element)children.item(0);
			Element newnode = createElement( parent, subname, value);
			oldn.getParentNode().replaceChild( newnode, oldn);
		}else{
			throw new JException("Old Element not found");
		}
	}

	/**
	 * 设置Parent元素的属性值（值为null时不修改）
	 * @param parent Parent Node
	 * @param Attribute_name 属性名
	 * @param Attribute_value 属性值
	 */
	public static void modifyAttribute(Element parent, String Attribute_name, String Attribute_value){
		// An empty string is still set; only null leaves the attribute untouched.
		if(Attribute_value!=null)
			parent.setAttribute(Attribute_name,Attribute_value);
		return;
	}

	/**
	 * 根据名字依次查询Parent元素中具有此Key元素或属性的结点，并将其更新为新节点
	 * @param parent Parent Node
	 * @param old_newNode 新节点
	 * @param key_name 关键字名字
	 * @param key_value 关键字值
	 * @param key_elementorattribute 按关键字类型查找(0 - Element, 1 - Attribute)
	 * @param update_or_append 找到时真则替换，假则保留原结点；未找到时总是附加
	 */
	public static void modifyElement(Element parent, Element old_newNode, String key_name, String key_value, int key_elementorattribute, boolean update_or_append) throws JException {
		Element[] results;
		// Any value other than KEY_ATTRIBUTE searches the children by the value of a key element
		// inside them.
		if(key_elementorattribute==KEY_ATTRIBUTE) // 搜属性
			results = findElementByAttribute( parent, key_name, key_value);
		else // 搜元素
			results = findElementBySubValue( parent, key_name, key_value);
		// If more than one node matches, this throws before any change. If exactly one matches and
		// update_or_append is false, the tree is left as it is.
		if(results.length==0){
			// old_newNode is attached without import, so it must belong to parent's document.
			parent.appendChild( old_newNode);
		}else if(results.length>1){
			throw new JException("Duplicated node found.");
		}else if(results.length==1 && update_or_append){ //由参数控制是否替换
			parent.replaceChild( old_newNode, results[0]);
		}
	}

	/**
	 * 根据属性在Parent结点中里查找有无此结点，如无则新建并加入父节点
	 * @param parent Parent Node
	 * @param newtag 所新建结点的标志名
	 * @param newAttribute 所新建结点的属性名
	 * @param newValue 所新建结点的属性值
	 * @return 查找到的结点 or 新建结点
	 */
	public static  Element getSubElementByAttribute(Element parent,String newtag,String newAttribute,String newValue) throws JException {
		// Any direct child element carrying the attribute value matches, whatever its tag; newtag
		// is used only when creating a new node.
		Element[] results = DOMHelper.findElementByAttribute(parent,newAttribute,newValue);
		Element new_node ;
		if(results.length==0){
			new_node =  DOMHelper.createElement(parent,newtag);
			new_node.setAttribute(newAttribute,newValue);
			DOMHelper.appendElement(parent,new_node);
		}else if(results.length==1){
			new_node = results[0];
		}else{
			throw new JException("Duplicate section error.");
		}
		return new_node;
	}


	/**
	 * 根据name查找照Parent中是否有子 新结点的以name为元素的结点
	 * @param parent Parent Node
	 * @param new_node 新节点
	 * @param name 关键字名字
	 * @param elementorattribute 按关键字类型查找(0 - Element, 1 - Attribute)
	 * @param update_or_append 找到时真则替换，假则保留原结点；未找到时总是附加
	 */
	public static void modifyElement(Element parent,Element new_node,String name,int elementorattribute,boolean update_or_append) throws JException {
		String key_value="";
		if(elementorattribute==KEY_ELEMENT){
			key_value=getSubElementVauleByName(new_node,name);
		}else{
			key_value=new_node.getAttribute(name);
		}
		// A missing key element or attribute yields "", so it ends in "Key not found" rather than
		// a search.
		if(key_value!=null && !key_value.equals("")){
			modifyElement(parent,new_node,name,key_value,elementorattribute,update_or_append);
		}else
		{
			throw new JException("Key not found");
		}
	}


	/**
	 * 根据Key结点查询Parent元素中具有此Key子元素的值的结点数组
	 * @param parent Parent Node
	 * @param key_name (Tag) key Element name
	 * @param key_value (Tag) key Element value
	 * @return 找到的Element, length为0时则未找到
	 */
	public static Element[] findElementByValue(Element parent, String key_name, String key_value){
		// Only the first child node of each key element is compared, with no trimming. The results
		// are the key_name elements themselves, at any depth, not the elements that contain them.
		NodeList child = parent.getElementsByTagName( key_name);  // 子结点键
		List mylist = new ArrayList();
		for(int i=0; i<child.getLength(); i++){
			if(child.item(i).getFirstChild()!=null && child.item(i).getFirstChild().getNodeValue().equals( key_value)){
				mylist.add( child.item(i)); // Key值符合要求则记录
			}
		}
		Element[] r = new Element[mylist.size()];
		for(int j=0; j<r.length; j++){
			r[j] = (Element)mylist.get( j);
		}
		return r;
	}

	/**
	 * 根据属性查询Parent元素中的子元素，其中的特殊节点中具有此属性值
	 * @param parent Parent Node
	 * @param key_name (attribute) key Element name
	 * @param key_value (attribute) key Element value
	 * @return 找到的Element, length为0时则未找到
	 */
	public static Element[] findElementByAttribute(Element parent, String key_name, String key_value){
		NodeList child = parent.getChildNodes();  // 子结点键
		List mylist = new ArrayList();
		for(int i=0; i<child.getLength(); i++){
			// DOM getAttribute returns "" for an absent attribute, so an empty key_value matches
			// every child element that lacks it.
			if(child.item( i).getNodeType()==Node.ELEMENT_NODE && ((Element)child.item( i)).getAttribute( key_name).equals( key_value)){
				mylist.add( child.item( i)); // Key值符合要求则记录
			}
		}
		Element[] r = new Element[mylist.size()];
		for(int j=0; j<r.length; j++){
			r[j] = (Element)mylist.get( j);
		}
		return r;
	}

	/**
	 * 查找Parent的子元素中，其名为key_name的子孙元素的值等于key_value的结点
	 * @param parent Parent Node
	 * @param key_name (Tag) key Element name
	 * @param key_value (Tag) key Element value
	 * @return 找到的Element, length为0时则未找到
	 */
	public static Element[] findElementBySubValue(Element parent, String key_name, String key_value){
		NodeList children = parent.getChildNodes();  // 子结点键
		List mylist = new ArrayList();
		for(int i=0; i<children.getLength(); i++){
			if(children.item( i).getNodeType()==Node.ELEMENT_NODE){
				// The key is searched at any depth inside each child, but the direct child is what
				// gets recorded.
				NodeList subn = ((Element)children.item( i)).getElementsByTagName(key_name);
				boolean matched = false;
				for(int m=0;m<subn.getLength();m++){
					if(subn.item( m).getNodeType()==Node.ELEMENT_NODE && subn.item( m).getFirstChild()!=null && subn.item( m).getFirstChild().getNodeValue().equals( key_value)){
						matched = true;
						break;
					}
				}
				if(matched)
					mylist.add(children.item( i));
			}
		}
		Element[] r = new Element[mylist.size()];
		for(int j=0; j<r.length; j++){
			r[j] = (Element)mylist.get( j);
		}
		return r;
	}

	/**
	 * 根据Tag Name, 查询Parent元素中具有此名字的子孙结点，并返回此结点(多重的返回第一个)
	 * @param parent Parent Node
	 * @param name (Tag) Element name
	 * @return 结点
	 */
	public static Element getFirstSubElement(Element parent, String name) throws JException {
		NodeList children = parent.getElementsByTagName(name);
		if(children!=null && children.getLength()>0){
			Element oldn = (Element)children.item(0);
			return oldn;
		}else
			throw new JException("Element ["+name+"] not found");
	}

	/**
	 * 获取Node属性值
	 * @param elm 父节点
	 * @return Properties 属性的键值集
	 */
	public static Properties getElementProperties(Element elm) throws JException {
		Properties prop = new Properties();
		NamedNodeMap map = elm.getAttributes();
		for(int i=0;i<map.getLength();i++){
			Node n = map.item(i);
			// Attribute names become the keys; attribute order follows the NamedNodeMap.
			prop.setProperty(n.getNodeName(),n.getNodeValue());
		}
		return prop;
	}

	/**
	 * 根据以某子Element Name把子结点的Value ，如不存在返回空字符串
	 * @param parent 查询的父Element
	 * @param name 子结点的接点名
	 * @return 子结点的值
	 */
	public static String getSubElementVauleByName(Element parent, String name) {
		NodeList children = parent.getChildNodes();  // 子结点键
		for(int i=0; i<children.getLength(); i++){
			if(children.item(i).getNodeType()==Node.ELEMENT_NODE && (children.item(i).getNodeName()).equals(name)){
				// An empty element and a missing one both give "", so ElementIsExists is needed to
				// tell them apart.
				if(children.item(i).getChildNodes().getLength()==0) return "";
				// Only the first child node is read. If that node is an element, DOM getNodeValue
				// returns null.
				return children.item(i).getFirstChild().getNodeValue();
			}
		}
		return "";
	}

	/**
	 * 检测以某子Element Name的子结点是否存在
	 * @param parent 查询的父Element
	 * @param name 子结点的接点名
	 * @return 如存在真，如不存在返假
	 */
	public static boolean ElementIsExists(Element parent, String name) {
		boolean result = false;
		NodeList children = parent.getChildNodes();  // 子结点键
		for(int i=0; i<children.getLength(); i++){
			// Scanning continues after a match; the result only says whether any direct child has
			// this name.
			if(children.item(i).getNodeType()==Node.ELEMENT_NODE && (children.item(i).getNodeName()).equals(name)){
				result = true;
			}
		}
		return result;
	}

	/**
	 * 返回给定Node的子结点(所有Node类型为Element)
	 * @param parent 查询的父Node
	 * @return 子结点
	 */
	public static Element[] getSubElements(Node parent) {
		NodeList children = parent.getChildNodes();  // 子结点键
		List mylist = new ArrayList();
		for(int i=0; i<children.getLength(); i++){
			if(children.item(i).getNodeType()==Node.ELEMENT_NODE)
				mylist.add(children.item(i));
		}
		Element[] r = new Element[mylist.size()];
		for(int j=0; j<r.length; j++){
			r[j] = (Element)mylist.get(j);
		}
		return r;
	}

	/**
	 * 获取parent中名为name的所有Element（如无，则新建一个但不加入parent）
	 * @param parent 父Element
	 * @param name 查询的Element
	 * @return 所查询的Element
	 */
	public static Element[] getSubElementsByName(Element parent, String name) throws JException {
		// The placeholder element created when nothing is found is not appended.
		return getSubElementsByName(parent, name, false);
	}

	/**
	 * 获取Element parent中所有名为name 的字结点（如无，则新建一个）
	 * @param parent 父Element
	 * @param name 查询的Element
	 * @param append_exist 新建的结点是否加入parent
	 * @return 所查询的Element
	 */
	public static Element[] getSubElementsByName(Element parent, String name, boolean append_exist) throws JException {
		NodeList children = parent.getElementsByTagName(name);
		if(children!=null && children.getLength()>0){
			Element[] e = new Element[children.getLength()];
			for(int i=0; i<e.length; i++){
				e[i] = (Element)children.item(i);
			}
			return e;
		}else{ //如不存在
			// When nothing is found, one new element is returned, so the result length is never 0
			// and cannot be used to detect absence.
			Element newone = createElement( parent, name);  // 新建一个
			if(append_exist) appendElement( parent, newone); //加入Parent
			Element[] r = new Element[1];
			r[0] = newone;
			return r;
		}
	}

	/**
	 * 根据给定的Node的子结点 返回Properties名值对（Value默认值为String类型）
	 * @param parent 父Element
	 * @return 结点的名 Tag Name对应为Element Value
	 */
	public static Properties getSubElementValues(Element parent) {
		Element[] mychild = getSubElements( parent); // get all sub values
		Properties prop = new Properties();
		for(int i=0; i<mychild.length; i++){
			// An empty element maps to "". If two children share a tag, the later one overwrites
			// the earlier.
			prop.put( mychild[i].getNodeName(), mychild[i].getFirstChild()==null? "" : mychild[i].getFirstChild().getNodeValue());
		}
		return prop;
	}

	/**
	 * 返回给定Node的各子结点的名值对
	 * @param parent 查询的父Node
	 * @return 各子结点的名值对
	 */
	public static List getFullSubElements(Element parent) throws JException {
		Element[] mychild = getSubElements( parent); // get all sub values
		List mylist = new ArrayList();
		for(int i=0; i<mychild.length; i++){
			// Gives one Properties per direct child, in document order, each holding that child's
			// own direct sub-element values.
			mylist.add( getSubElementValues(mychild[i]));
		}
		return mylist;
	}

	// ================= 获取某一元素节点, 并替换之 ====================

	/**
	 * 移去old_node中唯一的旧结点（如有），并将新元素挂至parent
	 * @param parent Parent Node
	 * @param old_node 所替换的结点
	 * @param newNode 加入新结点
	 * @return 是否替换成功
	 */
	private static boolean replaceElement(Element parent, Element[] old_node, Element newNode) throws JException {
		// With no match, the new node is simply appended, so a replace also works as an add. With
		// more than one match, this throws before anything is removed.
		if(old_node.length==1){
			parent.removeChild(old_node[0]);
		}
		if(old_node.length>1)
			throw new JException("More than one Elements found to be replace.");
		//挂 至 parent
		Document doc = parent.getOwnerDocument(); // 当前容器
		Document ndoc = newNode.getOwnerDocument(); // 新节点所在容器
		// A node from another document is deep-copied by importNode. The copy is attached, and the
		// caller's newNode stays outside this tree.
		if( doc==ndoc) //同容器的挂起
			parent.appendChild(newNode);
		else
			parent.appendChild( doc.importNode(newNode, true));
		return true;
	}

	/**
	 * 根据标志Attribute 查询并替换指定parent中具有与newNode此标志名和值的第一个Node
	 * @param parent Parent Node
	 * @param attr_name 指定名属性
	 * @param newNode 加入新结点
	 * @return 是否替换成功
	 */
	public static boolean replaceElementByAttribute(Element parent, String attr_name, Element newNode) throws JException {
		String attr_value = newNode.getAttribute(attr_name);
		// false only when newNode carries no value for the key; the tree is then left unchanged.
		if(attr_value==null || attr_value.equals(""))return false;
		Element[] old_node = findElementByAttribute( parent, attr_name, attr_value);
		return replaceElement( parent, old_node, newNode);
	}

	/**
	 * 根据标志名 查询并替换指定parent中具有与newNode此名相同名字的第一个subelement
	 * @param parent Parent Node
	 * @param elm_name 指定名
	 * @param newNode 加入新结点
	 * @return 是否替换成功
	 */
	public static boolean replaceElementBySubValue(Element parent, String elm_name, Element newNode) throws JException {
		String value = getSubElementVauleByName( newNode, elm_name);
		if(value==null || value.equals(""))return false;
		Element[] old_node = findElementBySubValue(parent, elm_name, value);
		return replaceElement(parent, old_node, newNode);
	}

	/**
	 * 替换指定parent中具有与newNodes此标志名和值的第一个Node
	 * @param parent Parent Node
	 * @param attr_name 指定名属性
	 * @param newNodes 加入新结点
	 * @return 替换成功的Node的数量
	 */
	public static int replaceElementsByAttribute(Element parent, String attr_name, Element[] newNodes) throws JException {
		int j = 0;
		// Counts every node that has a non-empty key, whether it replaced a node or was appended.
		// For example, three nodes with one missing the attribute return 2.
		for(int i=0; i<newNodes.length; i++)
			if(replaceElementByAttribute(parent, attr_name, newNodes[i])) j++;
		return j;
	}

	/**
	 * 替换指定parent中具有与newNodes此标志名的值一样的第一个Subelement
	 * @param parent Parent Node
	 * @param subname 指定名
	 * @param newNodes 加入新结点
	 * @return 替换成功的Node的数量
	 */
	public static int replaceElementsBySubValue(Element parent, String subname, Element[] newNodes) throws JException {
		int j = 0;
		for(int i=0; i<newNodes.length; i++)
			if(replaceElementBySubValue(parent, subname, newNodes[i])) j++;
		return j;
	}


}
