// Stand-in for Alfresco's PersonService.
package org.alfresco.service.cmr.security;

import java.io.Serializable;
import java.util.Map;

import org.alfresco.service.namespace.QName;

public interface PersonService
{
    boolean personExists(String userName);

    void deletePerson(String userName);

    void createPerson(Map<QName, Serializable> properties);
}
