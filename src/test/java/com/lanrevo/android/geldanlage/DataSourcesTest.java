/*
 * Each test serves a fixed body at a path through TestServer, points one source at that URL, and
 * compares chosen fields of the returned Bundles with values read off the body. Sources are also
 * checked on their empty or unserved case where the test covers one. BANK_LIST is shared by the
 * bank list and crowdinvesting tests. The crowdinvesting and bullion tests call startHttps first;
 * their feed or listing path is not passed in, yet its served body is what their asserts check.
 */
package com.lanrevo.android.geldanlage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.parse.HtmlUtils;
import common.LogoIds;
import crowdfunding.CrowdfundingSource;

import com.lanrevo.android.geldanlage.model.Crowdinvesting;
import com.lanrevo.android.geldanlage.model.FondsdiscountDe;
import com.lanrevo.android.geldanlage.model.Goldbroker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each source of Table.LoadTask.loadData on pages served from this machine
 */
@RunWith(RobolectricTestRunner.class)
public class DataSourcesTest {
    /** Bank A (bold name, colon form), Bank B (no logo: dropped), Bank C (plain name, form without colon) */
    private static final String BANK_LIST = "<div class=\"fa_headzeile\">Kopf</div>"
            + "<div class=\"fa_zeile\"><a href=\"https://a.example/go\" class=\"fa_link\"><strong>Bank A</strong></a>"
            + "<img src='https://a.example/a.png'><a class=\"fa_productlink\">Konto A</a>"
            + "<ul><li>Laufzeit: 12 Monate</li><li>Mindestanlagebetrag: 500&nbsp;€</li></ul>"
            + "<span class=\"fa_gebuehren-gruen text-nowrap\">4,0 %</span></div>"
            + "<div class=\"fa_zeile\"><a href=\"https://b.example/go\" class=\"fa_link\">Bank B</a></div>"
            + "<div class=\"fa_zeile\"><a href=\"https://c.example/go\" class=\"fa_link\">Bank C</a>"
            + "<img src='https://c.example/c.png'><ul><li>Mindestanlagebetrag 1000 €</li></ul></div>"
            + "<div class=\"fa_footnotes\">Fußnoten</div>";

    /**
     * Collects one key over the list in order; a bundle without the key adds null.
     */
    private static List<String> values(List list, String key) {
        List<String> values = new ArrayList<>();
        for (Object bundle : list) {
            values.add(((Bundle) bundle).getString(key));
        }
        return values;
    }

    @Test
    public void depositXmlGivesOneBundlePerProduct() throws Exception {
        // The second product checks that &amp; is decoded, and the first that an empty element
        // adds no key.
        TestServer.serve("/deposit.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><products>"
                + "<product><bank>Bank A</bank><zinssatz>3,10</zinssatz><anmerkungen></anmerkungen></product>"
                + "<product><bank>Bank &amp; Co</bank><zinssatz>2,50</zinssatz></product></products>");
        ArrayList list = HtmlUtils.parseProductXml(TestServer.url("/deposit.xml"));
        assertEquals(List.of("Bank A", "Bank & Co"), values(list, "bank"));
        assertEquals(List.of("3,10", "2,50"), values(list, "zinssatz"));
        assertFalse(((Bundle) list.get(0)).containsKey("anmerkungen"));

        // An unserved path gives null here, while parseBankList gives an empty list below.
        assertEquals(null, HtmlUtils.parseProductXml(TestServer.url("/missing.xml")));
    }

    @Test
    public void bankListKeepsRowsWithLinkAndLogo() throws Exception {
        TestServer.serve("/banks.html", BANK_LIST);
        ArrayList list = HtmlUtils.parseBankList(TestServer.url("/banks.html"));
        // Bank B has no img and is dropped; the head and footnote divs give no rows.
        assertEquals(List.of("Bank A", "Bank C"), values(list, "bank"));
        assertEquals(List.of("https://a.example/go", "https://c.example/go"), values(list, "link"));
        assertEquals(List.of("https://a.example/a.png", "https://c.example/c.png"), values(list, "logo"));
        // &nbsp; becomes a space, and the amount is read both after "Mindestanlagebetrag:" and
        // without the colon.
        assertEquals(List.of("500 €", "1000 €"), values(list, "amount_min"));
        Bundle first = (Bundle) list.get(0);
        assertEquals("Konto A", first.getString("produkt"));
        assertEquals("12 Monate", first.getString("laufzeit"));
        assertEquals("4,0 %", first.getString("interest_pa"));

        assertTrue(HtmlUtils.parseBankList(TestServer.url("/missing.html")).isEmpty());
    }

    @Test
    public void crowdinvestingMergesListAndFeedByInterest() throws Exception {
        TestServer.startHttps();
        TestServer.serve("/crowd.html", BANK_LIST);
        TestServer.serve("/v1/projects/meta/active", "[{\"title\":\"Wohnen Berlin\",\"subtitle\":\"Berlin\",\"investmentRate\":\"5.5\"},"
                + "{\"title\":\"Versteckt\",\"hidden\":true,\"investmentRate\":\"9.0\"},"
                + "{\"title\":\"Büro Hamburg\",\"subtitle\":\"Hamburg\",\"investmentRate\":\"6.0\"}]");
        ArrayList list = Crowdinvesting.fetchProjects(TestServer.url("/crowd.html"));
        // Ordered by interest, highest first: 6.0 and 5.5 from the feed, then 4,0 % from the HTML,
        // so decimals with a point and with a comma compare together. The hidden project with 9.0
        // is left out.
        assertEquals(List.of("Büro Hamburg", "Wohnen Berlin", "Konto A"), values(list, "produkt").subList(0, 3));
        assertEquals(4, list.size());
        Bundle feed = (Bundle) list.get(0);
        // The feed project gets a fixed bank name, its subtitle as place and the bundled logo id
        // instead of a logo URL.
        assertEquals("Exporo", feed.getString("bank"));
        assertEquals("Hamburg", feed.getString("place"));
        assertEquals(LogoIds.crowdinvesting, feed.getInt("logoid"));
    }

