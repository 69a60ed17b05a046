/*
 * Robolectric tests drive the lists screen and the add-list screen through their real views, using
 * clicks, editor actions and touch events sent to the window. They check card order, state labels,
 * the intents that open other screens, swipe-to-delete with undo, and the language picker. Data is
 * seeded through the manager before each screen starts. start blocks until Needle's serial
 * executor has run the screen's registration. names and text read what the RecyclerView has laid
 * out after the main looper idles, and swipe and touch turn fractions of a view's size into window
 * coordinates.
 */
package com.tordavik.carrot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tordavik.carrot.AppTestCase;
import com.tordavik.carrot.Await;
import com.tordavik.carrot.R;
import com.tordavik.carrot.db.SqliteManager;
import com.tordavik.carrot.domain.ShoppingList;
import com.tordavik.carrot.domain.ShoppingListId;
import com.tordavik.carrot.manager.ShoppingListManager;
import com.tordavik.carrot.manager.impl.ShoppingListManagerFactory;
import com.tordavik.carrot.preference.AppPreferences;
import com.tordavik.carrot.preference.ParsePreferences;
import com.tordavik.carrot.service.ParseSyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import needle.Needle;

public class ShoppingListsScreenTest extends AppTestCase {

    /**
     * Used to seed data before a screen starts and to check what the screens wrote back.
     */
    private final ShoppingListManager manager = ShoppingListManagerFactory.getInstance();

    @Test
    public void showsOpenListsFirstWithCountsAndOpensThem() throws Exception {
        manager.createShoppingList("b-list");
        // Index 0 is expected to be b-list here; its only item is then marked completed, so the
        // list has nothing open.
        ShoppingListId done = manager.getShoppingLists().get(0).id;
        manager.addItem(done, "tea");
        manager.setItemCompleted(manager.getItems(done).get(0).id, true);
        manager.createShoppingList("a-list");
        ShoppingListId open = manager.createShoppingList("c-list");
        manager.addItem(open, "rice");
        manager.addItem(open, "beans");
        // Created and deleted straight away, so the screen must not show it.
        manager.deleteList(manager.createShoppingList("0-deleted"));

        ShoppingListsActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.main_list);
        // c-list has two open items and comes first, the empty a-list follows, and b-list, whose
        // only item is done, comes last.
        assertEquals(List.of("c-list", "groceries", "a-list", "b-list"), names(list));
        // The state label for c-list is formatted with 2, its two unchecked items.
        assertEquals(activity.getString(R.string.shopping_list_state, 2), text(list.getChildAt(0), R.id.list_state));
        // The third card, a-list, has no items, so its state label is hidden rather than showing a
        // zero count.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.list_state).getVisibility());

        list.getChildAt(0).performClick();
        // A click does not start the next screen at once; it only starts once the main looper has
        // run for 100 ms.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingListItemsActivity.class.getName(), opened.getComponent().getClassName());
        // The -1 default makes a missing extra fail, because any real id differs from it.
        assertEquals(open.value, opened.getLongExtra("EXTRA_ID", -1));

