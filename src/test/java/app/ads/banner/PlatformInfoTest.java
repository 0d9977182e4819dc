/*
 * Checks PlatformInfo's detection of the market package, its matching of locale lists and its
 * China test. Each locale check runs against a fresh instance built right after the default locale
 * is set.
 */
package app.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PlatformInfoTest extends AdViewFixture {

    /**
     * A new instance rather than the shared one, built after the locale change.
     */
    private static PlatformInfo in(Locale locale) {
        Locale.setDefault(locale);
        return new PlatformInfo();
    }

    @Test
    public void seesWhetherTheMarketIsInstalled() {
        installed("com.android.vending", false);
        assertFalse(PlatformInfo.getInstance().isVendingInstalled());
        installed("com.android.vending", true);
        assertTrue(PlatformInfo.getInstance().isVendingInstalled());
    }

    @Test
    public void matchesTheFullLocaleOrItsCountry() {
        PlatformInfo info = in(Locale.US);
        // Entries are compared without regard to case, so en_us matches the US locale; the next
        // line matches by country alone.
        assertTrue(info.isLocaleMatch("fr_FR,en_us", false));
        assertTrue(info.isLocaleMatch("GB,US", false));
        assertFalse(info.isLocaleMatch("en_GB,FR", true));
        // An empty list returns the second argument. A non-empty list with no match stays false
        // even when that argument is true.
        assertTrue(info.isLocaleMatch("", true));
        assertFalse(info.isLocaleMatch("", false));
        // Locale.ENGLISH has no country, so its whole form, en, matches the entry EN.
        assertTrue(in(Locale.ENGLISH).isLocaleMatch("DE,EN", false));
        // a script, as simplified Chinese carries it, is not part of the locale
        assertTrue(in(Locale.forLanguageTag("zh-Hans-CN")).isLocaleMatch("TW,CN", false));
    }

    @Test
    public void isChinaOnlyInZhCn() {
        assertTrue(in(Locale.CHINA).isChina());
        assertTrue(in(Locale.forLanguageTag("zh-Hans-CN")).isChina());
        assertFalse(in(Locale.TAIWAN).isChina());
        assertFalse(in(Locale.US).isChina());
    }
}
