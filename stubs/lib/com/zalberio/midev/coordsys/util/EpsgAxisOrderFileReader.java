// Stand-in for the maker's library class, written from its callers. Its data file beside it lists the EPSG
// geographic 2D systems whose first axis is latitude, taken from the EPSG tables of Debian's proj-data (see README.md).
package com.zalberio.midev.coordsys.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

public final class EpsgAxisOrderFileReader
{
    private EpsgAxisOrderFileReader() {}

    public static List<String> getEpsgCodesWithLatLongAxisOrder()
    {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                EpsgAxisOrderFileReader.class.getResourceAsStream("epsg-lat-long-axis-order.txt"), StandardCharsets.UTF_8)))
        {
            return reader.lines().collect(Collectors.toList());
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
