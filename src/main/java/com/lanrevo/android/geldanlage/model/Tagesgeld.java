/*
 * Runs the same kind of deposit calculator search as Festgeld on the shared deposit layout, with
 * its own prefix, title, laufzeit array and default, and service address from getUrl. onCreate
 * fills the fields from saved values, and onClick reads them back into the search between
 * prepareSearch and runSearch.
 */
package com.lanrevo.android.geldanlage.model;

import common.ArrayIds;
import common.LayoutIds;
import app.parse.StringResources;
import app.parse.ViewIds;

import base.BaseModel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Tagesgeld extends BaseModel {

    public Tagesgeld() {
        prefix = "tagesgeld";
        titleRes = StringResources.tagesgeldTitle;
        summaryRes = StringResources.tagesgeldSummary;
    }

    @Override
    protected String getUrl() {
        return "https://tools.financeads.net/webservice.php?wf=26022&format=xml&ubl=1&calc=tagesgeldrechner";
    }

    @Override
    public void onClick(View view) {
        prepareSearch();
        appendTextParam(ViewIds.anlagebetrag, "anlagebetrag", StringResources.anlagebetrag);
        appendLabeledSpinnerParam(ViewIds.laufzeit, "laufzeit", ArrayIds.tagesgeldLaufzeit, StringResources.laufzeit);
        appendSpinnerParam(ViewIds.es, "es", ArrayIds.es);
        appendCheckboxParam(ViewIds.nc, "nc", StringResources.nc);

        headerEditor.putInt("header2", StringResources.interestHeader);
        headerEditor.putInt("header3", StringResources.returnHeader);
        runSearch();
    }

    @Override
    public void onCreate(Bundle bundle) {
        setContentView(LayoutIds.deposit);
        super.onCreate(bundle);

        // The prefix is set again after super.onCreate, before the preference keys below are built
        // from it.
        prefix = "tagesgeld";
        ((TextView) findViewById(ViewIds.title)).setText(StringResources.tagesgeldSummary);
        initTextField(ViewIds.anlagebetrag, "anlagebetrag", "10000");
        // Without a saved choice the laufzeit spinner starts at position 1, the amount field at
        // 10000, and es at its first entry.
        initSpinner(ViewIds.laufzeit, ArrayIds.tagesgeldLaufzeit, prefs.getInt(prefix + "_laufzeit", 1));
        initSpinner(ViewIds.es, ArrayIds.es, prefs.getInt(prefix + "_es", 0));
        initCheckbox(ViewIds.nc, "nc", 1);
    }
}
