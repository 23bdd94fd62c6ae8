/*
 * Picks which application message resource and which Angular i18n locale file a client should
 * load, based on its Accept-Language header. The constructor scans both resource folders once and
 * builds two maps from lowercased locale names to the names as they appear in the files. getLocale
 * parses the header into locales ordered by weight, then getResourceToUse looks each one up in a
 * map. It tries exact tags first, then bare languages, and falls back to en.
 */
package com.zalberio.midev.spatialservermanager.locale;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.midev.persistence.json.jackson.ObjectMapperFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.lang3.StringUtils;

@Path("/locale")
public class LocaleService
{
    private static final String DEFAULT_LOCALE = "en";
    /**
     * Maps the lowercased name taken from each file under /namedResources/i18n to the name with
     * its case unchanged, for example fr-fr to fr-FR.
     */
    private final Map<String, String> m_supportedLanguages = new HashMap<>();
    // resource file names are case sensitive, requested locales are lowercased ... need to map this.
    private final Map<String, String> m_supportedCultures = new HashMap<>();

    private static final ObjectMapper JACKSON_OBJECT_MAPPER = ObjectMapperFactory.defaultInstance();
    private static final MediaType APPLICATION_JSON_TYPE_UTF8 = new MediaType("application", "json", "utf-8");

    public final ServletContext m_servletContext;

    public LocaleService(ServletContext servletContext)
    {
        m_servletContext = servletContext;

        // The name is the text after the last slash with its final five characters dropped, so a
        // path ending /fr-FR.json yields fr-FR.
        final Set<String> resourceFiles = servletContext.getResourcePaths("/namedResources/i18n");

        for (final String file : resourceFiles)
        {
            final String locale = file.substring(file.lastIndexOf('/') + 1, file.length()-5);
            m_supportedLanguages.put(locale.toLowerCase(), locale);
        }
        final Set<String> angularI18NFiles = servletContext.getResourcePaths("/lib/angular/i18n");
        for (final String file : angularI18NFiles)
        {
            // Angular file names carry the locale after the last underscore and end in three more
            // characters, so angular-locale_fr-ca.js yields fr-ca.
            final String locale = file.substring(file.lastIndexOf('_') + 1, file.length()-3);
            m_supportedCultures.put(locale.toLowerCase(), locale);

        }
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLocale(@HeaderParam(HttpHeaders.ACCEPT_LANGUAGE) final String acceptLanguage)
    {
        final Locale locale = new Locale();

        // Both lookups parse the same header, each against its own map, so the two results can
        // differ, for example fr-FR for the resource and fr for Angular.
        if (StringUtils.isNotEmpty(acceptLanguage))
        {
            locale.setUseResource(getResourceToUse(acceptLanguage, m_supportedLanguages));
            locale.setUseNgResource(getResourceToUse(acceptLanguage, m_supportedCultures));
        }
        else // no accept language header supplied, use default of everything
        {
            locale.setUseResource(DEFAULT_LOCALE);
            locale.setUseNgResource(DEFAULT_LOCALE);
        }

        final Response.ResponseBuilder builder = Response.ok(new StreamingOutput() {

            @Override
            public void write(OutputStream outputStream)
                    throws IOException, WebApplicationException
            {
                JACKSON_OBJECT_MAPPER.writeValue(outputStream, locale);
            }
        }, APPLICATION_JSON_TYPE_UTF8);

        return builder.build();
    }

    /**
     * Two passes in weight order: first the full tag, then only its language part. With the header
     * fr-CA and only fr supported, the first pass misses fr-ca and the second returns fr. The
     * default en is returned even if en is absent from the map.
     */
    private String getResourceToUse(final String acceptLanguage, final Map<String, String> supportedResources)
    {
        final Collection<WeightedLocale> requested = parseLocales(acceptLanguage);

        for (final WeightedLocale locale : requested)
        {
            final String localeStr = locale.toString();
            if (supportedResources.containsKey(localeStr))
            {
                return supportedResources.get(localeStr);
            }
        }

        // we didn't find anything as fr-fr or any other specifically requested lcoale with a locale, try again with just locale
        for (final WeightedLocale locale : requested)
        {
            final String localeStr = languageOnly(locale.toString());
            if (supportedResources.containsKey(localeStr))
            {
                return supportedResources.get(localeStr);
            }
        }

        // we still didn't find anything, fall back to en
        return DEFAULT_LOCALE;
    }

    private String languageOnly(final String localeStr)
    {
        final int dashIdx = localeStr.indexOf('-');
        // Requiring an index above zero leaves a tag with no dash, or one that starts with a dash,
        // unchanged.
        if (dashIdx > 0)
        {
            return localeStr.substring(0, dashIdx);
        }
        return localeStr;
    }

    private Collection<WeightedLocale> parseLocales(final String acceptLanguage)
    {
        final List<WeightedLocale> parsed = new ArrayList<>();
        final String[] locales = acceptLanguage.split(",");
        // Captures the tag and its q value with the spaces around them trimmed; an entry without
        // ;q= falls to the else branch with weight 1.0.
        final Pattern pattern = Pattern.compile("\\s*(.*?)\\s*;\\s*q=(.*)");

        for (final String locale : locales)
        {
            final Matcher matcher = pattern.matcher(locale);
            if (matcher.matches())
            {
                // A q value that is not a number makes Double.parseDouble throw
                // NumberFormatException, which propagates out of getLocale.
                parsed.add(new WeightedLocale(matcher.group(1).toLowerCase(), Double.parseDouble(matcher.group(2))));
            }
            else
            {
                parsed.add(new WeightedLocale(locale.trim().toLowerCase(), 1.0));
            }
        }

        // Sorts by descending weight, and Collections.sort is stable, so equal weights keep their
        // header order. For example, fr-FR;q=0.8, de, en;q=0.5 becomes de, fr-fr, en.
        Collections.sort(parsed);
        return parsed;
    }
}
