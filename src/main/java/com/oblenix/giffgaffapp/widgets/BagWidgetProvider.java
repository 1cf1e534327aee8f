/*
 * Configures BaseWidgetProvider, through an instance initializer, with this widget's dial code and
 * icon.
 */
package com.oblenix.giffgaffapp.widgets;

import android.net.Uri;

import com.oblenix.giffgaffapp.R;

public class BagWidgetProvider extends BaseWidgetProvider {
    {
        // Uri.encode turns "#" into "%23", so it is not read as the start of a URI fragment.
        code = "*100*7" + Uri.encode("#");
        imagSrcId = R.drawable.ic_launcher_bag;
    }
}
