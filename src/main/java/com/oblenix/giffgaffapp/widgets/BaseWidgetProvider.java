/*
 * Fills each placed widget with one image that starts a phone call to the subclass's code as a
 * tel: URI when tapped. Every update rebuilds the same RemoteViews and applies it to all the given
 * widget ids at once.
 */
package com.oblenix.giffgaffapp.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.oblenix.giffgaffapp.R;

/**
 * A one-tap widget: its image dials a USSD code through ACTION_CALL. Subclasses set code and
 * imagSrcId in instance initializers, which run after this constructor, so both are read on update.
 */
public class BaseWidgetProvider extends AppWidgetProvider {

    protected String code;
    protected int imagSrcId;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + code));
        // PendingIntents are told apart by their intent data, so each provider's tel: URI gets its
        // own PendingIntent even though every one uses request code 0.
        PendingIntent dial = PendingIntent.getActivity(context, 0, callIntent, PendingIntent.FLAG_IMMUTABLE);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setImageViewResource(R.id.widget_image, imagSrcId);
        views.setOnClickPendingIntent(R.id.widget_image, dial);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
