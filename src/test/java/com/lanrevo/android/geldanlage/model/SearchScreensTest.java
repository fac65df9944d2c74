/*
 * Drives each search screen under Robolectric. Each test opens the screen, checks or changes its
 * inputs, clicks search and checks the Table intent that results. It then opens a new instance of
 * the screen to check that the choices were kept. open builds an activity through setup, and
 * search clicks the button, takes the recorded started intent and checks the extras that every
 * screen sends. The second instance sees the first one's choices only through state that outlives
 * the activity, so each test relies on running in its own order.
 */
package com.lanrevo.android.geldanlage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.parse.StringResources;
import app.parse.ViewIds;

import com.lanrevo.android.geldanlage.ParamDef;
import com.lanrevo.android.geldanlage.Table;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    private static <T extends Activity> T open(Class<T> screen) {
        // setup takes the activity through create, start and resume, so the views exist and the
        // stored choices have been loaded.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static Spinner spinner(Activity screen, int id) {
        return (Spinner) screen.findViewById(id);
    }

    /** Clicks search and gives the Table intent, with the extras every screen sends */
    private static Intent search(Activity screen, String prefix, int titleRes, int summaryRes) {
        screen.findViewById(ViewIds.button).performClick();
        // Takes the intent the click started and removes it from the shadow's record.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Table.class.getName(), intent.getComponent().getClassName());
        assertEquals(prefix, intent.getStringExtra("rechner"));
        assertEquals(titleRes, intent.getIntExtra("nameId", 0));
        assertEquals(summaryRes, intent.getIntExtra("nameHeaderId", 0));
        return intent;
    }

    @Test
    public void tagesgeldSendsItsFormAndRestoresIt() {
        Tagesgeld screen = open(Tagesgeld.class);
        EditText amount = (EditText) screen.findViewById(ViewIds.anlagebetrag);
        // Defaults: amount 10000, the second duration entry, and nc checked.
        assertEquals("10000", amount.getText().toString());
        assertEquals(1, spinner(screen, ViewIds.laufzeit).getSelectedItemPosition());
        assertTrue(((CheckBox) screen.findViewById(ViewIds.nc)).isChecked());

        amount.setText("5000");
        spinner(screen, ViewIds.laufzeit).setSelection(2);
        spinner(screen, ViewIds.es).setSelection(1);
        ((CheckBox) screen.findViewById(ViewIds.nc)).setChecked(false);
        Intent intent = search(screen, "tagesgeld", StringResources.tagesgeldTitle, StringResources.tagesgeldSummary);
        // Traced: amount 5000; duration entry 2 sends laufzeit=6; es entry 1 sends es=1; the
        // unchecked box sends nc=0.
        assertEquals("https://tools.financeads.net/webservice.php?wf=26022&format=xml&ubl=1&calc=tagesgeldrechner"
                + "&anlagebetrag=5000&laufzeit=6&es=1&nc=0", intent.getStringExtra("url"));
        // The summary text follows the same choices: 6 months, with es=1 shown as German deposit
        // protection only.
        assertEquals("Anlagebetrag 5000, Laufzeit 6 Monate, nur deutsche Einlagensicherung", intent.getStringExtra("param_text"));
        assertEquals(StringResources.interestHeader, intent.getIntExtra("header2", 0));
        assertEquals(StringResources.returnHeader, intent.getIntExtra("header3", 0));
        assertEquals(ParamDef.entries, intent.getSerializableExtra("paramList"));

        // A new instance must show the values entered above, not the defaults.
        Tagesgeld again = open(Tagesgeld.class);
        assertEquals("5000", ((EditText) again.findViewById(ViewIds.anlagebetrag)).getText().toString());
        assertEquals(2, spinner(again, ViewIds.laufzeit).getSelectedItemPosition());
        assertEquals(1, spinner(again, ViewIds.es).getSelectedItemPosition());
        assertEquals(false, ((CheckBox) again.findViewById(ViewIds.nc)).isChecked());
    }

    @Test
    public void festgeldSendsItsFormAndRestoresIt() {
        Festgeld screen = open(Festgeld.class);
        // Festgeld starts on duration entry 4.
        assertEquals(4, spinner(screen, ViewIds.laufzeit).getSelectedItemPosition());
        spinner(screen, ViewIds.laufzeit).setSelection(5);
        Intent intent = search(screen, "festgeld", StringResources.festgeldTitle, StringResources.festgeldSummary);
        // Entry 5 sends laufzeit=24. The untouched amount, es and nc keep their defaults of 10000,
        // 0 and 1.
        assertEquals("https://tools.financeads.net/webservice.php?wf=26022&format=xml&ubl=1&calc=festgeldrechner"
                + "&anlagebetrag=10000&laufzeit=24&es=0&nc=1", intent.getStringExtra("url"));
        // 24 months is shown as "2 Jahre"; es=0 means all banks and nc=1 means new-customer offers
        // only.
        assertEquals("Anlagebetrag 10000, Laufzeit 2 Jahre, alle Banken, nur Neukundenangebote", intent.getStringExtra("param_text"));

        assertEquals(5, spinner(open(Festgeld.class), ViewIds.laufzeit).getSelectedItemPosition());
    }

    @Test
    public void crowdinvestingSendsItsFilterAndRestoresTheLocation() {
        Crowdinvesting screen = open(Crowdinvesting.class);
        spinner(screen, ViewIds.laufzeit).setSelection(2);
        spinner(screen, ViewIds.standort).setSelection(1);
        Intent intent = search(screen, "crowdinvesting", StringResources.crowdinvestingTitle, StringResources.crowdinvestingSummary);
        // This request asks for HTML and has no amount. Duration entry 2 sends laufzeit=24 and
        // location entry 1 sends standort=de.
        assertEquals("https://tools.financeads.net/webservice.php?wf=26022&format=html&calc=crowdinvestingrechner"
                + "&laufzeit=24&standort=de", intent.getStringExtra("url"));
        assertEquals("Laufzeit bis 24 Monate, Deutschland", intent.getStringExtra("param_text"));
        assertEquals(StringResources.laufzeit, intent.getIntExtra("header2", 0));
        // Raw ArrayList cast. The second ParamDef carries a product label of its own, so the field
        // list differs from one screen to another.
        ParamDef product = (ParamDef) ((ArrayList) intent.getSerializableExtra("paramList")).get(1);
        assertEquals(StringResources.crowdinvestingProduct, product.labelId);

        Crowdinvesting again = open(Crowdinvesting.class);
        assertEquals(2, spinner(again, ViewIds.laufzeit).getSelectedItemPosition());
        assertEquals(1, spinner(again, ViewIds.standort).getSelectedItemPosition());
    }

    @Test
    public void closedEndFundsPutTheCategoryIntoTheUrl() {
        FondsdiscountDe screen = open(FondsdiscountDe.class);
        spinner(screen, ViewIds.category).setSelection(1);
        Intent intent = search(screen, "closedend", StringResources.closedendTitle, StringResources.closedendSummary);
        // Category entry 1 goes into the URL path, not into a query parameter.
        assertEquals("https://www.fondsdiscount.de/beteiligungen/erneuerbare-energien/#a_aid=vidmb", intent.getStringExtra("url"));
        // The summary is only the category's display name.
        assertEquals("Erneuerbare Energien", intent.getStringExtra("param_text"));
        assertEquals(StringResources.rueckgabe, intent.getIntExtra("header3", 0));

        assertEquals(1, spinner(open(FondsdiscountDe.class), ViewIds.category).getSelectedItemPosition());
    }

    @Test
    public void goldAndSilverShowTheirCategoriesAndSendTheChosenKey() {
        Goldbroker screen = open(Goldbroker.class);
        Spinner category = spinner(screen, ViewIds.category);
        // Four categories, from "Goldmünzen" at the start to "Silberbarren" at the end.
        assertEquals(4, category.getCount());
        assertEquals("Goldmünzen", category.getItemAtPosition(0));
        assertEquals("Silberbarren", category.getItemAtPosition(3));

        category.setSelection(3);
        Intent intent = search(screen, "goldsilver", StringResources.goldsilverTitle, StringResources.goldsilverSummary);
        // The category is sent as its position, "3", while the name goes into param_text.
        assertEquals("3", intent.getStringExtra("category"));
        assertEquals("Silberbarren", intent.getStringExtra("param_text"));
        assertEquals(StringResources.price, intent.getIntExtra("header3", 0));

        assertEquals(3, spinner(open(Goldbroker.class), ViewIds.category).getSelectedItemPosition());
    }
}
