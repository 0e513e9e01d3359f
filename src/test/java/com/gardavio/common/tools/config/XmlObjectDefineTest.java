/*
 * Round-trips an XmlBean graph through XmlObjectDefine: toXml writes it under a named root element
 * carrying a class attribute, parse reads it back, and CompareObject checks the two graphs are
 * deeply equal. It also checks that a failing export leaves the earlier file untouched and that
 * parse rejects an element with no class attribute when no root object is supplied.
 */
package com.gardavio.common.tools.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.gardavio.common.tools.util.CompareObject;
import com.gardavio.common.tools.util.JException;

/**
 * A bean written with toXml and read back with parse.
 */
public class XmlObjectDefineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void beanWrittenToXmlParsesBackEqual() throws Exception {
		XmlBean bean = new XmlBean("ann", 40);
		bean.setBoss(new XmlBean("bob", 50));
		bean.setFriends(new ArrayList());
		bean.getFriends().add(new XmlBean("cy", 30));
		bean.getFriends().add(new XmlBean("di", 31));
		bean.getFriends().add("eve");
		bean.setProps(new Properties());
		// The ampersand must survive being written to XML and read back.
		bean.getProps().setProperty("city", "Oslo & Bergen");
		bean.setPets(new HashMap());
		bean.getPets().put("rex", new XmlBean("rex", 3));

		File file = new File(tmp.getRoot(), "bean.xml");
		XmlObjectDefine.toXml(bean, "UTF-8", "person", file);
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The root element is named person and carries XmlBean's fully qualified name in its class
		// attribute.
		assertTrue(xml, xml.contains("<person") && xml.contains("class=\"" + XmlBean.class.getName() + "\""));

		// The file is read as UTF-8, with an empty bean given as the root object.
		XmlBean back = (XmlBean) XmlObjectDefine.parse(file.toURI().toURL(), "UTF-8", new XmlBean());
		CompareObject compare = new CompareObject();
		assertTrue(compare.getMessage(), compare.equals(bean, back));
		assertEquals(31, ((XmlBean) back.getFriends().get(1)).getAge());
		assertEquals("Oslo & Bergen", back.getProps().getProperty("city"));
		// A property never set on the nested bean comes back null, not as an empty list.
		assertNull(back.getBoss().getFriends());
		assertEquals("eve", back.getFriends().get(2));

		// a failed export leaves the earlier file as it was
		bean.getPets().put("max", new XmlBean("rex", 4));
		// The second pet has the name rex like the first, and the test expects toXml to throw
		// JException for this graph.
		try {
			XmlObjectDefine.toXml(bean, "UTF-8", "person", file);
			fail();
		}
		catch (JException ex) {
			// The file must still hold the first export's text exactly.
			assertEquals(xml, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		}
	}

	@Test
	public void elementWithNoClassAndNoObjectIsRefused() throws Exception {
		File file = new File(tmp.getRoot(), "bare.xml");
		Files.write(file.toPath(), "<person name=\"x\"/>".getBytes("UTF-8"));
		try {
			// With null as root object the class attribute is the only source of the type, and
			// this element has none.
			XmlObjectDefine.parse(file.toURI().toURL(), "UTF-8", null);
			fail();
		}
		catch (JException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("class property not define"));
		}
	}
}
