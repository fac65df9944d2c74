/*
 * Gathers the view ids generated in R.id, so views can be found with findViewById through this one
 * class.
 */
package app.parse;

import com.lanrevo.android.geldanlage.R;

/**
 * View ids, as aapt puts them in R.id
 */
public abstract class ViewIds {
    public static final int BANNER_CONTAINER = R.id.BANNER_CONTAINER;
    public static final int anlagebetrag = R.id.anlagebetrag;
    public static final int bank = R.id.bank;
    /**
     * BaseModel.onCreate looks this id up and makes the screen its click listener, so each search
     * layout must contain it.
     */
    public static final int button = R.id.button;
    public static final int category = R.id.category;
    public static final int column2 = R.id.column2;
    public static final int column3 = R.id.column3;
    public static final int es = R.id.es;
    public static final int fields = R.id.fields;
    public static final int header2 = R.id.header2;
    public static final int header3 = R.id.header3;
    /**
     * Details looks up label and value inside each inflated row, not in the activity.
     */
    public static final int label = R.id.label;
    public static final int laufzeit = R.id.laufzeit;
    public static final int link = R.id.link;
    public static final int logo = R.id.logo;
    public static final int nc = R.id.nc;
    public static final int paramText = R.id.paramText;
    public static final int produkt = R.id.produkt;
    public static final int standort = R.id.standort;
    public static final int title = R.id.title;
    public static final int value = R.id.value;
}
