/*
 * Reads and updates Region rows through the shared CommonDao, where a parent id of -1 marks a
 * top-level region. The hierarchy helpers walk the parent chain upward with one lookup per level.
 * setRegionEnable combines an upward pass that enables ancestors with a recursive downward pass
 * over children, all in one transaction. The remaining methods build comma-separated id lists or
 * look up a region name.
 */
package org.obdeno.pisces.region.service;

import java.util.List;

import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.pisces.cache.aop.SimpleCache;
import org.obdeno.pisces.region.entity.Region;
import org.obdeno.smartdao.CommonDao;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RegionService {
    public static Region activeRegion;
    @Autowired
    private CommonDao dao;

    // Builds "rootId-...-parentId-regionId" by walking up the parent chain (-1 marks the root)
    public String getFullRegionId(Long regionId) {
        if(regionId==null)
            return null;
        String result = regionId.toString();
        Long parentId = null;
        // Example: region 30 has parent 20, whose parent 10 has parent -1, which gives "10-20-30".
        // The loop also stops early if a row is missing.
        do{
            parentId = getParentId(regionId);
            if(parentId!=null)
                result = parentId+"-"+result;
            regionId = parentId;
        }while (parentId!=null);
        return result;
    }
    /**
     * Returns null in three cases: the -1 marker itself, an id with no row, and a top-level
     * region. Callers cannot tell these cases apart.
     */
    private Long getParentId(Long regionId) {
        if(regionId.longValue() == -1)
            return null;
        Region po = dao.get(Region.class, regionId);
        if(po == null)
            return null;
        if(po.getParentId().longValue() == -1)
            return null;
        return po.getParentId();
    }
    /**
     * Applies the same checks as getParentId, but then loads and returns the parent row, which
     * costs a second lookup.
     */
    public Region getParent(Long regionId) {
        if(regionId.longValue() == -1)
            return null;
        Region po = dao.get(Region.class, regionId);
        if(po == null)
            return null;
        if(po.getParentId().longValue() == -1)
            return null;
        return dao.get(Region.class, po.getParentId());
    }
    @Transactional
    public void setRegionEnable(Region region, Integer enableFlag) {
        if(enableFlag.intValue()==1)
            updateParent(region);
        updateChild(region, enableFlag);
    }
    public void updateChild(Region region, Integer enableFlag) {
        Region example = new Region();
        example.setParentId(region.getId());
        List<Region> regions = dao.listByExample(example);
        // Children are written before this region, so the subtree is saved bottom-up, on this
        // thread and so in its transaction.
        if(!regions.isEmpty())
            regions.forEach(item -> updateChild(item, enableFlag));
        region.setEnableFlag(enableFlag);
        dao.update(region);
    }
    /**
     * Recurses up to the region whose parent id is -1, then sets the flag on the way back, so rows
     * are written root first.
     */
    public void updateParent(Region region) {
        if(region.getParentId().longValue() != -1) {
            Region parent = dao.get(Region.class, region.getParentId());
            updateParent(parent);
        }
        region.setEnableFlag(1);
        dao.update(region);
    }

    public List<Region> listByParams(ParamMap paramMap) {
        return dao.listByParams(Region.class, "Region.list", paramMap);
    }
    /**
     * Joins the ids of non-deleted, enabled regions: ids 3 and 7 give "3,7". The trailing comma is
     * cut off, and no matches give an empty string.
     */
    public String getEnableRegionIds(){
        Region vo = new Region();
        vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
        vo.setEnableFlag(1);
        List<Region> list = dao.listByExample(vo);
        StringBuilder sb = new StringBuilder();
        for(Region r : list){
            sb.append(r.getId()).append(",");
        }
        if(sb.length() == 0)
            return "";
        return sb.substring(0, sb.length()-1);
    }
    /**
     * The parent id is always included, and always last. Children 5 and 6 of parent 2 give
     * "5,6,2"; a parent with no children gives just "2".
     */
    public String getRegionChildrenIds(Long parentId){
        ParamMap pm = new ParamMap();
        pm.put("parentId",parentId);
        List<Region> list = dao.listByParams(Region.class, "Region.selectTownsOfParent", pm);
        if(list.isEmpty()){
            return String.valueOf(parentId);
        }
        StringBuilder sb = new StringBuilder();
        for(Region r : list){
            sb.append(r.getId()).append(",");
        }
        sb.append(parentId);
        return sb.toString();
    }
    /**
     * Annotated with a timeout of 60*60 = 3600 seconds. A missing row yields an empty string, not
     * null.
     */
    @SimpleCache(timeoutSec = 60*60)
    public String getRegionName(Long id){
        Region po = dao.get(Region.class,id);
        if(po!=null)
            return po.getName();
        return "";
    }
}
