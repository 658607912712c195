package com.quadevel.helpsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each job of the help window through a HelpFrame opened on a small help
 * folder, using the frame's own tree, buttons, search field and page pane.
 */
public class HelpFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String helpFolder;
    private HelpFrame frame;

    @Before
    public void writeHelpFolder() throws Exception {
        helpFolder = folder.getRoot().getPath() + "/";
        write("contents.xml", "<contents><article name=\"Welcome\" file=\"welcome.html\"/>"
                + "<article name=\"Guide\"><article name=\"Zoo\" file=\"zoo.html\"/>"
                + "<article name=\"Broken\" file=\"missing.html\"/></article></contents>");
        write("welcome.html", "<html><body>Hello there, see the <a href=\"zoo.html\">zoo</a></body></html>");
        write("zoo.html", "<html><body>A walrus lives here</body></html>");
    }

    @After
    public void close() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    public void opensOnTheContentsAndShowsTheFirstArticle() throws Exception {
        open(helpFolder);
        assertEquals("[Welcome, Guide]", Arrays.toString(root().getArticles()));
        assertEquals("[Zoo, Broken]", Arrays.toString(guide().getArticles()));
        awaitPage("Hello there");
        assertSame(root().getArticles()[0], tree().getLastSelectedPathComponent());
    }

    @Test
    public void missingContentsFileLeavesTheTreeEmpty() throws Exception {
        open(folder.newFolder().getPath() + "/");
        assertEquals("Failed to load the help files.", info().getText());
        assertNull(tree().getModel().getRoot());
    }

    private void open(String helpFolder) throws Exception {
        SwingUtilities.invokeAndWait(() -> frame = new HelpFrame(helpFolder));
    }

    private void awaitPage(String text) throws Exception {
        await(() -> pane().getText().contains(text));
    }

    private static void await(BooleanSupplier done) throws Exception {
        boolean[] met = new boolean[1];
        for (int tries = 0; tries < 200 && !met[0]; tries++) {
            Thread.sleep(25);
            SwingUtilities.invokeAndWait(() -> met[0] = done.getAsBoolean());
        }
        assertTrue(met[0]);
    }

    private Article root() {
        return (Article) tree().getModel().getRoot();
    }

    private Article guide() {
        return root().getArticles()[1];
    }

    private JTree tree() {
        return find(frame, JTree.class, t -> true);
    }

    private JTextPane pane() {
        return find(frame, JTextPane.class, p -> true);
    }

    /** The message label, last on the toolbar. */
    private JLabel info() {
        JToolBar toolBar = find(frame, JToolBar.class, t -> true);
        return (JLabel) toolBar.getComponent(toolBar.getComponentCount() - 1);
    }

    private static <T> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void write(String name, String text) throws Exception {
        Files.writeString(new File(folder.getRoot(), name).toPath(), text);
    }
}
