/*
 * Drives the items screen and its add screen for one list and checks both the views and what the
 * manager has stored. The tests cover toggling, swipe deletion, deleting completed items, drag
 * reordering, cancelling a drag, sharing as text, adding typed and suggested items, and suggestion
 * order. The manager's writes can land after the view changes. Checks on stored state therefore go
 * through Await.until, which keeps running the main looper until the manager's data matches.
 */
package com.tordavik.carrot.activity;

import static com.tordavik.carrot.activity.ShoppingListsScreenTest.names;
import static com.tordavik.carrot.activity.ShoppingListsScreenTest.swipe;
import static com.tordavik.carrot.activity.ShoppingListsScreenTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tordavik.carrot.AppTestCase;
import com.tordavik.carrot.Await;
import com.tordavik.carrot.R;
import com.tordavik.carrot.db.SqliteManager;
import com.tordavik.carrot.domain.ShoppingListId;
import com.tordavik.carrot.domain.ShoppingListItem;
import com.tordavik.carrot.manager.ShoppingListManager;
import com.tordavik.carrot.manager.impl.ShoppingListManagerFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ShoppingListItemsScreenTest extends AppTestCase {

    private final ShoppingListManager manager = ShoppingListManagerFactory.getInstance();
    /**
     * JUnit makes a new instance for each test, so each test gets its own "weekend" list; the
     * screen shows it titled "Weekend".
     */
    private final ShoppingListId list = manager.createShoppingList("weekend");

    @Test
    public void showsItemsInOrderTogglesThemAndSortsCompletedLastOnStart() throws Exception {
        addItems("bread", "milk", "eggs");
        ShoppingListItemsActivity screen = open();
        assertEquals("Weekend", screen.getTitle().toString());
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        RecyclerView items = screen.findViewById(R.id.main_list);
        assertEquals(List.of("bread", "milk", "eggs"), names(items));

        // Both a click on the card and a click on the checkbox toggle an item, so bread and milk
        // become completed.
        items.getChildAt(0).findViewById(R.id.card).performClick();
        ((CheckBox) items.getChildAt(1).findViewById(R.id.completed)).performClick();
        Await.until(() -> completed().equals(List.of(true, true, false)));
        // A second click on milk's card clears it again: true, true, false becomes true, false,
        // false.
        items.getChildAt(1).findViewById(R.id.card).performClick();
        Await.until(() -> completed().equals(List.of(true, false, false)));

        // A new screen sorts completed items last when it starts: the completed bread moves behind
        // milk and eggs. The manager returns the same order, so the sort is stored as well.
        assertEquals(List.of("milk", "eggs", "bread"), names(open().findViewById(R.id.main_list)));
        assertEquals(List.of("milk", "eggs", "bread"), savedNames());

        // The up arrow arrives as the android.R.id.home menu item and finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void swipedAndCompletedItemsAreDeleted() throws Exception {
        addItems("bread", "milk", "eggs", "tea");
        ShoppingListItemsActivity screen = open();
        RecyclerView items = screen.findViewById(R.id.main_list);
        assertFalse(deleteCompletedShown(screen));

        swipe(items, 0);
        // The swiped row leaves the adapter at once, while the stored list is only checked after
        // waiting.
        assertEquals(List.of("milk", "eggs", "tea"), names(items));
        Await.until(() -> savedNames().equals(List.of("milk", "eggs", "tea")));

        items.getChildAt(0).findViewById(R.id.card).performClick();
        // After the swipe, rows 0 and 2 are milk and tea.
        items.getChildAt(2).findViewById(R.id.card).performClick();
        // as a person would, the menu is used once the checks are saved
        Await.until(() -> completed().equals(List.of(true, false, true)));
        // The delete-completed action was hidden with nothing completed and shows once items are
        // completed.
        assertTrue(deleteCompletedShown(screen));
        shadowOf(screen).clickMenuItem(R.id.action_delete_completed);
        // Milk and tea leave the view at once, leaving eggs.
        assertEquals(List.of("eggs"), names(items));
        Await.until(() -> savedNames().equals(List.of("eggs")));
    }

    @Test
    public void draggedItemMovesAndItsOrderIsSaved() throws Exception {
        addItems("bread", "milk", "eggs");
        RecyclerView items = open().findViewById(R.id.main_list);
        View drag = items.getChildAt(0).findViewById(R.id.drag_area);
        View last = items.getChildAt(2);
        touch(drag, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(drag, MotionEvent.ACTION_MOVE, 0.5f, 1.0f);
        touch(drag, MotionEvent.ACTION_MOVE, 0.5f, 2.0f + (float) last.getTop() / drag.getHeight());
        // The final y grows with the last row's top, so the first row (bread) is carried past the
        // last row before it is released.
        touch(drag, MotionEvent.ACTION_UP, 0.5f, 2.0f + (float) last.getTop() / drag.getHeight());
        // Moves the looper clock on by a second, so the animations after the drop finish before
        // the order is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(List.of("milk", "eggs", "bread"), names(items));
        Await.until(() -> savedNames().equals(List.of("milk", "eggs", "bread")));
        assertEquals(List.of("milk", "eggs", "bread"), names(open().findViewById(R.id.main_list)));
    }

    @Test
    public void cancelledDragPutsEveryItemBack() throws Exception {
        addItems("bread", "milk", "eggs");
        RecyclerView items = open().findViewById(R.id.main_list);
        View drag = items.getChildAt(0).findViewById(R.id.drag_area);
        // The first row's elevation is saved before the drag, so the test can check it comes back
        // to this value after the cancel.
        float z = items.getChildAt(0).getZ();
        touch(drag, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(drag, MotionEvent.ACTION_MOVE, 0.5f, 1.0f);
        touch(drag, MotionEvent.ACTION_MOVE, 0.5f, 2.5f);
        // A cancel instead of an up must undo the move rather than drop the row.
        touch(drag, MotionEvent.ACTION_CANCEL, 0.5f, 2.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Every row must sit back at zero translation, within 0.01.
        for (int i = 0; i < items.getChildCount(); i++) {
            assertEquals(0, items.getChildAt(i).getTranslationY(), 0.01f);
        }
        assertEquals(z, items.getChildAt(0).getZ(), 0.01f);
        assertEquals(List.of("bread", "milk", "eggs"), names(items));
        assertEquals(List.of("bread", "milk", "eggs"), savedNames());
    }

    @Test
    public void shareSendsTheListAsTextWithOpenItemsFirst() throws Exception {
        addItems("bread", "milk");
        // Marks bread completed before the screen opens, so the shared text puts milk first.
        manager.setItemCompleted(manager.getItems(list).get(0).id, true);
        ShoppingListItemsActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Weekend", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text starts with a blank line, open items carry "- " and completed items carry "✓ ",
        // and a blank line separates the two groups.
        assertEquals("\n\n- milk\n\n✓ bread\n", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void formatItemsSeparatesOnlyAnOpenToCompletedBoundary() {
        // An empty list gives only the two leading newlines, and lists of only one kind get no
        // separating blank line.
        assertEquals("\n\n", ShoppingListShareAction.formatItems(List.of()));
        assertEquals("\n\n✓ a\n✓ b\n", ShoppingListShareAction.formatItems(List.of(item("a", true), item("b", true))));
        assertEquals("\n\n- a\n- b\n", ShoppingListShareAction.formatItems(List.of(item("a", false), item("b", false))));
    }

    @Test
    public void addScreenAddsTypedAndSuggestedItemsAndStaysOpen() throws Exception {
        // Records butter as a chosen item in English, which makes it a suggestion on the add
        // screen.
        new SqliteManager(RuntimeEnvironment.getApplication()).recordOccurrence("chosen_items", "butter", "en");
        ShoppingListItemsActivity items = open();
        Intent intent = new Intent(items, AddShoppingListItemActivity.class).putExtra("EXTRA_ID", list.value);
        AddShoppingListItemActivity add = Robolectric.buildActivity(AddShoppingListItemActivity.class, intent).setup().get();
        RecyclerView suggestions = add.findViewById(R.id.suggestion_list);
        assertEquals(List.of("butter"), names(suggestions));

        EditText field = add.findViewById(R.id.new_item_text);
        field.setText("  ");
        // A blank entry adds nothing, since the stored list later holds only jam.
        add.findViewById(R.id.add_manually_button).performClick();
        field.setText(" Jam ");
        // " Jam " submitted with the done key is stored as "jam", trimmed and lower-cased.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Await.until(() -> savedNames().equals(List.of("jam")));
        assertEquals("jam " + add.getString(R.string.already_added_label_on_card), ShadowToast.getTextOfLatestToast());
        // After an add the screen stays open and only shows a toast.
        assertFalse(add.isFinishing());

        field.setText("butt");
        // The partial text "butt" still matches butter.
        assertEquals(List.of("butter"), names(suggestions));
        View row = suggestions.getChildAt(0);
        row.performClick();
        // A chosen suggestion row is disabled and shows its added label, so it cannot be added
        // twice.
        assertFalse(row.isEnabled());
        assertEquals(View.VISIBLE, row.findViewById(R.id.added_text).getVisibility());
        Await.until(() -> savedNames().equals(List.of("jam", "butter")));
        // The items screen opened earlier picks up additions made from the add screen.
        Await.until(() -> names(items.findViewById(R.id.main_list)).equals(List.of("jam", "butter")));
    }

    @Test
    public void emptyFieldSuggestsTheListsHistoryByFitBeforeChosenItems() throws Exception {
        new SqliteManager(RuntimeEnvironment.getApplication()).recordOccurrence("chosen_items", "butter", "en");
        long now = System.currentTimeMillis();
        long day = 24 * 60 * 60 * 1000L;
        // bought every 2 days, last 2 days ago: due now; bought every 10 days, last 1 day ago
        history("apples", 2 * day, now - 2 * day);
        history("flour", 10 * day, now - day);
        history("jam", day, now);
        addItems("jam");
        // A blank query gives only history items: apples before flour, jam left out because it is
        // already on the list, and no chosen items.
        assertEquals(List.of("apples", "flour"), manager.getSuggestedItems(list, " "));
        // The query "BUT" matches the chosen butter regardless of case.
        assertEquals(List.of("butter"), manager.getSuggestedItems(list, "BUT"));
    }

    private void history(String text, long interval, long lastAdded) {
        // Writes a history row straight into the table: avg_value holds the interval in
        // milliseconds, the count is 1, and the parent is "weekend".
        new SqliteManager(RuntimeEnvironment.getApplication()).getDatabase().execSQL(
                "INSERT INTO my_item_history (parent, text, avg_value, avg_value_count, last_added_time)"
                        + " VALUES (?, ?, ?, 1, ?)", new Object[]{"weekend", text, interval, lastAdded});
    }

    private static boolean deleteCompletedShown(ShoppingListItemsActivity screen) {
        // A new RoboMenu is passed through onCreateOptionsMenu, so the item's visibility reflects
        // the screen's current state.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_delete_completed).isVisible();
    }

    private static ShoppingListItem item(String name, boolean completed) {
        // These items have a null id; they are only given to formatItems and never stored.
        return new ShoppingListItem(null, name, completed);
    }

    /**
     * Items are added in argument order, and that is the order the screen first shows.
     */
    private void addItems(String... names) {
        for (String name : names) {
            manager.addItem(list, name);
        }
    }

    private ShoppingListItemsActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingListItemsActivity.class)
                .putExtra("EXTRA_ID", list.value);
        // setup creates, starts and resumes the activity; idling the main looper then runs the
        // work posted during start-up before the test reads the list.
        ShoppingListItemsActivity screen = Robolectric.buildActivity(ShoppingListItemsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Names in the order the manager returns them for the list.
     */
    private List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (ShoppingListItem item : manager.getItems(list)) {
            names.add(item.name);
        }
        return names;
    }

    private List<Boolean> completed() {
        List<Boolean> completed = new ArrayList<>();
        for (ShoppingListItem item : manager.getItems(list)) {
            completed.add(item.completed);
        }
        return completed;
    }
}
