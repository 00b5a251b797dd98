// Stand-in for Alfresco's QName.
package org.alfresco.service.namespace;

public record QName(String namespaceURI, String localName)
{
    public static QName createQName(String namespaceURI, String localName)
    {
        return new QName(namespaceURI, localName);
    }

    public static QName createQName(String prefixedName, NamespaceService namespaceService)
    {
        String[] parts = prefixedName.split(":", 2);
        // A name with no prefix throws here, while Alfresco resolves it in the default namespace.
        String namespaceURI = parts.length == 2 ? namespaceService.getNamespaceURI(parts[0]) : null;
        if (namespaceURI == null)
        {
            throw new IllegalArgumentException("no namespace for " + prefixedName);
        }
        return new QName(namespaceURI, parts[1]);
    }

    public static String createValidLocalName(String name)
    {
        return name.replaceAll("[^\\w.-]", "_");
    }

    public String toPrefixString(NamespaceService namespaceService)
    {
        return namespaceService.getPrefixes(namespaceURI).iterator().next() + ":" + localName;
    }
}
