/*
 * Reads the URL, username and password of spring.datasource from the Spring Environment held by
 * ApplicationContextHolder. It returns them as a list that always holds exactly one
 * DataSourceConfig.
 */
package org.obdeno.pisces.operation.util;

import java.util.List;

import org.obdeno.core.component.ApplicationContextHolder;
import org.springframework.core.env.Environment;

/**
 * The program's own datasource settings (spring.datasource.*).
 */
public class DatasourceConfigUtil {

    public static List<DataSourceConfig> getDatasource() {
        Environment env = ApplicationContextHolder.getContext().getEnvironment();
        DataSourceConfig config = new DataSourceConfig();
        config.setJdbcUrl(env.getProperty("spring.datasource.url"));
        config.setUsername(env.getProperty("spring.datasource.username"));
        // A missing password becomes the empty string, while a missing URL or username stays null.
        config.setPassword(env.getProperty("spring.datasource.password", ""));
        // List.of gives an unmodifiable list, so callers cannot add or remove entries.
        return List.of(config);
    }

    public static class DataSourceConfig {
        private String jdbcUrl;
        private String username;
        private String password;

        public String getJdbcUrl() {
            return jdbcUrl;
        }

        public void setJdbcUrl(String jdbcUrl) {
            this.jdbcUrl = jdbcUrl;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
