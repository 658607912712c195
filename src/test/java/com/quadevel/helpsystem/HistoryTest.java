/*
 * Checks History as a back-and-forward list of Articles: moving past either end is expected to
 * throw IndexOutOfBoundsException, and adding after going back drops the later entries.
 */
package com.quadevel.helpsystem;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HistoryTest {

    private final History history = new History();

    @Test(expected = IndexOutOfBoundsException.class)
    public void cannotGoBackFromTheFirstEntry() {
        add("a");
        assertFalse(history.canGoBack());
        // With a single entry there is nothing behind it, so goBack is expected to throw.
        history.goBack();
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void cannotGoForwardFromTheLastEntry() {
        Article a = add("a");
        Article b = add("b");
        assertSame(a, history.goBack());
        assertTrue(history.canGoForward());
        assertSame(b, history.goForward());
        assertFalse(history.canGoForward());
        history.goForward();
    }

    @Test
    public void addingAfterGoingBackDropsTheForwardEntries() {
        Article a = add("a");
        Article b = add("b");
        add("c");
        history.goBack();
        // Going back from c and adding d replaces c, so the list reads a, b, d with d last.
        Article d = add("d");
        assertFalse(history.canGoForward());
        assertSame(d, history.getLast());
        assertSame(b, history.goBack());
        assertSame(a, history.goBack());
    }

    @Test
    public void growsPastTenEntries() {
        Article[] added = new Article[12];
        // Twelve entries go past ten; going back from the last then visits entries 10 down to 0,
        // eleven steps.
        for (int x = 0; x < added.length; x++) {
            added[x] = add("article " + x);
        }
        for (int x = added.length - 2; x >= 0; x--) {
            assertSame(added[x], history.goBack());
        }
    }

    private Article add(String name) {
        Article article = new Article(name, name + ".html");
        history.addArticleToHistory(article);
        return article;
    }
}
