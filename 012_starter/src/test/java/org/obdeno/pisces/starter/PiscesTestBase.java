/*
 * Recreates the pisces_test MySQL schema and starts two local HTTP servers in a static
 * initializer. It then gives subclasses a MockMvc to drive the application, with login and
 * superadmin to get a signed-in session and refusal to read a business error's message. Because
 * the initializer sits in this shared base class, it runs once per JVM however many test classes
 * extend it. TestBeans adds two beans to the context. One records every settings update it is told
 * about. The other has cache-annotated methods that return a running call count, so a repeated
 * number shows the cache answered.
 */
package org.obdeno.pisces.starter;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.cache.aop.SimpleCache;
import org.obdeno.pisces.settings.entity.SystemSettings;
import org.obdeno.pisces.settings.service.SettingsUpdateEventHandler;
import org.obdeno.stubs.servers.HikStorageServer;
import org.obdeno.stubs.servers.SmsPlatformServer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The program as PiscesApplication joins it, on the test database (emptied once per run), with the
 * HIK storage and SMS platform stand-ins running.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
@Import(PiscesTestBase.TestBeans.class)
public abstract class PiscesTestBase {
    /**
     * Kept so subclasses can read the messages this server received; the storage server is started
     * without keeping a reference.
     */
    static final SmsPlatformServer sms;

    static {
        // The URL names no schema, so dropping and creating pisces_test does not depend on any
        // schema already existing.
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "pisces", "pisces");
             Statement st = c.createStatement()) {
            // Dropping before creating removes a schema left from an earlier run; utf8mb4 lets the
            // Chinese names and messages the tests store be saved and read back.
            st.execute("DROP DATABASE IF EXISTS pisces_test");
            st.execute("CREATE DATABASE pisces_test DEFAULT CHARACTER SET utf8mb4");
            new HikStorageServer(18090, "test-ak", "test-sk").start();
            // SmsTest points its sending settings at this port and writes this account into
            // mobile_mas_account; a different password there makes the login fail, as that test
            // expects.
            sms = new SmsPlatformServer(18091, "mas-user", "mas-pwd");
            sms.start();
        } catch (Exception e) {
            // Any failure here, such as the database being unreachable or a port being taken,
            // becomes an initializer error, so no subclass runs at all.
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    protected MockMvc mvc;

    /**
     * Posts the login form on a fresh mock session and returns that session, so later requests
     * made with it carry whatever the login stored; only HTTP 200 is asserted, not the response
     * body.
     */
    protected MockHttpSession login(String username, String password) throws Exception {
        MockHttpSession session = new MockHttpSession();
        mvc.perform(post("/doLogin").session(session).param("username", username).param("password", password))
                .andExpect(status().isOk());
        return session;
    }

    /**
     * The message of the business error that the request ends in.
     */
    protected String refusal(MockHttpServletRequestBuilder request) {
        // Relies on MockMvc rethrowing an exception the handler did not turn into a response. The
        // cause chain is walked because the BusinessException may arrive wrapped. An exception
        // with no BusinessException in its chain fails the test with that exception as cause.
        try {
            mvc.perform(request);
        } catch (Exception e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof BusinessException) {
                    return t.getMessage();
                }
            }
            throw new AssertionError(e);
        }
        throw new AssertionError("not refused");
    }

    /**
     * Signs in as the super administrator account that every test using it expects to exist from
     * start-up.
     */
    protected MockHttpSession superadmin() throws Exception {
        return login("superadmin", "Admin@123");
    }

    @TestConfiguration
    static class TestBeans {
        /**
         * A settings hook handed in the way other code hands one in.
         */
        @Bean
        RecordingSettingsHandler recordingSettingsHandler() {
            return new RecordingSettingsHandler();
        }

        @Bean
        CachedCounter cachedCounter() {
            return new CachedCounter();
        }
    }

    /**
     * Keeps every SystemSettings passed to onUpdated in arrival order and is never cleared, so
     * tests should look for a matching entry rather than count entries.
     */
    static class RecordingSettingsHandler implements SettingsUpdateEventHandler {
        final List<SystemSettings> received = new ArrayList<>();

        @Override
        public void onUpdated(SystemSettings settings) {
            received.add(settings);
        }
    }

    /**
     * Counts its calls, so a test sees whether the cache answered.
     */
    static class CachedCounter {
        /**
         * Shared by all three methods, so each return value is the total number of real calls so
         * far; getting the same number twice means the cache answered.
         */
        int calls;

        /**
         * Expires one second after caching; tests sleep 1100 ms to get past it.
         */
        @SimpleCache(timeoutSec = 1)
        public int shortLived(String name, int n) {
            return ++calls;
        }

        @SimpleCache(timeoutSec = 1, autoRefresh = true)
        public int refreshed(String name) throws InterruptedException {
            // The 200 ms pause makes a refresh take measurable time, so a call made right after
            // expiry can be seen getting the old value.
            Thread.sleep(200);
            return ++calls;
        }

        /**
         * Static and volatile so a test can switch it while a refresh may be reading it on another
         * thread.
         */
        static volatile boolean failing;

        @SimpleCache(timeoutSec = 1, autoRefresh = true)
        public int flaky(String name) {
            // While set, every real call throws, which lets a test see what the cache does when a
            // refresh fails.
            if (failing) {
                throw new IllegalStateException("refresh failed");
            }
            return ++calls;
        }
    }
}
