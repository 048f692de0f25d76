/*
 * Mutable holder for a page request: page number, page size, sort field and direction, with no
 * defaults or range checks of its own.
 */
package com.rensaza.start.common.util.page;

/**
 * 分页参数,由BaseController.getPageKit()从请求参数生成
 */
public class PageKit {

	/**
	 * Both ints are 0 until set. AppTest expects pageNumber 1 when none is requested, so that
	 * default is applied outside this class.
	 */
	private int pageNumber;

	private int pageSize;

	/**
	 * 排序字段
	 */
	private String field;

	/**
	 * asc 或 desc
	 */
	private String sort;

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
