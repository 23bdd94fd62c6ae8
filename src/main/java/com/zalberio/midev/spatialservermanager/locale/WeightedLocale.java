/*
 * Pairs one Accept-Language tag with its q weight, so that sorting puts the highest weight first.
 * toString gives the bare tag, which LocaleService uses as the map key. Equality and hashing take
 * both the tag and the weight into account.
 */
package com.zalberio.midev.spatialservermanager.locale;

import java.util.Objects;

public class WeightedLocale implements Comparable<WeightedLocale>
{
    private final String m_locale;
    private final double m_weight;

    public WeightedLocale(final String locale, final double weight)
    {
        m_locale = locale;
        m_weight = weight;
    }

    @Override
    public String toString()
    {
        return m_locale;
    }

    @Override
    public int compareTo(final WeightedLocale o)
    {
        // The operands are reversed for descending order, and signum keeps fractional differences
        // from truncating to zero. For 0.8 against 1.0, signum(0.2) is 1, so 0.8 sorts after 1.0.
        return (int) Math.signum(o.m_weight - m_weight);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (o == null)
        {
            return false;
        }
        if (this.getClass() != o.getClass())
        {
            return false;
        }
        final WeightedLocale that = (WeightedLocale)o;

        if (!Objects.equals(m_locale, that.m_locale))
        {
            return false;
        }
        return m_weight == that.m_weight;
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(m_weight) * 31 + Objects.hashCode(m_locale);
    }
}
