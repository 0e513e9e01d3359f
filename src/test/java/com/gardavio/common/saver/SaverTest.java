/*
 * Tests that CollectionSaver edits the caller's list in place and refuses a duplicate add and any
 * change to an absent element, and that ObjectSaver keeps one object that add, replace and remove
 * overwrite or clear.
 */
package com.gardavio.common.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.gardavio.common.tools.util.JException;

/**
 * CollectionSaver and ObjectSaver.
 */
public class SaverTest {

	/**
	 * Runs one operation chosen by name, where any name other than add or replace means remove,
	 * and passes only if it throws JException; b is used only by replace.
	 */
	private void refused(Saver saver, String op, Object a, Object b) {
		try {
			if (op.equals("add"))
				saver.add(a);
			else if (op.equals("replace"))
				saver.replace(a, b);
			else
				saver.remove(a);
			fail(op);
		}
		catch (JException expected) {
		}
	}

	@Test
	public void collectionSaverChangesTheCallersCollection() throws Exception {
		List list = new ArrayList(Arrays.asList(new Object[] { "a", "b", "c" }));
		CollectionSaver saver = new CollectionSaver(list);
		saver.add("d");
		// replace puts x where b was, so the list is a,x,c,d until a is removed.
		saver.replace("b", "x");
		saver.remove("a");
		assertEquals(Arrays.asList(new Object[] { "x", "c", "d" }), list);
		// c is already present, b was replaced and a was removed, so each call must be refused and
		// the list left unchanged.
		refused(saver, "add", "c", null);
		refused(saver, "replace", "b", "y");
		refused(saver, "remove", "a", null);
		assertEquals(Arrays.asList(new Object[] { "x", "c", "d" }), list);
		// A null element ahead of the target must not stop replace from finding b.
		List withNull = new ArrayList(Arrays.asList(new Object[] { "a", null, "b" }));
		new CollectionSaver(withNull).replace("b", "c");
		assertEquals(Arrays.asList(new Object[] { "a", null, "c" }), withNull);
	}

	@Test
	public void objectSaverHoldsOneObject() throws Exception {
		ObjectSaver saver = new ObjectSaver("a");
		saver.add("b");
		assertEquals("b", saver.getObject());
		// other matches nothing held, yet the object still changes: ObjectSaver ignores the first
		// argument of replace and remove.
		saver.replace("other", "c");
		assertEquals("c", saver.getObject());
		saver.remove("other");
		assertNull(saver.getObject());
	}
}