        activity.findViewById(R.id.add_button).performClick();
        assertEquals(AddShoppingListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addScreenCreatesTypedOrSuggestedListsAndIgnoresBlankInput() throws Exception {
        // Seeds the "chosen_lists" history that the add screen draws its suggestions from.
        SqliteManager db = new SqliteManager(RuntimeEnvironment.getApplication());
        db.recordOccurrence("chosen_lists", "picnic basket", "en");
        db.recordOccurrence("chosen_lists", "groceries", "en");
        final ShoppingListsActivity lists = start();

        AddShoppingListActivity add = Robolectric.buildActivity(AddShoppingListActivity.class).setup().get();
        EditText field = add.findViewById(R.id.new_item_text);
        field.setText("   ");
        add.findViewById(R.id.add_manually_button).performClick();
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Neither the manual add button nor Done with blank text created a list, so only the one
        // list seen on the lists screen remains.
        assertEquals(1, manager.getShoppingLists().size());

        field.setText("  Weekend TRIP ");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Done with real text closes the add screen once the looper has run.
        assertTrue(add.isFinishing());
        // The lists screen updates later, so this polls; the typed text is expected trimmed and
        // lowercased.
        Await.until(() -> names(lists.findViewById(R.id.main_list)).contains("weekend trip"));

        add = Robolectric.buildActivity(AddShoppingListActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.new_item_text)).setText("c");
        RecyclerView suggestions = add.findViewById(R.id.suggestion_list);
        // "groceries" exists already: it shows without the add label
        assertEquals(List.of("picnic basket", "groceries"), names(suggestions));
        assertNull(suggestions.getChildAt(1).findViewById(R.id.add_text));
        Spanned shown = (Spanned) ((TextView) suggestions.getChildAt(0).findViewById(R.id.text)).getText();
        StyleSpan bold = shown.getSpans(0, shown.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        // In "picnic basket" the first "c" is at index 2, so the bold span covering the typed
        // letter runs from 2 to 3.
        assertEquals(2, shown.getSpanStart(bold));
        assertEquals(3, shown.getSpanEnd(bold));

        // Clicking a suggestion creates a list with that name.
        suggestions.getChildAt(0).performClick();
        Await.until(() -> names(lists.findViewById(R.id.main_list)).contains("picnic basket"));
    }

    @Test
    public void swipedListIsDeletedUnlessUndone() throws Exception {
        manager.createShoppingList("party");
        ShoppingListsActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.main_list);
        View fab = activity.findViewById(R.id.add_button);

        // Card 0 is groceries here, so after the swipe only party is left on screen while the
        // deletion waits for undo.
        swipe(list, 0);
        assertEquals(List.of("party"), names(list));
        View snackbar = activity.findViewById(R.id.snackbar);
        assertEquals(View.VISIBLE, snackbar.getVisibility());
        assertEquals(activity.getString(R.string.deleted_label_on_card), text(snackbar, R.id.text));
        // The add button moves up by the snackbar's height, within half a pixel, so the snackbar
        // does not cover it.
        assertEquals(-snackbar.getHeight(), fab.getTranslationY(), 0.5f);

        snackbar.findViewById(R.id.action_button).performClick();
        // One second of looper time lets the hide animations finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, snackbar.getVisibility());
        assertEquals(0, fab.getTranslationY(), 0.5f);
        // Undo puts groceries back in its place above party.
        assertEquals(List.of("groceries", "party"), names(list));

        swipe(list, 1);
        // a touch on the list, below the cards
        touch(list, MotionEvent.ACTION_DOWN, 0.5f, 0.9f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The deletion reaches the manager later, so this polls until only one list is stored.
        Await.until(() -> manager.getShoppingLists().size() == 1);
        // A new screen built from stored data also shows only groceries, so the deletion was kept.
        assertEquals(List.of("groceries"), names(start().findViewById(R.id.main_list)));
    }

    @Test
    public void swipedCardFollowsTheFingerWhenTheListIsPadded() throws Exception {
        RecyclerView list = start().findViewById(R.id.main_list);
        list.setPadding(40, 0, 0, 0);
        // Lets the RecyclerView lay its cards out again with the new padding.
        shadowOf(Looper.getMainLooper()).idle();
        View card = list.getChildAt(0);
        assertEquals(40, card.getLeft());

        touch(card, MotionEvent.ACTION_DOWN, 0.1f, 0.5f);
        touch(card, MotionEvent.ACTION_MOVE, 0.3f, 0.5f);
        touch(card, MotionEvent.ACTION_MOVE, 0.4f, 0.5f);
        // The card is expected to move by 0.3 of its width, within 1 px, and the 40 px left
        // padding must not add to that offset.
        assertEquals(0.3f * card.getWidth(), card.getTranslationX(), 1f);
    }

    @Test
    public void languagePickerSavesTheChoiceSyncsAndRestartsTheScreen() throws Exception {
        ParsePreferences parse = new ParsePreferences(RuntimeEnvironment.getApplication());
        // A stored sync time; choosing a language must clear it.
        parse.prefs.edit().putLong("LAST_PARSE_SYNC_AT_MS", 5).commit();
        ShoppingListsActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            names.add((String) dialog.getListView().getItemAtPosition(i));
        }
        assertEquals(List.of("Deutsch", "English", "Español", "Français", "Norsk"), names);
        // Position 1 is English, the language in effect before the choice.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());

        shadowOf(dialog).clickOnItem(0);
        assertEquals("de", new AppPreferences(activity).prefs.getString("LANGUAGE", null));
        // Removing the stored time makes the next sync due, and the started service runs it.
        assertFalse(parse.prefs.contains("LAST_PARSE_SYNC_AT_MS"));
        assertEquals(ParseSyncService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The screen finishes itself, then asks for a fresh copy of itself so the new locale takes
        // effect.
        Await.until(activity::isFinishing);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingListsActivity.class.getName(), restart.getComponent().getClassName());
        ShoppingListsActivity again = Robolectric.buildActivity(ShoppingListsActivity.class, restart).setup().get();
        // The restarted screen's resources use the saved language.
        assertEquals("de", again.getResources().getConfiguration().locale.getLanguage());
    }

    /** Starts the lists screen and waits until it listens to the event bus. */
    static ShoppingListsActivity start() throws Exception {
        // setup() drives the activity through create, start and resume.
        ShoppingListsActivity activity = Robolectric.buildActivity(ShoppingListsActivity.class).setup().get();
        // the screen registers on Needle's serial executor: a task queued after it runs after it
        CountDownLatch registered = new CountDownLatch(1);
        Needle.onBackgroundThread().serially().execute(registered::countDown);
        // Blocks the test thread until the queued countDown runs, which is after the screen's
        // registration task.
        registered.await();
        return activity;
    }

    /** The names on the cards (or suggestions) that the list shows, top to bottom. */
    public static List<String> names(RecyclerView list) {
        // Idles first so pending adapter changes are laid out; only children already laid out are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // Cards on the lists screen carry R.id.name and suggestion rows carry R.id.text, so
            // one helper serves both.
            names.add(text(card, card.findViewById(R.id.name) != null ? R.id.name : R.id.text));
        }
        return names;
    }

    static String text(View parent, int id) {
        // Fails with a ClassCastException if the view is not a TextView, or a NullPointerException
        // if the id is missing.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Swipes the card at the given position to the right, as a finger would. */
    static void swipe(RecyclerView list, int position) {
        View card = list.getChildAt(position);
        // The finger goes down at 0.1 of the width, moves through 0.4 to 0.8 and lifts there, at
        // mid-height throughout.
        touch(card, MotionEvent.ACTION_DOWN, 0.1f, 0.5f);
        touch(card, MotionEvent.ACTION_MOVE, 0.4f, 0.5f);
        touch(card, MotionEvent.ACTION_MOVE, 0.8f, 0.5f);
        touch(card, MotionEvent.ACTION_UP, 0.8f, 0.5f);
        // One second of looper time lets the swipe animation and its removal complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A touch at the given share of the view's width and height, sent to its window. */
    static void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        // Window coordinates are needed because the event goes to the root view, which routes it
        // to children as a real touch would.
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment; the last argument is the meta state, with
        // no keys held.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                at[0] + x * view.getWidth(), at[1] + y * view.getHeight(), 0);
        view.getRootView().dispatchTouchEvent(event);
    }
}
