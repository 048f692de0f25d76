/*
 * Configures and runs the JFinal model generator for one database. Base models go to a base
 * subpackage under basePackage plus dbName, and models go to the package above it. Only tables
 * passed to addTable are generated unless addAllTable was called. The setters must run before
 * generator(), which reads the data source, dialect and table list when it builds the Generator.
 */
package com.rensaza.start.common.generator;

import com.jfinal.kit.PathKit;
import com.jfinal.plugin.activerecord.dialect.Dialect;
import com.jfinal.plugin.activerecord.generator.Generator;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class GeneratorKit {

	private DataSource dataSource;
	private String basePackage;
	private String dbName = "main";
	private Dialect dialect;
	private boolean isGenAllTable = false;

	private List<String> tables = new ArrayList<>();

	public void generator() {
		// The source root comes from replacing /webapp with /java in the web root path, so
		// /proj/src/main/webapp gives /proj/src/main/java/.
		String basePath = PathKit.getWebRootPath().replace("/webapp", "/java") + "/";
		String basePackage = this.basePackage + "." + dbName;
		String baseModelPackageName = basePackage + ".base";
		String baseModelOutputDir = basePath + basePackage.replace(".", "/") + "/base";

		String modelPackageName = basePackage;
		// Models land one directory above the base folder, which is the package path for
		// basePackage plus dbName.
		String modelOutputDir = baseModelOutputDir + "/..";

		Generator generator = new Generator(dataSource, baseModelPackageName, baseModelOutputDir, modelPackageName,
				modelOutputDir);
		generator.setBaseModelTemplate("/com/rensaza/start/common/generator/template_base_model.jf");
		generator.setModelTemplate("/com/rensaza/start/common/generator/template_model.jf");
		generator.setMappingKitTemplate("/com/rensaza/start/common/generator/template_mapping_kit.jf");
		// The mapping kit class name capitalizes dbName, so the default "main" gives
		// MainMappingKit. An empty dbName throws here from substring.
		generator.setMappingKitClassName(dbName.substring(0, 1).toUpperCase() + dbName.substring(1) + "MappingKit");
		generator.setDialect(dialect);
		generator.setGenerateChainSetter(false);

		// Without addAllTable the restrictive AppMetaBuilder is installed, so an empty table list
		// generates nothing.
		if (!isGenAllTable) {
			AppMetaBuilder metaBuilder = new AppMetaBuilder(dataSource);
			for (String tableName : tables) {
				metaBuilder.addTable(tableName);
			}
			generator.setMetaBuilder(metaBuilder);
		}
		generator.setGenerateRemarks(true);
		generator.setGenerateDaoInModel(false);
		generator.setGenerateDataDictionary(false);
		generator.generate();
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setBasePackage(String basePackage) {
		this.basePackage = basePackage;
	}

	public void setDialect(Dialect dialect) {
		this.dialect = dialect;
	}

	public void addTable(String tableName) {
		this.tables.add(tableName);
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	// 生成全部的表
	public void addAllTable() {
		isGenAllTable = true;
	}
}
