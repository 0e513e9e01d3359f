/*
 * Exercises FieldHelper against the Derby connection and exec helper inherited from DerbyTest.
 * Fields are built either from type names or from table and result-set metadata, filled with text,
 * inserted, and read back from a ResultSet. Each test creates its own table and then checks one of
 * four things: the text round trip of each type, the field class picked for each column type, the
 * refusal of unknown names, or how fields without a matching column drop out of the generated
 * insert.
 */
package com.gardavio.common.tools.sql.field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;

import org.junit.Test;

import com.gardavio.common.tools.sql.DerbyTest;

/**
 * The Field layer.
 */
public class FieldHelperTest extends DerbyTest {

	/**
	 * TYPES and VALUES run in parallel: index i gives the field type for column ci and the text
	 * that column must read back unchanged. Both arrays and the column list in the create
	 * statement must keep the same length and order.
	 */
	private static final String[] TYPES = { "Integer", "Bigint", "Float", "Decimal", "Double", "Numeric", "Real", "String",
			"DateTime", "Date", "Time", "Blob" };

	private static final String[] VALUES = { "12", "9000000000", "1.5", "12.34", "2.5", "7.25", "0.5", "txt",
			"2020-01-02 03:04:05", "2020-01-02", "10:11:12", "AQI=" };

	/**
	 * Takes alternating type-name and field-name pairs, so fields("Integer", "A") yields one
	 * field; an odd trailing element is dropped by the integer division.
	 */
	private Field[] fields(String... spec) throws Exception {
		Field[] f = new Field[spec.length / 2];
		for (int i = 0; i < f.length; i++) {
			f[i] = FieldHelper.getField(spec[2 * i]);
			f[i].setFieldName(spec[2 * i + 1]);
		}
		return f;
	}

	@Test
	public void eachFieldTypeBindsAndReadsItsText() throws Exception {
		exec("create table a (c0 int, c1 bigint, c2 float, c3 decimal(5,2), c4 double, c5 numeric(5,2), c6 real, c7 varchar(5), "
				+ "c8 timestamp, c9 date, c10 time, c11 blob)");
		Field[] f = new Field[TYPES.length];
		for (int i = 0; i < f.length; i++) {
			// Upper-cased names still resolve, yet getFieldType reports the mixed-case form held
			// in TYPES, so the lookup ignores case.
			f[i] = FieldHelper.getField(TYPES[i].toUpperCase());
			f[i].setFieldName("c" + i);
			assertEquals(TYPES[i], f[i].getFieldType());
			f[i].setFieldValue(VALUES[i]);
		}
		FieldHelper.insertReocord(conn, "a", f);
		// The second row binds null to every column, c0 included; the reads below expect the
		// valued row to come first under "order by c0".
		for (int i = 0; i < f.length; i++)
			f[i].setFieldValue((String) null);
		FieldHelper.insertReocord(conn, "a", f);

		ResultSet rs = conn.createStatement().executeQuery("select * from a order by c0");
		// These fields come from the result-set metadata, and Derby reports unquoted column names
		// in upper case, hence the expected "C" + i.
		Field[] read = FieldHelper.getFields(rs.getMetaData());
		assertTrue(rs.next());
		for (int i = 0; i < read.length; i++) {
			read[i].setFieldValue(rs, i + 1);
			assertEquals("C" + i, read[i].getFieldName());
			assertEquals(VALUES[i], read[i].getFieldValue());
		}
		assertTrue(rs.next());
		for (int i = 0; i < read.length; i++) {
			read[i].setFieldValue(rs, i + 1);
			assertNull(read[i].getFieldValue());
		}
		rs.close();
	}

