/*
 * A subclass sets prefix, titleRes and summaryRes before calling super.onCreate, fills its form
 * from saved preferences with the init helpers, and implements onClick itself. A search needs a
 * fixed order: prepareSearch creates the editor, the header Bundle and the two buffers, the append
 * helpers write to them, and runSearch applies the choices and starts Table. Calling an append
 * helper before prepareSearch meets null fields. The prefix keeps each screen's choices apart in
 * the app-wide default preferences.
 */
package base;

import app.parse.HtmlUtils;
import app.parse.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrevo.android.geldanlage.ParamDef;
import com.lanrevo.android.geldanlage.Table;

import java.util.ArrayList;

/**
 * A search screen: restores the last choices, builds the query URL and its summary from the
 * form, and opens the result list. Choices are saved under prefix + "_" + key
 */
public abstract class BaseModel extends Activity implements View.OnClickListener {
    /**
     * Also forms the end of the URL's calc parameter and is sent to Table as rechner.
     */
    protected String prefix;
    protected int titleRes;
    protected int summaryRes;
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;
    /**
     * The extras of the Table intent
     */
    protected Bundle headerEditor;
    protected StringBuffer urlBuilder;
    protected StringBuffer summaryBuilder;

    /**
     * Runs after the screen's setContentView, so the search button and banner container exist
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleRes);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(ViewIds.button).setOnClickListener(this);
        HtmlUtils.addBannerAd(this);
    }

    /**
     * Sent as paramList; Details reads that list back and follows its order for its rows. A
     * subclass may override this to send a different list.
     */
    protected ArrayList getFields() {
        return ParamDef.entries;
    }

    /**
     * The deposit web service's HTML list for this screen's calculator
     */
    protected String getUrl() {
        // For a prefix of "abc" the URL ends with calc=abcrechner, and the append helpers add
        // &key=value pairs after it.
        return "https://tools.financeads.net/webservice.php?wf=26022&format=html&calc=" + prefix + "rechner";
    }

    protected void initTextField(int id, String key, String defaultValue) {
        ((TextView) findViewById(id)).setText(prefs.getString(prefix + "_" + key, defaultValue));
    }

    /**
     * Shows the label of each "value/label" entry; an entry without "/" is its own label
     */
    protected void initSpinner(int id, int arrayId, int position) {
        // The position comes from the caller and no preference is read here, while
        // appendSpinnerValue saves the index under prefix_key.
        String[] entries = getResources().getStringArray(arrayId);
        String[] labels = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            labels[i] = entryLabel(entries[i]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(id);
        spinner.setAdapter(adapter);
        spinner.setSelection(position);
    }

    protected void initCheckbox(int id, String key, int defaultValue) {
        ((CheckBox) findViewById(id)).setChecked(prefs.getInt(prefix + "_" + key, defaultValue) == 1);
    }

    protected void prepareSearch() {
        prefsEditor = prefs.edit();
        headerEditor = new Bundle();
        urlBuilder = new StringBuffer(getUrl());
        summaryBuilder = new StringBuffer();
    }

    protected void appendTextParam(int id, String key, int labelRes) {
        // The trimmed text is what gets saved, sent and summarised; an empty field still sends
        // key= with no value.
        String text = ((TextView) findViewById(id)).getText().toString().trim();
        prefsEditor.putString(prefix + "_" + key, text);
        appendUrlParam(key, text);
        // HtmlUtilsTest shows removeDashes turning "Fest-geld" into "Festgeld" while "Tages-Konto"
        // stays as it is.
        appendSummary(HtmlUtils.removeDashes(getString(labelRes)) + " " + text);
    }

    protected void appendSpinnerParam(int spinId, String key, int arrayId) {
        appendSummary(appendSpinnerValue(spinId, key, arrayId));
    }

    protected void appendLabeledSpinnerParam(int spinId, String key, int arrayId, int labelRes) {
        String label = appendSpinnerValue(spinId, key, arrayId);
        appendSummary(HtmlUtils.removeDashes(getString(labelRes)) + " " + label);
    }

    /**
     * Sends 1 or 0; only a checked box shows in the summary
     */
    protected void appendCheckboxParam(int id, String key, int labelRes) {
        int checked = ((CheckBox) findViewById(id)).isChecked() ? 1 : 0;
        prefsEditor.putInt(prefix + "_" + key, checked);
        // The URL always gets 1 or 0, even when the box is unchecked and the summary gets nothing.
        appendUrlParam(key, String.valueOf(checked));
        if (checked == 1) {
            appendSummary(HtmlUtils.removeDashes(getString(labelRes)));
        }
    }

    /**
     * Saves the choices and opens the result list
     */
    protected void runSearch() {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // starting Table right after does not wait for the write.
        prefsEditor.apply();
        Intent intent = new Intent(this, Table.class);
        intent.putExtras(headerEditor);
        intent.putExtra("url", urlBuilder.toString());
        intent.putExtra("param_text", summaryBuilder.toString());
        intent.putExtra("rechner", prefix);
        intent.putExtra("nameId", titleRes);
        intent.putExtra("nameHeaderId", summaryRes);
        intent.putExtra("paramList", getFields());
        startActivity(intent);
    }

    /**
     * Saves the position, sends the entry's value and gives its label
     */
    private String appendSpinnerValue(int spinId, String key, int arrayId) {
        int index = ((Spinner) findViewById(spinId)).getSelectedItemPosition();
        prefsEditor.putInt(prefix + "_" + key, index);
        headerEditor.putInt(prefix + "_" + key, index);
        String entry = getResources().getStringArray(arrayId)[index];
        // Only the part before the first "/" is sent: an entry "12/12 Monate" sends key=12, and an
        // entry without "/" sends itself.
        appendUrlParam(key, entry.split("/")[0].trim());
        return entryLabel(entry);
    }

    private void appendUrlParam(String key, String value) {
        // Uri.encode percent-encodes the value, so a space becomes %20; the key is appended
        // unchanged.
        urlBuilder.append("&").append(key).append("=").append(Uri.encode(value));
    }

    private void appendSummary(String part) {
        if (summaryBuilder.length() > 0) {
            summaryBuilder.append(", ");
        }
        summaryBuilder.append(part);
    }

    private static String entryLabel(String entry) {
        String[] parts = entry.split("/");
        // Takes the second part, so "12/12 Monate" shows "12 Monate"; with more slashes, as in
        // "a/b/c", only "b" is kept.
        return (parts.length > 1 ? parts[1] : parts[0]).trim();
    }
}
