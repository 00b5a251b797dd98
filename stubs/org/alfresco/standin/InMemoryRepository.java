// Stand-in for the Alfresco repository: nodes, groups, persons and logins kept in memory behind its services.
package org.alfresco.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.alfresco.model.ContentModel;
import org.alfresco.repo.transaction.RetryingTransactionHelper;
import org.alfresco.service.ServiceRegistry;
import org.alfresco.service.cmr.model.FileFolderService;
import org.alfresco.service.cmr.model.FileInfo;
import org.alfresco.service.cmr.repository.ChildAssociationRef;
import org.alfresco.service.cmr.repository.ContentWriter;
import org.alfresco.service.cmr.repository.NodeLocatorService;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.cmr.security.AuthorityService;
import org.alfresco.service.cmr.security.AuthorityType;
import org.alfresco.service.cmr.security.MutableAuthenticationService;
import org.alfresco.service.cmr.security.PersonService;
import org.alfresco.service.namespace.NamespaceService;
import org.alfresco.service.namespace.QName;
import org.alfresco.service.transaction.TransactionService;

public class InMemoryRepository implements ServiceRegistry, FileFolderService, NodeService, NodeLocatorService,
    TransactionService, MutableAuthenticationService, PersonService, AuthorityService, NamespaceService
{
    private static final Map<String, String> PREFIXES = Map.of("cm", CONTENT_MODEL_1_0_URI);

    private final Map<NodeRef, Node> nodes = new HashMap<>();
    private final Map<String, Group> groups = new TreeMap<>();
    private final Map<String, Map<QName, Serializable>> persons = new TreeMap<>();
    private final Map<String, char[]> authentications = new TreeMap<>();
    private final NodeRef companyHome = add(null, ContentModel.TYPE_FOLDER, Map.of(ContentModel.PROP_NAME, "Company Home"));
    private boolean authenticationCreationAllowed = true;

    private record Group(String displayName, Set<String> zones, Set<String> members)
    {
    }

    private static class Node implements ContentWriter
    {
        private final QName type;
        private final Map<QName, Serializable> properties;
        private final Map<String, NodeRef> children = new TreeMap<>();
        private String encoding;
        private Locale locale;
        private String mimetype;
        private byte[] content;

        Node(QName type, Map<QName, Serializable> properties)
        {
            this.type = type;
            this.properties = new HashMap<>(properties);
        }

        public void setEncoding(String encoding)
        {
            this.encoding = encoding;
        }

        public void setLocale(Locale locale)
        {
            this.locale = locale;
        }

        public void setMimetype(String mimetype)
        {
            this.mimetype = mimetype;
        }

        public void putContent(InputStream is) throws IOException
        {
            try (is)
            {
                content = is.readAllBytes();
            }
        }
    }

    /**
     * A duplicate child name throws IllegalStateException here, where Alfresco's services throw
     * their own duplicate-name exceptions.
     */
    private NodeRef add(NodeRef parent, QName type, Map<QName, Serializable> properties)
    {
        String name = (String) properties.get(ContentModel.PROP_NAME);
        NodeRef nodeRef = new NodeRef("node" + nodes.size());
        if (parent != null && nodes.get(parent).children.putIfAbsent(name, nodeRef) != null)
        {
            throw new IllegalStateException("a node named " + name + " exists already");
        }
        nodes.put(nodeRef, new Node(type, properties));
        return nodeRef;
    }

    public NodeRef searchSimple(NodeRef contextNodeRef, String name)
    {
        return nodes.get(contextNodeRef).children.get(name);
    }

    public FileInfo create(NodeRef parentNodeRef, String name, QName typeQName)
    {
        NodeRef nodeRef = add(parentNodeRef, typeQName, Map.of(ContentModel.PROP_NAME, name));
        return () -> nodeRef;
    }

    /**
     * Hands out the node itself as its writer, so all writers for one node share its fields;
     * Alfresco gives a separate writer on each call.
     */
    public ContentWriter getWriter(NodeRef nodeRef)
    {
        return nodes.get(nodeRef);
    }

    /**
     * The association type and name are ignored here, while Alfresco records both on the new child
     * association.
     */
    public ChildAssociationRef createNode(NodeRef parentRef, QName assocTypeQName, QName assocQName, QName nodeTypeQName, Map<QName, Serializable> properties)
    {
        return new ChildAssociationRef(add(parentRef, nodeTypeQName, properties));
    }

    /**
     * Only the companyhome locator is known and any other name gives null, where Alfresco offers
     * further locators.
     */
    public NodeRef getNode(String locatorName, NodeRef source, Map<String, Serializable> params)
    {
        return "companyhome".equals(locatorName) ? companyHome : null;
    }

    public RetryingTransactionHelper getRetryingTransactionHelper()
    {
        return new RetryingTransactionHelper();
    }

    public boolean isAuthenticationCreationAllowed()
    {
        return authenticationCreationAllowed;
    }

    public void setAuthenticationCreationAllowed(boolean authenticationCreationAllowed)
    {
        this.authenticationCreationAllowed = authenticationCreationAllowed;
    }

    public boolean authenticationExists(String userName)
    {
        return authentications.containsKey(userName);
    }

    public void deleteAuthentication(String userName)
    {
        authentications.remove(userName);
    }

    public void createAuthentication(String userName, char[] password)
    {
        if (authentications.putIfAbsent(userName, password.clone()) != null)
        {
            throw new IllegalStateException("a login for " + userName + " exists already");
        }
    }

    public boolean personExists(String userName)
    {
        return persons.containsKey(userName);
    }

    public void deletePerson(String userName)
    {
        persons.remove(userName);
    }

    public void createPerson(Map<QName, Serializable> properties)
    {
        String userName = (String) properties.get(ContentModel.PROP_USERNAME);
        if (persons.putIfAbsent(userName, new HashMap<>(properties)) != null)
        {
            throw new IllegalStateException("a person " + userName + " exists already");
        }
    }

    public String getShortName(String name)
    {
        return name.substring(AuthorityType.getAuthorityType(name).getPrefixString().length());
    }

    public boolean authorityExists(String name)
    {
        return groups.containsKey(name);
    }

    public void deleteAuthority(String name)
    {
        groups.remove(name);
        groups.values().forEach(group -> group.members().remove(name));
    }

    public Set<String> getDefaultZones()
    {
        return Set.of("APP.DEFAULT", "AUTH.ALF");
    }

    public String createAuthority(AuthorityType type, String shortName, String authorityDisplayName, Set<String> authorityZones)
    {
        String name = type.getPrefixString() + shortName;
        if (groups.putIfAbsent(name, new Group(authorityDisplayName, new TreeSet<>(authorityZones), new TreeSet<>())) != null)
        {
            throw new IllegalStateException("an authority " + name + " exists already");
        }
        return name;
    }

    public void addAuthority(Collection<String> parentNames, String childName)
    {
        for (String parentName : parentNames)
        {
            if (!groups.containsKey(parentName))
            {
                throw new IllegalArgumentException("no authority " + parentName);
            }
            groups.get(parentName).members().add(childName);
        }
    }

    /**
     * Only the cm prefix is registered, so other prefixes give null; Alfresco knows the prefixes
     * of every loaded model.
     */
    public String getNamespaceURI(String prefix)
    {
        return PREFIXES.get(prefix);
    }

    public Collection<String> getPrefixes(String namespaceURI)
    {
        return PREFIXES.keySet().stream().filter(prefix -> PREFIXES.get(prefix).equals(namespaceURI)).collect(Collectors.toList());
    }

    public FileFolderService getFileFolderService()
    {
        return this;
    }

    public NodeService getNodeService()
    {
        return this;
    }

    public NodeLocatorService getNodeLocatorService()
    {
        return this;
    }

    public TransactionService getTransactionService()
    {
        return this;
    }

    public MutableAuthenticationService getAuthenticationService()
    {
        return this;
    }

    public PersonService getPersonService()
    {
        return this;
    }

    public AuthorityService getAuthorityService()
    {
        return this;
    }

    public NamespaceService getNamespaceService()
    {
        return this;
    }

    @Override
    public String toString()
    {
        StringBuilder out = new StringBuilder("Nodes:\n");
        appendNode(out, "", companyHome);
        out.append("Groups:\n");
        groups.forEach((name, group) -> out.append(name + " \"" + group.displayName() + "\" zones " + group.zones() + " members " + group.members() + "\n"));
        out.append("Persons:\n");
        persons.forEach((userName, properties) -> out.append(userName + " " + prefixed(properties) + "\n"));
        return out.append("Logins: " + authentications.keySet() + "\n").toString();
    }

    private void appendNode(StringBuilder out, String parentPath, NodeRef nodeRef)
    {
        Node node = nodes.get(nodeRef);
        String path = parentPath + "/" + node.properties.get(ContentModel.PROP_NAME);
        out.append(path + " " + node.type.toPrefixString(this) + " " + prefixed(node.properties));
        if (node.content != null)
        {
            out.append(" " + node.mimetype + " " + node.encoding + " " + node.locale + ": " + new String(node.content, Charset.forName(node.encoding)).strip());
        }
        out.append("\n");
        node.children.values().forEach(child -> appendNode(out, path, child));
    }

    private Map<String, Serializable> prefixed(Map<QName, Serializable> properties)
    {
        Map<String, Serializable> result = new TreeMap<>();
        properties.forEach((name, value) -> result.put(name.toPrefixString(this), value));
        return result;
    }
}
