/*
 * Checks what starting the app sets up, and that the first start seeds a starter list. The first
 * test looks at the Application class, the default shopping list manager, the Parse subclasses,
 * and a repeating alarm that starts the sync service every half day. The second test builds the
 * lists screen twice and expects one starter list holding every init item. AppTestCase closes and
 * forgets the database helper after each test.
 */
package com.tordavik.carrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.tordavik.carrot.activity.ShoppingListsActivity;
import com.tordavik.carrot.manager.impl.DefaultShoppingListManager;
import com.tordavik.carrot.manager.impl.ShoppingListManagerFactory;
import com.tordavik.carrot.parse.ParseShoppingList;
import com.tordavik.carrot.parse.ParseShoppingListItem;
import com.tordavik.carrot.service.ParseSyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class AppStartTest extends AppTestCase {

    @Test
    public void applicationInstallsManagerParseAndSyncAlarm() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ShoppingListApplication);
        assertTrue(ShoppingListManagerFactory.getInstance() instanceof DefaultShoppingListManager);
        // ParseObject.create with a class name returns the subclass registered for it, so these
        // two checks show both subclasses were registered at start.
        assertTrue(ParseObject.create("ShoppingList") instanceof ParseShoppingList);
        assertTrue(ParseObject.create("ShoppingListItem") instanceof ParseShoppingListItem);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent keeps the intent it was made from, and that intent's component
        // names the service the alarm starts.
        assertEquals(ParseSyncService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void firstRunSeedsTheStarterListOnce() {
        Context app = RuntimeEnvironment.getApplication();
        String name = app.getString(R.string.init_list);
        int count = app.getResources().getStringArray(R.array.init_items).length;

        RecyclerView list = firstList();
        assertEquals(1, list.getAdapter().getItemCount());
        TextView card = (TextView) list.getChildAt(0).findViewById(R.id.name);
        assertEquals(name, card.getText().toString());
        TextView state = (TextView) list.getChildAt(0).findViewById(R.id.list_state);
        // The state line is the shopping_list_state string formatted with the number of init
        // items.
        assertEquals(app.getString(R.string.shopping_list_state, count), state.getText().toString());

        // Building the screen again repeats start-up, and still only one list shows, so seeding
        // does not run a second time.
        assertEquals(1, firstList().getAdapter().getItemCount());
    }

    private static RecyclerView firstList() {
        ShoppingListsActivity activity = Robolectric.buildActivity(ShoppingListsActivity.class).setup().get();
        return (RecyclerView) activity.findViewById(R.id.main_list);
    }
}
