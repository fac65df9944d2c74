/*
 * Scrapes an offer table from a web page into Bundles and drives a category search for it.
 * fetchOffers keeps only open rows, reads fixed cell positions into Bundle keys and sorts by
 * rueckgabe. The overridden appendSpinnerParam fills the [category] placeholder of the URL
 * template from getUrl rather than appending a query parameter. onCreate restores the category
 * spinner from the position that override saves, and summaryFields lists the keys shown for a
 * result.
 */
package com.lanrevo.android.geldanlage.model;

import common.ArrayIds;
import app.parse.HtmlUtils;
import common.LayoutIds;
import common.LogoIds;
import app.parse.StringResources;
import app.parse.ViewIds;

import base.BaseModel;
import com.lanrevo.android.geldanlage.ParamDef;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import java.util.ArrayList;

public class FondsdiscountDe extends BaseModel {

    private static final ArrayList summaryFields;

    public FondsdiscountDe() {
        prefix = "closedend";
        titleRes = StringResources.closedendTitle;
        summaryRes = StringResources.closedendSummary;
    }

    public static ArrayList fetchOffers(String urlString) {
        ArrayList<Bundle> arrayList = new ArrayList<>();
        String html = HtmlUtils.fetchText(urlString, "UTF-8");
        // A failed or empty fetch, or a page without a tbody, gives an empty list.
        if (html == null || html.isEmpty()) {
            return arrayList;
        }

        html = HtmlUtils.extractBetween(html, "<tbody>", "</tbody>");
        if (html == null) {
            return arrayList;
        }

        // Each piece holds one table row; pieces without a link or title, such as the text after
        // the last row, are skipped.
        String[] items = html.split("</tr>");
        for (String item : items) {
            String link = HtmlUtils.extractBetween(item, " href=\"", "\"");
            // The title is the first text after a tag ending in a quote, normally the text of the
            // link.
            String title = HtmlUtils.extractBetween(item, "\">", "<");
            if (link == null || title == null) {
                continue;
            }
            // Relative links get the site's host prepended.
            if (!link.startsWith("http")) {
                link = "https://www.fondsdiscount.de" + link;
            }
            // At least eight cells are needed because cell index 7 is read below.
            String[] cells = item.split("</td>");
            if (cells.length <= 7) {
                continue;
            }
            // A row is dropped when cell 6 reads exactly 1 or cell 7 lacks the " green" marker.
            boolean completed = "1".equals(HtmlUtils.cleanHtmlText(cells[6]));
            boolean available = cells[7].contains(" green");
            if (completed || !available) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putString("link", link + "#a_aid=vidmb");
            bundle.putInt("logoid", LogoIds.closedend);
            bundle.putString("produkt", title);
            bundle.putString("laufzeit", HtmlUtils.cleanHtmlText(cells[2]));
            bundle.putString("amount_min", HtmlUtils.cleanHtmlText(cells[3]));
            String value = HtmlUtils.cleanHtmlText(cells[4]);
            if (value != null) {
                // Trailing ",00" decimals are removed, so "5,00 %" becomes "5 %".
                bundle.putString("rueckgabe", value.replace(",00", ""));
            }
            bundle.putString("category", HtmlUtils.cleanHtmlText(cells[1]));
            arrayList.add(bundle);
        }
        // Sorted through HtmlUtils.sortBundles by rueckgabe with the reverse flag set.
        return HtmlUtils.sortBundles(arrayList, "rueckgabe", true);
    }

    @Override
    protected void appendSpinnerParam(int spinId, String key, int arrayId) {
        Spinner spinner = (Spinner) findViewById(spinId);
        int index = spinner.getSelectedItemPosition();
        prefsEditor.putInt(prefix + "_" + key, index);
        headerEditor.putInt(prefix + "_" + key, index);

        // An entry such as "value / Label" is split at the slash: the trimmed first part replaces
        // [category] in the URL and the untrimmed second part goes into the summary; an entry
        // without a slash is used for both.
        String entry = getResources().getStringArray(arrayId)[index];
        String[] parts = entry.split("/");
        String value = parts[0].trim();
        // StringBuffer cannot replace by text, so the buffer is rebuilt from the replaced string.
        urlBuilder = new StringBuffer(urlBuilder.toString().replace("[category]", value));

        if (summaryBuilder.length() > 0) {
            summaryBuilder.append(", ");
        }

        summaryBuilder.append(parts.length > 1 ? parts[1] : parts[0]);
    }

    @Override
    protected ArrayList getFields() {
        return summaryFields;
    }

    @Override
    protected String getUrl() {
        return "https://www.fondsdiscount.de/beteiligungen/[category]/#a_aid=vidmb";
    }

    @Override
    public void onClick(View v) {
        prepareSearch();
        headerEditor.putInt("header2", StringResources.laufzeit);
        headerEditor.putInt("header3", StringResources.rueckgabe);
        appendSpinnerParam(ViewIds.category, "category", ArrayIds.closedendCategories);
        runSearch();
    }

    @Override
    public void onCreate(Bundle bundle) {
        setContentView(LayoutIds.closedend);
        super.onCreate(bundle);

        // Reads the position appendSpinnerParam saved under closedend_category.
        int i = prefs.getInt(prefix + "_category", 0);
        initSpinner(ViewIds.category, ArrayIds.closedendCategories, i);
    }

    static {
        ArrayList list = new ArrayList();
        list.add(new ParamDef("produkt", StringResources.product));
        list.add(new ParamDef("category", StringResources.category));
        list.add(new ParamDef("laufzeit", StringResources.laufzeit));
        list.add(new ParamDef("amount_min", StringResources.amountMin));
        list.add(new ParamDef("amount_target", StringResources.amountTarget));
        list.add(new ParamDef("rueckgabe", StringResources.rueckgabe));
        summaryFields = list;
    }
}
