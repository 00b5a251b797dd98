// Stand-in for Alfresco's ChildAssociationRef.
package org.alfresco.service.cmr.repository;

public record ChildAssociationRef(NodeRef childRef)
{
    public NodeRef getChildRef()
    {
        return childRef;
    }
}
