/*
 * Checks GroupAdapter.highlightText. Each match of the query, ignoring accents, gets a blue
 * foreground span. An empty or unmatched query returns the same String object, not a copy.
 */
package com.belrilor.whatsapp.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupAdapterTest {

    @Test
    public void highlightTextMarksEveryMatchIgnoringAccents() {
        Spanned text = (Spanned) GroupAdapter.highlightText("cafe", "Café and cafe");
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(Color.BLUE, spans[0].getForegroundColor());
        // In "Café and cafe" the spans cover 0 to 4 and 9 to 13. So the accented word counts as a
        // match for "cafe", and both matches are marked, not just the first.
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(4, text.getSpanEnd(spans[0]));
        assertEquals(9, text.getSpanStart(spans[1]));
        assertEquals(13, text.getSpanEnd(spans[1]));

        String plain = "Chess club";
        assertSame(plain, GroupAdapter.highlightText("", plain));
        assertSame(plain, GroupAdapter.highlightText("news", plain));
    }
}
