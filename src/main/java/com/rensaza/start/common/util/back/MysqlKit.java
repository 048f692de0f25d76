/*
 * Dumps every table of the default JFinal database into SQL text by rendering each table's DDL,
 * column details and rows through the mysql.jf template of the backup engine, then writes that
 * text to a timestamped file under backPath. backup() must run before zip(), because zip() needs
 * the file name that backup() stores in shared state. Tables in excludedTables still get their DDL
 * and column data but no rows.
 */
package com.rensaza.start.common.util.back;

import cn.hutool.core.util.ZipUtil;

import com.jfinal.kit.Kv;
import com.jfinal.kit.LogKit;
import com.jfinal.kit.PropKit;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Record;
import com.jfinal.template.Engine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MysqlKit {

    private String content;

    /**
     * Null until backup() runs; zip() relies on this to know which file to compress.
     */
    private String fileName;

    private String backPath;

    /**
     * 设置需要排除的表
     * excludedTables,演示如下
     * MysqlKit mk=new MysqlKit();
     * mk.addExcludedTable("manager");//排除后台管理员表
     */
    protected Set<String> excludedTables = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    /**
     * 从配置文件中读取备份路径
     */
    public MysqlKit() {
        // Taken from the dbBackPath entry of the PropKit configuration.
        this.backPath = PropKit.get("dbBackPath");
    }

    public MysqlKit(String backPath) {
        this.backPath = backPath;
    }

    /**
     * 增加排除的表格
     */
    public void addExcludedTable(String... excludedTables) {
        if (excludedTables != null) {
            for (String table : excludedTables) {
                // Names are trimmed and the set ignores case, so " Manager " excludes a table
                // named manager.
                this.excludedTables.add(table.trim());
            }
        }
    }

    /**
     * 获取mysql数据库sql语句
     */
    private String getSql() {
        ArrayList<HashMap> tableList = new ArrayList<>();

        // One status row per table; only its Name column is used.
        List<Record> tables = Db.find("SHOW TABLE STATUS");
        for (Record table : tables) {
            HashMap map = new HashMap(4);

            // 表名称
            String tableName = table.get("Name");

            // 表结构
            Record createTable = Db.findFirst("SHOW CREATE TABLE `" + tableName + "` ");
            String ddl = createTable.get("Create Table");

            // 列信息
            List<Record> column = Db.find("SHOW FULL COLUMNS FROM `" + tableName + "`");

            // 行数据
            List<Record> list = new ArrayList<>();
            // Excluded tables keep an empty row list, so their structure is still dumped.
            if (!excludedTables.contains(tableName)) {
                list = Db.find("SELECT * FROM `" + tableName + "`");
            }

            map.put("tableName", tableName);
            map.put("ddl", ddl);
            map.put("column", column);
            map.put("list", list);

            tableList.add(map);
        }

        Kv kv = new Kv();
        kv.set("backTime", new Date());
        kv.set("tableList", tableList);

        // The template receives backTime plus one map per table holding tableName, ddl, column and
        // list.
        return Engine.use("backup")
                .getTemplate("/mysql.jf")
                .renderToString(kv);
    }

    /**
     * 生成备份文件到指定目录
     * @throws IOException
     */
    public void backup() throws IOException {
        this.content = getSql();
        this.fileName = getSqlFileName();
        // With override off, an existing file of the same name is left as is, so two backups in
        // the same second keep the first file's content.
        writeToFile(fileName, content, backPath, false);
    }

    /**
     * 压缩备份文件
     * @throws FileNotFoundException
     */
    public void zip() throws FileNotFoundException {
        zip(true);
    }

    public void zip(boolean cleanFile) throws FileNotFoundException {
        if (null == fileName) {
            throw new FileNotFoundException("备份文件未生成,先生成sql文件后,再进行压缩");
        }
        String srcPath = backPath + "/" + this.fileName;
        // The zip goes next to the source, e.g. back_x.sql becomes back_x.zip.
        String zipPath = srcPath.replace(".sql", ".zip");
        ZipUtil.zip(srcPath, zipPath);

        if (cleanFile) {
            // 删除源文件
            File srcFile = new File(srcPath);
            if (srcFile.exists()) {
                LogKit.info("备份文件压缩完成,删除源sql文件：" + srcPath);
                srcFile.delete();
            }
        }
    }

    /**
     * 获取sql备份文件的名称
     */
    private String getSqlFileName() {
        // Second resolution, e.g. back_yyyy_MM_dd_HH_mm_ss.sql with the current time filled in.
        return String.format("back_%s.sql", new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()));
    }

    /**
     * 生成文件
     */
    private void writeToFile(String fileName, String content, String outputDir, boolean isOverride) throws IOException {
        File dir = new File(outputDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String target = outputDir + File.separator + fileName;
        File file = new File(target);
        // Without override an existing file ends the call, so the delete below only runs when
        // override is true.
        if (file.exists() && isOverride == false) {
            return;
        }

        if (file.exists()) {
            LogKit.info("删除旧文件：" + target);
            file.delete();
        }
        FileWriter fw = new FileWriter(file);
        try {
            LogKit.info("生成文件：" + target);
            fw.write(content);
        } finally {
            // Closes the writer even when the write throws.
            fw.close();
        }
    }

    //------------ get/set ------------
    public String getFileName() {
        return fileName;
    }

    public String getBackPath() {
        return backPath;
    }

    public void setBackPath(String backPath) {
        this.backPath = backPath;
    }
}
