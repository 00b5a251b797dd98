// Stand-in for Alfresco's MutableAuthenticationService.
package org.alfresco.service.cmr.security;

public interface MutableAuthenticationService
{
    boolean isAuthenticationCreationAllowed();

    boolean authenticationExists(String userName);

    void deleteAuthentication(String userName);

    void createAuthentication(String userName, char[] password);
}
