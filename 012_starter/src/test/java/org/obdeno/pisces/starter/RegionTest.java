/*
 * Drives region management through the /pisces/region endpoints and RegionService, checking
 * results against rows read back through CommonDao. The first test builds a small tree under the
 * root. It shows that disabling a parent disables its child and enabling a child re-enables its
 * parent, then covers renaming, choosing the main region and soft deletion. The second test shows
 * a subtree switch is rolled back as one unit. The third reloads the table through the init
 * endpoint and checks the service's lookups, id strings and cached names against that data.
 */
package org.obdeno.pisces.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.obdeno.pisces.region.entity.CurrentRegion;
import org.obdeno.pisces.region.entity.Region;
import org.obdeno.pisces.region.service.RegionService;
import org.obdeno.smartdao.CommonDao;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

class RegionTest extends PiscesTestBase {
    @Autowired
    private CommonDao dao;
    @Autowired
    private RegionService regionService;

    /**
     * Asserts code 0 before reading the body, so a refused add fails here. The id is cut out of
     * the raw JSON with a regex that expects data to be a quoted string of digits; if the pattern
     * misses, replaceAll returns the whole body and Long.valueOf throws.
     */
    private Long add(MockHttpSession s, String name, Long parentId, String zipCode, int type) throws Exception {
        String id = mvc.perform(post("/pisces/region/doAddRegion").session(s).param("name", name).param("parentId", parentId.toString())
                .param("zipCode", zipCode).param("type", String.valueOf(type))).andExpect(jsonPath("$.code").value(0))
                .andReturn().getResponse().getContentAsString().replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        return Long.valueOf(id);
    }

    /**
     * Reads the stored flag straight from the table, so cascades done by the service can be
     * checked without going through the endpoints.
     */
    private int flag(Long id) {
        return dao.get(Region.class, id).getEnableFlag();
    }

    private void enable(MockHttpSession s, Long id, int flag) throws Exception {
        mvc.perform(post("/pisces/region/doUpdateEnableFlag").session(s).param("id", id.toString()).param("enableFlag", String.valueOf(flag)))
                .andExpect(jsonPath("$.code").value(0));
    }

    @Test
    void theRegionTreeIsBuiltEnabledAndDeleted() throws Exception {
        MockHttpSession s = superadmin();
        // Region.clear empties the table first, so the root found below can only come from opening
        // regionEdit.
        dao.execute("Region.clear", new ParamMap());
        mvc.perform(get("/pisces/region/regionEdit").session(s)).andExpect(status().isOk());
        Region vo = new Region();
        // The root is looked up as the row whose parent is -1, then enabled directly in the table.
        vo.setParentId(-1L);
        Region root = dao.getByExample(vo);
        assertThat(root.getName()).isEqualTo("区域信息");
        root.setEnableFlag(1);
        dao.update(root);

        Long beijing = add(s, "北京市", root.getId(), "110000", 1);
        Long dongcheng = add(s, "东城区", beijing, "110101", 3);
        // A second 北京市 under the same parent is refused by name alone; this request sends no
        // zipCode or type.
        assertThat(refusal(post("/pisces/region/doAddRegion").session(s).param("name", "北京市").param("parentId", root.getId().toString())))
                .isEqualTo("该区域已存在，创建失败！");
        // A child added under an enabled parent starts enabled.
        assertThat(flag(dongcheng)).isEqualTo(1);

        // Disabling 北京市 cascades down to 东城区, so getData with enableFlag=1 returns only the root.
        enable(s, beijing, 0);
        assertThat(flag(dongcheng)).isZero();
        mvc.perform(post("/pisces/region/getData").session(s).param("enableFlag", "1"))
                .andExpect(jsonPath("$.data[*].name", Matchers.contains("区域信息")));
        // Enabling 东城区 cascades upward: 北京市 comes back on, and the enabled list becomes root, 北京市
        // and 东城区, 3 rows.
        enable(s, dongcheng, 1);
        assertThat(flag(beijing)).isEqualTo(1);
        mvc.perform(post("/pisces/region/getFlag").session(s).param("id", beijing.toString())).andExpect(jsonPath("$.data").value(1));
        mvc.perform(post("/pisces/region/getData").session(s).param("enableFlag", "1")).andExpect(jsonPath("$.data.length()").value(3));

        mvc.perform(post("/pisces/region/doUpdateRegion").session(s).param("id", dongcheng.toString()).param("name", "东城")
                .param("parentId", beijing.toString())).andExpect(jsonPath("$.code").value(0));
        assertThat(dao.get(Region.class, dongcheng).getName()).isEqualTo("东城");

        // Choosing a main region leaves exactly one CurrentRegion row, whose ftlName is the
        // region's zip code: 110000 for 北京市.
        mvc.perform(post("/pisces/region/setMainRegion").session(s).param("regionId", beijing.toString())).andExpect(jsonPath("$.code").value(0));
        assertThat(dao.listByExample(new CurrentRegion())).singleElement().extracting(CurrentRegion::getFtlName).isEqualTo("110000");
        // The root is refused as a main region.
        assertThat(refusal(post("/pisces/region/setMainRegion").session(s).param("regionId", root.getId().toString())))
                .isEqualTo("该区域不可设为主区域");

        // Deletion is soft: the row stays, with deleteFlag set to 1.
        mvc.perform(post("/pisces/region/delete").session(s).param("id", dongcheng.toString())).andExpect(jsonPath("$.code").value(0));
        assertThat(dao.get(Region.class, dongcheng).getDeleteFlag()).isEqualTo(1);
    }

