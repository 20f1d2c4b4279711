package com.norlarix.newyorksubway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;

public class MainTest extends AppTestCase {

    @Test
    public void startFillsBothSpinnersFromTheBundledDatabase() {
        Main main = startMain();
        Spinner s = main.findViewById(R.id.sourceval);
        assertEquals("select", s.getAdapter().getItem(0));
        assertTrue(s.getAdapter().getCount() > 100);
        pick(main, R.id.sourceval, "Times Sq-42 St");
        assertTrue(shown(main, R.id.sI));
        assertEquals("1", text(main, R.id.sI));
    }
}
