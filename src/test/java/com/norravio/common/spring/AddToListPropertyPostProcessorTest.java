/*
 * Tests AddToListPropertyPostProcessor, which changes a list property on another bean's definition
 * before that bean is made. One test runs the example module context and expects a group whose
 * members come from another module's list. The others register a target definition by hand with
 * authorities [a, b, c], run the processor with a position and additions, and read the
 * definition's property back after refresh.
 */
package com.norravio.common.spring;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import java.util.ArrayList;
import java.util.List;

import com.norravio.common.bootstrap.AuthorityBootstrap;

import org.alfresco.standin.InMemoryRepository;
import org.alfresco.standin.Launcher;
import org.junit.Test;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.support.GenericApplicationContext;

public class AddToListPropertyPostProcessorTest
{
    @Test
    public void addsEntriesToAnotherModulesListBeforeItsBeanIsMade()
    {
        InMemoryRepository repository = new InMemoryRepository();
        Launcher.start(repository, "example/module-context.xml").close();
        assertThat(repository.toString(), containsString("GROUP_PARTNERS \"Partners\" zones [APP.DEFAULT, AUTH.ALF] members [bob, carol]\n"));
    }

    @Test
    public void insertsAtThePositionOrTheNearerEnd()
    {
        // Worked from [a, b, c]: 1 inserts before b, 9 lies past the end and appends, -2 lands
        // before c, and -9 lies before the start and prepends.
        assertEquals(List.of("a", "x", "y", "b", "c"), insert("authorities", 1, "x", "y"));
        assertEquals(List.of("a", "b", "c", "x"), insert("authorities", 9, "x"));
        assertEquals(List.of("a", "b", "x", "y", "c"), insert("authorities", -2, "x", "y"));
        assertEquals(List.of("x", "a", "b", "c"), insert("authorities", -9, "x"));
    }

    @Test
    public void startsTheListWhereItIsUnsetOrUndeclared()
    {
        // A property set to null and one that is not declared at all must both end up as a new
        // list holding just the additions.
        assertEquals(List.of("x"), insert("unset", 0, "x"));
        assertEquals(List.of("x"), insert("undeclared", 0, "x"));
    }

    private Object insert(String property, int position, String... additions)
    {
        try (GenericApplicationContext context = new GenericApplicationContext())
        {
            // The target is abstract, so Spring keeps only its definition and never builds an
            // AuthorityBootstrap from these plain string entries.
            context.registerBeanDefinition("target", BeanDefinitionBuilder.genericBeanDefinition(AuthorityBootstrap.class)
                .addPropertyValue("authorities", new ArrayList<>(List.of("a", "b", "c"))).addPropertyValue("unset", null).setAbstract(true).getBeanDefinition());
            context.registerBeanDefinition("adder", BeanDefinitionBuilder.genericBeanDefinition(AddToListPropertyPostProcessor.class)
                .addPropertyValue("beanName", "target").addPropertyValue("propertyName", property)
                .addPropertyValue("additionalProperties", List.of(additions)).addPropertyValue("position", position).getBeanDefinition());
            context.refresh();
            return context.getBeanDefinition("target").getPropertyValues().get(property);
        }
    }
}
