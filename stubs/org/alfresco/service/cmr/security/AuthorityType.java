// Stand-in for Alfresco's AuthorityType.
package org.alfresco.service.cmr.security;

import java.util.Arrays;

public enum AuthorityType
{
    GROUP("GROUP_"), USER("");

    private final String prefix;

    AuthorityType(String prefix)
    {
        this.prefix = prefix;
    }

    public String getPrefixString()
    {
        return prefix;
    }

    public static AuthorityType getAuthorityType(String authority)
    {
        return Arrays.stream(values()).filter(type -> authority.startsWith(type.prefix)).findFirst().get();
    }
}
