// Stand-in for Alfresco's ContentWriter.
package org.alfresco.service.cmr.repository;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public interface ContentWriter
{
    void setEncoding(String encoding);

    void setLocale(Locale locale);

    void setMimetype(String mimetype);

    void putContent(InputStream is) throws IOException;
}
