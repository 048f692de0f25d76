/*
 * Exercises GeneratorKit against the test database. setUp creates tables a and b, points the web
 * root and the Java output at a fresh temporary directory, and sets the data source, MySQL dialect
 * and base package. One test generates only table a and compiles the result. The other shows that
 * nothing is written before a table is added, and that a dbName becomes the subpackage and the
 * mapping-kit prefix.
 */
package com.rensaza.start.common.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.hutool.core.io.FileUtil;

import com.jfinal.kit.PathKit;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.dialect.MysqlDialect;

import io.jboot.test.junit4.JbootRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(JbootRunner.class)
public class GeneratorKitTest {

	/**
	 * Output folder for the com.example base package under the temporary root; every generated
	 * source is expected below it.
	 */
	private File java;

	private GeneratorKit kit = new GeneratorKit();

	@Before
	public void setUp() throws Exception {
		// IF NOT EXISTS keeps the tables across tests. The column comment is expected to reach the
		// generated base class.
		Db.update("CREATE TABLE IF NOT EXISTS a (id INT PRIMARY KEY, name VARCHAR(20) COMMENT '名称')");
		Db.update("CREATE TABLE IF NOT EXISTS b (id INT PRIMARY KEY)");
		File root = Files.createTempDirectory("gen").toFile();
		PathKit.setWebRootPath(root + "/webapp");
		java = new File(root, "java/com/example");
		kit.setDataSource(Db.use().getConfig().getDataSource());
		kit.setDialect(new MysqlDialect());
		kit.setBasePackage("com.example");
	}

	@Test
	public void onlyTheAddedTableIsGeneratedAndCompiles() {
		kit.addTable("a");
		kit.generator();
		List<File> files = FileUtil.loopFiles(java);
		// One table gives three files: base model, model and mapping kit. Without a dbName the
		// subpackage is main.
		assertEquals(3, files.size());
		String base = FileUtil.readUtf8String(new File(java, "main/base/BaseA.java"));
		assertTrue(base.contains("名称"));
		assertTrue(base.contains("public void setName(java.lang.String value)"));
		assertTrue(new File(java, "main/A.java").exists());
		assertTrue(FileUtil.readUtf8String(new File(java, "main/MainMappingKit.java"))
				.contains("arp.addMapping(\"a\", \"id\", A.class);"));

		// The first four slots hold the classpath and output-directory options for javac, and each
		// generated file fills one slot after them.
		String[] args = new String[files.size() + 4];
		args[0] = "-cp";
		args[1] = System.getProperty("java.class.path");
		args[2] = "-d";
		args[3] = java.getParent();
		for (int i = 0; i < files.size(); i++) {
			args[i + 4] = files.get(i).getPath();
		}
		// An exit code of 0 means every generated file compiled against the test classpath.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
	}

	@Test
	public void allTablesOrNoneAndTheDbNameSetsThePackage() {
		// No table has been added yet, so not even the output folder may be created.
		kit.generator();
		assertFalse(java.exists());

		kit.setDbName("shop");
		// Both a and b must be among the tables picked up. Setting dbName "shop" moves everything
		// into the shop subpackage.
		kit.addAllTable();
		kit.generator();
		assertTrue(new File(java, "shop/base/BaseA.java").exists());
		assertTrue(new File(java, "shop/B.java").exists());
		assertTrue(FileUtil.readUtf8String(new File(java, "shop/ShopMappingKit.java"))
				.startsWith("package com.example.shop;"));
	}
}
