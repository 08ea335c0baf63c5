/*
 * Serves the region pages and JSON endpoints: a tree view, a paged list, add, update, enable and
 * delete actions, choosing the main region, and rebuilding all regions from a bundled SQL script.
 * Each handler reads or writes Region rows through the shared CommonDao. Name uniqueness is
 * checked with CommonValidator, enable changes are delegated to RegionService, and some actions
 * write a line through OperationLogService. The URL constants are the same paths that
 * PiscesRegionPermission groups into permissions. The static Initiating flag is shared across all
 * requests and keeps doInit runs from overlapping.
 */
package org.obdeno.pisces.region.controller;

import jakarta.validation.Valid;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.region.entity.CurrentRegion;
import org.obdeno.pisces.region.entity.Region;
import org.obdeno.pisces.region.service.RegionService;
import org.obdeno.pisces.user.permission.service.OperationLogService;
import org.obdeno.simpleweb.auth.DefaultMethod;
import org.obdeno.simpleweb.model.ResponseVo;
import org.obdeno.smartdao.CommonDao;
import org.obdeno.smartdao.CommonValidator;
import org.obdeno.smartdao.model.Page;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class RegionController {
    @Autowired
    private RegionService regionService;
    @Autowired
    private CommonDao dao;
    @Autowired
    private CommonValidator commonValidator;
    @Autowired
    private OperationLogService operationLogService;
    /**
     * Static and volatile, so the reset in doInit's finally block, done outside the lock, is
     * visible to the next caller on any thread.
     */
    private static volatile boolean Initiating = false;


    public static final String RegionTree_Page = "/pisces/region/regionEdit";
    public static final String RegionTree_Data = "/pisces/region/getData";
    public static final String Update_Action = "/pisces/region/doUpdateRegion";
    public static final String Add_Action = "/pisces/region/doAddRegion";
    public static final String Enable_Action = "/pisces/region/doUpdateEnableFlag";
    public static final String Set_Main_Action = "/pisces/region/setMainRegion";
    public static final String GetFlag_Action = "/pisces/region/getFlag";
    public static final String Region_List_Page = "/pisces/region/regionList";
    public static final String Region_List_Data = "/pisces/region/listRegionData";
    public static final String Edit_Page = "/pisces/region/editSetting";
    public static final String Delete_Action = "/pisces/region/delete";
    public static final String Init_Action = "/pisces/region/doInit";


    /**
     * Lists non-deleted regions. When there are none, it first saves a root node with parentId -1
     * and type 0, so the tree page always has at least one node.
     */
    @RequestMapping(RegionTree_Page)
    public ModelAndView regionTree() throws Exception {
        ModelAndView mv = new ModelAndView();
        Region vo = new Region();
        // Filters on the NotDelete ordinal, which is the same column that deleteRegion sets to 1.
        vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
        List<Region> list = dao.listByExample(vo);
        if (list.isEmpty()) {
            Region root = new Region();
            root.setName("区域信息");
            root.setParentId(-1L);
            root.setType(0);
            dao.save(root);
            list.add(root);
        }
        mv.addObject("regionList", list);
        return mv;
    }

    @ResponseBody
    @PostMapping(RegionTree_Data)
    public ResponseVo<List<Region>> getData(Integer enableFlag) {
        Region vo = new Region();
        vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
        // Only a value of 1 narrows the query to enabled rows. Null, 0 or any other value returns
        // every non-deleted region, whatever its enable state.
        if (enableFlag != null && enableFlag.equals(1)) {
            vo.setEnableFlag(enableFlag);
        }

        List<Region> list = dao.listByExample(vo);
        return ResponseVo.BUILDER().setData(list).setCode(0);
    }

    /**
     * Keeps a single CurrentRegion row: it is saved when none exists, and otherwise updated by
     * copying the old row's id onto a freshly built object. RegionService.activeRegion is replaced
     * too, so the in-memory main region follows the database without a reload.
     */
    @ResponseBody
    @PostMapping(Set_Main_Action)
    public ResponseVo<String> setMainRegion(Long regionId) {
        Region region = dao.get(Region.class, regionId);
        Long zipCode = region.getZipCode();
        CurrentRegion cr = dao.getByExample(new CurrentRegion());
        CurrentRegion currentRegion = new CurrentRegion();
        // Pads the zip code to six digits for the template name; for example, 1234 becomes
        // "001234".
        DecimalFormat zipFormat = new DecimalFormat("000000");
        // A region without a zip code cannot become the main region, and this exception is thrown
        // before anything is written.
        if (zipCode == null) {
            throw new BusinessException("该区域不可设为主区域");
        } else {
            currentRegion.setFtlName(zipFormat.format(zipCode));
            currentRegion.setRegionId(regionId);
            currentRegion.setZipCode(zipCode);
            currentRegion.setStartFlag(1);
            if (cr == null) {
                dao.save(currentRegion);
            } else {
                currentRegion.setId(cr.getId());
                dao.update(currentRegion);
            }
            RegionService.activeRegion = region;
        }
        operationLogService.addLog("设置了为【" + region.getName() + "】主区域");

        return ResponseVo.BUILDER().setData(region.getId().toString()).setCode(0);
    }


    @ResponseBody
    @PostMapping(Add_Action)
    public ResponseVo<String> doAddRegion(@Valid Region region) {
        // Duplicates are judged only among non-deleted siblings, so the same name is allowed under
        // a different parent or when the matching row is deleted.
        if (commonValidator.exsits(Region.class, new String[]{"name", "parentId", "deleteFlag"}, new Object[]{region.getName(), region.getParentId(), DeleteFlag.NotDelete.ordinal()})) {
            throw new BusinessException("该区域已存在，创建失败！");
        }
        // A new region takes its parent's enable flag, so a child added under a disabled parent
        // starts out disabled.
        Region parent = dao.get(Region.class, region.getParentId());
        region.setEnableFlag(parent.getEnableFlag());
        dao.save(region);
        operationLogService.addLog("添加了区域【" + region.getName() + "】");
        return ResponseVo.BUILDER().setData(region.getId().toString()).setCode(0);
    }

    @ResponseBody
    @PostMapping(Update_Action)
    public ResponseVo<String> doUpdateRegion(@Valid Region region) {
        // Applies the same sibling-name rule as adding, but excludes the row's own id, so saving a
        // region with its name unchanged still passes.
        if (commonValidator.exsitsNotMe(Region.class, new String[]{"name", "parentId", "deleteFlag"}, new Object[]{region.getName(), region.getParentId(), DeleteFlag.NotDelete.ordinal()}, region.getId())) {
            throw new BusinessException("该部门已存在，请修改后再重试！");
        }
        dao.update(region);
        return ResponseVo.BUILDER().setData("").setCode(0);
    }

    @DefaultMethod
    @ResponseBody
    @PostMapping(GetFlag_Action)
    public ResponseVo<Integer> getFlag(Region region) {
        // Only the id of the posted Region is used; the reply is the enable flag stored in the
        // database.
        Region saved = dao.get(Region.class, region.getId());
        return ResponseVo.BUILDER().setData(saved.getEnableFlag()).setCode(0);
    }

    @ResponseBody
    @PostMapping(Enable_Action)
    public ResponseVo<String> doUpdateEnableFlag(Region region) {
        // Loads the stored row so RegionService works on persisted data; only enableFlag is taken
        // from the request.
        Region saved = dao.get(Region.class, region.getId());
        regionService.setRegionEnable(saved, region.getEnableFlag());
        return ResponseVo.BUILDER().setData("").setCode(0);
    }

    @ResponseBody
    @PostMapping(Delete_Action)
    public ResponseVo<String> deleteRegion(Region region) {
        Region exists = dao.get(Region.class, region.getId());
        if (exists != null) {
            exists.setDeleteFlag(1);
            dao.update(exists);
            return ResponseVo.BUILDER().setData("").setCode(0);
        } else {
            throw new BusinessException("区域信息错误，删除失败！");
        }
    }

    @RequestMapping(Region_List_Page)
    public ModelAndView regionList() throws Exception {
        // No model data is added here; the rows are served by listRegionData.
        ModelAndView mv = new ModelAndView();

        return mv;
    }

    @ResponseBody
    @RequestMapping(Region_List_Data)
    public ResponseVo<Page<Region>> listRegionData(String name, Integer type, Page<Region> page) throws Exception {
        ParamMap pm = new ParamMap();
        // A null name or type is still put into the map, and the Region.list query decides what a
        // missing filter means.
        pm.put("name", name);
        pm.put("type", type);
        // The returned page replaces the bound argument and carries the rows for the requested
        // page.
        page = dao.findPageByParams(Region.class, page, "Region.list", pm);

        return ResponseVo.BUILDER().setData(page).setCode(0);
    }

    @ResponseBody
    @RequestMapping(Init_Action)
    public ResponseVo<String> doInit() throws Exception {
        ParamMap pm = new ParamMap();
        // While an initialization is running, a second call returns a message instead of starting
        // another one. The check and the set are one step, so two calls cannot both start.
        synchronized (RegionController.class) {
            if (Initiating) {
                return ResponseVo.BUILDER().setData("初始化程序正在进行").setCode(0);
            } else {
                Initiating = true;
            }
        }

        // Existing regions are cleared first, then rebuilt from the init.sql resource beside this
        // class. The flag is cleared however the run ends.
        try (InputStream ins = getClass().getResourceAsStream("init.sql")) {
            dao.execute("Region.clear", pm);
            // The whole script is read as UTF-8 lines, so each statement that should run must sit
            // on a single line.
            List<String> lines = IOUtils.readLines(ins, "utf8");
            for (String sql : lines) {
                // Only lines starting with INSERT INTO are run; blank lines, comments and any
                // other statements in the script are skipped.
                if (sql.startsWith("INSERT INTO")) {
                    // The same ParamMap is reused, and each put replaces the previous statement
                    // before it is passed whole to Region.insert.
                    pm.put("insertSql", sql);
                    dao.execute("Region.insert", pm);
                }
            }
        } finally {
            Initiating = false;
        }
        // This success reply is reached only when every insert completes; an exception propagates
        // to the caller after the flag is reset.
        return ResponseVo.BUILDER().setData("").setCode(0);
    }

}