	@Test
	public void blobFileFieldReadsAndWritesTheFileItNames() throws Exception {
		exec("create table b (data blob)");
		File in = File.createTempFile("blobin", ".bin");
		File out = File.createTempFile("blobout", ".bin");
		in.deleteOnExit();
		out.deleteOnExit();
		Files.write(in.toPath(), new byte[] { 5, 6, 7 });
		// A blobfile field's value is a file path: on insert the named file's bytes are stored,
		// and on read the column's bytes are written to whatever path the field holds at that
		// moment.
		Field[] f = fields("blobfile", "data");
		f[0].setFieldValue(in.getPath());
		FieldHelper.insertReocord(conn, "b", f);
		ResultSet rs = conn.createStatement().executeQuery("select data from b");
		assertTrue(rs.next());
		// The path must be switched to the output file before reading, or the read would write
		// into the input file.
		f[0].setFieldValue(out.getPath());
		f[0].setFieldValue(rs, 1);
		rs.close();
		assertArrayEquals(new byte[] { 5, 6, 7 }, Files.readAllBytes(out.toPath()));
	}

	@Test
	public void metadataTypesMapToFieldClasses() throws Exception {
		exec("create table m (a smallint, b char(2), c long varchar, d clob, e varchar(4) for bit data, f boolean)");
		Field[] f = FieldHelper.getFields(conn, "m");
		// smallint maps to IntegerField; char, long varchar and boolean map to StringField; clob
		// and bit data map to BlobField.
		Class[] expected = { IntegerField.class, StringField.class, StringField.class, BlobField.class, BlobField.class,
				StringField.class };
		assertEquals(expected.length, f.length);
		for (int i = 0; i < f.length; i++)
			assertEquals(f[i].getFieldName(), expected[i], f[i].getClass());
		// True for the full set, which holds the clob and bit-data columns, and false for the
		// smallint field on its own.
		assertTrue(FieldHelper.containBlobField(f));
		assertFalse(FieldHelper.containBlobField(new Field[] { f[0] }));
	}

	@Test
	public void unknownTypeNameIsRefused() {
		try {
			FieldHelper.getField("Text");
			fail();
		}
		catch (Exception ex) {
			// The refusal message names the unknown type inside square brackets.
			assertTrue(ex.getMessage().contains("[Text]"));
		}
	}

	@Test
	public void disabledFieldsAreLeftOutAndLaterOnesBindToTheirOwnColumn() throws Exception {
		exec("create table t (a int, b varchar(5), c varchar(5))");
		// Field X has no column in t, while A and C do.
		Field[] f = fields("Integer", "A", "String", "X", "String", "C");
		Field[] target = FieldHelper.getFields(conn, "t");
		// The result, 2, is the number of fields that found a column in target, and the field
		// without one is disabled.
		assertEquals(2, FieldHelper.matchFields(f, target));
		assertFalse(f[1].isEnabled());
		assertEquals(2, FieldHelper.getEnableFieldCount(f));
		// Only enabled fields appear in the column list and get a placeholder.
		assertEquals("insert into t(A,C) values(?,?)", FieldHelper.getPreparedSQL("t", f));
		Collection rows = new ArrayList();
		// Row arrays are indexed like f, not like the statement, so "skip" at index 1 belongs to
		// the disabled X and is never bound, and "c1" lands in C. In the second row the text "2"
		// is accepted for the int column A.
		rows.add(new Object[] { Integer.valueOf(1), "skip", "c1" });
		rows.add(new Object[] { "2", null, null });
		FieldHelper.insertRecords(conn, "t", f, rows);
		// Column B is never bound, so it reads null in both rows.
		assertEquals("1,null,c1;2,null,null;", rows("select * from t order by a"));
		try {
			rows.clear();
			// The text "x" cannot be bound to the int column A, so the insert fails.
			rows.add(new Object[] { "x", null, "c" });
			FieldHelper.insertRecords(conn, "t", f, rows);
			fail();
		}
		catch (Exception ex) {
			// the error text names the SQL and the values being bound
			assertTrue(ex.getMessage(), ex.getMessage().contains("sql=insert into t(A,C) values(?,?)"));
			assertTrue(ex.getMessage(), ex.getMessage().contains("A: x"));
		}
	}
}
