/*
 * Creates groups, people and login credentials in the repository at startup from a configured list
 * of property maps. onBootstrap runs importAuthorities as the system user inside one read-write
 * retrying transaction. importAuthorities walks the list in order and passes each map to
 * createAuthority, createUser and createAuthentication, depending on which keys the map holds.
 * Each of those first checks for an existing entry and then either leaves it or deletes and
 * recreates it, according to skipExisting. Nothing runs unless enabled has been set true.
 */
package com.norravio.common.bootstrap;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alfresco.model.ContentModel;
import org.alfresco.repo.security.authentication.AuthenticationUtil;
import org.alfresco.repo.transaction.RetryingTransactionHelper;
import org.alfresco.service.ServiceRegistry;
import org.alfresco.service.cmr.security.AuthorityService;
import org.alfresco.service.cmr.security.AuthorityType;
import org.alfresco.service.cmr.security.MutableAuthenticationService;
import org.alfresco.service.cmr.security.PersonService;
import org.alfresco.service.namespace.NamespaceService;
import org.alfresco.service.namespace.QName;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.extensions.surf.util.AbstractLifecycleBean;

/**
 * Component to import authorities and users.
 */
public class AuthorityBootstrap extends AbstractLifecycleBean
{
    private final Log logger = LogFactory.getLog(getClass());

    private ServiceRegistry serviceRegistry;

    /**
     * One map per entry, keyed by prefixed names such as cm:authorityName, cm:userName,
     * usr:password, cm:name and memberOf. A single map may describe a group, a person and a
     * credential at once.
     */
    private List<Map<String, Serializable>> authorities;
    private boolean enabled = false;
    /**
     * When true, an existing group, person or credential is left untouched; when false it is
     * deleted and created anew from the map.
     */
    private boolean skipExisting = true;


    @Override
    protected void onBootstrap(ApplicationEvent event)
    {
        if(!enabled) {
            logger.debug("authority import disabled");
            return;
        }

        // Runs as the system user, since startup has no logged-in user to make these calls under.
        AuthenticationUtil.runAsSystem(new AuthenticationUtil.RunAsWork<Void>()
        {
            public Void doWork() throws Exception
            {
                // The two false flags ask for a read-write transaction that joins any current one.
                // All entries share it, so an exception in one rolls back the whole import, and a
                // retry replays the list from the start.
                serviceRegistry.getTransactionService().getRetryingTransactionHelper().doInTransaction(
                    new RetryingTransactionHelper.RetryingTransactionCallback<Void>()
                    {
                        public Void execute() throws Throwable
                        {
                            importAuthorities();
                            return null;
                        }
                    }, false, false);
                return null;
            }
        });
    }


    @Override
    protected void onShutdown(ApplicationEvent event)
    {
    }
    
    private void importAuthorities()
    {
        if (authorities == null) {
            return;
        }
        
        // Stops for the whole list if the authentication chain cannot create credentials, so no
        // groups or people are made either.
        if(!serviceRegistry.getAuthenticationService().isAuthenticationCreationAllowed()) {
            logger.warn("cannot create users - check authentication chain for alfrescoNtlm");
            return;
        }

        // Entries are handled in list order and, within one map, group before person before
        // credential, so a group created by an earlier entry can be named in a later entry's
        // memberOf.
        for(Map<String, Serializable> authority : authorities) {
            if(authority.containsKey("cm:authorityName")) {
                logger.info("creating authority: " + authority.get("cm:authorityName"));
                createAuthority(authority);
            }

            if(authority.containsKey("cm:userName")) {                
                logger.info("creating user: " + authority.get("cm:userName"));
                createUser(authority);
            }
            
            // The credential is created for cm:userName from the same map, so a map with
            // usr:password also needs cm:userName.
            if(authority.containsKey("usr:password")) {                
                logger.info("creating authentication: " + authority.get("cm:userName"));
                createAuthentication(authority);
            }
        }
    }

