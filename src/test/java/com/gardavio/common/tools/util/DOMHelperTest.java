/*
 * Covers DOMHelper: documents parsed from strings, streams, files and URLs, edited through the
 * helper calls, saved, and parsed again. Every edit in the first test happens before saving, and
 * the assertions read only the reloaded copy, so they check what reached the file. The other tests
 * check the indented layout produced by toString, and that a missing file is created with the
 * given root element.
 */
package com.gardavio.common.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DOMHelper documents, changes, saving and layout.
 */
public class DOMHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String NL = System.getProperty("line.separator");

	/**
	 * Builds an item element with an id attribute and a name child holding the given text, for the
	 * replace and modify calls below.
	 */
	private Element item(Element parent, String id, String name) {
		Element e = DOMHelper.createElement(parent, "item");
		e.setAttribute("id", id);
		DOMHelper.appendElement(e, "name", name);
		return e;
	}

	@Test
	public void documentIsChangedSavedAndReadBack() throws Exception {
		Document doc = DOMHelper.newDocument("<?xml version=\"1.0\"?><root><item id=\"1\"><name>a</name></item>"
				+ "<item id=\"2\"><name>b</name></item><note>n</note><group><name/><note>x</note></group></root>", "UTF-8");
		Element root = doc.getDocumentElement();
		DOMHelper.appendElement(root, "count", 2);
		// Inserts a new "first" element holding "f" before the note element; the next call changes
		// its text to "f2".
		DOMHelper.insertBeforeElement(root, "note", "first", "f");
		DOMHelper.updateElementValue(root, "first", "f2");
		// The note is gone from the reloaded document, which ElementIsExists confirms below.
		DOMHelper.removeElement(root, "note");
		DOMHelper.modifyAttribute(root, "v", "1");
		// replaces item 2, then the item whose name is a, each moving to the end
		assertTrue(DOMHelper.replaceElementByAttribute(root, "id", item(root, "2", "b2")));
		assertTrue(DOMHelper.replaceElementBySubValue(root, "name", item(root, "3", "a")));
		// An item with an empty id matches no existing item, so nothing is replaced and the call
		// returns false.
		assertFalse(DOMHelper.replaceElementByAttribute(root, "id", item(root, "", "x")));
		// a new key is appended; an existing one is kept unless update is asked for
		DOMHelper.modifyElement(root, item(root, "4", "d"), "id", DOMHelper.KEY_ATTRIBUTE, false);
		DOMHelper.modifyElement(root, item(root, "4", "ignored"), "id", DOMHelper.KEY_ATTRIBUTE, false);
		// an element key is looked for inside each child, and its child is replaced in place
		DOMHelper.modifyElement(root, item(root, "5", "b2"), "name", "b2", DOMHelper.KEY_ELEMENT, true);
		try {
			// Asking for an update with an empty key attribute value throws JException.
			DOMHelper.modifyElement(root, item(root, "", "d"), "id", DOMHelper.KEY_ATTRIBUTE, true);
			fail();
		}
		catch (JException expected) {
		}

		File file = new File(tmp.getRoot(), "doc.xml");
		// The second save passes false, and the reloaded file still holds the first document, so
		// false leaves an existing file as it is.
		DOMHelper.saveDocument(doc, file, "UTF-8", true);
		DOMHelper.saveDocument(DOMHelper.newDocument("<other/>"), file, "UTF-8", false);
		String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(saved, saved.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));

		Element back = DOMHelper.newDocument(file.toURI().toURL(), "UTF-8").getDocumentElement();
		assertEquals("1", back.getAttribute("v"));
		assertEquals("2", DOMHelper.getSubElementVauleByName(back, "count"));
		assertEquals("f2", DOMHelper.getSubElementVauleByName(back, "first"));
		assertFalse(DOMHelper.ElementIsExists(back, "note"));
		Element[] items = DOMHelper.getSubElementsByName(back, "item");
		String ids = "";
		for (int i = 0; i < items.length; i++)
			ids += items[i].getAttribute("id") + DOMHelper.getSubElementValues(items[i]).getProperty("name") + " ";
		// The item named b2 was replaced in place by item 5, and items 3 and 4 follow in the order
		// they were added.
		assertEquals("5b2 3a 4d ", ids);
		assertEquals(1, DOMHelper.findElementByValue(back, "name", "b2").length);
		assertEquals("4", DOMHelper.getElementProperties(DOMHelper.findElementBySubValue(back, "name", "d")[0]).getProperty("id"));
		assertEquals(6, DOMHelper.getFullSubElements(back).size());
	}

	@Test
	public void toStringLaysOutOneElementPerLine() throws Exception {
		Document doc = DOMHelper.newDocument(new FileInputStream(write("<a x=\"1 &lt; &quot;2&quot;\"><!-- c --><b>1 &amp; 2</b><c/></a>")), "UTF-8");
		// The layout starts with a line separator and indents two spaces per level. It keeps the
		// comment, re-escapes text and attribute values, and writes an empty element as an open
		// and close pair.
		assertEquals(NL + "<a x=\"1 &lt; &quot;2&quot;\">" + NL + "  <!-- c -->" + NL + "  <b>1 &amp; 2</b>" + NL + "  <c></c>" + NL + "</a>",
				DOMHelper.toString(doc));
	}

	@Test
	public void missingFileIsCreatedWithItsRoot() throws Exception {
		File file = new File(tmp.getRoot(), "new.xml");
		// The missing file is written with a "config" root, so a second parse of the same file
		// finds that root.
		Document doc = DOMHelper.newDocument(file, "UTF-8", "config");
		assertTrue(file.isFile());
		assertEquals("config", doc.getDocumentElement().getNodeName());
		assertEquals("config", DOMHelper.newDocument(file).getDocumentElement().getNodeName());
	}

	private File write(String xml) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		return f;
	}
}
