/*
 * Covers ExcelKit exports. It checks the title, header and data-row layout, and grouped headers
 * with merged cells. It also checks dictionary, row and per-column formatting with images, sending
 * the workbook as an HTTP attachment, and turning failures into BizException. Helpers build an
 * in-memory DataSource from records, read a cell as text, and export to a fresh directory, then
 * open the single .xls file it writes.
 */
package com.rensaza.start.common.util.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jfinal.plugin.activerecord.Page;
import com.jfinal.plugin.activerecord.Record;
import com.rensaza.start.common.exception.BizException;

import io.jboot.test.web.MockHttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Test;

public class ExcelKitTest {

	private static ExcelKit.DataSource rows(Record... records) {
		// Ignores the filter and returns one page, numbered 1, holding every given record.
		return filter -> new Page<>(Arrays.asList(records), 1, 10, 1, records.length);
	}

	private static String cell(Sheet sheet, int row, int column) {
		// toString on a cell gives its shown text, so numeric cells read like 3.0.
		return sheet.getRow(row).getCell(column).toString();
	}

	private static Sheet exportToFile(ExcelKit kit, ExcelKit.DataSource dataSource, ExcelKit.DataFormat format)
			throws Exception {
		File dir = Files.createTempDirectory("excel").toFile();
		kit.export(dir.getPath(), dataSource, format);
		File[] files = dir.listFiles();
		// Exactly one file must be written, named with the title at the start and the .xls
		// extension.
		assertEquals(1, files.length);
		assertTrue(files[0].getName().startsWith("名单") && files[0].getName().endsWith(".xls"));
		return WorkbookFactory.create(files[0]).getSheetAt(0);
	}

	@Test
	public void exportWritesTitleHeadersAndOneRowPerRecord() throws Exception {
		ExcelKit kit = new ExcelKit("名单");
		kit.addColumn("name", "姓名", 140);
		kit.addColumn("age", "年龄", 70);
		Sheet sheet = exportToFile(kit, rows(new Record().set("age", 3).set("name", "a"),
				new Record().set("name", "b").set("age", 4)), null);
		assertEquals("名单", cell(sheet, 0, 0));
		// The title row is merged across both data columns, from A1 to B1.
		assertEquals(new CellRangeAddress(0, 0, 0, 1).formatAsString(), sheet.getMergedRegion(0).formatAsString());
		assertEquals("姓名", cell(sheet, 1, 0));
		assertEquals("年龄", cell(sheet, 1, 1));
		// Data rows start at index 2, below the title and the header row. Cells follow the column
		// order, not the order the keys were set on each record.
		assertEquals("a", cell(sheet, 2, 0));
		// Integers are written as numeric cells, so 3 reads back as 3.0.
		assertEquals("3.0", cell(sheet, 2, 1));
		assertEquals("b", cell(sheet, 3, 0));
		// A title row, one header row and two records give a last row index of 3.
		assertEquals(3, sheet.getLastRowNum());
	}

	@Test
	public void groupsSpanTheirChildrenAndPlainColumnsSpanBothHeaderRows() throws Exception {
		ExcelKit kit = new ExcelKit("名单");
		kit.addColumn("id", "编号", 70);
		kit.addColumn("基本信息", new ExportColumn[]{ExportColumn.addColumn("name", "姓名", 70),
				ExportColumn.addColumn("age", "年龄", 70)});
		kit.addColumn("备注", new ExportColumn[]{ExportColumn.addColumn("note", "说明", 70)});
		Sheet sheet = exportToFile(kit, rows(new Record().set("id", 1).set("name", "a").set("age", 3).set("note", "n")),
				null);
		// A column without children spans both header rows, A2:A3. A group with two children spans
		// B2:C2. A group with one child covers a single column.
		assertTrue(sheet.getMergedRegions().toString().contains("B2:C2"));
		assertTrue(sheet.getMergedRegions().toString().contains("A2:A3"));
		assertEquals("基本信息", cell(sheet, 1, 1));
		assertEquals("姓名", cell(sheet, 2, 1));
		assertEquals("年龄", cell(sheet, 2, 2));
		assertEquals("备注", cell(sheet, 1, 3));
		assertEquals("说明", cell(sheet, 2, 3));
		// With two header rows, data now starts at row index 3.
		assertEquals("n", cell(sheet, 3, 3));
	}

