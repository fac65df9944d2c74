/*
 * Shows the result list of one calculator. onCreate reads the search parameters from the launching
 * intent and starts a LoadTask that fetches the results on a background thread; deliverResult then
 * hands the returned list of Bundles to BundleAdapter, which fills one row per Bundle. A row click
 * forwards that row's Bundle, with the calculator type, name id and parameter list added, to the
 * Details activity. The fields calculatorType, nameId, paramText and bundleList are shared by the
 * activity, the adapter and the task, and are saved and restored across recreation.
 */
package com.lanrevo.android.geldanlage;

import app.parse.HtmlUtils;
import common.LayoutIds;
import app.parse.StringResources;
import app.parse.ViewIds;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrevo.android.geldanlage.model.Crowdinvesting;
import com.lanrevo.android.geldanlage.model.FondsdiscountDe;
import com.lanrevo.android.geldanlage.model.Goldbroker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the results of a calculator
 *
 */
public class Table extends ListActivity implements View.OnClickListener {
    private LoadTask loadTask;
    private String calculatorType;
    private String paramText;
    private ArrayList bundleList;
    private ArrayList paramList;
    private int nameId;

    /**
     * RUNNING holds from execute until the task's final callback has run; before the first
     * execute, or once the task has finished, this returns false.
     */
    private boolean isTaskRunning() {
        return loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * Builds a new adapter over the current list each time; a null list, as before the first load
     * or when nothing was restored, leaves the list untouched.
     */
    private void updateList() {
        if (bundleList == null) {
            return;
        }
        setListAdapter(new BundleAdapter(bundleList));
    }

    protected static void bindText(Bundle bundle, View view, int id, String key) {
        bindTextWithSuffix(bundle, view, id, key, null);
    }

    /**
     * Empty or whitespace-only values leave the view as it was, except for the bank key, whose
     * view is hidden. Otherwise the suffix is appended only when absent: "3,5" with "%" shows
     * "3,5%", while "3,5 %" stays unchanged. Entities are decoded before the check, so an encoded
     * suffix in the raw text is recognised, and decoded once more after appending.
     */
    protected static void bindTextWithSuffix(Bundle bundle, View view, int id, String key, String suffix) {
        String value = bundle.getString(key);
        TextView tv = (TextView) view.findViewById(id);
        if (value != null && value.trim().length()>0) {
            value = HtmlUtils.decodeEntities(value);
            if (suffix != null && !value.contains(suffix)) {
                value += suffix;
            }
            value = HtmlUtils.decodeEntities(value);
            tv.setText(value);
            tv.setVisibility(View.VISIBLE);
        } else {
            if ("bank".equals(key)) {
                tv.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (isTaskRunning()) {
            // Cancelling keeps the task from calling onPostExecute, which would otherwise finish
            // or refill an activity that is being left.
            loadTask.cancel(true);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The tag is the result Bundle that getView attached to the row; the extra keys are
        // written into that same Bundle object, so it still carries them afterwards.
        Object tag = view.getTag();
        if (tag != null) {
            Bundle entryBundle = (Bundle) tag;
            entryBundle.putString("rechner", calculatorType);
            entryBundle.putInt("nameId", nameId);
            entryBundle.putSerializable("paramList", paramList);
            // entryBundle enthält (unter anderem) Daten für das infofenster,
            // das durch einen box-klick geöffnet wird
            Intent intent = new Intent(this, Details.class);
            intent.putExtras(entryBundle);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.table);
        TextView paramView = (TextView) findViewById(ViewIds.paramText);
        // Relies on the launching intent's extras holding param_text, header2, header3, rechner,
        // nameId, paramList, nameHeaderId, url and category; header2, header3 and nameHeaderId are
        // used as string resource ids.
        Bundle parentBundle = getIntent().getExtras();
        this.paramText = parentBundle.getString("param_text");
        paramView.setText(paramText);
        TextView header = (TextView) findViewById(ViewIds.header2);
        header.setText(parentBundle.getInt("header2"));
        header = (TextView) findViewById(ViewIds.header3);
        header.setText(parentBundle.getInt("header3"));
        this.calculatorType = parentBundle.getString("rechner");
        this.nameId = parentBundle.getInt("nameId");
        this.paramList = (ArrayList) parentBundle.getSerializable("paramList");
        int headerId = parentBundle.getInt("nameHeaderId");
        setTitle(headerId);
        if (getActionBar()!=null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        HtmlUtils.addBannerAd(this);
        // Loads on a fresh start, or after recreation when the saved state says a task was
        // running; otherwise the list comes back through onRestoreInstanceState. Index 0 carries
        // the url and index 1 the category, the order in which loadData reads them.
        if (savedInstanceState == null || savedInstanceState.getBoolean("taskRunning", false)) {
            String url = parentBundle.getString("url");
            String category = parentBundle.getString("category");
            loadTask = new LoadTask();
            loadTask.execute(new String[]{url, category});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no result is
        // delivered to a destroyed activity. Its dialog goes with this activity's window.
        if (isTaskRunning()) {
            loadTask.cancel(true);
            if (loadTask.progressDialog != null) {
                loadTask.progressDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Runs after onCreate, so paramList, which is not part of the saved state, has already
        // been taken again from the intent extras.
        this.calculatorType = savedState.getString("rechner");
        this.nameId = savedState.getInt("nameId");
        this.paramText = savedState.getString("param_text");
        bundleList = (ArrayList) savedState.getSerializable("bundleList");
        updateList();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        outstate.putSerializable("bundleList", bundleList);
        outstate.putString("rechner", calculatorType);
        outstate.putInt("nameId", nameId);
        outstate.putString("param_text", paramText);
        // Read back in onCreate to decide whether the interrupted load has to be started again.
        outstate.putBoolean("taskRunning", isTaskRunning());
    }


    /**
     * A listadapter taking the result bundles as a list.
     * Binds their values to the views of a row and takes care, that a logo
     * will be shown.
     */
    private class BundleAdapter extends ArrayAdapter {
        private final List bundles;

        public BundleAdapter(List bundles) {
            super(Table.this, LayoutIds.tableRow, bundles);
            this.bundles = bundles;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call rather than reusing convertView; for a null
            // Bundle the incoming convertView is returned as it is.
            Bundle b = (Bundle) bundles.get(position);
            LayoutInflater inflater = getLayoutInflater();
            if (b != null) {
                convertView = inflater.inflate(LayoutIds.tableRow, parent, false);
                convertView.setOnClickListener(Table.this);
                convertView.setTag(b);
                ImageView iconView = (ImageView) convertView.findViewById(ViewIds.logo);
                // A logoid int resource takes precedence; only without it is the logo string
                // loaded, and Picasso scales the image to fit inside the view.
                if (b.containsKey("logoid")) {
                    int logoid = b.getInt("logoid");
                    Picasso.get().load(logoid).fit().centerInside().into(iconView);
                } else {
                    String logo = b.getString("logo");
                    Picasso.get().load(logo).fit().centerInside().into(iconView);
                }

                bindText(b, convertView, ViewIds.bank, "bank");
                bindText(b, convertView, ViewIds.produkt, "produkt");
                // Several keys target the same view, and each non-empty value overwrites the
                // previous text, so the last one present wins: a Bundle with both rendite and
                // zinssatz shows the zinssatz value in column2. Absent keys leave earlier text in
                // place.
                bindTextWithSuffix(b, convertView, ViewIds.column2, "rendite", "%");
                bindTextWithSuffix(b, convertView, ViewIds.column2, "zinssatz", "%");
                bindTextWithSuffix(b, convertView, ViewIds.column2, "kosten_order", "€");
                bindTextWithSuffix(b, convertView, ViewIds.column2, "gesamtkosten", "€");
                bindTextWithSuffix(b, convertView, ViewIds.column2, "kosten", "€");
                bindTextWithSuffix(b, convertView, ViewIds.column2, "number_portfolio_strategies", null);
                bindTextWithSuffix(b, convertView, ViewIds.column2, "leveragemax", null);
                bindTextWithSuffix(b, convertView, ViewIds.column2, "amount_target", "€");
                bindText(b, convertView, ViewIds.column2, "laufzeit");
                bindText(b, convertView, ViewIds.column2, "manufacturer");
                bindTextWithSuffix(b, convertView, ViewIds.column3, "zinsertrag", "€");
                bindTextWithSuffix(b, convertView, ViewIds.column3, "monatlicherate", "€");
                bindTextWithSuffix(b, convertView, ViewIds.column3, "kosten", "€");
                bindTextWithSuffix(b, convertView, ViewIds.column3, "gesamt", "€");
                bindTextWithSuffix(b, convertView, ViewIds.column3, "kosten_gesamt", "€");
                bindTextWithSuffix(b, convertView, ViewIds.column3, "kostenjahr1", "€");
                bindText(b, convertView, ViewIds.column3, "rueckgabe");
                bindTextWithSuffix(b, convertView, ViewIds.column3, "interest_pa", "%");
                bindText(b, convertView, ViewIds.column3, "costperorder");
                bindTextWithSuffix(b, convertView, ViewIds.column3, "price", "€");
            }
            return convertView;
        }
    }

    protected class LoadTask extends AsyncTask {
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            // Indeterminate and cancelable; the title comes from nameId and the message is the
            // parameter text.
            progressDialog = ProgressDialog.show(Table.this, getString(nameId), paramText, true, true);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String[] strings = (String[]) objects;
            return loadData(strings);
        }

        protected ArrayList loadData(String... strings) {
            // Each branch tests whether calculatorType is contained in the literal rather than
            // equal to it: "festgeld" or "depot" match the first branch, and "crowd" would match
            // the crowdinvesting branch before crowdfunding. Only the goldsilver branch reads the
            // category at index 1; all others use the url at index 0, and any type matching no
            // literal falls through to parseBankList.
            if ("tagesgeld#festgeld#depot".contains(calculatorType)) {
                return HtmlUtils.parseProductXml(strings[0]);
            } else if ("crowdinvesting".contains(calculatorType)) {
                return Crowdinvesting.fetchProjects(strings[0]);
            } else if ("crowdfunding".contains(calculatorType)) {
                return crowdfunding.CrowdfundingSource.fetchProjects(strings[0]);
            } else if ("closedend".contains(calculatorType)) {
                return FondsdiscountDe.fetchOffers(strings[0]);
            } else if ("goldsilver".contains(calculatorType)) {
                return Goldbroker.fetchListings(strings[1]);
            } else {
                return HtmlUtils.parseBankList(strings[0]);
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((ArrayList) o);
        }

        protected void deliverResult(ArrayList list) {
            // Clearing the reference means onDestroy finds no dialog left to dismiss.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // finish() only schedules the activity to close, so the lines below still run:
            // updateList then ignores a null list, and an empty one yields an empty adapter.
            if (list == null || list.isEmpty()) {
                Toast.makeText(Table.this, StringResources.noData, Toast.LENGTH_SHORT).show();
                finish();
            }
            bundleList = list;
            updateList();
        }
    }
}
