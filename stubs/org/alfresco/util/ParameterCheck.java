// Stand-in for Alfresco's ParameterCheck.
package org.alfresco.util;

public class ParameterCheck
{
    public static void mandatory(String name, Object value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException(name + " is a mandatory parameter");
        }
    }
}