    @Test
    void aSubtreeIsSwitchedInOneTransaction(@Autowired PlatformTransactionManager transactions) {
        // The parent and its eight children are saved outside the transaction used below, so the
        // rollback there cannot remove them.
        Region parent = new Region();
        parent.setName("事务测试");
        parent.setParentId(-1L);
        parent.setEnableFlag(1);
        dao.save(parent);
        for (int i = 0; i < 8; i++) {
            Region child = new Region();
            child.setName("子区域" + i);
            child.setParentId(parent.getId());
            child.setEnableFlag(1);
            dao.save(child);
        }
        // setRegionEnable runs inside a template transaction that is then marked rollback-only. If
        // the service wrote any child in a separate transaction, that change would survive and a
        // child would read 0 below.
        new TransactionTemplate(transactions).executeWithoutResult(tx -> {
            regionService.setRegionEnable(parent, 0);
            tx.setRollbackOnly();
        });
        Region vo = new Region();
        vo.setParentId(parent.getId());
        assertThat(dao.listByExample(vo)).hasSize(8).allMatch(r -> r.getEnableFlag() == 1);
    }

    @Test
    void initRebuildsTheTableAndTheServiceAnswersFromIt() throws Exception {
        MockHttpSession s = superadmin();
        // doInit reloads the region table; every assertion below depends on what it loads.
        mvc.perform(post("/pisces/region/doInit").session(s)).andExpect(jsonPath("$.code").value(0));
        assertThat(dao.get(Region.class, 110101L).getName()).isEqualTo("东城区");
        // getFullRegionId joins ancestor ids from the top down with '-': 110101 gives
        // 100000-110000-110101. The top id 100000 has no parent, so getParent returns null for it.
        assertThat(regionService.getFullRegionId(110101L)).isEqualTo("100000-110000-110101");
        assertThat(regionService.getParent(110101L).getName()).isEqualTo("北京市");
        assertThat(regionService.getParent(100000L)).isNull();
        // Children come first and the region itself last, joined by commas; a leaf gives only its
        // own id.
        assertThat(regionService.getRegionChildrenIds(110000L)).isEqualTo("110101,110102,110000");
        assertThat(regionService.getRegionChildrenIds(110101L)).isEqualTo("110101");
        assertThat(regionService.getEnableRegionIds().split(",")).hasSize(9);
        // getRegionName is cached: after 340800 is renamed in the table, the old name 安庆市 still
        // comes back.
        assertThat(regionService.getRegionName(340800L)).isEqualTo("安庆市");
        Region r = dao.get(Region.class, 340800L);
        r.setName("安庆");
        dao.update(r);
        assertThat(regionService.getRegionName(340800L)).isEqualTo("安庆市");

        mvc.perform(get("/pisces/region/regionList").session(s)).andExpect(status().isOk());
        // The name filter matches part of a name, so 城区 finds 东城区 and then 西城区.
        mvc.perform(post("/pisces/region/listRegionData").session(s).param("name", "城区"))
                .andExpect(jsonPath("$.data.result[*].name", Matchers.contains("东城区", "西城区")));
        // Filtering by type 1 finds three rows in total.
        mvc.perform(post("/pisces/region/listRegionData").session(s).param("type", "1"))
                .andExpect(jsonPath("$.data.totalResult").value(3));
        // An empty ParamMap applies no filter and yields nine rows, the same count as the enabled
        // ids above.
        List<Region> towns = regionService.listByParams(new ParamMap());
        assertThat(towns).hasSize(9);
    }
}
