/*
 * Tests ClassBean's reflection helpers on XmlBean: setting and getting properties by name with
 * conversion, shallow cloning, changeType conversions, class matching and instantiation, and a
 * text dump of nested beans. Also tests CompareObject, which walks two object graphs and reports
 * the getter path to the first difference. bean() builds a fresh two-level bean on each call, so a
 * test that changes one copy leaves the others as built.
 */
package com.gardavio.common.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.gardavio.common.tools.config.XmlBean;

/**
 * ClassBean reflection helpers and CompareObject.
 */
public class ClassBeanTest {

	/**
	 * Returns a new bean each call: "ann" aged 40, whose boss is "bob" aged 50.
	 */
	private XmlBean bean() {
		XmlBean b = new XmlBean("ann", 40);
		b.setBoss(new XmlBean("bob", 50));
		return b;
	}

	@Test
	public void propertiesAreSetConvertedReadAndCopied() throws Exception {
		XmlBean b = new XmlBean();
		// The text "41" is converted to the int property, and invokeGet returns it boxed as an
		// Integer.
		ClassBean.invokeSet(b, "age", "41");
		ClassBean.invokeSet(b, "name", "ann");
		assertEquals(Integer.valueOf(41), ClassBean.invokeGet(b, "age"));
		ClassBean.invokeSet(b, "age", Integer.valueOf(42));
		assertEquals(42, b.getAge());
		assertEquals(String.class, ClassBean.getPropertyClass(b, "name"));
		try {
			// Text cannot be converted into the bean-typed boss property, so invokeSet throws
			// JException; an unknown property name does the same for invokeGet.
			ClassBean.invokeSet(b, "boss", "text");
			fail();
		}
		catch (JException expected) {
		}
		try {
			ClassBean.invokeGet(b, "nothing");
			fail();
		}
		catch (JException expected) {
		}

		XmlBean src = bean();
		// The clone is shallow: the top object is new, but its boss is the same instance as the
		// source's.
		XmlBean copy = (XmlBean) ClassBean.clone(src);
		assertNotSame(src, copy);
		assertSame(src.getBoss(), copy.getBoss());
		assertEquals(40, copy.getAge());
		ArrayList list = new ArrayList();
		list.add("x");
		assertEquals(list, ClassBean.clone(list));
		// invokeMethod calls a no-argument method by name, here size() on a one-element list.
		assertEquals(Integer.valueOf(1), ClassBean.invokeMethod("size", list));
	}

	@Test
	public void changeTypeConvertsAndRefuses() throws Exception {
		assertEquals("12", ClassBean.changeType(Integer.valueOf(12), String.class));
		assertEquals("true", ClassBean.changeType(Boolean.TRUE, String.class));
		// "0x10" is read as hexadecimal, so the primitive short target yields 16, returned boxed.
		assertEquals(Short.valueOf((short) 16), ClassBean.changeType("0x10", short.class));
		assertEquals(new BigDecimal("1.50"), ClassBean.changeType("1.50", BigDecimal.class));
		// "yes" converts to FALSE, so it is not treated as a true value.
		assertEquals(Boolean.FALSE, ClassBean.changeType("yes", Boolean.class));
		try {
			// A Date target, and a plain Object as source, are both refused with JException.
			ClassBean.changeType("x", java.util.Date.class);
			fail();
		}
		catch (JException expected) {
		}
		try {
			ClassBean.changeType(new Object(), String.class);
			fail();
		}
		catch (JException expected) {
		}
	}

	@Test
	public void typesMatchInheritAndInstantiate() throws Exception {
		assertTrue(ClassBean.isInherited(ArrayList.class, Collection.class));
		assertFalse(ClassBean.isInherited(HashMap.class, Collection.class));
		// matchClassType pairs a primitive only with its own wrapper, so int matches Integer but
		// not Long.
		assertTrue(ClassBean.matchClassType(int.class, Integer.class));
		assertFalse(ClassBean.matchClassType(int.class, Long.class));
		assertEquals(int.class, ClassBean.getBaseClassType(Integer.class));
		assertEquals(String.class, ClassBean.getBaseClassType(String.class));
		// Interfaces are instantiated as default implementations: List as ArrayList, Map as
		// HashMap.
		assertTrue(ClassBean.newInstance(List.class) instanceof ArrayList);
		assertTrue(ClassBean.newInstance(Map.class) instanceof HashMap);
		assertEquals("int[]", ClassBean.getClassName(int[].class));
		assertEquals("java.lang.String[]", ClassBean.getClassName(String[].class));
	}

	@Test
	public void objectStringShowsNestedBeans() {
		// The dump uses the platform line separator and indents two spaces per nesting level.
		// Values appear as "name : [class]= value", collections get a size line with their
		// elements one level deeper, and an int[] prints as int[2]= {1,2}.
		String nl = System.getProperty("line.separator");
		XmlBean b = bean();
		b.setFriends(new ArrayList());
		b.getFriends().add(new int[] { 1, 2 });
		String s = ClassBean.getObjectString(b);
		assertTrue(s, s.startsWith("[" + XmlBean.class.getName() + "]" + nl));
		assertTrue(s, s.contains(nl + "  age : [java.lang.Integer]= 40" + nl));
		assertTrue(s, s.contains(nl + "  boss : [" + XmlBean.class.getName() + "]" + nl));
		assertTrue(s, s.contains(nl + "    name : [java.lang.String]= bob" + nl));
		assertTrue(s, s.contains(nl + "  friends : [java.util.ArrayList] (size=1)" + nl + "    int[2]= {1,2}" + nl));
		// a back-reference is shown, not followed again
		b.getBoss().setBoss(b);
		// With bob's boss pointing back to b, "= ann" still occurs only once, so the repeated bean
		// is not expanded a second time.
		s = ClassBean.getObjectString(b);
		assertEquals(s.indexOf("= ann"), s.lastIndexOf("= ann"));
	}

	@Test
	public void compareObjectNamesTheFirstDifference() {
		CompareObject compare = new CompareObject();
		// Two separately built beans with equal content compare equal.
		assertTrue(compare.equals(bean(), bean()));
		XmlBean other = bean();
		other.getBoss().setName("cy");
		assertFalse(compare.equals(bean(), other));
		// The message starts with the getter chain leading from the root to the differing value.
		assertTrue(compare.getMessage(), compare.getMessage().startsWith(".getBoss().getName()"));
		assertFalse(compare.equals(bean(), "text"));
		// A class mismatch is reported before any property is compared.
		assertTrue(compare.getMessage(), compare.getMessage().startsWith("Class type not equals."));
		// a null on the first side only, and lists of different lengths, differ
		other = bean();
		other.getBoss().setName(null);
		// Here the null is on the first argument, so this covers a null on one side only.
		assertFalse(compare.equals(other, bean()));
		XmlBean one = bean();
		one.setFriends(new ArrayList(java.util.Arrays.asList(new Object[] { "x" })));
		other = bean();
		other.setFriends(new ArrayList(java.util.Arrays.asList(new Object[] { "x", "y" })));
		assertFalse(compare.equals(one, other));
		// beans that point back at each other are compared without looping
		one = bean();
		// Each graph has a cycle through the boss property. The comparison still ends and finds
		// them equal, and changing age afterwards makes them differ.
		one.getBoss().setBoss(one);
		other = bean();
		other.getBoss().setBoss(other);
		assertTrue(compare.getMessage(), compare.equals(one, other));
		other.setAge(41);
		assertFalse(compare.equals(one, other));
	}
}
