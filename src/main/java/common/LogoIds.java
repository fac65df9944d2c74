package common;

import com.lanrevo.android.geldanlage.R;

/**
 * Bundled logo ids, as aapt puts them in R.drawable
 */
public abstract class LogoIds {
    public static final int closedend = R.drawable.closedend;
    public static final int crowdinvesting = R.drawable.crowdinvesting;
}
