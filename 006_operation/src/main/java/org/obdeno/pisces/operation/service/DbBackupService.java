/*
 * Runs the scheduled database backup. dbBackup first checks a stored cycle setting to decide
 * whether a backup is due. For each configured datasource, and only while the dialect is mysql, it
 * parses the JDBC URL and runs mysqldump. It streams the dump output into one or more UTF-8 .sql
 * parts inside a folder named after today's date. Unless a dump exits non-zero or throws, that
 * folder is zipped and deleted, and the cycle setting is rewritten with today as the last backup
 * day.
 */
package org.obdeno.pisces.operation.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.obdeno.pisces.operation.enums.OperationSettingEnum;
import org.obdeno.pisces.operation.util.DatasourceConfigUtil;
import org.obdeno.pisces.settings.entity.SystemSettings;
import org.obdeno.pisces.settings.service.PiscesSettingService;
import org.obdeno.smartdao.CommonDao;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DbBackupService {
    private static final Logger log = LoggerFactory.getLogger(DbBackupService.class);

    @Autowired
    PiscesSettingService settingService;

    @Autowired
    CommonDao commonDao;
    @Value("${spring.alliance.dao.dialect:mysql}")
    private String dialect;
    // 最大分片大小 1 GB
    private static final long maxSize = 1000 * 1024 * 1024;
    private static final Pattern mysql_url_pattern = Pattern.compile(
            "jdbc:mysql://([^:/]+)(?::(\\d+))?/([^?]+).*"
    );


    public void dbBackup(){

        //根据周期判断是否需要备份
        String backupDate = settingService.getValueOrDefault(OperationSettingEnum.数据库备份周期);
        // The setting is either a plain cycle in days or cycle|last backup day; a plain value
        // skips the due check, so a backup runs on every scheduled call until the first success
        // appends the day.
        if(backupDate.contains("|")){
            String[] arr = backupDate.split("\\|");
            int cycleDay = Integer.parseInt(arr[0]);
            String nextBackupDate = arr[1];
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parse(nextBackupDate, "yyyy-MM-dd"));
            calendar.add(Calendar.DATE, cycleDay);

            //判断今天是否要备份
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            // The backup is due only when the last backup day plus the cycle falls strictly before
            // today's midnight. With cycle 7, a last backup 8 days ago passes. A last backup
            // exactly 7 days ago gives an equal time and returns.
            if(calendar.before(today)){//下次备份时间在今天之前，可以备份
                //nothing
            }else{
                return;
            }

        }

        boolean result = true;

        String saveFilePath = settingService.getValueOrDefault(OperationSettingEnum.数据库备份路径);
        // Each run writes into a subfolder named by today's date, which is later zipped as a unit.
        saveFilePath += "//" + DateUtil.format(new Date(), "yyyy-MM-dd");

        List<DatasourceConfigUtil.DataSourceConfig> list = DatasourceConfigUtil.getDatasource();
        for (DatasourceConfigUtil.DataSourceConfig config : list) {
            if(!"mysql".equalsIgnoreCase(dialect)){
                log.info("不支持的数据库备份类型："+dialect);
                // break leaves result true, so the zip and setting update below still run.
                break;
            }

            Matcher matcher = mysql_url_pattern.matcher(config.getJdbcUrl());
            if (!matcher.matches()) {
                log.info("数据库jdbcUrl配置错误："+config.getJdbcUrl());
                continue;
            }

            String host = matcher.group(1);
            // jdbcUrl 未写端口时使用 MySQL 默认端口
            String port = matcher.group(2) != null ? matcher.group(2) : "3306";
            String database = matcher.group(3);


            FileUtil.mkdir(saveFilePath);

            try {
                ProcessBuilder pb = new ProcessBuilder(
                        "mysqldump",
                        "-u" + config.getUsername(),
                        "-h" + host,
                        "-P" + port,
                        "--single-transaction",
                        "--master-data=2",
                        "--databases", database
                );

                // The password goes in the environment, which other users of the host cannot read,
                // not in the argument list that every process listing shows.
                pb.environment().put("MYSQL_PWD", config.getPassword());
                // Stderr goes to this program's own, so warnings stay out of the dump file and
                // mysqldump cannot stall on a full error pipe.
                pb.redirectError(ProcessBuilder.Redirect.INHERIT);
                Process process = pb.start();

                // fileIndex numbers the parts from 1, and currentSize counts the UTF-8 bytes
                // already in the current part, line separators included.
                int fileIndex = 1;
                long currentSize = 0;

                File outFile = new File(saveFilePath, String.format("db_%s_%d.sql", database, fileIndex));
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(outFile), StandardCharsets.UTF_8),
                        1024 * 1024
                );

                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8),
                        1024 * 1024
                )) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        byte[] data = (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8);

                        // 分片逻辑
                        if (currentSize + data.length > maxSize && line.trim().endsWith(";")) {
                            // The switch happens before writing a line that ends in ;, so that
                            // line opens the new part, and a part can grow past maxSize until such
                            // a line arrives. E.g. at 1,048,575,000 bytes, a 2,000-byte line
                            // ending in ; starts part 2, while a line without ; is still appended
                            // to part 1.
                            writer.close();
                            log.info("生成数据库备份分片: " + outFile.getAbsolutePath());
                            fileIndex++;
                            outFile = new File(saveFilePath, String.format("db_%s_%d.sql", database, fileIndex));
                            writer = new BufferedWriter(
                                    new OutputStreamWriter(
                                            new FileOutputStream(outFile),
                                            StandardCharsets.UTF_8
                                    ),
                                    1024 * 1024
                            );
                            currentSize = 0;
                        }

                        writer.write(line);
                        writer.newLine();
                        currentSize += data.length;
                    }
                } catch (Exception e) {
                    // On a read or write failure the child process is stopped before the exception
                    // goes to the outer handler.
                    process.destroy();
                    throw e;
                } finally {
                    // The writer sits outside the try-with-resources because each rollover
                    // replaces it, so finally closes whichever part is current.
                    writer.close();
                }

                // waitFor comes after all output has been read, so the pipe is drained and the
                // exit code belongs to the finished dump.
                int exitCode = process.waitFor();
                if (exitCode == 0) {
                    log.info(database + " 数据库备份完成，共生成 " + fileIndex + " 个文件。");
                } else {
                    log.error("mysqldump 执行失败，exitCode=" + exitCode);
                    result = false;
                    // A non-zero exit stops all remaining datasources, whereas an exception below
                    // moves on to the next one; either way result becomes false, so nothing is
                    // zipped and the cycle is not advanced.
                    break;
                }

            } catch (Exception e) {
                log.error("数据库备份异常：", e);
                result = false;
                continue;
            }
        }


        if(result){//执行成功，备份压缩文件
            ZipUtil.zip(saveFilePath);
            FileUtil.del(saveFilePath);

            //修改下次备份时间
            String date = DateUtil.format(new Date(), "yyyy-MM-dd");
            // Keeps only the cycle part and appends today, so 7 or 7|<older day> both become
            // 7|<today>.
            backupDate = backupDate.contains("|") ? backupDate.split("\\|")[0] : backupDate;
            backupDate += "|" + date;
            SystemSettings settings = new SystemSettings();
            settings.setCfgKey(OperationSettingEnum.数据库备份周期.getKey());
            settings.setGroupName(OperationSettingEnum.数据库备份周期.getGroup());
            // Loads the stored row by key and group so the update targets that row, then writes
            // the new value through the settings service.
            settings = commonDao.getByExample(settings);
            settings.setCfgVal(backupDate);
            settingService.update(settings);
        }
    }

}
