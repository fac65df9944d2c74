/*
 * Drives a deposit calculator search on the shared deposit layout, against the service address
 * getUrl returns. onCreate fills the amount field, the laufzeit and es spinners and the nc
 * checkbox from saved values, and onClick reads them back into the search between prepareSearch
 * and runSearch, then sets the interest and return column headings.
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

public class Festgeld extends BaseModel {

    public Festgeld() {
        prefix = "festgeld";
        titleRes = StringResources.festgeldTitle;
        summaryRes = StringResources.festgeldSummary;
    }

    @Override
    protected String getUrl() {
        return "https://tools.financeads.net/webservice.php?wf=26022&format=xml&ubl=1&calc=festgeldrechner";
    }

    @Override
    public void onClick(View v) {
        prepareSearch();
        appendTextParam(ViewIds.anlagebetrag, "anlagebetrag", StringResources.anlagebetrag);
        appendLabeledSpinnerParam(ViewIds.laufzeit, "laufzeit", ArrayIds.festgeldLaufzeit, StringResources.laufzeit);
        appendSpinnerParam(ViewIds.es, "es", ArrayIds.es);
        appendCheckboxParam(ViewIds.nc, "nc", StringResources.nc);

        headerEditor.putInt("header2", StringResources.interestHeader);
        headerEditor.putInt("header3", StringResources.returnHeader);

        runSearch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutIds.deposit);
        super.onCreate(savedInstanceState);
        // The prefix is set again after super.onCreate, before the preference keys below are built
        // from it.
        prefix = "festgeld";

        ((TextView) findViewById(ViewIds.title)).setText(StringResources.festgeldSummary);
        initTextField(ViewIds.anlagebetrag, "anlagebetrag", "10000");
        // Without a saved choice the laufzeit spinner starts at position 4, the amount field at
        // 10000, and es at its first entry.
        initSpinner(ViewIds.laufzeit, ArrayIds.festgeldLaufzeit, prefs.getInt(prefix + "_laufzeit", 4));
        initSpinner(ViewIds.es, ArrayIds.es, prefs.getInt(prefix + "_es", 0));
        initCheckbox(ViewIds.nc, "nc", 1);
    }
}
