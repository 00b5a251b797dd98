// Stand-in for Alfresco's ContentModel.
package org.alfresco.model;

import static org.alfresco.service.namespace.NamespaceService.CONTENT_MODEL_1_0_URI;

import org.alfresco.service.namespace.QName;

public interface ContentModel
{
    QName TYPE_FOLDER = QName.createQName(CONTENT_MODEL_1_0_URI, "folder");
    QName ASSOC_CONTAINS = QName.createQName(CONTENT_MODEL_1_0_URI, "contains");
    QName PROP_NAME = QName.createQName(CONTENT_MODEL_1_0_URI, "name");
    QName PROP_CONTENT = QName.createQName(CONTENT_MODEL_1_0_URI, "content");
    QName PROP_USERNAME = QName.createQName(CONTENT_MODEL_1_0_URI, "userName");
    QName PROP_FIRSTNAME = QName.createQName(CONTENT_MODEL_1_0_URI, "firstName");
    QName PROP_LASTNAME = QName.createQName(CONTENT_MODEL_1_0_URI, "lastName");
    QName PROP_EMAIL = QName.createQName(CONTENT_MODEL_1_0_URI, "email");
}
