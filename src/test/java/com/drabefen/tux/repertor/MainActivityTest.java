package com.drabefen.tux.repertor;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void opensOnAnEmptyDatabaseWithTheHeaderRow() {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = c.get();
            assertEquals(java.util.List.of(activity.getString(R.string.listaRepertorios) + ": 0"),
                    TestSupport.rows(activity.findViewById(R.id.recyclerView)));
        }
    }
}
