/*
 * Exercises the Table list screen and the Details screen under Robolectric, with Table reading an
 * XML offer list from TestServer. search builds the extras a search screen sends, loaded pumps the
 * main looper until the list is bound or the screen is closing, and row and text read what an
 * adapter row shows. The tests check the units added to rates and returns, the click through to
 * Details, reuse of the list after recreation, the notice on an empty result, and which Details
 * fields are shown and how. The Picasso provider is registered before every test, so it exists
 * before any activity is built.
 */
package com.lanrevo.android.geldanlage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.parse.StringResources;
import app.parse.ViewIds;

import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TableDetailsTest {
    /**
     * Two offers: the first has every column plus a link. The second has only a bank and a rate
     * that already carries " %", so it shows whether a unit is added twice.
     */
    private static final String DEPOSITS = "<products>"
            + "<product><bank>Bank A</bank><produkt>Tagesgeld A</produkt><zinssatz>3,10</zinssatz><zinsertrag>31,00</zinsertrag>"
            + "<link>https://a.example/go</link></product>"
            + "<product><bank>Bank B</bank><zinssatz>2,50 %</zinssatz></product></products>";

    /**
     * Runs before each test.
     */
    @Before
    public void startPicasso() {
        // What the host does at start: create the manifest's providers
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lanrevo.android.geldanlage.com.squareup.picasso");
    }

    /** The extras that the Tagesgeld screen sends */
    private static Intent search(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Table.class);
        // The first call to url also starts the local HTTP server, so no test has to start it.
        intent.putExtra("url", TestServer.url(path));
        intent.putExtra("param_text", "Anlagebetrag 1000");
        intent.putExtra("rechner", "tagesgeld");
        intent.putExtra("nameId", StringResources.tagesgeldTitle);
        intent.putExtra("nameHeaderId", StringResources.tagesgeldSummary);
        intent.putExtra("header2", StringResources.interestHeader);
        intent.putExtra("header3", StringResources.returnHeader);
        // Serializable extra; the tests compare it by equality after it has passed through an
        // Intent.
        intent.putExtra("paramList", ParamDef.entries);
        return intent;
    }

    /**
     * Polls at most 1000 times with 10 ms sleeps, about 10 seconds. It stops early once an adapter
     * is set or the activity is finishing, which is the empty-result case. It returns either way,
     * so a load that never ends fails on the later assertions.
     */
    private static Table loaded(ActivityController<Table> controller) throws InterruptedException {
        Table table = controller.get();
        // Idling the main looper runs the work that the load has posted back to the UI thread.
        for (int i = 0; i < 1000 && table.getListAdapter() == null && !table.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return table;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(Table table, int position) {
        ListView list = table.getListView();
        // A fresh view with no convertView shows how the adapter binds that row, not what the
        // ListView has laid out.
        return table.getListAdapter().getView(position, null, list);
    }

    @Test
    public void tableShowsTheOffersWithUnitsAndOpensTheDetails() throws Exception {
        TestServer.serve("/table.xml", DEPOSITS);
        Table table = loaded(Robolectric.buildActivity(Table.class, search("/table.xml")).setup());
        assertEquals("Anlagebetrag 1000", text(table.getWindow().getDecorView(), ViewIds.paramText));
        assertEquals("Zinssatz", text(table.getWindow().getDecorView(), ViewIds.header2));
        assertEquals(2, table.getListAdapter().getCount());
        View first = row(table, 0);
        assertEquals("Bank A", text(first, ViewIds.bank));
        // "3,10" gains "%" and "31,00" gains "€". The next check shows that "2,50 %" stays as it
        // is.
        assertEquals("3,10%", text(first, ViewIds.column2));
        assertEquals("31,00€", text(first, ViewIds.column3));
        assertEquals("2,50 %", text(row(table, 1), ViewIds.column2));

        // The started Details intent is taken from the shadow's record of started activities. It
        // must carry the row's values and pass on nameId and paramList from the search intent.
        first.performClick();
        Intent details = shadowOf(table).getNextStartedActivity();
        assertEquals(Details.class.getName(), details.getComponent().getClassName());
        assertEquals("Bank A", details.getStringExtra("bank"));
        assertEquals(StringResources.tagesgeldTitle, details.getIntExtra("nameId", 0));
        assertEquals(ParamDef.entries, details.getSerializableExtra("paramList"));
    }

    @Test
    public void loadedListSurvivesRecreationWithoutLoadingAgain() throws Exception {
        TestServer.serve("/recreate.xml", DEPOSITS);
        ActivityController<Table> controller = Robolectric.buildActivity(Table.class, search("/recreate.xml")).setup();
        loaded(controller);
        // recreate destroys the activity and builds a new one. The adapter is read without calling
        // loaded again, and the server must have been hit only once, so the list has to come back
        // without a new request.
        controller.recreate();
        ListAdapter adapter = controller.get().getListAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(1, TestServer.hits("/recreate.xml"));
    }

    @Test
    public void emptyResultShowsTheNoticeAndCloses() throws Exception {
        TestServer.serve("/empty.xml", "<products></products>");
        // Here loaded stops because the activity is finishing, not because a list was bound.
        Table table = loaded(Robolectric.buildActivity(Table.class, search("/empty.xml")).setup());
        assertTrue(table.isFinishing());
        assertEquals("Keine Angebote gefunden", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a Details screen from the bundle and lists each field row as "label=value" in screen
     * order, so the assertions check both which keys are left out and the order.
     */
    private static List<String> shownFields(Bundle row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details.class).putExtras(row);
        Details details = Robolectric.buildActivity(Details.class, intent).setup().get();
        ViewGroup fields = (ViewGroup) details.findViewById(ViewIds.fields);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < fields.getChildCount(); i++) {
            shown.add(text(fields.getChildAt(i), ViewIds.label) + "=" + text(fields.getChildAt(i), ViewIds.value));
        }
        return shown;
    }

    @Test
    public void detailsShowLabelledFieldsAndOpenTheLink() {
        Bundle row = new Bundle();
        row.putInt("nameId", StringResources.tagesgeldTitle);
        row.putSerializable("paramList", ParamDef.entries);
        row.putString("link", "https://a.example/go");
        row.putString("tilgung_voll", "0");
        row.putString("bank", "Bank A");
        row.putString("produkt", " ");
        row.putString("regional", "1");
        row.putString("zinssatz", "3,10");
        row.putString("zinsertrag", "31,00 €");
        row.putString("renditemitbonus", "4,00");
        row.putString("anmerkungen", "Tipp &amp; Trick");
        // Traced: link, nameId and paramList are not fields. The blank "produkt" is dropped. "0"
        // becomes "nein" and "1" becomes "ja". zinssatz gains "%", while "31,00 €" keeps its own
        // unit. "&amp;" is decoded. renditemitbonus does not appear yet.
        assertEquals(List.of("tilgung_voll=nein", "Bank=Bank A", "regional=ja", "Zinssatz=3,10%", "Zinsertrag=31,00 €",
                "anmerkungen=Tipp & Trick"), shownFields(row));

        // With an incentive present, both the bonus and the return with bonus are shown.
        // containsAll checks that they are there, not where they are.
        row.putString("incentive", "50 €");
        assertTrue(shownFields(row).containsAll(List.of("Prämie=50 €", "Rendite mit Bonus=4,00%")));

        Details details = Robolectric.buildActivity(Details.class,
                new Intent(RuntimeEnvironment.getApplication(), Details.class).putExtras(row)).setup().get();
        // The title comes from the nameId resource.
        assertEquals("Tagesgeld", details.getTitle().toString());
        // The link view opens an ACTION_VIEW intent for the row's link.
        details.findViewById(ViewIds.link).performClick();
        Intent link = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://a.example/go"), link.getData());
    }
}
