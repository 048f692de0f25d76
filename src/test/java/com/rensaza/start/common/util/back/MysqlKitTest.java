/*
 * Backs up two tables with MysqlKit, restores the SQL into a second database, and compares the
 * rows and table definitions. It also checks how zip treats the SQL file. createTables rebuilds
 * back_person and back_log before each test, with rows that hold a quote, backslashes, a null and
 * booleans.
 */
package com.rensaza.start.common.util.back;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.hutool.core.io.FileUtil;

import com.jfinal.plugin.activerecord.Db;

import io.jboot.Jboot;
import io.jboot.test.junit4.JbootRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(JbootRunner.class)
public class MysqlKitTest {

	/**
	 * A fresh temporary directory for each test, used as the backup path.
	 */
	private File dir;

	@Before
	public void createTables() throws Exception {
		dir = Files.createTempDirectory("back").toFile();
		// Dropping the tables first makes every run start from the same three rows.
		Db.update("DROP TABLE IF EXISTS back_person, back_log");
		Db.update("CREATE TABLE back_person (id INT PRIMARY KEY, name VARCHAR(50), note VARCHAR(50), vip TINYINT(1))");
		Db.update("CREATE TABLE back_log (id INT PRIMARY KEY, msg VARCHAR(50))");
		// A single quote and a trailing backslash must survive the escaping in the dump unchanged.
		Db.update("INSERT INTO back_person VALUES (?, ?, ?, ?)", 1, "it's", "C:\\dir\\", true);
		Db.update("INSERT INTO back_person VALUES (?, ?, ?, ?)", 2, "b", null, false);
		Db.update("INSERT INTO back_log VALUES (?, ?)", 1, "x");
	}

	/**
	 * Reads every row as its column values joined by |. SQL NULL shows up as the text null, for
	 * example "2|b|null|0".
	 */
	private static List<String> rows(Statement statement, String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		try (ResultSet rs = statement.executeQuery(sql)) {
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				rows.add(String.join("|", row));
			}
		}
		return rows;
	}

	@Test
	public void backupRestoresTheTablesAndRowsButNotExcludedRows() throws Exception {
		MysqlKit kit = new MysqlKit();
		// The default backup path is "back" until it is overridden.
		assertEquals("back", kit.getBackPath());
		kit.setBackPath(dir.getPath());
		// The table name is padded with spaces, and the exclusion must still apply to back_log.
		kit.addExcludedTable(" back_log ");
		kit.backup();
		File sql = new File(dir, kit.getFileName());
		// The file name is back_ followed by a four-digit year and five two-digit fields separated
		// by underscores, ending in .sql.
		assertTrue(sql.getName().matches("back_\\d{4}(_\\d{2}){5}\\.sql"));

		// Targets the start_restore database by renaming start in the configured URL.
		// allowMultiQueries lets the whole dump run in one execute.
		String url = Jboot.configValue("jboot.datasource.url").replace("/start?", "/start_restore?");
		try (Connection connection = DriverManager.getConnection(url + "&allowMultiQueries=true",
				Jboot.configValue("jboot.datasource.user"), Jboot.configValue("jboot.datasource.password"));
			 Statement statement = connection.createStatement()) {
			statement.execute("DROP TABLE IF EXISTS back_person, back_log");
			statement.execute(FileUtil.readUtf8String(sql));
			assertArrayEquals(new String[]{"1|it's|C:\\dir\\|1", "2|b|null|0"},
					rows(statement, "SELECT * FROM back_person ORDER BY id").toArray());
			// The excluded table keeps its definition but gets no rows.
			assertEquals(0, rows(statement, "SELECT * FROM back_log").size());
			// Splitting with a limit of 2 drops the table-name column, leaving the CREATE
			// statement to compare with the source's.
			assertEquals(Db.findFirst("SHOW CREATE TABLE back_log").getStr("Create Table"),
					rows(statement, "SHOW CREATE TABLE back_log").get(0).split("\\|", 2)[1]);
		}
	}

	@Test
	public void zipReplacesTheSqlFileUnlessToldToKeepIt() throws Exception {
		// The path constructor sets the backup directory directly.
		MysqlKit kit = new MysqlKit(dir.getPath());
		try {
			// Before any backup there is no SQL file, so zip must throw FileNotFoundException.
			kit.zip();
			throw new AssertionError("zip before backup");
		} catch (FileNotFoundException expected) {
		}
		kit.backup();
		File sql = new File(dir, kit.getFileName());
		File zip = new File(dir, kit.getFileName().replace(".sql", ".zip"));
		// zip(false) keeps the SQL file beside the archive, while plain zip() removes it.
		kit.zip(false);
		assertTrue(zip.exists() && sql.exists());
		kit.zip();
		assertTrue(zip.exists());
		assertFalse(sql.exists());
	}
}
