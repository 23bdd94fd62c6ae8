// Stand-in for the maker's library class, written from its callers: one shared Jackson ObjectMapper.
package com.zalberio.midev.persistence.json.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class ObjectMapperFactory
{
    private static final ObjectMapper DEFAULT_INSTANCE = new ObjectMapper();

    private ObjectMapperFactory() {}

    public static ObjectMapper defaultInstance()
    {
        return DEFAULT_INSTANCE;
    }
}
