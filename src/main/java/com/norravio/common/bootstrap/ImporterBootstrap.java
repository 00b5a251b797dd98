/*
 * Creates folders and content nodes in the repository at startup from a configured list of file
 * descriptions. onBootstrap runs importFiles as the system user in one read-write retrying
 * transaction. For each entry, importFiles makes sure the target path exists through
 * FileFolderUtil and works out the node name. It skips names that already exist unless overwrite
 * is set, then creates the node and, for content, streams its bytes from a Spring resource.
 * setServiceRegistry must run before startup because it also caches the file-folder and node
 * services used here.
 */
package com.norravio.common.bootstrap;

import com.norravio.common.node.FileFolderUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.alfresco.model.ContentModel;
import org.alfresco.repo.security.authentication.AuthenticationUtil;
import org.alfresco.repo.transaction.RetryingTransactionHelper;
import org.alfresco.service.ServiceRegistry;
import org.alfresco.service.cmr.model.FileFolderService;
import org.alfresco.service.cmr.repository.ChildAssociationRef;
import org.alfresco.service.cmr.repository.ContentData;
import org.alfresco.service.cmr.repository.ContentWriter;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.namespace.NamespaceService;
import org.alfresco.service.namespace.QName;
import org.alfresco.util.ParameterCheck;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.extensions.surf.util.AbstractLifecycleBean;

/**
 * files importer
 */
public class ImporterBootstrap extends AbstractLifecycleBean
{
    private final Log logger = LogFactory.getLog(getClass());
    private ServiceRegistry serviceRegistry;
    private FileFolderService fs;
    private NodeService ns;
    /**
     * Each map holds path, type, overwrite and a Properties object keyed by prefixed property
     * names.
     */
    private List<Map<String, Object>> files;


    @Override
    public void onBootstrap(ApplicationEvent event)
    {
        AuthenticationUtil.runAsSystem(new AuthenticationUtil.RunAsWork<Void>()
        {
          public Void doWork() throws Exception
          {
              serviceRegistry.getTransactionService().getRetryingTransactionHelper().doInTransaction(
                  new RetryingTransactionHelper.RetryingTransactionCallback<Void>()
                  {
                     public Void execute() throws Throwable
                     {
                         importFiles();
                         return null;
                     }
                  }, false, false);
              return null;
          }  
        });
    }

    private void importFiles() {
        NodeRef parentNodeRef;      
        NodeRef newNode;
        FileFolderUtil fsUtil = new FileFolderUtil(serviceRegistry);
        
        for (Map<String, Object> file : files) {
            // get folder
            String path = (String)file.get("path");
            // The folder chain is created before the properties check, so an entry skipped just
            // below still leaves its path in place.
            parentNodeRef = fsUtil.getOrCreatePath(path);
            
            // get node definition
            Properties props = (Properties)file.get("properties");
            if(props == null) {
                continue;
            }
            
            String type = (String)file.get("type");
            // A missing type means plain content.
            if(type == null) {
                type = "cm:content";
            }
            
            String name = props.getProperty("cm:name");
            // Content without cm:name takes the file name of the contentUrl inside cm:content; for
            // example "contentUrl=classpath:data/readme.txt|mimetype=text/plain" names the node
            // readme.txt. The name is written back into props so it also becomes a node property
            // below.
            if(type.equalsIgnoreCase("cm:content") && (name == null)) {
                String content = props.getProperty("cm:content");
                ParameterCheck.mandatory("cm:content", content);
                
                ContentData contentData = ContentData.createContentProperty(content);
                Resource resource = new DefaultResourceLoader().getResource(contentData.getContentUrl());
                name = resource.getFilename();
                props.put("cm:name", name);
            } else if(type.equalsIgnoreCase("cm:folder")) {
                ParameterCheck.mandatory("cm:name", name);
            }
            
            // check existence
            boolean exists = false;
            // Existence is checked by name within the target folder. overwrite is read as a
            // string, so a missing value counts as false and the entry is skipped.
            NodeRef existingNode = fs.searchSimple(parentNodeRef, name);
            if(existingNode != null) {
                exists = true;
                if(!Boolean.parseBoolean((String)file.get("overwrite"))) {
                    continue;
                }
            }

            Map<QName,Serializable> properties = new HashMap<QName,Serializable>();
            // Every key must carry a registered namespace prefix to resolve into a QName; values
            // are stored as they come.
            for(Map.Entry<Object, Object> entry : props.entrySet()) {
                QName qname = QName.createQName((String)entry.getKey(), serviceRegistry.getNamespaceService());
                properties.put(qname, (Serializable)entry.getValue());
            }
                                    
            QName nodeType = QName.createQName(type, serviceRegistry.getNamespaceService());
            // The association name is the node name, made into a valid local name in the content
            // model namespace.
            QName assocQName = QName.createQName(NamespaceService.CONTENT_MODEL_1_0_URI, QName.createValidLocalName(name));            
            
            if(logger.isDebugEnabled()){
              logger.debug("creating " + type + " named " + name);
            }
            
            // An existing folder is left unchanged even when overwrite is set, and types other
            // than cm:folder and cm:content create nothing.
            if(type.equalsIgnoreCase("cm:folder")) {
                if(!exists) {
                    ns.createNode(parentNodeRef, ContentModel.ASSOC_CONTAINS, assocQName, nodeType, properties);
                }
            } else if(type.equalsIgnoreCase("cm:content")) {
                String content = props.getProperty("cm:content");
                ParameterCheck.mandatory("cm:content", content);
                
                ContentData contentData = ContentData.createContentProperty(content);
                Resource resource = new DefaultResourceLoader().getResource(contentData.getContentUrl());
                                
                // The cm:content string only describes where to read from, so it is dropped from
                // the properties and the bytes go through a writer instead.
                properties.remove(ContentModel.PROP_CONTENT);
                                                                
                // When overwriting, the existing node is reused and only its content is replaced;
                // its other properties stay as they were.
                if(exists) {
                    newNode = existingNode;
                } else {
                    ChildAssociationRef node = ns.createNode(parentNodeRef, ContentModel.ASSOC_CONTAINS, assocQName, nodeType, properties);
                    newNode = node.getChildRef();
                }
                
                ContentWriter writer = fs.getWriter(newNode);                                                                              
                // Encoding, locale and mimetype come from the parsed cm:content string, so the
                // stored content carries the described format.
                writer.setEncoding(contentData.getEncoding());
                writer.setLocale(contentData.getLocale());           
                writer.setMimetype(contentData.getMimetype());
                try {
                  writer.putContent(resource.getInputStream());
                } catch (IOException e) {
                  // Rethrown unchecked with the URL so the failure names the resource; it aborts
                  // the shared transaction.
                  throw new RuntimeException("Error loading file: " + contentData.getContentUrl(), e);
                }
            }
        }
    }

    @Override
    protected void onShutdown(ApplicationEvent event)
    {
    }
    
    /**
     * @param files the files to set
     */
    public void setFiles(List<Map<String, Object>> files)
    {
        this.files = files;
    }

    /**
     * @param serviceRegistry the serviceRegistry to set
     */
    public void setServiceRegistry(ServiceRegistry serviceRegistry)
    {
        this.serviceRegistry = serviceRegistry;
        // The services are cached here, so this setter must run before onBootstrap.
        fs = serviceRegistry.getFileFolderService(); 
        ns = serviceRegistry.getNodeService(); 
    }
}
