/*
 * Holds a static, ordered registry of result fields, each pairing a bundle key with a label string
 * id and a unit string, plus a map that assigns some keys to a named group. Both collections are
 * filled once, in the static initializer, when the class is first used. entries keeps insertion
 * order, so its order is the order in which the adds run. Every constructor funnels into the
 * three-argument one, which only copies its arguments into the public fields.
 */
package com.lanrevo.android.geldanlage;

import app.parse.StringResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One result field, made of its bundle key, the string id of its label and an optional unit string.
 */
public class ParamDef implements Serializable {
    /**
     * String resource id of the field's label; 0 marks an entry created without one, as the
     * one-argument and (name, unit) constructors set it.
     */
    public int labelId;
    public String name;
    /**
     * Unit text for the field, or null when none was given. Besides symbols such as "%", "€" and
     * "g", it also holds the literal "01" for several keys.
     */
    public String unit;
    /**
     * Raw list holding only ParamDef instances as filled here; the final modifier fixes the
     * reference, but the list's contents can still be changed by any code that reaches it.
     */
    public final static ArrayList entries = new ArrayList();
    // keys assigned to the "incentive" group
    protected final static Map groups = new HashMap();
    static {
        // Maps a key to its group name; all three keys here point to "incentive", which is also
        // the name of an entry added below. A key absent from the map gets null from get.
        groups.put("incentive_text", "incentive");
        groups.put("renditemitbonus", "incentive");
        groups.put("zinsertragmitbonus", "incentive");

        // A string literal as the second argument selects the (name, unit) constructor. Values
        // such as "01", "%" or "€" therefore end up in unit, with labelId 0.
        entries.add(new ParamDef("tilgung_voll", "01"));
        entries.add(new ParamDef("bank", StringResources.bank));
        entries.add(new ParamDef("produkt", StringResources.produkt));
        entries.add(new ParamDef("regional", "01"));
        entries.add(new ParamDef("sollzins", "%"));
        entries.add(new ParamDef("restschuld", "€"));
        // The three-argument calls pass the StringResources value as labelId and the literal as
        // unit.
        entries.add(new ParamDef("einlagensicherung", StringResources.einlagensicherung, "%"));
        // es_description and incentive_text both reuse StringResources.description as their label,
        // so two entries share one label id.
        entries.add(new ParamDef("es_description", StringResources.description));
        entries.add(new ParamDef("metal_content", StringResources.metalContent, "g"));
        entries.add(new ParamDef("price", StringResources.price, "€"));
        entries.add(new ParamDef("zinssatz", StringResources.zinssatz, "%"));
        entries.add(new ParamDef("zinsertrag", StringResources.zinsertrag, "€"));
        entries.add(new ParamDef("incentive", StringResources.incentive));
        entries.add(new ParamDef("incentive_text", StringResources.description));

        entries.add(new ParamDef("zinsen_haben", "€"));
        entries.add(new ParamDef("zinsen_dispo", "€"));
        entries.add(new ParamDef("kosten", "€"));
        entries.add(new ParamDef("gesamt", "€"));
        entries.add(new ParamDef("monatlicherate", "€"));
        entries.add(new ParamDef("effektivzins", "%"));
        entries.add(new ParamDef("kreditkosten", "€"));
        entries.add(new ParamDef("gebuehren", "€"));
        entries.add(new ParamDef("bonusprogram", "01"));
        entries.add(new ParamDef("insurances", "01"));
        entries.add(new ParamDef("benefits", "01"));
        entries.add(new ParamDef("services", "01"));
        entries.add(new ParamDef("besonderheiten", StringResources.besonderheiten));
        
        entries.add(new ParamDef("period", StringResources.period));
        entries.add(new ParamDef("place", StringResources.place));
        entries.add(new ParamDef("assetclass", StringResources.assetclass));
        entries.add(new ParamDef("amount_min", StringResources.amountMin, "€"));
        entries.add(new ParamDef("amount_target", StringResources.amountTarget, "€"));
        entries.add(new ParamDef("rendite", StringResources.rendite, "%"));
        entries.add(new ParamDef("renditemitbonus", StringResources.renditeMitBonus, "%"));
        entries.add(new ParamDef("zinsertragmitbonus", StringResources.zinsertragMitBonus, "€"));
        entries.add(new ParamDef("zinsgutschrift", StringResources.zinsgutschrift));
        entries.add(new ParamDef("renditegueltigkeit", StringResources.renditeGueltigkeit));
        entries.add(new ParamDef("renditegueltigkeitbetrag", StringResources.renditeGueltigkeitBetrag, "€"));
        entries.add(new ParamDef("zinskunden", StringResources.zinskunden, "%"));

        // kostenkk sits among the cost keys but, unlike its neighbours, gets no label id.
        entries.add(new ParamDef("kostenkk", "€"));
        entries.add(new ParamDef("kosten_depot", StringResources.kostenDepot, "€"));
        entries.add(new ParamDef("kosten_order", StringResources.kostenOrder, "€"));
        entries.add(new ParamDef("kosten_gesamt", StringResources.kostenGesamt, "€"));
        // kosten_gesamt and gesamtkosten share the same labelId.
        entries.add(new ParamDef("gesamtkosten", StringResources.kostenGesamt, "€"));
        
        entries.add(new ParamDef("jahreskosten", "€"));
        entries.add(new ParamDef("monatskosten", "€"));
        entries.add(new ParamDef("kostenjahr1", "€"));
        entries.add(new ParamDef("kostenjahr2", "€"));
        entries.add(new ParamDef("bewertung", StringResources.bewertung));
        // Name-only entries carry labelId 0 and no unit.
        entries.add(new ParamDef("geldautomaten"));
        entries.add(new ParamDef("pflichtangaben"));
        entries.add(new ParamDef("anmerkungen"));

    }

    public ParamDef(String name) {
        this(name, 0, null);
    }

    public ParamDef(String name, String unit) {
        this(name, 0, unit);
    }

    public ParamDef(String name, int labelId) {
        this(name, labelId, null);
    }

    /**
     * Every other constructor delegates here, with labelId defaulting to 0 and unit to null.
     */
    public ParamDef(String name, int labelId, String unit) {
        // Stores the values as given without checks, so null or repeated names are accepted; the
        // list above already holds several entries that share a label id.
        this.name = name;
        this.labelId = labelId;
        this.unit = unit;
    }
}
