/*
 * Builds an .xls workbook with a Hutool ExcelWriter and either streams it as a download through an
 * HTTP response or saves it under a directory. Each export creates the writer. writeExcel then
 * asks the DataSource for a page, using the config's param map as filter, caps the rows, and turns
 * the ExportColumn tree into ExcelColumn nodes with depth, spans and cell positions. It writes a
 * title row merged across all leaf columns, the grouped header rows and the converted data rows,
 * then applies styles, widths and heights.
 */
package com.rensaza.start.common.util.excel;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;
import cn.hutool.poi.excel.StyleSet;

import com.jfinal.kit.LogKit;
import com.jfinal.kit.PathKit;
import com.jfinal.plugin.activerecord.Page;
import com.jfinal.plugin.activerecord.Record;
import com.rensaza.start.common.exception.BizException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * excel工具类
 */
public class ExcelKit {

    /**
     * Replaced by each export call and used by every write helper afterwards.
     */
    private ExcelWriter writer = null;

    /**
     * Its title names the file and fills the title row; its param map is passed to the DataSource
     * as the query filter.
     */
    private ExportConfig config;

    private ExportColumn[] columns;

    /**
     * Empty map handed to DataFormat.getDataFormat, whose returned map supplies per-property
     * converters.
     */
    private Map<String, Format> dataFormat = new HashMap<>(3);

    private Map<String, Map<String, String>> dict = new HashMap<>();

    private RowFormat rowFormat = null;

    /**
     * Depth of the header tree; header rows are 1 to maxLevel, with row 0 holding the title.
     */
    private int maxLevel;

    /**
     * Rows past this count are dropped, keeping a sheet under the 65536-row limit of the .xls
     * format.
     */
    private int maxSize = 65000;

    private List<ExcelColumn> headColumnList;
    /**
     * Leaf columns in left-to-right order, one per sheet column; data cells are written in this
     * order.
     */
    private List<ExcelColumn> dataColumnList = new ArrayList<>();

    public ExcelKit(String fileName) {
        this.config = new ExportConfig();
        this.columns = new ExportColumn[0];
        config.setTitle(fileName);
        config.setParam(new HashMap<>());
    }

    /**
     * excel导出配置
     *
     * @param excelConfig
     */
    public ExcelKit(ExcelConfig excelConfig) {
        if (null == excelConfig || null == excelConfig.getColumns() || excelConfig.getColumns().length == 0) {
            BizException.throwException("导出Excel配置出错");
        }
        this.config = new ExportConfig();
        this.config.setTitle(excelConfig.getTitle());
        this.columns = excelConfig.getColumns();
    }

    /**
     * 导出excel构造函数
     *
     * @param config  导出配置
     * @param columns 导出列配置
     */
    public ExcelKit(ExportConfig config, ExportColumn[] columns) {
        this.config = config;
        this.columns = columns;
    }

    /**
     * 添加字典
     *
     * @param dicKey   字段名
     * @param dictMap  字典Map
     */
    public void addDic(String dicKey, Map<String, String> dictMap) throws BizException {
        dict.put(dicKey, dictMap);
    }

    /**
     * 获取字典数据
     * @param dictKey  字段名
     * @param dictId   字典id
     * @return
     */
    public String getDictValue(String dictKey, Object dictId) {
        // Without a dictionary for the field, the id is returned as text, e.g. 3 gives "3"; with
        // one, an id it lacks gives null.
        Map<String, String> dictMap = dict.get(dictKey);
        String key = String.valueOf(dictId);
        if (null == dictMap || dictMap.size() == 0) {
            return key;
        }
        return dictMap.get(key);
    }

    public void addRowFormat(RowFormat rowFormat) {
        this.rowFormat = rowFormat;
    }

    /**
     * 添加列
     *
     * @param prop     属性
     * @param label    表头
     * @param minWidth 最小宽度
     */
    public void addColumn(String prop, String label, Integer minWidth) {
        // Copies the array one slot larger and puts the new column last, so call order is column
        // order.
        ExportColumn[] newColumns = ArrayUtil.resize(columns, columns.length + 1);
        ExportColumn column = ExportColumn.addColumn(prop, label, minWidth);
        newColumns[newColumns.length - 1] = column;
        this.columns = newColumns;
    }

    /**
     * 添加动态列
     *
     * @param label    表头
     * @param children 动态列配置
     */
    public void addColumn(String label, ExportColumn[] children) {
        ExportColumn[] newColumns = ArrayUtil.resize(columns, columns.length + 1);
        ExportColumn column = ExportColumn.addColumn(label, children);
        newColumns[newColumns.length - 1] = column;
        this.columns = newColumns;
    }

    public void export(HttpServletResponse response, DataSource dataSource) throws BizException {
        export(response, dataSource, null);
    }

