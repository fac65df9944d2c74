/*
 * Static helpers that download pages and XML feeds, turn them into lists of Bundles, and clean and
 * sort the text they hold. parseBankList fetches a page through fetchText, cuts it into rows, and
 * pulls each field out with extractBetween, tidying some fields with cleanHtmlText (trimToElement,
 * then stripTags). parseProductXml loads a feed through parseXmlFromUrl and copies each product's
 * child elements into a Bundle. sortBundles then orders either kind of list by one key through
 * compareValues. Every fetchText call shares one lazily built OkHttpClient, while addBannerAd
 * defers building the ad to a Runnable posted on the banner container.
 */
package app.parse;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public abstract class HtmlUtils {
    /**
     * Entity-to-text table filled by the static block and read only by decodeEntities.
     */
    private static final Map<String, String> ENTITIES;
    /**
     * Maps source field names to bundle keys; produkt, place, logo and amount_target are among the
     * keys parseBankList also writes.
     */
    public static final Map<String, String> FIELD_MAPPINGS;
    /**
     * Built on first use by getHttpClient and reused by every later fetchText call.
     */
    private static OkHttpClient httpClient;

    /**
     * Returns the banner container at once, or null when the activity is null or has no such view.
     * The AdView is added later by a Runnable posted to the container, so the caller receives the
     * container before any ad is in it.
     */
    public static FrameLayout addBannerAd(final Activity activity) {
        if (activity == null) {
            return null;
        }
        final FrameLayout bannerContainer = (FrameLayout) activity.findViewById(ViewIds.BANNER_CONTAINER);
        if (bannerContainer != null) {
            bannerContainer.post(new Runnable() {
                @Override
                public void run() {
                    HtmlUtils.loadBannerAd(activity, bannerContainer);
                }
            });
        }
        return bannerContainer;
    }

    /**
     * Removes every dash, but only when the character after the first dash is unchanged by
     * lowercasing. For example, "Mindest-anlage" becomes "Mindestanlage" while "Fest-Geld" stays
     * as it is; keyValue must not be null.
     */
    public static String removeDashes(String keyValue) {
        int dashPosition = keyValue.indexOf("-");
        // A dash at position 0 or at the end leaves the string unchanged
        if (dashPosition > 0 && dashPosition + 1 < keyValue.length()) {
            String token = keyValue.substring(dashPosition + 1, dashPosition + 2);
            // Digits and punctuation also equal their lower-case form, so "10-20" becomes "1020".
            if (token.equals(token.toLowerCase(Locale.GERMAN))) {
                keyValue = keyValue.replace("-", "");
            }
        }
        return keyValue;
    }

    /**
     * Gives a comparator-style sign for two strings that may be null: null sorts before any
     * string, and doReverse flips every outcome. When both strings share a unit suffix, or both
     * contain a dot, the rest is compared as a decimal. For example, "9 EUR" against "10 EUR"
     * compares 9.00 with 10.00 and returns a negative number, where plain string order would put
     * "10 EUR" first.
     */
    public static int compareValues(String a, String b, boolean doReverse) {
        if (a == null && b == null) {
            return 0;
        }
        if (a == null) {
            if (!doReverse) {
                return -1;
            }
            return 1;
        }
        if (b == null) {
            if (!doReverse) {
                return 1;
            }
            return -1;
        }
        // The dot test alone lets "1.5" and "2.25" compare as numbers, while a mixed pair such as
        // "5 EUR" and "3 €" passes no test and falls through to string order.
        if ((a.endsWith(" Jahre") && b.endsWith(" Jahre")) || (a.endsWith(" EUR") && b.endsWith(" EUR")) || (a.endsWith(" €") && b.endsWith(" €")) || (a.contains(".") && b.contains("."))) {
            String valueAStr = a.replace(" Jahre", "").replace(" EUR", "").replace(" €", "").trim();
            // A remainder that is no BigDecimal, such as "Dr. Klein" or "1.000,50", takes the
            // string order below. HALF_UP to 2 places: 1.005 becomes 1.01, so values equal to the
            // cent compare equal
            try {
                BigDecimal valueA = new BigDecimal(valueAStr).setScale(2, RoundingMode.HALF_UP);
                String valueBStr = b.replace(" Jahre", "").replace(" EUR", "").replace(" €", "").trim();
                BigDecimal valueB = new BigDecimal(valueBStr).setScale(2, RoundingMode.HALF_UP);
                if (doReverse) {
                    return valueB.compareTo(valueA);
                }
                return valueA.compareTo(valueB);
            } catch (NumberFormatException e) {
                // Not numbers after all
            }
        }
        // String order is case-sensitive and goes by UTF-16 code unit, so "Zins" sorts before
        // "anlage".
        if (doReverse) {
            return b.compareTo(a);
        }
        return a.compareTo(b);
    }

    /**
     * Passes null through. From API 24 it uses the two-argument fromHtml with flag 0, the legacy
     * mode, and older releases use the one-argument form.
     */
    public static Spanned parseHtml(String html) {
        if (html == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, 0);
        }
        return Html.fromHtml(html);
    }

    /**
     * Returns a list that is empty when the fetch fails or the page lacks the header marker. Each
     * piece after a "fa_zeile" split becomes a Bundle only if it has both an href link and a src
     * logo. A field that is not found is stored with a null value rather than left out.
     */
    public static ArrayList parseBankList(String url) {
        ArrayList<Bundle> dataSet = new ArrayList<>();
        String page = fetchText(url, "UTF-8");
        if (page != null && !page.isEmpty()) {
            // Without a "fa_footnotes" marker the rows run to the end of the page, because
            // extractBetween keeps the whole tail when the end is not found.
            String rows = extractBetween(page, "fa_headzeile", "fa_footnotes");
            if (rows != null && !rows.isEmpty()) {
                for (String bankLine : rows.split("fa_zeile")) {
                    String link = extractBetween(bankLine, "href=\"", "\"");
                    String logo = extractBetween(bankLine, "src='", "'");
                    if (link != null && logo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("link", link);
                        bundle.putString("logo", logo);
                        // The bank name may be wrapped in <strong>; the plain link text is the
                        // fallback.
                        String bank = extractBetween(bankLine, "fa_link\"><strong>", "<");
                        if (bank == null) {
                            bank = extractBetween(bankLine, "fa_link\">", "<");
                        }
                        bundle.putString("bank", bank);
                        bundle.putString("produkt", extractBetween(bankLine, "fa_productlink\">", "<"));
                        bundle.putString("laufzeit", extractBetween(bankLine, "Laufzeit: ", "<"));
                        // These values contain nested markup up to </li>, so they go through
                        // cleanHtmlText, unlike the single-tag fields around them.
                        bundle.putString("amount_target", cleanHtmlText(extractBetween(bankLine, "Gesamtvolumen: ", "</li>")));
                        bundle.putString("amount_min", cleanHtmlText(extractBetween(bankLine, "Mindestanlagebetrag: ", "</li>")));
                        // The form without a colon is the fallback
                        if (bundle.getString("amount_min") == null) {
                            bundle.putString("amount_min", cleanHtmlText(extractBetween(bankLine, "Mindestanlagebetrag ", "</li>")));
                        }
                        bundle.putString("place", extractBetween(bankLine, "fa_gebuehren-klein\">", "<"));
                        bundle.putString("costperorder", extractBetween(bankLine, "<span style=\"white-space:nowrap;\"><strong>", "<"));
                        String fees = extractBetween(bankLine, "<div class=\"col-md-2 col-sm-2 hidden-xs\">", "<div class=\"col-md-3 col-sm-5 col-xs-10\">");
                        if (fees != null) {
                            // Index 0 is the text before the first cell, so spread is cell 1 and
                            // maximum leverage is cell 2; both are stored only when both exist.
                            String[] feesList = fees.split("<div class=\"col-md-6 col-sm-6 text-center\">");
                            if (feesList.length > 2) {
                                bundle.putString("spread", cleanHtmlText(feesList[1]));
                                bundle.putString("leveragemax", cleanHtmlText(feesList[2]));
                            }
                        }
                        bundle.putString("cost_service_pa", extractBetween(bankLine, "<span class=\"fa_gebuehren-gruen text-nowrap\">", "<"));
                        bundle.putString("interest_pa", extractBetween(bankLine, "<span class=\"fa_gebuehren-gruen text-nowrap\">", "<"));
                        // Keeps the text between the icon item and " Anlagestrategien", for
                        // example "5" from a line ending in "fa_ja-icon\">5 Anlagestrategien".
                        bundle.putString("number_portfolio_strategies", extractBetween(bankLine, "<li class=\"fa_ja-icon\">", " Anlagestrategien"));
                        dataSet.add(bundle);
                    }
                }
            }
        }
        return dataSet;
    }

    /**
     * Unlike parseBankList, this returns null when the XML cannot be loaded or parsed. Each
     * <product> element becomes one Bundle whose keys are its child element names and whose values
     * join the node values of each child's own child nodes.
     */
    public static ArrayList parseProductXml(String url) {
        Document doc = parseXmlFromUrl(url);
        if (doc == null) {
            return null;
        }
        Element docEl = doc.getDocumentElement();
        ArrayList<Bundle> dataSet = new ArrayList<>();
        NodeList productList = docEl.getElementsByTagName("product");
        for (int index = 0; index < productList.getLength(); index++) {
            Node item = productList.item(index);
            Bundle productBundle = new Bundle();
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                Element product = (Element) item;
                NodeList children = product.getChildNodes();
                for (int idx = 0; idx < children.getLength(); idx++) {
                    Node child = children.item(idx);
                    // An empty element such as <goal/> has no first child and is skipped, so its
                    // key is absent rather than empty. A repeated child name overwrites the
                    // earlier value.
                    if (child.getNodeType() == Node.ELEMENT_NODE && child.getFirstChild() != null) {
                        String key = child.getNodeName();
                        StringBuilder val = new StringBuilder();
                        NodeList childNodes = child.getChildNodes();
                        for (int idx2 = 0; idx2 < childNodes.getLength(); idx2++) {
                            val.append(childNodes.item(idx2).getNodeValue());
                        }
                        productBundle.putString(key, val.toString());
                    }
                }
            }
            dataSet.add(productBundle);
        }
        return dataSet;
    }

    /**
     * Builds a client with default settings on the first call.
     */
    private static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().build();
        }
        return httpClient;
    }

    /**
     * Returns the text after the first occurrence of start, cut at the first following end, and
     * null only when start is absent; str must not be null. If end is null or not found, the whole
     * tail comes back, so extractBetween("a=1;b=2", "b=", ";") returns "2".
     */
    public static String extractBetween(String str, String start, String end) {
        int startPos = str.indexOf(start);
        if (startPos >= 0) {
            String rest = str.substring(start.length() + startPos);
            if (end != null) {
                int endPos = rest.indexOf(end);
                if (endPos >= 0) {
                    rest = rest.substring(0, endPos);
                }
            }
            return rest;
        }
        return null;
    }

    /**
     * Sizes an anchored adaptive banner from the container width in dp. A container not yet laid
     * out reports width 0, so the screen width is used instead; for example, 1080 px at density
     * 2.625 gives 411 dp after the int cast.
     */
    private static void loadBannerAd(final Activity activity, FrameLayout bannerContainer) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(StringResources.AD_UNIT_ID));
        // Clearing first means a repeated call leaves one banner in the container, not several.
        bannerContainer.removeAllViews();
        bannerContainer.addView(adView);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        int containerWidth = bannerContainer.getWidth();
        float widthInPixels = containerWidth == 0 ? outMetrics.widthPixels : containerWidth;
        float adWidth = widthInPixels / density;
        // The ad size is set before loadAd, which needs it.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) adWidth));
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sends a GET with an X-Client-Type header and returns the body as text, or null when an
     * IOException occurs. The body is read whatever the HTTP status, so an error page also comes
     * back as text. A null charsetName leaves decoding to OkHttp and the response's declared
     * charset.
     */
    public static String fetchText(String url, String charsetName) {
        Request request = new Request.Builder().header("X-Client-Type", "Android").url(url).build();
        String ret = null;
        // The body is closed even when reading it fails
        try (ResponseBody body = getHttpClient().newCall(request).execute().body()) {
            if (charsetName == null) {
                ret = body.string();
            } else {
                ret = body.source().readString(Charset.forName(charsetName));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Downloads through URL.openConnection instead of the shared OkHttpClient, so no X-Client-Type
     * header is sent. Any failure, from a malformed URL to a parse error, is printed and turned
     * into null.
     */
    protected static Document parseXmlFromUrl(String urlString) {
        try {
            URL url = new URL(urlString);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Keep the parser from loading external entities and DTDs
            disableFeature(dbf, "http://xml.org/sax/features/external-general-entities");
            disableFeature(dbf, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The stream is closed once parse returns or throws; a fresh DocumentBuilder is made
            // on every call.
            try (InputStream is = url.openConnection().getInputStream()) {
                return db.parse(is);
            }
        } catch (Exception e) {
            System.out.println("e=" + e.getMessage());
            return null;
        }
    }

    /**
     * Turns one parser feature off, with one call per feature so an unsupported name does not stop
     * the others from being set.
     */
    private static void disableFeature(DocumentBuilderFactory dbf, String feature) {
        try {
            dbf.setFeature(feature, false);
        } catch (ParserConfigurationException e) {
            // Parsers without this feature keep their default
        }
    }

    /**
     * Sorts the list in place by the string under key and returns the same list, using a bubble
     * sort that compares neighbours with compareValues. After the pass for n, position n holds the
     * largest of the first n+1 items. The cost is quadratic in the list size, an empty or
     * single-element list is returned untouched, and every element must be a Bundle.
     */
    public static ArrayList sortBundles(ArrayList dataSet, String key, boolean doReverse) {
        for (int n = dataSet.size() - 1; n >= 1; n--) {
            int j = 0;
            while (j < n) {
                String aStr = ((Bundle) dataSet.get(j)).getString(key);
                int k = j + 1;
                String bStr = ((Bundle) dataSet.get(k)).getString(key);
                int comparison = compareValues(aStr, bStr, doReverse);
                // Only a strictly positive result swaps, so equal neighbours keep their relative
                // order and the sort is stable.
                if (comparison > 0) {
                    Bundle swap = (Bundle) dataSet.get(j);
                    dataSet.set(j, dataSet.get(k));
                    dataSet.set(k, swap);
                }
                j = k;
            }
        }
        return dataSet;
    }

    /**
     * Drops text up to a stray leading '>', strips tags, then turns &nbsp; into spaces. Example:
     * ">5 <b>EUR</b>" becomes "5 EUR"
     */
    public static String cleanHtmlText(String input) {
        if (input == null) {
            return null;
        }
        // A null element means only the cut-off fragment before the first tag is dropped, with no
        // cut at a closing tag.
        String output = trimToElement(input, null);
        // &nbsp; is replaced after the trim, so such spaces at the ends remain
        return stripTags(output).replace("&nbsp;", " ");
    }

    /**
     * Drops everything through the first '>' when that '>' comes before any '<', so "class=\"x\">5
     * %" becomes "5 %". If el is given, the text is also cut at the first closing tag for el,
     * matched only as passed or in upper case, so with "li" a "</Li>" is not found.
     */
    public static String trimToElement(String input, String el) {
        if (input == null) {
            return null;
        }
        int openPos = input.indexOf("<");
        int closePos = input.indexOf(">");
        if (closePos >= 0 && (openPos < 0 || openPos > closePos)) {
            input = input.substring(closePos + 1);
        }
        if (el != null) {
            int endPos = input.indexOf("</" + el + ">");
            if (endPos < 0) {
                endPos = input.indexOf("</" + el.toUpperCase(Locale.ENGLISH) + ">");
            }
            if (endPos >= 0) {
                return input.substring(0, endPos);
            }
        }
        return input;
    }

    /**
     * Replaces known entities pass after pass until one changes nothing, so "&amp;auml;" ends as
     * "ä". Unknown entities stay in the text
     */
    public static String decodeEntities(String input) {
        if (input == null) {
            return null;
        }
        boolean replaced = false;
        // Text lacking either '&' or ';' is returned without scanning the table, and the check
        // runs again on every pass.
        if (input.contains("&") && input.contains(";")) {
            for (String needle : ENTITIES.keySet()) {
                if (input.contains(needle)) {
                    input = input.replace(needle, ENTITIES.get(needle));
                    replaced = true;
                }
            }
            if (replaced) {
                return decodeEntities(input);
            }
        }
        return input;
    }

    /**
     * Deletes each run from a '<' to the next '>' on the same line, then trims. Because '.' does
     * not cross line breaks, a tag split over lines stays, and so does a '<' with no later '>', as
     * in "1 < 2".
     */
    public static String stripTags(String input) {
        if (input == null) {
            return null;
        }
        return input.replaceAll("\\<.*?\\>", "").trim();
    }

    static {
        // Fills both tables once when the class loads. Numeric entities match only in the exact
        // spellings listed, so "&#39;" and "&#039;" decode but "&#x27;" stays as it is.
        ENTITIES = new HashMap<>();
        ENTITIES.put("&amp;", "&");
        ENTITIES.put("&Agrave;", "À");
        ENTITIES.put("&Aacute;", "Á");
        ENTITIES.put("&Acirc;", "Â");
        ENTITIES.put("&Atilde;", "Ã");
        ENTITIES.put("&Auml;", "Ä");
        ENTITIES.put("&Aring;", "Å");
        ENTITIES.put("&AElig;", "Æ");
        ENTITIES.put("&Ccedil;", "Ç");
        ENTITIES.put("&Egrave;", "È");
        ENTITIES.put("&Eacute;", "É");
        ENTITIES.put("&Ecirc;", "Ê");
        ENTITIES.put("&Euml;", "Ë");
        ENTITIES.put("&Igrave;", "Ì");
        ENTITIES.put("&Iacute;", "Í");
        ENTITIES.put("&Icirc;", "Î");
        ENTITIES.put("&Iuml;", "Ï");
        ENTITIES.put("&ETH;", "Ð");
        ENTITIES.put("&Ntilde;", "Ñ");
        ENTITIES.put("&Ograve;", "Ò");
        ENTITIES.put("&Oacute;", "Ó");
        ENTITIES.put("&Ocirc;", "Ô");
        ENTITIES.put("&Otilde;", "Õ");
        ENTITIES.put("&Ouml;", "Ö");
        ENTITIES.put("&Oslash;", "Ø");
        ENTITIES.put("&Ugrave;", "Ù");
        ENTITIES.put("&Uacute;", "Ú");
        ENTITIES.put("&Ucirc;", "Û");
        ENTITIES.put("&Uuml;", "Ü");
        ENTITIES.put("&Yacute;", "Ý");
        ENTITIES.put("&THORN;", "Þ");
        ENTITIES.put("&szlig;", "ß");
        ENTITIES.put("&agrave;", "à");
        ENTITIES.put("&aacute;", "á");
        ENTITIES.put("&acirc;", "â");
        ENTITIES.put("&atilde;", "ã");
        ENTITIES.put("&auml;", "ä");
        ENTITIES.put("&aring;", "å");
        ENTITIES.put("&aelig;", "æ");
        ENTITIES.put("&ccedil;", "ç");
        ENTITIES.put("&egrave;", "è");
        ENTITIES.put("&eacute;", "é");
        ENTITIES.put("&ecirc;", "ê");
        ENTITIES.put("&euml;", "ë");
        ENTITIES.put("&igrave;", "ì");
        ENTITIES.put("&iacute;", "í");
        ENTITIES.put("&icirc;", "î");
        ENTITIES.put("&iuml;", "ï");
        ENTITIES.put("&eth;", "ð");
        ENTITIES.put("&ntilde;", "ñ");
        ENTITIES.put("&ograve;", "ò");
        ENTITIES.put("&oacute;", "ó");
        ENTITIES.put("&ocirc;", "ô");
        ENTITIES.put("&otilde;", "õ");
        ENTITIES.put("&ouml;", "ö");
        ENTITIES.put("&oslash;", "ø");
        ENTITIES.put("&ugrave;", "ù");
        ENTITIES.put("&uacute;", "ú");
        ENTITIES.put("&ucirc;", "û");
        ENTITIES.put("&uuml;", "ü");
        ENTITIES.put("&yacute;", "ý");
        ENTITIES.put("&thorn;", "þ");
        ENTITIES.put("&yuml;", "ÿ");
        ENTITIES.put("&#039;", "'");
        ENTITIES.put("&#39;", "'");
        ENTITIES.put("&euro;", "€");
        ENTITIES.put("&quot;", "\"");
        ENTITIES.put("&nbsp;", " ");
        ENTITIES.put("&bdquo;", "„");
        ENTITIES.put("&ldquo;", "“");
        ENTITIES.put("&lsquo;", "‘");
        ENTITIES.put("&rsquo;", "’");
        ENTITIES.put("&sbquo;", "‚");
        ENTITIES.put("&rdquo;", "”");
        ENTITIES.put("&raquo;", "»");
        ENTITIES.put("&laquo;", "«");
        ENTITIES.put("&rsaquo;", "›");
        ENTITIES.put("&lsaquo;", "‹");
        // Both dashes become a plain hyphen and &hellip; becomes three dots, so decoding can
        // change the length of the text.
        ENTITIES.put("&ndash;", "-");
        ENTITIES.put("&mdash;", "-");
        ENTITIES.put("&hellip;", "...");
        ENTITIES.put("&pound;", "£");
        ENTITIES.put("&hearts;", "♥");
        ENTITIES.put("&curren;", "¤");
        ENTITIES.put("&#261;", "ą");
        ENTITIES.put("&#263;", "ć");
        ENTITIES.put("&#281;", "ę");
        ENTITIES.put("&#322;", "ł");
        ENTITIES.put("&#324;", "ń");
        ENTITIES.put("&#346;", "Ś");
        ENTITIES.put("&#347;", "ś");
        ENTITIES.put("&#380;", "ż");
        ENTITIES.put("&#8217;", "’");
        FIELD_MAPPINGS = new HashMap<>();
        FIELD_MAPPINGS.put("main_image", "logo");
        FIELD_MAPPINGS.put("name", "produkt");
        FIELD_MAPPINGS.put("location", "place");
        FIELD_MAPPINGS.put("type", "assetclass");
        FIELD_MAPPINGS.put("ending_date", "period");
        FIELD_MAPPINGS.put("goal", "amount_target");
        FIELD_MAPPINGS.put("invested", "amount_invested");
        FIELD_MAPPINGS.put("companists", "investors");
        FIELD_MAPPINGS.put("short_description", "anmerkungen");
    }
}
