// Stand-in for Spring Surf's AbstractLifecycleBean: calls onBootstrap and onShutdown as its own context starts and closes.
package org.springframework.extensions.surf.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationContextEvent;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

public abstract class AbstractLifecycleBean implements ApplicationListener<ApplicationContextEvent>, ApplicationContextAware
{
    private ApplicationContext applicationContext;

    public void setApplicationContext(ApplicationContext applicationContext)
    {
        this.applicationContext = applicationContext;
    }

    public void onApplicationEvent(ApplicationContextEvent event)
    {
        if (event.getApplicationContext() != applicationContext)
        {
            return;
        }
        if (event instanceof ContextRefreshedEvent)
        {
            onBootstrap(event);
        }
        else if (event instanceof ContextClosedEvent)
        {
            onShutdown(event);
        }
    }

    protected abstract void onBootstrap(ApplicationEvent event);

    protected abstract void onShutdown(ApplicationEvent event);
}