	@Test
	public void formatsDictionariesAndImages() throws Exception {
		ExportColumn photo = ExportColumn.addColumn("photo", "照片", 70);
		photo.setExportImg(true);
		ExcelConfig config = new ExcelConfig();
		config.setTitle("名单");
		config.setColumns(new ExportColumn[]{ExportColumn.addColumn("name", "姓名", 70),
				ExportColumn.addColumn("sex", "性别", 70), photo});
		ExcelKit kit = new ExcelKit(config);
		kit.addDic("sex", Collections.singletonMap("1", "男"));
		// Row formats run on each record before it is written. Here sex 1 is replaced through the
		// dictionary by 男.
		kit.addRowFormat(row -> row.set("sex", kit.getDictValue("sex", row.get("sex"))));
		// A base64 image data URL, for the column marked to export as an image.
		String image = "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(new byte[]{1, 2, 3});
		// The third argument supplies per-column value formatters, so a name "a" is written as
		// "a!".
		Workbook workbook = exportToFile(kit, rows(new Record().set("name", "a").set("sex", 1).set("photo", image),
				new Record().set("name", "b").set("sex", 1).set("photo", "")),
				formats -> Collections.singletonMap("name", value -> value + "!")).getWorkbook();
		Sheet sheet = workbook.getSheetAt(0);
		assertEquals("a!", cell(sheet, 2, 0));
		assertEquals("男", cell(sheet, 2, 1));
		// An empty image value leaves an empty cell and adds no picture.
		assertEquals("", cell(sheet, 3, 2));
		// Only the one non-empty image is embedded in the workbook.
		assertEquals(1, workbook.getAllPictures().size());
		// A dictionary that lacks the key gives null.
		assertNull(kit.getDictValue("sex", 2));
		// A column with no dictionary at all gives the value back as text.
		assertEquals("5", kit.getDictValue("age", 5));
	}

	@Test
	public void exportToAResponseSendsTheWorkbookAsAnAttachment() throws Exception {
		ExcelKit kit = new ExcelKit("名单");
		kit.addColumn("name", "姓名", 70);
		kit.addColumn("age", "年龄", 70);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		MockHttpServletResponse response = new MockHttpServletResponse(body);
		// This overload writes the workbook to the response instead of to a directory.
		kit.export(response, rows(new Record().set("name", "a")));
		assertEquals("application/vnd.ms-excel", response.getContentType());
		// The Content-Disposition header must mark the body as an attachment with a
		// percent-encoded file name.
		assertTrue(response.getHeader("Content-Disposition").startsWith("attachment; filename=%E5%90%8D%E5%8D%95"));
		// The body is read back as HSSF, the binary .xls format.
		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(body.toByteArray())).getSheetAt(0);
		assertEquals("a", cell(sheet, 2, 0));
	}

	@Test
	public void failuresBecomeBizExceptions() throws Exception {
		ExcelKit kit = new ExcelKit("名单");
		kit.addColumn("name", "姓名", 70);
		try {
			kit.export(new MockHttpServletResponse(new ByteArrayOutputStream()), (Map filter) -> {
				throw new IllegalStateException("db down");
			});
			throw new AssertionError("no BizException");
		} catch (BizException e) {
			// The data source's failure message must be passed through unchanged as the
			// BizException message.
			assertEquals("db down", e.getMessage());
		}
		File dir = Files.createTempDirectory("excel").toFile();
		try {
			kit.export(dir.getPath(), (Map filter) -> {
				throw new IllegalStateException("db down");
			});
			throw new AssertionError("no BizException");
		} catch (BizException e) {
			// A failed directory export must leave no partial file behind.
			assertEquals(0, dir.listFiles().length);
		}
		try {
			// A config with neither title nor columns is rejected when the kit is constructed.
			new ExcelKit(new ExcelConfig());
			throw new AssertionError("no BizException");
		} catch (BizException e) {
			assertEquals("导出Excel配置出错", e.getMessage());
		}
	}
}
