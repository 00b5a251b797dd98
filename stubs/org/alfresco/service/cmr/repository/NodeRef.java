// Stand-in for Alfresco's NodeRef.
package org.alfresco.service.cmr.repository;

public record NodeRef(String id)
{
}