    /**
     * 生成excel
     *
     * @param response   HttpServletResponse
     * @param dataSource 数据
     */
    public void export(HttpServletResponse response, DataSource dataSource, DataFormat dataFormat) throws BizException {
        String fileName = config.getTitle();
        LogKit.info("开始生成excel文件({})...", fileName);
        long beginTime = System.currentTimeMillis();
        ServletOutputStream out = null;
        // No destination file: the workbook is kept in memory until it is flushed to the response
        // stream.
        this.writer = ExcelUtil.getWriter();
        try {
            // Headers are set before the output stream is taken and before any bytes are written.
            setResponse(response, fileName);
            writeExcel(dataSource, dataFormat, fileName);
            // Taken only after writeExcel succeeds; on failure out stays null, so finally skips
            // the flush and only closes the writer.
            out = response.getOutputStream();

            long endTime = System.currentTimeMillis();
            LogKit.info("excel文件({})生成结束,总耗时{}", fileName, (endTime - beginTime));
        } catch (Exception e) {
            LogKit.error("Excel生成失败:", e);
            long endTime = System.currentTimeMillis();
            LogKit.info("excel文件({})生成失败,总耗时{}", fileName, (endTime - beginTime));
            throw new BizException(e.getMessage());
        } finally {
            if (null != out) {
                writer.flush(out, true);
            }
            writer.close();
            IoUtil.close(out);
        }
    }


    public void export(String filePath, DataSource dataSource) {
        export(filePath, dataSource, null);
    }

    /***
     * 导出Excel到路径
     * @param dataSource
     */
    public void export(String filePath, DataSource dataSource, DataFormat dataFormat) {
        String fileName = config.getTitle();
        LogKit.info("开始生成excel文件({})...", fileName);
        long beginTime = System.currentTimeMillis();
        // The file name is the title plus the current date-time as yyyy-MM-dd HH:mm:ss plus .xls,
        // inside filePath.
        this.writer = ExcelUtil.getWriter(filePath + "/" + fileName + DateUtil.formatDateTime(DateTime.now()) + ".xls");
        try {
            writeExcel(dataSource, dataFormat, fileName);
            long endTime = System.currentTimeMillis();
            LogKit.info("excel文件({})生成结束,总耗时{}", fileName, (endTime - beginTime));
        } catch (Exception e) {
            LogKit.error("Excel生成失败:", e);
            long endTime = System.currentTimeMillis();
            LogKit.info("excel文件({})生成失败,总耗时{}", fileName, (endTime - beginTime));
            // No destination, so close writes no partial file.
            writer.setDestFile(null);
            throw new BizException(e.getMessage());
        } finally {
            // Closing writes the workbook to the destination file if one is still set.
            writer.close();
        }
    }


    @FunctionalInterface
    public interface DataSource {
        Page<Record> getGridData(Map queryFilter) throws BizException;
    }

    private Map getQueryFilter(Map param) {
        return param;
    }

