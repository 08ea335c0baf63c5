/*
 * Tests the database backup and the system status pages. Each test backs up into its own temporary
 * folder by pointing the db_backup_path setting at it. The db_backup_cycle setting decides whether
 * dbBackup runs, and after a backup it holds the cycle and the date joined by '|'. Some tests
 * override the datasource URL through a property source that the cleanup removes.
 */
package org.obdeno.pisces.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.obdeno.pisces.operation.service.DbBackupService;
import org.obdeno.pisces.settings.service.PiscesSettingService;
import org.obdeno.pisces.task.service.DynamicScheduledTaskService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.FileSystemUtils;
import org.springframework.web.servlet.ModelAndView;

class OperationTest extends PiscesTestBase {
    @Autowired
    private DbBackupService backupService;
    @Autowired
    private PiscesSettingService settingService;
    @Autowired
    private ConfigurableEnvironment env;

    private Path dir;
    private final String today = LocalDate.now().toString();

    /**
     * Reads the setting with value as its default and then updates it, so the key ends with this
     * value whether it was stored before or not.
     */
    private void set(String key, String value) {
        settingService.getValueOrDefault("运行维护", key, value, null, null);
        settingService.update("运行维护", key, value, null, null);
    }

    private String cycle() {
        return settingService.getValueOrDefault("运行维护", "db_backup_cycle", "", null, null);
    }

    @BeforeEach
    void backupIntoAFreshFolder() throws Exception {
        dir = Files.createTempDirectory("pisces-backup");
        set("db_backup_path", dir.toString());
    }

    @AfterEach
    void removeTheFolder() throws Exception {
        // Removing test-datasource after every test keeps one test's URL override out of the next.
        // The removal does nothing when the source was never added.
        FileSystemUtils.deleteRecursively(dir);
        env.getPropertySources().remove("test-datasource");
    }

    @Test
    void theBackupIsScheduledDailyAtThree(@Autowired DynamicScheduledTaskService tasks) {
        // Reads the private tasks map of the scheduler service by reflection and takes the
        // schedule named 数据库备份.
        @SuppressWarnings("unchecked")
        ScheduledFuture<?> future = ((Map<String, ScheduledFuture<?>>) ReflectionTestUtils.getField(tasks, "tasks")).get("数据库备份");
        // The next run is today at 03:00, or tomorrow if that moment has passed. At 10:00 it is
        // tomorrow 03:00, 1020 minutes away, and the future's delay must fall within a minute of
        // that.
        LocalDateTime next = LocalDate.now().atTime(3, 0);
        if (!next.isAfter(LocalDateTime.now())) {
            next = next.plusDays(1);
        }
        assertThat(future.getDelay(TimeUnit.MINUTES)).isCloseTo(Duration.between(LocalDateTime.now(), next).toMinutes(),
                org.assertj.core.data.Offset.offset(1L));
    }

    @Test
    void aBackupDumpsZipsAndStampsTheCycleAndIsListedNewestFirst() throws Exception {
        set("db_backup_cycle", "1");
        // The dump ends up only in a dated zip: the zip holds an entry ending
        // db_pisces_test_1.sql, the dated folder is gone, and the cycle is stamped with today.
        backupService.dbBackup();
        File zip = dir.resolve(today + ".zip").toFile();
        try (ZipFile z = new ZipFile(zip)) {
            assertThat(z.stream().map(e -> e.getName())).anyMatch(n -> n.endsWith("db_pisces_test_1.sql"));
        }
        assertThat(dir.resolve(today)).doesNotExist();
        assertThat(cycle()).isEqualTo("1|" + today);

        Files.delete(zip.toPath());
        // With today already stamped, a second call makes nothing, even though the zip was
        // deleted.
        backupService.dbBackup();
        assertThat(zip).doesNotExist();

        Files.createFile(dir.resolve("2020-01-01.zip"));
        Files.createFile(dir.resolve("2030-01-01.zip"));
        // Only the two empty zips remain, listed by name newest first, so 2030 comes before 2020.
        ModelAndView mv = mvc.perform(get("/dbBackup/backupList").session(superadmin())).andExpect(status().isOk()).andReturn().getModelAndView();
        assertThat(mv.getModel().get("fileNames")).isEqualTo(java.util.List.of("2030-01-01.zip", "2020-01-01.zip"));
    }

    @Test
    void theCycleDecidesWhetherABackupIsDue() {
        set("db_backup_cycle", "1|" + LocalDate.now().minusDays(1));
        // With cycle 1, a stamp from yesterday is not yet due, while one from two days ago is.
        backupService.dbBackup();
        assertThat(dir.resolve(today + ".zip")).doesNotExist();
        set("db_backup_cycle", "1|" + LocalDate.now().minusDays(2));
        backupService.dbBackup();
        assertThat(dir.resolve(today + ".zip")).exists();
    }

    @Test
    void aUrlWithoutPortUses3306AndABadUrlIsSkipped() {
        set("db_backup_cycle", "1");
        // Added first, the override outranks the application's datasource URL. This URL has no
        // port, and the backup still produces a zip.
        env.getPropertySources().addFirst(new MapPropertySource("test-datasource",
                Map.of("spring.datasource.url", "jdbc:mysql://127.0.0.1/pisces_test")));
        backupService.dbBackup();
        assertThat(dir.resolve(today + ".zip")).exists();

        set("db_backup_cycle", "1");
        // Replacing the source keeps its name, so the cleanup still removes it.
        env.getPropertySources().replace("test-datasource", new MapPropertySource("test-datasource",
                Map.of("spring.datasource.url", "jdbc:oracle:thin:@127.0.0.1:1521:orcl")));
        // nothing is dumped, so there is no dated folder to zip and the cycle stays as it was
        assertThatThrownBy(() -> backupService.dbBackup()).hasMessageContaining("not exist");
        assertThat(dir.resolve(today)).doesNotExist();
        assertThat(cycle()).isEqualTo("1");
    }

    @Test
    void systemStatusShowsMemoryAndCpu() throws Exception {
        ModelAndView mv = mvc.perform(get("/pisces/operation/systemStatus").session(superadmin())).andExpect(status().isOk()).andReturn().getModelAndView();
        // Total memory and free physical memory must be positive, while the two CPU loads need
        // only be present.
        assertThat((Long) mv.getModel().get("totalMemory")).isPositive();
        assertThat((Double) mv.getModel().get("freePhysicalMemorySize")).isPositive();
        assertThat(mv.getModel()).containsKeys("systemCpuLoad", "processCpuLoad");
        // This call carries no session and must still answer with non-empty data.
        mvc.perform(get("/pisces/operation/all")).andExpect(status().isOk()).andExpect(jsonPath("$.data").isNotEmpty());
    }
}
