/*
 * Test bean with one property of each kind the XML round trip must carry: a string, an int, a
 * nested bean of the same class, a raw List, Properties and a raw Map.
 */
package com.gardavio.common.tools.config;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A bean for XmlObjectDefineTest: simple properties, a nested bean, a list, Properties and a map.
 */
public class XmlBean {
	private String name;
	private int age;
	/**
	 * Same type as the owner, so a bean graph can nest to any depth.
	 */
	private XmlBean boss;
	/**
	 * Raw type, so the list can hold beans and plain strings side by side.
	 */
	private List friends;
	private Properties props;
	private Map pets;

	/**
	 * No-argument constructor, used by the test to hand parse an empty root object.
	 */
	public XmlBean() {
	}

	public XmlBean(String name, int age) {
		this.name = name;
		this.age = age;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public XmlBean getBoss() {
		return boss;
	}

	public void setBoss(XmlBean boss) {
		this.boss = boss;
	}

	public List getFriends() {
		return friends;
	}

	public void setFriends(List friends) {
		this.friends = friends;
	}

	public Properties getProps() {
		return props;
	}

	public void setProps(Properties props) {
		this.props = props;
	}

	public Map getPets() {
		return pets;
	}

	public void setPets(Map pets) {
		this.pets = pets;
	}
}
