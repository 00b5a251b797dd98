// Stand-in for Alfresco's start: loads the context files named on its command line, then prints the repository.
package org.alfresco.standin;

import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;

public class Launcher
{
    public static void main(String[] args)
    {
        InMemoryRepository repository = new InMemoryRepository();
        GenericXmlApplicationContext context = start(repository, args);
        System.out.print(repository);
        context.close();
    }

    public static GenericXmlApplicationContext start(InMemoryRepository repository, String... locations)
    {
        GenericXmlApplicationContext context = new GenericXmlApplicationContext();
        // Plain locations load as files from the working directory rather than from the classpath.
        context.setResourceLoader(new FileSystemResourceLoader());
        context.getBeanFactory().registerSingleton("ServiceRegistry", repository);
        context.load(locations);
        context.refresh();
        return context;
    }
}
