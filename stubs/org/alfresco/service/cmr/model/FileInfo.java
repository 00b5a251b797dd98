// Stand-in for Alfresco's FileInfo.
package org.alfresco.service.cmr.model;

import org.alfresco.service.cmr.repository.NodeRef;

public interface FileInfo
{
    NodeRef getNodeRef();
}
