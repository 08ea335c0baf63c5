/*
 * Exposes two diagnostics endpoints under /pisces/operation. systemStatus collects JVM heap
 * figures from Runtime and host figures from the operating system MXBean into a model map, leaving
 * disk space and boot time as empty strings. all reads the embedded Tomcat connector's executor
 * and returns its text form in a ResponseVo with code 0.
 */
package org.obdeno.pisces.operation.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

import org.apache.catalina.startup.Tomcat;
import org.obdeno.simpleweb.auth.PublicMethod;
import org.obdeno.simpleweb.model.ResponseVo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.embedded.tomcat.TomcatWebServer;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/pisces/operation")
public class StatusController {

    private static final Logger log = LoggerFactory.getLogger(StatusController.class);
    @Autowired
    private ServletWebServerApplicationContext applicationContext;

    @ResponseBody
    @RequestMapping(value = "/systemStatus")
    public ModelAndView systemStatus() {
        ModelAndView mv = new ModelAndView();
        mv.addObject("freeSpace", "");
        mv.addObject("totalSpace", "");

        Runtime runtime = Runtime.getRuntime();
        //单位MB
        long totalMemory = runtime.totalMemory() / 1024L / 1024L;
        long freeMemory = runtime.freeMemory() / 1024L / 1024L;
        // Subtracts the already truncated MB values, e.g. 536,870,912 bytes total becomes 512 and
        // the difference is taken between such whole numbers.
        long usedMemory = totalMemory - freeMemory;
        mv.addObject("totalMemory", totalMemory);
        mv.addObject("freeMemory", freeMemory);
        mv.addObject("usedMemory", usedMemory);

        OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
        // The MXBean is turned into JSON through its getters and parsed back so the extended
        // figures below can be read by key; an absent key makes getDouble return null and the
        // arithmetic then throws NullPointerException.
        String osJson = JSON.toJSONString(osBean, true);
        JSONObject json = JSON.parseObject(osJson);
        // Bytes divided by 1024 three times give gigabytes as a double.
        mv.addObject("freePhysicalMemorySize", json.getDouble("freePhysicalMemorySize") / 1024 / 1024 / 1024);

        // A load fraction such as 0.25 becomes 25.0 percent.
        mv.addObject("systemCpuLoad", json.getDouble("systemCpuLoad") * 100);
        mv.addObject("processCpuLoad", json.getDouble("processCpuLoad") * 100);

        mv.addObject("osJson", osJson);

        mv.addObject("lastBootTime", "");

        return mv;
    }


    @RequestMapping(value = "/all")
    @ResponseBody
    @PublicMethod
    public ResponseVo<String> all(){
        // The cast assumes the embedded server is Tomcat; any other server type throws
        // ClassCastException.
        Tomcat tomcat = ((TomcatWebServer) applicationContext.getWebServer()).getTomcat();
        String tomcatLog = tomcat.getConnector().getProtocolHandler().getExecutor().toString();
        return ResponseVo.BUILDER().setData(tomcatLog).setCode(0);
    }
}
