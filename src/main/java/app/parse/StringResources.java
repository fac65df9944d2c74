/*
 * Gathers the string ids that aapt generates in R.string into one class under app.parse, so other
 * code can name a string without importing R. Each constant carries the same int as its R.string
 * field. That int is an id, not the text; getString or TextView.setText(int) turns it into the
 * text for the current locale. The class is abstract and holds only static fields, so new
 * StringResources() does not compile.
 */
package app.parse;

import com.lanrevo.android.geldanlage.R;

/**
 * String resource ids, as aapt puts them in R.string
 */
public abstract class StringResources {
    public static final int AD_UNIT_ID = R.string.AD_UNIT_ID;
    public static final int amountMax = R.string.amountMax;
    public static final int amountMin = R.string.amountMin;
    public static final int amountTarget = R.string.amountTarget;
    /**
     * Several names here, such as bank or produkt, also appear in ViewIds, but those are R.id
     * values of a separate resource type, so the numbers differ.
     */
    public static final int anlagebetrag = R.string.anlagebetrag;
    public static final int assetclass = R.string.assetclass;
    public static final int bank = R.string.bank;
    public static final int besonderheiten = R.string.besonderheiten;
    public static final int bewertung = R.string.bewertung;
    public static final int category = R.string.category;
    public static final int closedendSummary = R.string.closedendSummary;
    public static final int closedendTitle = R.string.closedendTitle;
    public static final int country = R.string.country;
    public static final int crowdinvestingProduct = R.string.crowdinvestingProduct;
    public static final int crowdinvestingSummary = R.string.crowdinvestingSummary;
    public static final int crowdinvestingTitle = R.string.crowdinvestingTitle;
    public static final int description = R.string.description;
    public static final int einlagensicherung = R.string.einlagensicherung;
    public static final int esDescription = R.string.esDescription;
    public static final int festgeldSummary = R.string.festgeldSummary;
    public static final int festgeldTitle = R.string.festgeldTitle;
    public static final int goldsilverSummary = R.string.goldsilverSummary;
    public static final int goldsilverTitle = R.string.goldsilverTitle;
    public static final int incentive = R.string.incentive;
    public static final int interestHeader = R.string.interestHeader;
    public static final int interestPa = R.string.interestPa;
    /**
     * Details puts this text on a row whose field has the unit "01" and whose trimmed value is
     * "1".
     */
    public static final int ja = R.string.ja;
    public static final int kostenDepot = R.string.kostenDepot;
    public static final int kostenGesamt = R.string.kostenGesamt;
    public static final int kostenOrder = R.string.kostenOrder;
    public static final int laufzeit = R.string.laufzeit;
    public static final int manufacturer = R.string.manufacturer;
    public static final int metalContent = R.string.metalContent;
    public static final int nc = R.string.nc;
    /**
     * Details shows this for a "01" field with any non-blank value other than "1", such as "0".
     */
    public static final int nein = R.string.nein;
    public static final int noData = R.string.noData;
    public static final int period = R.string.period;
    public static final int place = R.string.place;
    public static final int price = R.string.price;
    /**
     * product and produkt are separate entries in R.string, each with its own id and text.
     */
    public static final int product = R.string.product;
    public static final int produkt = R.string.produkt;
    public static final int quantity = R.string.quantity;
    public static final int rendite = R.string.rendite;
    public static final int renditeGueltigkeit = R.string.renditeGueltigkeit;
    public static final int renditeGueltigkeitBetrag = R.string.renditeGueltigkeitBetrag;
    public static final int renditeMitBonus = R.string.renditeMitBonus;
    public static final int returnHeader = R.string.returnHeader;
    public static final int rueckgabe = R.string.rueckgabe;
    public static final int tagesgeldSummary = R.string.tagesgeldSummary;
    public static final int tagesgeldTitle = R.string.tagesgeldTitle;
    public static final int year = R.string.year;
    public static final int zinsertrag = R.string.zinsertrag;
    public static final int zinsertragMitBonus = R.string.zinsertragMitBonus;
    public static final int zinsgutschrift = R.string.zinsgutschrift;
    public static final int zinskunden = R.string.zinskunden;
    public static final int zinssatz = R.string.zinssatz;
}
