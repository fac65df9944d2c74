/*
 * Checks the comparison, stable sort and text helpers of HtmlUtils directly on literal strings and
 * Bundles. It runs under Robolectric so that android.os.Bundle can be built in a JVM test.
 */
package app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The text rules that the scraped sources rest on
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlUtilsTest {

    @Test
    public void valuesCompareAsNumbersOnlyWithASharedUnitOrDecimalPoint() {
        // A shared unit makes both sides numbers, so 9.5 sorts before 10.25 even though "9" comes
        // after "1" as text.
        assertTrue(HtmlUtils.compareValues("9.5 EUR", "10.25 EUR", false) < 0);
        assertTrue(HtmlUtils.compareValues("9 Jahre", "10 Jahre", false) < 0);
        assertTrue(HtmlUtils.compareValues("987.50", "1234.50", false) < 0);
        assertEquals(0, HtmlUtils.compareValues("1.005", "1.01", false));
        // With neither a unit nor a decimal point, "9" and "10" compare as text, so "9" comes
        // after.
        assertTrue(HtmlUtils.compareValues("9", "10", false) > 0);
        assertTrue(HtmlUtils.compareValues("Dr. Klein", "St. Gallen", false) < 0);
        // true reverses the order; null goes first when ascending and last when reversed, as the
        // next two lines check.
        assertTrue(HtmlUtils.compareValues("9.5 EUR", "10.25 EUR", true) > 0);
        assertTrue(HtmlUtils.compareValues(null, "1", false) < 0);
        assertTrue(HtmlUtils.compareValues(null, "1", true) > 0);
    }

    @Test
    public void sortKeepsEqualItemsInTheirOrder() {
        ArrayList<Bundle> list = new ArrayList<>();
        for (String entry : new String[] {"2.00/a", "1.00/b", "2.00/c", "3.00/d"}) {
            Bundle bundle = new Bundle();
            bundle.putString("price", entry.split("/")[0]);
            bundle.putString("name", entry.split("/")[1]);
            list.add(bundle);
        }
        List<String> names = new ArrayList<>();
        for (Object bundle : HtmlUtils.sortBundles(list, "price", false)) {
            names.add(((Bundle) bundle).getString("name"));
        }
        // a and c share the price 2.00 and keep their insertion order, so the sort must be stable.
        assertEquals(List.of("b", "a", "c", "d"), names);
    }

    @Test
    public void textHelpersCutCleanAndDecode() {
        assertEquals("b", HtmlUtils.extractBetween("a[b]c", "[", "]"));
        // A missing end marker returns everything after the start marker; a missing start marker
        // gives null.
        assertEquals("b]c", HtmlUtils.extractBetween("a[b]c", "[", ")"));
        assertNull(HtmlUtils.extractBetween("abc", "[", "]"));
        assertEquals("5 EUR", HtmlUtils.cleanHtmlText("x\">5 <b>EUR</b>"));
        assertEquals("1 000", HtmlUtils.cleanHtmlText("1&nbsp;000"));
        // The closing tag matches regardless of case.
        assertEquals("Gold", HtmlUtils.trimToElement("Gold</TD>rest", "td"));
        assertEquals("ä & ü", HtmlUtils.decodeEntities("&amp;auml; &amp; &uuml;"));
        assertEquals("Festgeld", HtmlUtils.removeDashes("Fest-geld"));
        assertEquals("Tages-Konto", HtmlUtils.removeDashes("Tages-Konto"));
        assertEquals("-geld", HtmlUtils.removeDashes("-geld"));
    }
}