    @Test
    public void closedEndFundsLeaveOutCompletedAndUnavailableOffers() throws Exception {
        TestServer.serve("/fonds.html", "<table><thead><tr><th>Fonds</th></tr></thead><tbody>"
                + fund("/fonds/a", "Fonds A", "5,00", "0", "state green")
                + fund("https://b.example/b", "Fonds B", "7,50", "0", "state green")
                + fund("/fonds/c", "Fonds C", "9,00", "1", "state green")
                + fund("/fonds/d", "Fonds D", "9,00", "0", "state red")
                + "</tbody></table>");
        ArrayList list = FondsdiscountDe.fetchOffers(TestServer.url("/fonds.html"));
        // Fonds C (completed 1) and Fonds D (state red) are dropped, and B with 7,50 must come
        // ahead of A with 5,00.
        assertEquals(List.of("Fonds B", "Fonds A"), values(list, "produkt"));
        // A's 5,00 comes back as 5, while 7,50 keeps its decimals.
        assertEquals(List.of("7,50", "5"), values(list, "rueckgabe"));
        Bundle second = (Bundle) list.get(1);
        // A's relative link gets a fixed host and anchor.
        assertEquals("https://www.fondsdiscount.de/fonds/a#a_aid=vidmb", second.getString("link"));
        assertEquals("Immobilien", second.getString("category"));
        assertEquals("10 Jahre", second.getString("laufzeit"));
        assertEquals(LogoIds.closedend, second.getInt("logoid"));
    }

    /**
     * Builds one row of cells: link and title, category, "10 Jahre", an amount, the discount, a
     * dash, the completed flag, and a cell whose class carries the state.
     */
    private static String fund(String link, String title, String discount, String completed, String state) {
        return "<tr><td><a href=\"" + link + "\">" + title + "</a></td><td>Immobilien</td><td>10 Jahre</td>"
                + "<td>10.000 €</td><td>" + discount + "</td><td>-</td><td>" + completed + "</td>"
                + "<td class=\"" + state + "\">x</td></tr>";
    }

    @Test
    public void bullionListingsAreSortedByPriceAndCachedPerCategory() throws Exception {
        TestServer.startHttps();
        // The form's button and the card without a link must yield no listing; the closing section
        // tag follows the cards.
        TestServer.serve("/bullion", "<form><button class=\"btn\">Filter</button></form><div>"
                + card("/de/maple", "Maple Leaf - 1 oz - 2024 - RCM", "1,234.50 €")
                + card("/de/kruger", "Krügerrand - 1 oz", "987.50 €")
                + "<div class=\"card card-vertical-product\">ausverkauft</div></div></section>");
        ArrayList list = Goldbroker.fetchListings("2");
        // Sorted by price, lowest first: 987.50 before 1,234.50.
        assertEquals(List.of("Krügerrand", "Maple Leaf"), values(list, "produkt"));
        // The thousands comma and € are removed, leaving a trailing space.
        assertEquals(List.of("987.50 ", "1234.50 "), values(list, "price"));
        Bundle maple = (Bundle) list.get(1);
        assertEquals("https://goldbroker.com/de/maple?website=2032&currency=EUR", maple.getString("link"));
        // The title is split at " - " into name, quantity, year and manufacturer; the Krügerrand
        // title has only two parts.
        assertEquals("1 oz", maple.getString("quantity"));
        assertEquals("2024", maple.getString("year"));
        assertEquals("RCM", maple.getString("manufacturer"));
        assertEquals("https://img.example/de/maple.png", maple.getString("logo"));

        // A second call for category "2" returns the same list object without hitting the server
        // again.
        assertSame(list, Goldbroker.fetchListings("2"));
        assertEquals(1, TestServer.hits("/bullion"));
    }

    /**
     * The image URL is the img host plus the link plus .png, and the alt text is the title.
     */
    private static String card(String link, String title, String price) {
        return "<div class=\"card card-vertical-product\"><a href=\"" + link + "\"><img src=\"https://img.example" + link
                + ".png\" alt=\"" + title + "\"></a><span class=\"as-low-as-price\">" + price + "</span></div>";
    }

    @Test
    public void crowdfundingProjectsGetTheMappedFieldNames() throws Exception {
        // main_image, name, goal and location map to logo, produkt, amount_target and place;
        // custom has no mapping and keeps its own name.
        TestServer.serve("/projects.json", "[{\"main_image\":\"https://c.example/1.png\",\"name\":\"Solarpark\",\"goal\":100000,\"custom\":\"x\"},"
                + "{\"name\":\"Windrad\",\"location\":\"Kiel\"}]");
        ArrayList list = CrowdfundingSource.fetchProjects(TestServer.url("/projects.json"));
        assertEquals(List.of("Solarpark", "Windrad"), values(list, "produkt"));
        Bundle first = (Bundle) list.get(0);
        assertEquals("https://c.example/1.png", first.getString("logo"));
        // optString turns the number 100000 into the string "100000".
        assertEquals("100000", first.getString("amount_target"));
        assertEquals("x", first.getString("custom"));
        assertEquals("Kiel", ((Bundle) list.get(1)).getString("place"));

        // An empty body gives an empty list rather than a JSON error.
        TestServer.serve("/empty.json", "");
        assertTrue(CrowdfundingSource.fetchProjects(TestServer.url("/empty.json")).isEmpty());
    }
}
