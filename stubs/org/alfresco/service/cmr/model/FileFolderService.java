// Stand-in for Alfresco's FileFolderService.
package org.alfresco.service.cmr.model;

import org.alfresco.service.cmr.repository.ContentWriter;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.namespace.QName;

public interface FileFolderService
{
    NodeRef searchSimple(NodeRef contextNodeRef, String name);

    FileInfo create(NodeRef parentNodeRef, String name, QName typeQName);

    ContentWriter getWriter(NodeRef nodeRef);
}
