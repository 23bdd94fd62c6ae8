/*
 * Holds the two results of the locale lookup for JSON or XML binding: useResource names the
 * matched application message resource, and useNgResource the matched Angular i18n culture.
 */
package com.zalberio.midev.spatialservermanager.locale;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Locale
{
    String useResource;
    String useNgResource;

    public String getUseResource()
    {
        return useResource;
    }

    public void setUseResource(final String useResource)
    {
        this.useResource = useResource;
    }

    public String getUseNgResource()
    {
        return useNgResource;
    }

    public void setUseNgResource(final String useNgResource)
    {
        this.useNgResource = useNgResource;
    }
}
