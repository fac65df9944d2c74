/*
 * Scrapes product listings from a shop page into Bundles, sorts them by price and caches them per
 * category key in a static map. fetchListings turns the key into an index into metalQueries, fills
 * the URL placeholder, cuts out the product section and parses each product card, with absoluteUrl
 * making links absolute. The overridden appendSpinnerParam appends nothing to the URL: it writes
 * the first part of the chosen entry to headerEditor under the key and the rest to the summary.
 * onCreate clamps the saved spinner position to the number of metalQueries.
 */
package com.lanrevo.android.geldanlage.model;

import common.ArrayIds;
import app.parse.HtmlUtils;
import common.LayoutIds;
import app.parse.StringResources;
import app.parse.ViewIds;

import base.BaseModel;
import com.lanrevo.android.geldanlage.ParamDef;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Goldbroker extends BaseModel {

    private static final NumberFormat priceFormat = NumberFormat.getNumberInstance(Locale.GERMAN);
    /**
     * One query fragment per category index, so only indexes 0 to 3 are valid; the chosen fragment
     * replaces CCC in the URL.
     */
    private static final String[] metalQueries = {"metals[]=1&types[]=2", "metals[]=1&types[]=1", "metals[]=2&types[]=2", "metals[]=2&types[]=1"};
    /**
     * Static, so stored lists outlive any one screen; only fully parsed lists are put here.
     */
    private static final Map cache = new HashMap();

    private static final ArrayList summaryFields;

    public Goldbroker() {
        prefix = "goldsilver";
        titleRes = StringResources.goldsilverTitle;
        summaryRes = StringResources.goldsilverSummary;
    }

    public static ArrayList fetchListings(String categoryKey) {
        // A cached list is returned as the same object, so changes a caller makes show up in later
        // calls.
        ArrayList bundleList = (ArrayList) cache.get(categoryKey);
        if (bundleList != null) {
            return bundleList;
        }
        bundleList = new ArrayList();

        // The key must be a decimal index: non-numeric text throws NumberFormatException and a
        // value of 4 or more throws ArrayIndexOutOfBoundsException.
        int categoryIndex = Integer.parseInt(categoryKey);
        String metalQuery = metalQueries[categoryIndex];
        String url = "https://goldbroker.com/bullion?CCC&serviceType=&warehouse=&country=DE&website=2032&currency=EUR";
        url = url.replace("CCC", metalQuery);

        String html = HtmlUtils.fetchText(url, null);
        // An empty fetch returns an empty list without caching it, so the next call fetches again.
        if (html == null || html.isEmpty()) {
            return bundleList;
        }
        html = HtmlUtils.extractBetween(html, "btn\">Filter</button>", "</section>");
        // A page without the filter button marker returns null instead of a list, and nothing is
        // cached.
        if (html == null) {
            return null;
        }

        // The text before the first card lands in element 0 and is dropped unless it has a link,
        // an image and a title.
        String[] cards = html.split("card card-vertical-product");
        for (String card : cards) {
            String link = absoluteUrl(HtmlUtils.extractBetween(card, " href=\"", "\""));
            String image = HtmlUtils.extractBetween(card, " src=\"", "\"");
            String title = HtmlUtils.cleanHtmlText(HtmlUtils.extractBetween(card, " alt=\"", "\""));
            if (link == null || image == null || title == null) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putString("link", link + "?website=2032&currency=EUR");
            // The alt text is split at " - " into produkt, quantity, year and manufacturer; "A -
            // B" sets only produkt and quantity.
            String[] parts = title.split(" - ");
            bundle.putString("produkt", parts[0]);
            if (parts.length > 1) {
                bundle.putString("quantity", parts[1]);
            }
            if (parts.length > 2) {
                bundle.putString("year", parts[2]);
            }
            if (parts.length > 3) {
                bundle.putString("manufacturer", parts[3]);
            }
            bundle.putString("logo", image);

            String price = HtmlUtils.extractBetween(card, "as-low-as-price\">", "<");
            price = HtmlUtils.cleanHtmlText(price);
            if (price != null) {
                // Thousands commas, currency signs and ".00" are removed, so "€1,250.00" becomes
                // "1250".
                price = price.replace(",", "").replace("€", "").replace("$", "").replace(".00", "");
                bundle.putString("price", price);
            }
            bundleList.add(bundle);
        }
        // Sorting happens before caching, so a cached list comes back already sorted by price with
        // the reverse flag off.
        bundleList = HtmlUtils.sortBundles(bundleList, "price", false);
        cache.put(categoryKey, bundleList);

        return bundleList;
    }

    /**
     * A null link passes through so the caller's null check still drops the card; relative paths
     * get the shop host prepended.
     */
    private static String absoluteUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http")) {
            return url;
        }
        return "https://goldbroker.com" + url;
    }

    @Override
    protected void appendSpinnerParam(int spinId, String key, int arrayId) {
        Spinner spinner = (Spinner) findViewById(spinId);
        int index = spinner.getSelectedItemPosition();
        // Only the position goes to prefs; headerEditor receives the value string instead of the
        // position.
        prefsEditor.putInt(prefix + "_" + key, index);

        String entry = getResources().getStringArray(arrayId)[index];
        String[] parts = entry.split("/");
        // For an entry like "2 / Label", "Label" goes into the summary and "2" is stored under the
        // key in headerEditor.
        entry = parts.length > 1 ? parts[1] : parts[0];
        if (summaryBuilder.length() > 0) {
            summaryBuilder.append(", ");
        }

        summaryBuilder.append(entry.trim());
        headerEditor.putString(key, parts[0].trim());
    }

    @Override
    protected ArrayList getFields() {
        return summaryFields;
    }

    @Override
    public void onClick(View v) {
        prepareSearch();
        headerEditor.putInt("header2", StringResources.manufacturer);
        headerEditor.putInt("header3", StringResources.price);

        appendSpinnerParam(ViewIds.category, "category", ArrayIds.goldsilverCategories);
        runSearch();
    }

    @Override
    public void onCreate(Bundle bundle) {
        setContentView(LayoutIds.goldsilver);
        super.onCreate(bundle);
        int i = prefs.getInt(prefix + "_category", 0);
        // A saved position past the last metalQueries entry, such as 4, resets to 0.
        if (i >= metalQueries.length) {
            i = 0;
        }
        initSpinner(ViewIds.category, ArrayIds.goldsilverCategories, i);
    }

    static {
        ArrayList list = new ArrayList();
        list.add(new ParamDef("produkt", StringResources.product));
        list.add(new ParamDef("category", StringResources.category));
        list.add(new ParamDef("manufacturer", StringResources.manufacturer));
        list.add(new ParamDef("year", StringResources.year));
        list.add(new ParamDef("quantity", StringResources.quantity));
        list.add(new ParamDef("es_description", StringResources.esDescription));
        // Only price passes a third argument, the euro sign.
        list.add(new ParamDef("price", StringResources.price, "€"));
        summaryFields = list;
    }
}
