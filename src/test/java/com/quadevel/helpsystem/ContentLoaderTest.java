/*
 * Feeds ContentLoader small XML files written into a temporary folder and checks the Article tree
 * it returns, or the null it gives for bad input.
 */
package com.quadevel.helpsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContentLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void nestsArticlesInDocumentOrderUnderAnUnnamedRoot() throws Exception {
        // A is a page at the top level, while Heading has no file attribute and holds B and C, so
        // both nesting and a heading's null file are checked.
        Article root = ContentLoader.loadContents(write("<contents><article name=\"A\" file=\"a.html\"/>"
                + "<article name=\"Heading\"><article name=\"B\" file=\"b.html\"/>"
                + "<article name=\"C\" file=\"c.html\"/></article></contents>"));
        assertNull(root.getName());
        assertNull(root.getFileName());
        assertEquals("[A, Heading]", Arrays.toString(root.getArticles()));
        assertEquals("a.html", root.getArticles()[0].getFileName());
        Article heading = root.getArticles()[1];
        assertNull(heading.getFileName());
        assertEquals("[B, C]", Arrays.toString(heading.getArticles()));
        assertEquals("c.html", heading.getArticles()[1].getFileName());
    }

    @Test
    public void brokenOrMissingFileGivesNull() throws Exception {
        // The article element is never closed, so the document is not well-formed.
        assertNull(ContentLoader.loadContents(write("<contents><article name=\"A\"></contents>")));
        assertNull(ContentLoader.loadContents(folder.getRoot().getPath() + "/none.xml"));
    }

    private String write(String xml) throws Exception {
        // newFile picks a fresh name, so each call gets its own file.
        File file = folder.newFile();
        Files.writeString(file.toPath(), xml);
        return file.getPath();
    }
}
