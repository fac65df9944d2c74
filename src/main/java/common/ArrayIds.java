/*
 * Each array is read by id in BaseModel.initSpinner and appendSpinnerValue, whose entries are
 * either "value/label" pairs or a single text that serves as both.
 */
package common;

import com.lanrevo.android.geldanlage.R;

/**
 * String array ids, as aapt puts them in R.array
 */
public abstract class ArrayIds {
    public static final int closedendCategories = R.array.closedendCategories;
    public static final int crowdinvestingLaufzeit = R.array.crowdinvestingLaufzeit;
    public static final int crowdinvestingStandort = R.array.crowdinvestingStandort;
    public static final int es = R.array.es;
    public static final int festgeldLaufzeit = R.array.festgeldLaufzeit;
    public static final int goldsilverCategories = R.array.goldsilverCategories;
    public static final int tagesgeldLaufzeit = R.array.tagesgeldLaufzeit;
}
