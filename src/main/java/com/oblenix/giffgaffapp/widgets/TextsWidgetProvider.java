/*
 * Configures BaseWidgetProvider with its own dial code and icon resource.
 */
package com.oblenix.giffgaffapp.widgets;

import android.net.Uri;

import com.oblenix.giffgaffapp.R;

public class TextsWidgetProvider extends BaseWidgetProvider {
    {
        code = "*100*5" + Uri.encode("#");
        imagSrcId = R.drawable.ic_launcher_texts;
    }
}
