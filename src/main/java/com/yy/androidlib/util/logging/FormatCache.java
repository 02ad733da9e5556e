/*
 * Caches Format objects by pattern, time zone and locale, building each through the subclass's
 * createFormat on first request. getStyledFormat turns date and time style numbers into a pattern
 * using the platform DateFormat, caches that pattern per style pair and locale, then passes it to
 * getCachedFormat. Both maps are concurrent and filled with putIfAbsent, so threads racing on one
 * key share whichever entry landed first.
 */
package com.yy.androidlib.util.logging;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

@SuppressWarnings("unchecked")
abstract class FormatCache<F extends Format> {
	private final ConcurrentMap<CacheKey, F> formats;
	/**
	 * Keyed by (date style, time style, locale) only, since the time zone does not change the
	 * pattern.
	 */
	private final ConcurrentMap<CacheKey, String> formatCache;

	public FormatCache() {
		formats = new ConcurrentHashMap<CacheKey, F>(7);
		formatCache = new ConcurrentHashMap<CacheKey, String>(7);
	}

	public final F getCachedFormat(String pattern, TimeZone timeZone, Locale locale) {
		if (pattern == null)
			throw new NullPointerException("pattern must not be null");
		// Nulls are swapped for the defaults before the key is built, so a null call and an
		// explicit-default call share one entry.
		if (timeZone == null)
			timeZone = TimeZone.getDefault();
		if (locale == null)
			locale = Locale.getDefault();
		CacheKey key = new CacheKey(pattern, timeZone, locale);

		F format = formats.get(key);

		if (format == null) {
			F newInstance = createFormat(pattern, timeZone, locale);
			// If another thread stored a format first, putIfAbsent returns it and newInstance is
			// dropped.
			format = formats.putIfAbsent(key, newInstance);

			if (format == null)
				format = newInstance;
		}

		return format;
	}

	public final F getStyledFormat(Integer dateStyle, Integer timeStyle, TimeZone timeZone, Locale locale) {
		if (locale == null)
			locale = Locale.getDefault();
		CacheKey key = new CacheKey(dateStyle, timeStyle, locale);

		String pattern = formatCache.get(key);

		if (pattern == null) {
			DateFormat dateFormat;

			try {
				if (dateStyle == null)
					dateFormat = DateFormat.getTimeInstance(timeStyle, locale);
				else if (timeStyle == null)
					dateFormat = DateFormat.getDateInstance(dateStyle, locale);
				else
					dateFormat = DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);

				// Only a SimpleDateFormat exposes a pattern; any other DateFormat fails this cast
				// and is reported below as IllegalArgumentException.
				pattern = ((SimpleDateFormat) dateFormat).toPattern();
				String previous = formatCache.putIfAbsent(key, pattern);

				if (previous != null)
					pattern = previous;
			} catch (ClassCastException e) {
				throw new IllegalArgumentException("No date time pattern for locale: " + locale);
			}
		}

		return getCachedFormat(pattern, timeZone, locale);
	}

	protected abstract F createFormat(String pattern, TimeZone timeZone, Locale locale);

	private static final class CacheKey {
		private final Object values[];

		private int hashCache;

		public CacheKey(Object... values) {
			this.values = values;
		}

		@Override
        public final boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			if (!(obj instanceof CacheKey))
				return false;

			CacheKey other = (CacheKey) obj;

			return Arrays.equals(values, other.values);
		}

		@Override
        public final int hashCode() {
			if (hashCache == 0) {
				int result = 0;

				for (Object value : values) {
					// Nulls are skipped; e.g. values hashing to 2 and 3 give 0*7+2=2, then
					// 2*7+3=17.
					if (value != null)
						result = result * 7 + value.hashCode();
				}

				hashCache = result;
			}

			return hashCache;
		}
	}
}
