// Stand-in for Alfresco's ContentData.
package org.alfresco.service.cmr.repository;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ContentData
{
    private final Map<String, String> values = new HashMap<>();

    public static ContentData createContentProperty(String value)
    {
        ContentData contentData = new ContentData();
        for (String pair : value.split("\\|"))
        {
            String[] parts = pair.split("=", 2);
            contentData.values.put(parts[0], parts.length == 2 ? parts[1] : "");
        }
        return contentData;
    }

    public String getContentUrl()
    {
        return values.get("contentUrl");
    }

    public String getMimetype()
    {
        return values.get("mimetype");
    }

    public String getEncoding()
    {
        return values.get("encoding");
    }

    public Locale getLocale()
    {
        String[] parts = values.getOrDefault("locale", "").split("_");
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }
}
