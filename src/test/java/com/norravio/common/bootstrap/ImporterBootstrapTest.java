/*
 * Tests that ImporterBootstrap creates folders and content nodes under the repository's company
 * home when its context starts, and that FileFolderUtil finds or makes a folder path. Each import
 * entry is a map with a path, an overwrite flag given as a string and a Properties object keyed by
 * prefixed names. The helper file builds such a map from name-value pairs, and importFiles runs
 * one entry through a bootstrap in a throwaway Spring context. Results are read from the
 * repository dump, where each node line shows path, type and properties, plus mimetype, encoding,
 * locale and text for content.
 */
package com.norravio.common.bootstrap;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.norravio.common.node.FileFolderUtil;

import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.standin.InMemoryRepository;
import org.alfresco.standin.Launcher;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

public class ImporterBootstrapTest
{
    private final InMemoryRepository repository = new InMemoryRepository();

    @Test
    public void importsFoldersAndFilesAtStart()
    {
        // example/module-context.xml is read relative to the working directory; closing the
        // context right away leaves the imported nodes in place for the checks.
        Launcher.start(repository, "example/module-context.xml").close();
        assertThat(repository.toString(), containsString("/Company Home/Sales/Shared/Price Lists cm:folder {cm:name=Price Lists, cm:title=Price lists of the sales team}\n"
            + "/Company Home/Sales/Shared/Price Lists/prices-2027.txt cm:content {cm:name=prices-2027.txt, cm:title=Prices 2027} text/plain UTF-8 en_US: Price list 2027, revised"));
        assertThat(repository.toString(), containsString("/Company Home/Sales/Shared/welcome.txt cm:content {cm:name=welcome.txt} text/plain UTF-8 en_US: Welcome"));
    }

    @Test
    public void getsOrCreatesAFolderPathUnderCompanyHome()
    {
        FileFolderUtil util = new FileFolderUtil(repository);
        NodeRef made = util.getOrCreatePath("/Sales/Shared/");
        assertEquals(made, util.getOrCreatePath("Sales/Shared"));
        // Slashes at either end are expected to make no difference, and "/" alone must resolve to
        // company home itself.
        assertEquals(repository.getNode("companyhome", null, null), util.getOrCreatePath("/"));
        // Shared followed directly by Groups: shows it is the last node in the dump, so the
        // repeated call made no second folder.
        assertThat(repository.toString(), containsString("\n/Company Home/Sales/Shared cm:folder {cm:name=Shared}\nGroups:"));
    }

    @Test
    public void rewritesAnExistingNodeOnlyWithOverwrite()
    {
        importFiles(file("Sales", "false", "cm:name", "a.txt", "cm:content", "contentUrl=files/prices.txt|encoding=UTF-8"));
        importFiles(file("Sales", "false", "cm:name", "a.txt", "cm:content", "contentUrl=files/welcome.txt|encoding=UTF-8"));
        // The expected text matches inside /Company Home/Sales/a.txt. The content value names no
        // mimetype or locale, and the dump shows null and an empty locale. The first file's text
        // stays because overwrite was false.
        assertThat(repository.toString(), containsString("/Sales/a.txt cm:content {cm:name=a.txt} null UTF-8 : Price list"));

        importFiles(file("Sales", "true", "cm:name", "a.txt", "cm:content", "contentUrl=files/welcome.txt|encoding=UTF-8"));
        assertThat(repository.toString(), containsString("/Sales/a.txt cm:content {cm:name=a.txt} null UTF-8 : Welcome"));
    }

    @Test
    public void stopsWithoutAMandatoryProperty()
    {
        // A folder entry without cm:name, and further down a content entry without cm:content,
        // must each throw IllegalArgumentException.
        Map<String, Object> folder = file("Sales", "false", "cm:title", "Sales");
        folder.put("type", "cm:folder");
        assertThrows(IllegalArgumentException.class, () -> importFiles(folder));
        assertThrows(IllegalArgumentException.class, () -> importFiles(file("Sales", "false", "cm:name", "a.txt")));
    }

    @Test
    public void onlyMakesThePathOfAnEntryWithoutProperties()
    {
        Map<String, Object> entry = file("Sales/Shared", "false");
        entry.remove("properties");
        importFiles(entry);
        assertThat(repository.toString(), containsString("\n/Company Home/Sales/Shared cm:folder {cm:name=Shared}\nGroups:"));
    }

    /**
     * Builds an entry from name-value pairs; an odd count throws ArrayIndexOutOfBoundsException.
     * The HashMap copy is needed because Map.of is immutable and the tests add or remove keys.
     */
    private Map<String, Object> file(String path, String overwrite, String... properties)
    {
        Properties props = new Properties();
        for (int i = 0; i < properties.length; i += 2)
        {
            props.setProperty(properties[i], properties[i + 1]);
        }
        return new HashMap<>(Map.of("path", path, "overwrite", overwrite, "properties", props));
    }

    private void importFiles(Map<String, Object> file)
    {
        ImporterBootstrap bootstrap = new ImporterBootstrap();
        bootstrap.setServiceRegistry(repository);
        bootstrap.setFiles(List.of(file));
        try (GenericApplicationContext context = new GenericApplicationContext())
        {
            context.registerBean(ImporterBootstrap.class, () -> bootstrap);
            context.refresh();
        }
    }
}
