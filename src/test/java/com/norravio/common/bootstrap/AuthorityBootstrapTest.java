/*
 * Tests that AuthorityBootstrap fills an InMemoryRepository with groups, persons and logins when
 * its Spring context starts. It also checks that nothing is written when the bootstrap is disabled
 * or the repository refuses new logins, and what skipExisting does with entries that already
 * exist. Each test compares the repository's toString dump, whole or by substring. The helper
 * start sets up one group and one user in code and refreshes a context that holds only that
 * bootstrap.
 */
package com.norravio.common.bootstrap;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alfresco.model.ContentModel;
import org.alfresco.service.cmr.security.AuthorityType;
import org.alfresco.standin.InMemoryRepository;
import org.alfresco.standin.Launcher;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

public class AuthorityBootstrapTest
{
    /**
     * JUnit makes a new instance for each test, so every test starts from a repository that holds
     * only company home.
     */
    private final InMemoryRepository repository = new InMemoryRepository();

    @Test
    public void importsGroupsUsersAndLoginsAtStart()
    {
        Launcher.start(repository, "example/module-context.xml").close();
        assertThat(repository.toString(), containsString("GROUP_SALES \"Sales Team\" zones [APP.DEFAULT, AUTH.ALF] members [GROUP_SALES_EUROPE, bob]\n"
            + "GROUP_SALES_EUROPE \"SALES_EUROPE\" zones [APP.DEFAULT, AUTH.ALF] members [alice]\nPersons:\n"
            + "alice {cm:email=alice@example.com, cm:firstName=Alice, cm:lastName=Smith, cm:userName=alice}\n"));
        // Logins are kept in a TreeMap, so the names come out sorted, not in the order they were
        // imported.
        assertThat(repository.toString(), containsString("Logins: [alice, bob, carol]\n"));
    }

    @Test
    public void skipsExistingOnesOrMakesThemAnew()
    {
        repository.createAuthority(AuthorityType.GROUP, "SALES", "Old", Set.of("OLD"));
        repository.createPerson(Map.of(ContentModel.PROP_USERNAME, "alice"));
        repository.createAuthentication("alice", "old".toCharArray());
        String before = repository.toString();
        // With skipExisting the dump must stay the same: the old group keeps its display name and
        // zone, and alice is not added to it.
        start(true, true);
        assertEquals(before, repository.toString());

        // Without skipExisting the group, person and login are made anew: the group now has
        // display name Sales, the default zones and member alice, and the person has only the
        // configured properties.
        start(true, false);
        assertThat(repository.toString(), containsString("GROUP_SALES \"Sales\" zones [APP.DEFAULT, AUTH.ALF] members [alice]\n"
            + "Persons:\nalice {cm:firstName=Alice, cm:userName=alice}\nLogins: [alice]\n"));
    }

    @Test
    public void makesNothingWhenDisabledOrLoginCreationIsNotAllowed()
    {
        String empty = repository.toString();
        start(false, true);
        assertEquals(empty, repository.toString());

        // The whole dump is expected to stay unchanged, so refusing logins stops the group from
        // being made too, not only the user.
        repository.setAuthenticationCreationAllowed(false);
        start(true, true);
        assertEquals(empty, repository.toString());
    }

    private void start(boolean enabled, boolean skipExisting)
    {
        AuthorityBootstrap bootstrap = new AuthorityBootstrap();
        bootstrap.setServiceRegistry(repository);
        bootstrap.setAuthorities(List.of(Map.<String, Serializable>of("cm:authorityName", "GROUP_SALES", "cm:name", "Sales"),
            Map.of("cm:userName", "alice", "cm:firstName", "Alice", "usr:password", "secret", "memberOf", "GROUP_SALES")));
        bootstrap.setEnabled(enabled);
        bootstrap.setSkipExisting(skipExisting);
        try (GenericApplicationContext context = new GenericApplicationContext())
        {
            context.registerBean(AuthorityBootstrap.class, () -> bootstrap);
            context.refresh();
        }
    }
}
