/*
 * Sets up the app when the process starts. It installs the shared shopping list manager,
 * configures the Parse client with the server URL from resources, registers the two Parse
 * subclasses, and schedules a repeating alarm that starts the sync service. The manager must be
 * installed before any activity calls ShoppingListManagerFactory.getInstance().
 */
package com.tordavik.carrot;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tordavik.carrot.helper.LocaleHelper;
import com.tordavik.carrot.manager.impl.DefaultShoppingListManager;
import com.tordavik.carrot.manager.impl.ShoppingListManagerFactory;
import com.tordavik.carrot.parse.ParseInitializer;
import com.tordavik.carrot.parse.ParseShoppingList;
import com.tordavik.carrot.parse.ParseShoppingListItem;
import com.tordavik.carrot.service.ParseSyncService;
import com.parse.Parse;
import com.parse.ParseObject;

public class ShoppingListApplication extends Application {

    private static final String TAG = ShoppingListApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        new StringBuilder("onCreate - lng: ").append(LocaleHelper.getLanguageCode());
        super.onCreate();
        Context appContext = getApplicationContext();
        // BaseAddNewActivity reads this singleton in its onCreate, so it has to be set here,
        // before any screen is created.
        ShoppingListManagerFactory.setInstance(new DefaultShoppingListManager(appContext));

        Parse.initialize(new Parse.Configuration.Builder(new ParseInitializer(getApplicationContext()).appContext)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(getString(R.string.parse_server_url))
                .build()
        );
        // Registering the subclasses makes Parse return ParseShoppingList and
        // ParseShoppingListItem instances for their classes instead of plain ParseObject.
        ParseObject.registerSubclass(ParseShoppingList.class);
        ParseObject.registerSubclass(ParseShoppingListItem.class);

        Context context = getApplicationContext();
        int requestCode = 0;
        Intent service = new Intent(context, ParseSyncService.class);
        // The request code is fixed at 0 and FLAG_UPDATE_CURRENT is set, so a later onCreate gets
        // the same PendingIntent back. Setting the alarm again then replaces the earlier alarm
        // rather than adding a second one.
        PendingIntent pendingService = PendingIntent
                .getService(context, requestCode, service, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // ELAPSED_REALTIME does not wake the device. A first trigger of 0 is already past, so the
        // first run is due at once and later runs come about every twelve hours, at times the
        // system may shift.
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 0,
                AlarmManager.INTERVAL_HALF_DAY, pendingService);
    }
}
