/*
 * Details inflates details as its screen and detailsRow once per shown field; detailsRow holds the
 * R field details_row under a camel-case name.
 */
package common;

import com.lanrevo.android.geldanlage.R;

/**
 * Layout ids, as aapt puts them in R.layout
 */
public abstract class LayoutIds {
    public static final int closedend = R.layout.closedend;
    public static final int crowdinvesting = R.layout.crowdinvesting;
    public static final int deposit = R.layout.deposit;
    public static final int details = R.layout.details;
    public static final int detailsRow = R.layout.details_row;
    public static final int goldsilver = R.layout.goldsilver;
    public static final int table = R.layout.table;
    public static final int tableRow = R.layout.table_row;
}
