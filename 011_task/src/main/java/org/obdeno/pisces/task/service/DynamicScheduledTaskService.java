package org.obdeno.pisces.task.service;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Service;
import org.springframework.util.ReflectionUtils;

/**
 * Runs bean methods on schedules that are set at run time, one schedule per name.
 */
@Service
public class DynamicScheduledTaskService {
    private final ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();
    private final Map<String, ScheduledFuture<?>> tasks = new ConcurrentHashMap<>();

    public DynamicScheduledTaskService() {
        scheduler.setThreadNamePrefix("pisces-task-");
        scheduler.initialize();
    }

    /**
     * Runs the named no-argument method of the bean every day at hour:minute. A schedule of the same
     * name is replaced.
     */
    public void 每天X点Y分运行(String name, int hour, int minute, Object bean, String methodName) {
        Method method = ReflectionUtils.findMethod(bean.getClass(), methodName);
        if (method == null) {
            throw new IllegalArgumentException("没有方法 " + methodName);
        }
        ScheduledFuture<?> old = tasks.put(name, scheduler.schedule(() -> ReflectionUtils.invokeMethod(method, bean),
                new CronTrigger("0 " + minute + " " + hour + " * * *")));
        if (old != null) {
            old.cancel(false);
        }
    }
}
