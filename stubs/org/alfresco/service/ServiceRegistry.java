// Stand-in for Alfresco's ServiceRegistry.
package org.alfresco.service;

import org.alfresco.service.cmr.model.FileFolderService;
import org.alfresco.service.cmr.repository.NodeLocatorService;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.cmr.security.AuthorityService;
import org.alfresco.service.cmr.security.MutableAuthenticationService;
import org.alfresco.service.cmr.security.PersonService;
import org.alfresco.service.namespace.NamespaceService;
import org.alfresco.service.transaction.TransactionService;

public interface ServiceRegistry
{
    FileFolderService getFileFolderService();

    NodeService getNodeService();

    NodeLocatorService getNodeLocatorService();

    TransactionService getTransactionService();

    MutableAuthenticationService getAuthenticationService();

    PersonService getPersonService();

    AuthorityService getAuthorityService();

    NamespaceService getNamespaceService();
}
