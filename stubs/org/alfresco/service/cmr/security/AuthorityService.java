// Stand-in for Alfresco's AuthorityService.
package org.alfresco.service.cmr.security;

import java.util.Collection;
import java.util.Set;

public interface AuthorityService
{
    String getShortName(String name);

    boolean authorityExists(String name);

    void deleteAuthority(String name);

    Set<String> getDefaultZones();

    String createAuthority(AuthorityType type, String shortName, String authorityDisplayName, Set<String> authorityZones);

    void addAuthority(Collection<String> parentNames, String childName);
}
