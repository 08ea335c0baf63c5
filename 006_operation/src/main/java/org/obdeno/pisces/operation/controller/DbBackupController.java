/*
 * Serves the backup list page: it reads the backup folder from settings and passes the names of
 * its entries, newest first, to the view as fileNames.
 */
package org.obdeno.pisces.operation.controller;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.obdeno.pisces.operation.enums.OperationSettingEnum;
import org.obdeno.pisces.settings.service.PiscesSettingService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DbBackupController {


    @Autowired
    PiscesSettingService settingService;


    private static final String Mapping_Prefix = "/dbBackup";
    public static final String List_Page =  Mapping_Prefix+"/backupList";

    @RequestMapping(value = DbBackupController.List_Page)
    public ModelAndView backupList(){
        ModelAndView mv = new ModelAndView();

        String saveFilePath = settingService.getValueOrDefault(OperationSettingEnum.数据库备份路径);

        File saveDir = new File(saveFilePath);

        List<String > fileNames = new ArrayList<>();


        // A missing folder leaves the list empty; a path that exists but is not a directory makes
        // listFiles return null, and requireNonNull then throws.
        if(saveDir.exists()){
            //文件名排序
            List<File> listFile = Arrays.stream(Objects.requireNonNull(saveDir.listFiles())).toList();

            // DbBackupService names its output after a yyyy-MM-dd date, a format whose text order
            // matches date order, so reverse name order lists newer backups first.
            fileNames = listFile.stream().map(File::getName).sorted(Comparator.reverseOrder()).toList();

        }

        mv.addObject("fileNames", fileNames);

        return mv;
    }

}
