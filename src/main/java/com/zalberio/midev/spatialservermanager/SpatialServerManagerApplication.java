/*
 * Builds one instance each of the charset, locale, SRS and user-verification services in the
 * constructor, and getSingletons hands that same set to the JAX-RS runtime on every call.
 */
package com.zalberio.midev.spatialservermanager;

import com.zalberio.midev.spatialservermanager.charsets.CharsetService;
import com.zalberio.midev.spatialservermanager.locale.LocaleService;
import com.zalberio.midev.spatialservermanager.srs.SrsService;
import com.zalberio.midev.spatialservermanager.userverification.UserVerification;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Context;

/**
 * Creates the REST resources; web.xml serves them under /rest.
 */
public class SpatialServerManagerApplication extends Application
{
    private final Set<Object> m_singletons = new HashSet<>();

    public SpatialServerManagerApplication(@Context final ServletContext servletContext)
    {
        m_singletons.add(new CharsetService());
        m_singletons.add(new LocaleService(servletContext));
        m_singletons.add(new SrsService());
        // The authentication URL is read from the servlet context's init parameters only here, so
        // it must be set before this application is constructed.
        m_singletons.add(new UserVerification(servletContext.getInitParameter("spectrumAuthenticateUrl")));
    }

    @Override
    public Set<Object> getSingletons()
    {
        return m_singletons;
    }
}
