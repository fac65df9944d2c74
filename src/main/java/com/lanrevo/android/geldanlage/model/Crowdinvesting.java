/*
 * Builds the crowdinvesting search screen and the result list behind it. fetchProjects starts from
 * the list HtmlUtils.parseBankList returns for the given url, adds one Bundle per visible project
 * from a remote JSON feed, and orders the whole list with sortBundles, which relies on
 * compareValues. onClick turns the spinner choices into query parameters, summary text and saved
 * positions, and onCreate restores those spinners from the positions saved under prefix-based
 * keys. summaryFields is built once in the static block and shared by every instance through
 * getFields.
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

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Crowdinvesting extends BaseModel {

    /**
     * Keys and labels of the result fields, filled once in the static block; several keys match
     * the Bundle keys fetchProjects writes, such as bank, produkt and interest_pa.
     */
    private static final ArrayList summaryFields;

    public Crowdinvesting() {
        // The prefix starts every preference key, so the laufzeit position is saved as
        // crowdinvesting_laufzeit.
        prefix = "crowdinvesting";
        titleRes = StringResources.crowdinvestingTitle;
        summaryRes = StringResources.crowdinvestingSummary;
    }

    // Values with the same unit suffix are compared as numbers, others as text
    private static int compareValues(String a, String b, boolean doReverse) {
        // A null value sorts before any string in normal order and after it with doReverse, so
        // missing entries end up last in the reversed sort that fetchProjects uses.
        if (a == null && b == null) {
            return 0;
        }
        if (a == null) {
            if (doReverse) {
                return 1;
            }
            return -1;
        }
        if (b == null) {
            if (doReverse) {
                return -1;
            }
            return 1;
        }

        // Both values must carry the same suffix to be compared as numbers. With doReverse set,
        // "12 Jahre" comes before "3 Jahre", because 12 > 3. Compared as text, it would come
        // after.
        if ((a.endsWith(" Jahre") && b.endsWith(" Jahre"))
                || (a.endsWith(" EUR") && b.endsWith(" EUR"))) {
            // Both suffixes are stripped whichever unit matched, and the rest must be plain
            // decimal text, so a value like "1,5 Jahre" makes BigDecimal throw
            // NumberFormatException.
            String n1 = a.replace(" Jahre", "").replace(" EUR", "").trim();
            BigDecimal bd1 = new BigDecimal(n1);
            String n2 = b.replace(" Jahre", "").replace(" EUR", "").trim();
            BigDecimal bd2 = new BigDecimal(n2);

            // The arguments are swapped so that, in sortBundles, doReverse moves larger values to
            // the front.
            if (doReverse) {
                return bd2.compareTo(bd1);
            }

            return bd1.compareTo(bd2);
        }

        // Other pairs compare by character code, so in normal order "10 %" comes before "9 %"
        // because '1' is less than '9'.
        if (doReverse) {
            return b.compareTo(a);
        }
        return a.compareTo(b);
    }

    public static ArrayList fetchProjects(String url) {
        ArrayList bundles = HtmlUtils.parseBankList(url);
        String minimalJson = HtmlUtils.fetchText("https://read.financing.exporo.io/v1/projects/meta/active", "UTF-8");
        // A null or empty reply returns the parsed bank list as it is, without sorting it.
        if (minimalJson == null || minimalJson.isEmpty()) {
            return bundles;
        }
        try {
            JSONArray jArray = new JSONArray(minimalJson);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject item = jArray.optJSONObject(i);
                // Projects flagged hidden are skipped; optBoolean gives false when the flag is
                // absent.
                if (item.optBoolean("hidden")) {
                    continue;
                }
                Bundle bundle = new Bundle();
                // Every project gets the same fixed link and the crowdinvesting logo id, and
                // optString never yields null, so each of these keys is always set.
                bundle.putString("link", "https://p.link.exporo.de/QZsDWWJjLYuVs0It");
                bundle.putInt("logoid", LogoIds.crowdinvesting);
                bundle.putString("bank", "Exporo");
                bundle.putString("produkt", item.optString("title"));
                bundle.putString("place", item.optString("subtitle"));
                bundle.putString("interest_pa", item.optString("investmentRate"));
                bundle.putString("laufzeit", item.optString("durationInvestorMin"));
                bundle.putString("amount_min", item.optString("minimumInvestment"));
                bundle.putString("amount_max", item.optString("maximumInvestment"));
                bundle.putString("logo", item.optString("image"));
                bundle.putString("Exporo-Klasse", item.optString("exporoClass"));
                bundle.putString("assetclass", item.optString("investmentType"));
                bundles.add(bundle);
            }
        } catch (JSONException e) {
            // A malformed feed is rethrown unchecked, so the caller gets no list at all, not even
            // the bank entries parsed above.
            throw new RuntimeException(e);
        }
        // With doReverse true the list comes out in descending order of interest_pa, compared as
        // numbers only where both values share a unit suffix.
        return sortBundles(bundles, "interest_pa", true);
    }

    /**
     * Sorts the list in place by swapping neighbours and returns the same list. After pass i the
     * last i entries are final, so the inner loop stops i places early; with three entries, pass 1
     * compares pairs 0-1 and 1-2, pass 2 only 0-1. A swap happens only when compareValues is
     * positive, so equal values keep their order.
     */
    private static ArrayList sortBundles(ArrayList arrayList, String key, boolean doReverse) {
        for (int i = 1; i < arrayList.size(); i++) {
            for (int j = 0; j < arrayList.size() - i; j++) {
                String v1 = ((Bundle) arrayList.get(j)).getString(key);
                String v2 = ((Bundle) arrayList.get(j + 1)).getString(key);

                if (compareValues(v1, v2, doReverse) > 0) {
                    Bundle hilf = (Bundle) arrayList.get(j);
                    arrayList.set(j, arrayList.get(j + 1));
                    arrayList.set(j + 1, hilf);
                }
            }
        }
        return arrayList;
    }

    @Override
    protected ArrayList getFields() {
        return summaryFields;
    }

    @Override
    public void onClick(View v) {
        // The append calls run between prepareSearch and runSearch, writing the URL parameters,
        // summary text and saved positions for this search.
        prepareSearch();

        appendFilter(ViewIds.laufzeit, "laufzeit", ArrayIds.crowdinvestingLaufzeit, StringResources.laufzeit);
        appendSpinnerParam(ViewIds.standort, "standort", ArrayIds.crowdinvestingStandort);

        // Column headings are passed as string resource ids under header2 and header3.
        headerEditor.putInt("header2", StringResources.laufzeit);
        headerEditor.putInt("header3", StringResources.interestHeader);

        runSearch();
    }

    @Override
    public void onCreate(Bundle bundle) {
        setContentView(LayoutIds.crowdinvesting);
        super.onCreate(bundle);

        // The laufzeit position comes from the key appendFilter writes; both spinners fall back to
        // the first entry.
        initSpinner(ViewIds.laufzeit, ArrayIds.crowdinvestingLaufzeit, prefs.getInt(prefix + "_laufzeit", 0));
        initSpinner(ViewIds.standort, ArrayIds.crowdinvestingStandort, prefs.getInt(prefix + "_standort", 0));
    }

    /**
     * Sends a mapped value for the laufzeit spinner rather than the position itself, while still
     * saving the position.
     */
    protected void appendFilter(int spinId, String key, int arrayId, int labelRes) {
        int value;
        // Spinner positions map to the values sent in the query
        int[] mapping = {0, 18, 24, 36};
        Spinner spinner = (Spinner) findViewById(spinId);

        int i = spinner.getSelectedItemPosition();
        // An out-of-range position, such as -1 when nothing is selected, falls back to 0, and that
        // clamped index is what gets saved and used for the label.
        if (i < 0 || i >= mapping.length) {
            i = 0;
        }
        value = mapping[i];
        prefsEditor.putInt(prefix + "_" + key, i);
        headerEditor.putInt(prefix + "_" + key, i);

        // Position 2, for example, appends "&laufzeit=24" to the query.
        urlBuilder.append("&").append(key).append("=").append(value);

        // A separator is added only when an earlier filter already wrote summary text.
        if (summaryBuilder.length() > 0) {
            summaryBuilder.append(", ");
        }

        // The label array is read with the clamped index, so it needs an entry at position i.
        String label = getResources().getStringArray(arrayId)[i];
        summaryBuilder.append(HtmlUtils.removeDashes(getString(labelRes))).append(" ").append(label);
    }

    static {
        ArrayList fieldsArray = new ArrayList();
        fieldsArray.add(new ParamDef("bank", StringResources.bank));
        fieldsArray.add(new ParamDef("produkt", StringResources.crowdinvestingProduct));
        fieldsArray.add(new ParamDef("place", StringResources.place));
        fieldsArray.add(new ParamDef("country", StringResources.country));
        fieldsArray.add(new ParamDef("assetclass", StringResources.assetclass));
        fieldsArray.add(new ParamDef("interest_pa", StringResources.interestPa));
        fieldsArray.add(new ParamDef("laufzeit", StringResources.laufzeit));
        fieldsArray.add(new ParamDef("amount_target", StringResources.amountTarget));
        fieldsArray.add(new ParamDef("amount_min", StringResources.amountMin));
        fieldsArray.add(new ParamDef("amount_max", StringResources.amountMax));
        // These entries pass only a key, with no label resource.
        fieldsArray.add(new ParamDef("Projektart"));
        fieldsArray.add(new ParamDef("Highlights"));
        fieldsArray.add(new ParamDef("Art der Immobilie"));
        fieldsArray.add(new ParamDef("Jahresnettomiete / Verkehrswert"));
        fieldsArray.add(new ParamDef("Vermietungsstand"));
        fieldsArray.add(new ParamDef("Mieter"));
        fieldsArray.add(new ParamDef("Exporo-Klasse"));
        summaryFields = fieldsArray;
    }
}
