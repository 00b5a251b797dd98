// Stand-in for Alfresco's NodeLocatorService.
package org.alfresco.service.cmr.repository;

import java.io.Serializable;
import java.util.Map;

public interface NodeLocatorService
{
    NodeRef getNode(String locatorName, NodeRef source, Map<String, Serializable> params);
}