    private void setResponse(HttpServletResponse response, String filename) throws UnsupportedEncodingException {
        response.setHeader("charset", "utf-8");
        response.setContentType("application/vnd.ms-excel");
        // The file name is URL-encoded as UTF-8, then the unencoded timestamp and .xls are
        // appended.
        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(filename, "UTF-8") + DateUtil.formatDateTime(DateTime.now()) + ".xls");
        response.setHeader("Access-Control-Expose-Headers", "Content-Disposition");
    }

    private List<Record> setDataMaxSize(List<Record> list) {
        // Below maxSize the list is kept; otherwise a view of the first maxSize rows is used, e.g.
        // 70000 rows become 65000.
        if (list.size() < maxSize) {
            return list;
        }
        return list.subList(0, maxSize);
    }

    private void writeExcel(DataSource dataSource, DataFormat dataFormat, String fileName) {
        Map queryFilter = getQueryFilter(config.getParam());
        Page<Record> gridData = dataSource.getGridData(queryFilter);
        List<Record> list = gridData.getList();

        //限制list最大个数
        list = setDataMaxSize(list);

        //解析列数据
        headColumnList = parseHeadColumnList(columns);
        // Order matters: leaf row spans need maxLevel, and cell positions need the spans, so depth
        // comes first, then spans, then merges.
        parseMaxLevel(headColumnList, 1);
        parseRowColumnSpan(headColumnList, 1);
        parseCellMerge(headColumnList, 1, 0);

        //填充表头
        writer.merge(dataColumnList.size() - 1, fileName);
        writeHeader(headColumnList);

        //填充数据
        writeData(list, dataFormat);

        //设置样式
        setStyle();
        setColumnWidth(dataColumnList);
        // Counts title, header and data rows, e.g. 10 records under a 2-level header give 13 rows.
        setRowHeight(list.size() + maxLevel + 1, 28);

    }

    /**
     * Edits the writer's shared style objects in place; written cells refer to these styles, so
     * changing them after writing still applies.
     */
    private void setStyle() {
        StyleSet style = writer.getStyleSet();
        CellStyle cellStyle = style.getCellStyle();
        cellStyle.setWrapText(true);
        CellStyle dateStyle = style.getCellStyleForDate();
        dateStyle.setDataFormat(writer.getWorkbook().createDataFormat().getFormat("yyyy-MM-dd HH:mm:ss"));
        CellStyle numberStyle = style.getCellStyleForNumber();
        numberStyle.setDataFormat((short) 0);
    }

    private void setColumnWidth(List<ExcelColumn> dataColumnList) {
        for (int i = 0; i < dataColumnList.size(); i++) {
            ExcelColumn column = dataColumnList.get(i);
            // Hutool takes the width in characters, so configured widths are divided by 7 with
            // integer division, e.g. 140 becomes 20.
            writer.setColumnWidth(i, column.getWidth() / 7);
        }
    }

    private void setRowHeight(int rowSize, int rowHeight) {
        for (int i = 0; i < rowSize; i++)
            writer.setRowHeight(i, rowHeight);
    }

    /**
     * Copies the tree recursively; only leaves keep width and the image flag, while group nodes
     * keep just their children.
     */
    private List<ExcelColumn> parseHeadColumnList(ExportColumn[] columns) {
        List<ExcelColumn> list = new ArrayList<>();
        for (ExportColumn column : columns) {
            ExcelColumn excelColumn = new ExcelColumn();
            excelColumn.setProp(column.getProp());
            excelColumn.setLabel(column.getLabel());

            ExportColumn[] children = column.getChildren();
            if (null != children && children.length > 0) {
                List<ExcelColumn> childrenList = parseHeadColumnList(children);
                excelColumn.setChildren(childrenList);
            } else {//叶子节点
                excelColumn.setWidth(column.getWidth());
                excelColumn.setExportImg(column.getExportImg());
            }
            list.add(excelColumn);
        }

        return list;
    }

    /**
     * Top level counts as 1, so a group whose children are all leaves gives maxLevel 2.
     */
    private void parseMaxLevel(List<ExcelColumn> headColumnList, int currLevel) {
        if (null == headColumnList) {
            return;
        }

        for (ExcelColumn column : headColumnList) {
            List<ExcelColumn> children = column.getChildren();

            //递归实现
            if (null != children && children.size() > 0) {
                parseMaxLevel(children, currLevel + 1);
            }

            //维护最大级别
            if (maxLevel < currLevel) {
                maxLevel = currLevel;
            }
        }
    }

    private void parseRowColumnSpan(List<ExcelColumn> headColumnList, int currLevel) {
        if (null == headColumnList) {
            return;
        }

        for (ExcelColumn column : headColumnList) {
            List<ExcelColumn> children = column.getChildren();

            if (null == children || children.size() == 0) {//叶子节点
                column.setColumnSpan(1);
                // Leaves stretch down to the last header row: with maxLevel 2, a top-level leaf
                // spans 2 rows and a leaf under a group spans 1.
                column.setRowSpan(maxLevel - currLevel + 1);
                // Added depth-first and left to right, which sets the data column order and the
                // title width.
                dataColumnList.add(column);
            } else {//递归实现
                // Children are resolved first so their column spans can be summed for the parent.
                parseRowColumnSpan(children, currLevel + 1);

                //父节点
                int columnSpan = 0;
                for (ExcelColumn child : children) {
                    columnSpan += child.getColumnSpan();
                }
                column.setColumnSpan(columnSpan);
                column.setRowSpan(1);
            }
        }
    }

    /**
     * Starts at row 1 because row 0 is the title. E.g. with maxLevel 2, group A over leaves a1 and
     * a2, then leaf B: A merges row 1, columns 0-1; a1 and a2 are single cells on row 2; B merges
     * rows 1-2 in column 2.
     */
    private void parseCellMerge(List<ExcelColumn> headColumnList, int rowIndex, int columnIndex) {
        if (null == headColumnList) {
            return;
        }

        int index = 0;
        for (ExcelColumn column : headColumnList) {
            int rowSpan = column.getRowSpan();
            int columnSpan = column.getColumnSpan();
            if (rowSpan == 1 && columnSpan == 1) {//单元格
                column.setMerge(false);
                column.setX(columnIndex + index);
                column.setY(rowIndex);
            } else {//合并单元格
                column.setMerge(true);
                column.setFirstRow(rowIndex);
                column.setLastRow(rowIndex + rowSpan - 1);
                column.setFirstColumn(columnIndex + index);
                column.setLastColumn(columnIndex + index + columnSpan - 1);
            }

            List<ExcelColumn> children = column.getChildren();
            if (null != children && children.size() > 0) {
                // Children start at the parent's own column.
                parseCellMerge(children, rowIndex + 1, columnIndex + index);
            }

            index = index + column.getColumnSpan();
        }
    }

    private void writeHeader(List<ExcelColumn> headColumnList) {
        if (null == headColumnList) {
            return;
        }

        for (ExcelColumn column : headColumnList) {
            if (column.getMerge()) {
                // The trailing true applies the header cell style to the merged region.
                writer.merge(column.getFirstRow(), column.getLastRow(),
                        column.getFirstColumn(), column.getLastColumn(), column.getLabel(), true);
            } else {
                writer.writeCellValue(column.getX(), column.getY(), column.getLabel());
                writer.setStyle(writer.getHeadCellStyle(), column.getX(), column.getY());
            }

            writeHeader(column.getChildren());
        }
    }

    private void writeData(List<Record> list, DataFormat dataFormat) {
        Map<String, Format> format = null;
        if (null != dataFormat) {
            format = dataFormat.getDataFormat(this.dataFormat);
        }

        // Incremented before use, so the first record lands on row maxLevel + 1, just below the
        // header rows.
        int rowIndex = maxLevel;
        for (Record row : list) {
            rowIndex++;
            int colIndex = -1;
            if (null != rowFormat) {
                // The row converter runs before any cell is read and may return a different record
                // for the whole row.
                row = rowFormat.convertRow(row);
            }

            for (ExcelColumn column : dataColumnList) {
                ++colIndex;

                String prop = column.getProp();
                Object value = row.get(prop);
                if (null != value && null != format && null != format.get(prop)) {
                    value = format.get(prop).convert(value);
                }

                //写入数据
                if (column.isExportImg()) {
                    boolean isSuccess = writeImg(colIndex, rowIndex, value);
                    if (!isSuccess) {
                        writer.writeCellValue(colIndex, rowIndex, "");
                    }
                    continue;
                }
                writer.writeCellValue(colIndex, rowIndex, value);
            }
        }
    }

    private boolean writeImg(int x, int y, Object img) {
        if (null == img || "".equals(img)) {
            return false;
        }

        byte[] imgData = null;

        // Values containing base64, are decoded as data URIs; anything else is treated as a path.
        boolean isBase64 = img.toString().contains("base64,");
        if (isBase64) {
            imgData = base64ToByte(img.toString());
        } else {
            String imgPath = img.toString();
            // Values not starting with http are taken relative to the web root; values that do are
            // passed on unchanged, and isFile only accepts an existing local file.
            if (!imgPath.startsWith("http")) {
                imgPath = PathKit.getWebRootPath() + imgPath;
            }
            boolean isFile = FileUtil.isFile(imgPath);
            if (isFile) {
                imgData = FileUtil.readBytes(imgPath);
            }
        }

        if (null == imgData || imgData.length == 0) {
            return false;
        }

        Sheet sheet = writer.getSheet();
        Drawing drawingPatriarch = sheet.createDrawingPatriarch();
        // Anchors the picture from cell (x, y) to (x + 1, y + 1), so it fills exactly that one
        // cell and moves and resizes with it.
        ClientAnchor anchor = drawingPatriarch.createAnchor(1, 1, 1, 1, x, y, x + 1, y + 1);
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        // Pictures are always registered as JPEG, whatever the bytes hold.
        int pictureIndex = sheet.getWorkbook().addPicture(imgData, HSSFWorkbook.PICTURE_TYPE_JPEG);
        drawingPatriarch.createPicture(anchor, pictureIndex);
        return true;
    }

    private byte[] base64ToByte(String base64) {
        byte[] bytes = null;
        try {
            String data = "";
            // E.g. data:image/png;base64,AAAA splits into the prefix and AAAA; without exactly one
            // marker followed by a payload, the result is null.
            String[] d = base64.split("base64,");
            if (null != d && d.length == 2) {
                data = d[1];
            }
            if (data.length() == 0) {
                return null;
            }

            bytes = Base64.decode(data);
            for (int i = 0; i < bytes.length; ++i) {
                if (bytes[i] < 0) {
                    bytes[i] += 256;
                }
            }
        } catch (Exception e) {
            LogKit.error("Excel:Base64图片解码异常");
        } finally {
            // Returns null when the payload is missing or decoding throws.
            return bytes;
        }
    }

    @FunctionalInterface
    public interface Format {
        public Object convert(Object o);
    }

    @FunctionalInterface
    public interface DataFormat {
        /**
         * Receives the kit's own format map and returns the property-to-converter map used for
         * this export.
         */
        public Map<String, Format> getDataFormat(Map<String, Format> dataFormat);
    }

    @FunctionalInterface
    public interface RowFormat {
        public Record convertRow(Record row);
    }

}