    private void createAuthentication(Map<String, Serializable> authority)
    {
        MutableAuthenticationService auth = serviceRegistry.getAuthenticationService();
        String userName = (String) authority.get("cm:userName");
        String password = (String) authority.get("usr:password");

        // With skipExisting true the old password is kept; otherwise the credential is removed
        // first so the new password replaces it.
        if(auth.authenticationExists(userName)) {
            if(skipExisting) {
                return;
            }

            auth.deleteAuthentication(userName);
        }

        auth.createAuthentication(userName, password.toCharArray());
    }

    private void createUser(Map<String, Serializable> authority)
    {
        PersonService ps = serviceRegistry.getPersonService();
        AuthorityService as = serviceRegistry.getAuthorityService();

        String userName = (String) authority.get("cm:userName");
        
        // A kept person returns here, so memberOf is not applied to it; with skipExisting false
        // the person is deleted and rebuilt from this map.
        if(ps.personExists(userName)) {
            if(skipExisting) {
                return;
            }

            ps.deletePerson(userName);
        }

        Map<QName, Serializable> personProps = new HashMap<QName, Serializable>();
        // Only the four person fields are copied, looked up as cm:userName, cm:firstName,
        // cm:lastName and cm:email; absent keys are not set.
        copyEntries(authority, personProps,
            ContentModel.PROP_USERNAME,
            ContentModel.PROP_FIRSTNAME,
            ContentModel.PROP_LASTNAME,
            ContentModel.PROP_EMAIL);
        ps.createPerson(personProps);

        if(authority.containsKey("memberOf")) {
            String value = (String)authority.get("memberOf");
            logger.info("adding " + userName + " to " + value);
            // memberOf is a comma-separated list of full parent names, so "GROUP_a,GROUP_b" adds
            // the user to both; spaces around the commas stay part of the names.
            List<String> parentNames = Arrays.asList(value.split(","));
            as.addAuthority(parentNames, userName);
        }
    }

    private void createAuthority(Map<String, Serializable> authority)
    {
        AuthorityService as = serviceRegistry.getAuthorityService();
        String authorityName = (String) authority.get("cm:authorityName");
        // The type comes from the name's prefix and the short name drops it, so "GROUP_sales"
        // gives type GROUP and short name "sales", which is also the display name when cm:name is
        // absent.
        AuthorityType authorityType = AuthorityType.getAuthorityType(authorityName);
        String shortAuthorityName = as.getShortName(authorityName); 

        if(as.authorityExists(authorityName)) {
            if(skipExisting) {
                return;
            }

            as.deleteAuthority(authorityName);
        }

        String authorityDisplayName = shortAuthorityName;
        if (authority.containsKey("cm:name")) {
             authorityDisplayName = (String) authority.get("cm:name");
        }

        Set<String> authorityZones = as.getDefaultZones();

        as.createAuthority(authorityType, shortAuthorityName, authorityDisplayName, authorityZones);

        // Membership is added only for groups made or remade here, because a kept group returns
        // early above.
        if(authority.containsKey("memberOf")) {
            String value = (String)authority.get("memberOf");
            logger.info("adding " + authorityName + " to " + value);
            List<String> parentNames = Arrays.asList(value.split(","));
            as.addAuthority(parentNames, authorityName);
        }
    }

    /**
     * Each key becomes its prefixed string through the namespace service, so source maps must use
     * the registered prefix; only present keys are copied, with values unchanged.
     */
    private void copyEntries(Map<String, Serializable> source, Map<QName, Serializable> target, QName... keys)
    {
        NamespaceService prefixResolver = serviceRegistry.getNamespaceService();
        
        for(QName key : keys) {
            String prefixKey = key.toPrefixString(prefixResolver);
            if(source.containsKey(prefixKey)) {
                target.put(key, source.get(prefixKey));
            }
        }
    }

    /**
     * @param serviceRegistry the serviceRegistry to set
     */
    public void setServiceRegistry(ServiceRegistry serviceRegistry)
    {
        this.serviceRegistry = serviceRegistry;
    }

    /**
     * @param authorities the authorities to set
     */
    public void setAuthorities(List<Map<String, Serializable>> authorities)
    {
        this.authorities = authorities;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * @param skipExisting the skipExisting to set
     */
    public void setSkipExisting(boolean skipExisting)
    {
        this.skipExisting = skipExisting;
    }
}
