/*
 * Meta builder that skips every table not added through addTable, so the generator reads only the
 * listed tables.
 */
package com.rensaza.start.common.generator;

import com.jfinal.plugin.activerecord.generator.MetaBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class AppMetaBuilder extends MetaBuilder {

	private List<String> generatorTableList = new ArrayList<>();

	public AppMetaBuilder(DataSource dataSource) {
		super(dataSource);
	}

	@Override
	protected boolean isSkipTable(String tableName) {
		// Matching uses exact, case-sensitive equality on the table name.
		if (generatorTableList.contains(tableName)) {
			return false;
		}
		return true;
	}

	public void addTable(String tableName) {
		generatorTableList.add(tableName);
	}
}
