/*
 * Checks that each widget provider is registered in the manifest with the shared widget_info
 * metadata. It also places each widget on Robolectric's widget host and checks that the image
 * shown and the number dialed on a tap match the table.
 */
package com.oblenix.giffgaffapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;

import com.oblenix.giffgaffapp.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void eachRegisteredWidgetShowsItsImageAndDialsItsCodeWhenTapped() {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Each row holds the provider class, the drawable it must show and the code it must dial.
        Object[][] widgets = {
                {CallsWidgetProvider.class, R.drawable.ic_launcher_calls, "*100#"},
                {TextsWidgetProvider.class, R.drawable.ic_launcher_texts, "*100*5#"},
                {BagWidgetProvider.class, R.drawable.ic_launcher_bag, "*100*7#"},
        };
        // The update broadcast is limited to this package, so only the app's own receivers are
        // found.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Map<String, Integer> registered = new HashMap<>();
        // GET_META_DATA is needed so each receiver's appwidget.provider resource id can be read
        // from its metaData.
        for (ResolveInfo receiver : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            registered.put(receiver.activityInfo.name, receiver.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        }
        for (Object[] widget : widgets) {
            // A provider missing from the manifest fails here, because unboxing the null lookup
            // throws.
            assertEquals(R.xml.widget_info, (int) registered.get(((Class<?>) widget[0]).getName()));
            @SuppressWarnings("unchecked")
            int id = host.createWidget((Class<? extends AppWidgetProvider>) widget[0], R.layout.widget);
            ImageView image = host.getViewFor(id).findViewById(R.id.widget_image);
            assertEquals((String) widget[2], (int) widget[1], shadowOf(image.getDrawable()).getCreatedFromResId());

            image.performClick();
            // The tap fires the PendingIntent from the application context, so the started call is
            // queued on the application rather than on an activity.
            Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals((String) widget[2], call.getData().getSchemeSpecificPart());
        }
    }
}
