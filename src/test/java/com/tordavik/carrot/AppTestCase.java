package com.tordavik.carrot;

import com.tordavik.carrot.db.ShoppingListDB;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test gets a new Application from Robolectric, but the database helper is a process-wide
 * singleton that would keep the first test's database: it is closed and forgotten after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void forgetDatabase() {
        ShoppingListDB db = ReflectionHelpers.getStaticField(ShoppingListDB.class, "instance");
        if (db != null) {
            db.close();
        }
        ReflectionHelpers.setStaticField(ShoppingListDB.class, "instance", null);
    }
}
