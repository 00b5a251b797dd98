// Stand-in for Alfresco's NamespaceService.
package org.alfresco.service.namespace;

import java.util.Collection;

public interface NamespaceService
{
    String CONTENT_MODEL_1_0_URI = "http://www.alfresco.org/model/content/1.0";

    String getNamespaceURI(String prefix);

    Collection<String> getPrefixes(String namespaceURI);
}
