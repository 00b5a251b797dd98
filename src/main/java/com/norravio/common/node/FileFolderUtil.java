/*
 * Walks a slash-separated path down from company home, finding each folder by name, creating any
 * that are missing, and returning the last node reached.
 */
package com.norravio.common.node;

import org.alfresco.model.ContentModel;
import org.alfresco.service.ServiceRegistry;
import org.alfresco.service.cmr.model.FileFolderService;
import org.alfresco.service.cmr.repository.NodeRef;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileFolderUtil {
    
    private final Log logger = LogFactory.getLog(this.getClass());
    
    /**
     * Must be set, through the constructor or the setter, before getOrCreatePath is called.
     */
    private ServiceRegistry serviceRegistry;

    
    public FileFolderUtil() {   
    }
    
    public FileFolderUtil(ServiceRegistry sr) {   
        this.serviceRegistry = sr;
    }

    /**
     * Creates a folder based on a string path.
     * 
     * @param path the path to create
     * @return the last folder of the path, or company home if the path has no segments
     */
    public NodeRef getOrCreatePath(String path) {
        FileFolderService fs = serviceRegistry.getFileFolderService();
        NodeRef parentNodeRef = serviceRegistry.getNodeLocatorService().getNode("companyhome", null, null);
        NodeRef result = parentNodeRef;

        // The path must not be null. Empty segments are skipped, so "/a//b/" visits a then b, and
        // "" or "/" returns company home itself.
        for(String pathSegment : path.split("/")) {
            if(pathSegment == null || pathSegment.isEmpty())
                continue;
            
            // Lookup is by exact name under the current parent; a missing segment is created as a
            // cm:folder and becomes the parent for the next segment.
            result = fs.searchSimple(parentNodeRef, pathSegment);

            if(result == null) {
                if(logger.isDebugEnabled()) {
                    logger.debug("Creating folder: " + pathSegment);
                }
                
                result = fs.create(parentNodeRef, pathSegment, ContentModel.TYPE_FOLDER).getNodeRef();
                parentNodeRef = result;
            } 
            else {
                parentNodeRef = result;
            }
        }

        return result;  
    }
    
    public void setServiceRegistry(ServiceRegistry serviceRegistry) {
        this.serviceRegistry = serviceRegistry;
    }
}
