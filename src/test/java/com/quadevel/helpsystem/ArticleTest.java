/*
 * Checks Article as a tree node: adding and removing children, the root-to-node path, and what
 * clone keeps. Each test starts from withChildren, an unnamed root whose children get the given
 * names and name.html files. Lists are compared through Arrays.toString of getArticles, so the
 * expected strings rely on an Article printing as its name.
 */
package com.quadevel.helpsystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class ArticleTest {

    @Test
    public void addingPastTheFirstFiveChildrenKeepsThemAllInOrder() {
        // Seven children take the count past five, and the last one's parent link is checked as
        // well as the order.
        Article root = withChildren("a", "b", "c", "d", "e", "f", "g");
        assertEquals("[a, b, c, d, e, f, g]", Arrays.toString(root.getArticles()));
        assertEquals(7, root.getChildCount());
        assertSame(root, root.getChildAt(6).getParent());
    }

    @Test
    public void removeShiftsTheLaterChildrenDown() {
        Article root = withChildren("a", "b", "c", "d");
        // Removing index 1 from a, b, c, d leaves a, c, d; index 2 is then d, the last child.
        root.remove(1);
        assertEquals("[a, c, d]", Arrays.toString(root.getArticles()));
        root.remove(2);
        assertEquals("[a, c]", Arrays.toString(root.getArticles()));
        assertEquals(2, root.getChildCount());
    }

    @Test
    public void pathRunsFromTheRootToTheArticle() {
        Article root = withChildren("child");
        Article child = root.getArticles()[0];
        Article grandchild = new Article("grandchild", "g.html");
        child.add(grandchild);
        assertArrayEquals(new Object[] {root, child, grandchild}, grandchild.getPath());
        assertSame(root, grandchild.getRoot());
    }

    @Test
    public void cloneHasNoParentNoChildrenAndIsNotAChild() {
        Article root = withChildren("child");
        Article child = root.getArticles()[0];
        child.add(new Article("grandchild", null));
        Article clone = child.clone();
        assertNull(clone.getParent());
        assertEquals(0, clone.getChildCount());
        assertEquals(-1, root.getIndex(clone));
        assertEquals(0, root.getIndex(child));
    }

    private static Article withChildren(String... names) {
        Article root = new Article();
        for (String name : names) {
            root.add(new Article(name, name + ".html"));
        }
        return root;
    }
}
