/*
 * Tests Batch.batchCopy copying query results into tables over one Derby connection: one count per
 * target, blob and null values, and strict mode matching columns by name.
 */
package com.gardavio.common.tools.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Batch.batchCopy through the Field layer.
 */
public class BatchTest extends DerbyTest {

	@Test
	public void copiesQueryRowsIntoTargetTables() throws Exception {
		exec("create table s (id int, name varchar(10), data blob)", "create table t (id int, name varchar(10), data blob)",
				"create table u (id int)", "insert into s values (1,'a',null), (2,'b',cast(x'0102' as blob))");
		// a blob column makes every row its own insert
		int[] counts = Batch.batchCopy(conn, conn, new String[][] { { "t", "select * from s" }, { "u", "select id from s" } }, false);
		// One count per query pair, in the order given: two rows each.
		assertArrayEquals(new int[] { 2, 2 }, counts);
		// A null blob stays null and the blob's bytes print as hex.
		assertEquals("1,a,null;2,b,0102;", rows("select * from t order by id"));
		assertEquals("1;2;", rows("select * from u order by id"));
	}

	@Test
	public void strictModeLeavesOutColumnsTheTargetLacks() throws Exception {
		exec("create table s (id int, extra varchar(10), name varchar(10))", "create table t (name varchar(10), id int)",
				"insert into s values (1,'x','a'), (2,'y','b')");
		// true selects strict mode: extra has no column in t and is dropped, and name and id land
		// by name although their order differs.
		int[] counts = Batch.batchCopy(conn, conn, new String[][] { { "t", "select * from s" } }, true);
		assertArrayEquals(new int[] { 2 }, counts);
		// t's column order is name then id.
		assertEquals("a,1;b,2;", rows("select * from t order by id"));
	}
}
