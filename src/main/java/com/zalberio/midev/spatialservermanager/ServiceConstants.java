/*
 * Holds the cookie name under which login issues its session key.
 */
package com.zalberio.midev.spatialservermanager;

public final class ServiceConstants
{
    public static final String LOGIN_SESSION_KEY = "SessionKey";

    private ServiceConstants() {}
}
