package com.lanrevo.android.geldanlage;

import app.parse.StringResources;
import app.parse.ViewIds;
import common.LayoutIds;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The fields of one result row, labelled and with their units, and a button to the offer's link
 */
public class Details extends Activity implements View.OnClickListener {
    private String link;

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Fields follow the order of paramList. A blank field is left out, and so is a grouped field
     * whose group key is blank. A unit of "01" marks a 0/1 flag, shown as ja or nein
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.details);
        Bundle entryBundle = getIntent().getExtras();
        setTitle(entryBundle.getInt("nameId"));
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        link = entryBundle.getString("link");
        findViewById(ViewIds.link).setOnClickListener(this);

        ViewGroup fields = (ViewGroup) findViewById(ViewIds.fields);
        for (Object entry : (ArrayList) entryBundle.getSerializable("paramList")) {
            ParamDef param = (ParamDef) entry;
            String value = entryBundle.getString(param.name);
            String group = (String) ParamDef.groups.get(param.name);
            if (isBlank(value) || (group != null && isBlank(entryBundle.getString(group)))) {
                continue;
            }
            View row = getLayoutInflater().inflate(LayoutIds.detailsRow, fields, false);
            TextView label = (TextView) row.findViewById(ViewIds.label);
            label.setText(param.labelId != 0 ? getString(param.labelId) : param.name);
            if ("01".equals(param.unit)) {
                TextView flag = (TextView) row.findViewById(ViewIds.value);
                flag.setText("1".equals(value.trim()) ? StringResources.ja : StringResources.nein);
            } else {
                Table.bindTextWithSuffix(entryBundle, row, ViewIds.value, param.name, param.unit);
            }
            fields.addView(row);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
