/*
 * These tests run against a live Parse backend. They check that a created list is reported as one
 * ParseShoppingList row whose occurrence count rises for each manager that reports it, that an
 * added item is reported, and that duplicate rows are pruned to one. Each test suffixes its text
 * with System.nanoTime() so that rows from earlier runs do not match. awaitOccurrence polls until
 * exactly one row matches with the expected count.
 */
package com.tordavik.carrot.parse;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tordavik.carrot.AppTestCase;
import com.tordavik.carrot.Await;
import com.tordavik.carrot.R;
import com.tordavik.carrot.activity.AddShoppingListActivity;
import com.tordavik.carrot.domain.ShoppingListId;
import com.tordavik.carrot.helper.TextNormalizer;
import com.tordavik.carrot.manager.ShoppingListManager;
import com.tordavik.carrot.manager.impl.DefaultShoppingListManager;
import com.tordavik.carrot.manager.impl.ShoppingListManagerFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Needs the backend running: parse-server/start. */
public class ParseReportTest extends AppTestCase {

    @Test
    public void createdListIsReportedOncePerHourAndCounted() throws Exception {
        final String text = "picnic " + System.nanoTime();
        AddShoppingListActivity screen = Robolectric.buildActivity(AddShoppingListActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.new_item_text)).setText(text);
        // Creating the list through the add screen's button is what sends the first report.
        screen.findViewById(R.id.add_manually_button).performClick();
        awaitOccurrence(listQuery(text), 1);

        // within the hour the same manager does not report it again; a new one does
        ShoppingListManagerFactory.getInstance().createShoppingList(text);
        new DefaultShoppingListManager(RuntimeEnvironment.getApplication()).createShoppingList(text);
        awaitOccurrence(listQuery(text), 2);
        // Waits 1.5 s so that any extra report from the first manager would have landed before the
        // count is checked.
        Await.settle(1500);
        List<ParseObject> rows = listQuery(text).find();
        assertEquals(1, rows.size());
        // Still one row, and it counts the two managers that reported it.
        assertEquals(2, rows.get(0).getLong("occurrence"));
    }

    @Test
    public void addedItemIsReported() throws Exception {
        String text = "oat milk " + System.nanoTime();
        ShoppingListManager manager = ShoppingListManagerFactory.getInstance();
        ShoppingListId list = manager.createShoppingList("breakfast");
        manager.addItem(list, text);
        // Items are matched by raw text, normalized text and language "en".
        awaitOccurrence(ParseManager.createShoppingListItemQuery(text, TextNormalizer.normalizeText(text), "en"), 1);
    }

    @Test
    public void duplicatesArePrunedToTheMostCommonOldestRow() throws Exception {
        // The accent makes the normalized text differ from the raw text.
        final String text = "Café " + System.nanoTime();
        final String normalized = TextNormalizer.normalizeText(text);
        // The oldest of the rows with the highest count, 3, so it is the one expected to survive.
        ParseObject kept = save(text, normalized, 3);
        save(text, normalized, 1);
        // Same count as the kept row but saved later, so it is expected to be removed.
        save(text, normalized, 3);
        ParseManager.removeDuplicateShoppingLists(new ParseManager(), text, normalized, "en");
        // Pruning finishes later, so this polls until a single row is left.
        Await.until(() -> listQuery(text).find().size() == 1);
        assertEquals(kept.getObjectId(), listQuery(text).find().get(0).getObjectId());
    }

    static ParseObject save(String text, String normalized, long occurrence) throws Exception {
        ParseShoppingList row = new ParseShoppingList();
        row.put("text", text);
        row.put("normalized_text", normalized);
        row.put("language", "en");
        row.put("occurrence", occurrence);
        // Saves synchronously, so each row exists on the backend before the next one is created.
        row.save();
        return row;
    }

    private static ParseQuery<ParseObject> listQuery(String text) {
        return ParseManager.createShoppingListQuery(text, TextNormalizer.normalizeText(text), "en");
    }

    private static void awaitOccurrence(final ParseQuery<ParseObject> query, final long occurrence)
            throws Exception {
        Await.until(() -> {
            List<ParseObject> rows = query.find();
            return rows.size() == 1 && rows.get(0).getLong("occurrence") == occurrence;
        });
    }
}
