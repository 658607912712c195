/*
 * Drives a real HelpFrame through its own Swing components on the event thread and polls for
 * results that arrive later, such as loaded pages and finished searches. Each test opens the frame
 * on a help folder written just before it, finds components by walking the component tree, and
 * disposes the frame afterwards. A print service lookup registered once for the class lets the
 * print test capture output instead of reaching a real printer.
 */
package com.quadevel.helpsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.TreePath;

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

    /** The print service that the lookup below hands the JDK for the print dialog. */
    private static StreamPrintService printer;

    static {
        // Registered when the class loads; every query answers with the current printer field,
        // which stays null until the print test sets it.
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService getDefaultPrintService() {
                return printer;
            }

            public PrintService[] getPrintServices() {
                return new PrintService[] {printer};
            }

            public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
                return getPrintServices();
            }

            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
                return new MultiDocPrintService[0];
            }
        });
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String helpFolder;
    private HelpFrame frame;

    @Before
    public void writeHelpFolder() throws Exception {
        helpFolder = folder.getRoot().getPath() + "/";
        // Broken points at missing.html, which is never written, so picking it exercises the load
        // error; Guide has no file and acts as a heading.
        write("contents.xml", "<contents><article name=\"Welcome\" file=\"welcome.html\"/>"
                + "<article name=\"Guide\"><article name=\"Zoo\" file=\"zoo.html\"/>"
                + "<article name=\"Broken\" file=\"missing.html\"/></article></contents>");
        // The welcome page mentions zoo in its link and text, which the search test relies on for
        // a content match.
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
        // The pane is polled for the first page's text rather than read at once, and Welcome is
        // then expected selected.
        awaitPage("Hello there");
        assertSame(root().getArticles()[0], tree().getLastSelectedPathComponent());
    }

    @Test
    public void missingContentsFileLeavesTheTreeEmpty() throws Exception {
        // A new empty folder has no contents.xml, so the frame is expected to report it and leave
        // the tree model without a root.
        open(folder.newFolder().getPath() + "/");
        assertEquals("Failed to load the help files.", info().getText());
        assertNull(tree().getModel().getRoot());
    }

    @Test
    public void readsAnArticleFromTheTree() throws Exception {
        open(helpFolder);
        release(guide().getArticles()[0]);
        awaitPage("walrus");
        assertTrue(button("Prev Page").isEnabled());
        // The Guide heading and the already shown Zoo are expected to add nothing, so one Prev
        // Page returns to Welcome with nothing earlier.
        release(guide());
        release(guide().getArticles()[0]);
        SwingUtilities.invokeAndWait(button("Prev Page")::doClick);
        awaitPage("Hello there");
        assertFalse("a heading or the article shown adds no history", button("Prev Page").isEnabled());
        release(guide().getArticles()[1]);
        // Broken's file does not exist, so an error message and a disabled print button are
        // expected.
        await(() -> info().getText().equals("An error occured while trying to load this page."));
        assertFalse(button("Print this page").isEnabled());
    }

    @Test
    public void goesBackAndForward() throws Exception {
        open(helpFolder);
        release(guide().getArticles()[0]);
        awaitPage("walrus");
        SwingUtilities.invokeAndWait(button("Prev Page")::doClick);
        awaitPage("Hello there");
        assertSame(root().getArticles()[0], tree().getLastSelectedPathComponent());
        assertTrue(button("Next Page").isEnabled());
        SwingUtilities.invokeAndWait(button("Next Page")::doClick);
        awaitPage("walrus");
        assertSame(guide().getArticles()[0], tree().getLastSelectedPathComponent());
        assertFalse(button("Next Page").isEnabled());
    }

    @Test
    public void followsALinkToAnArticle() throws Exception {
        open(helpFolder);
        awaitPage("Hello there");
        // The frame is expected to map the relative name to the Zoo article and select it in the
        // tree.
        followLink("zoo.html");
        awaitPage("walrus");
        assertSame(guide().getArticles()[0], tree().getLastSelectedPathComponent());
        assertTrue(button("Prev Page").isEnabled());
        followLink("not a page");
        assertEquals("Unable to load the selected link.", info().getText());
        SwingUtilities.invokeAndWait(button("Prev Page")::doClick);
        // Searching for welcome swaps the tree for results that leave Zoo out, yet the link is
        // still expected to load with an empty message.
        search("welcome");
        followLink("zoo.html");
        awaitPage("walrus");
        assertEquals("a link to an article outside the search results", "", info().getText());
    }

    @Test
    public void searchesTitlesAndPageText() throws Exception {
        open(helpFolder);
        // Upper case still matches: Zoo by title, Welcome by its page content, while Zoo's own
        // page text lacks zoo.
        search("ZOO");
        assertEquals("[-Article Title Search Results-, Zoo, -Article Content Search Results-, Welcome]",
                Arrays.toString(root().getArticles()));
        release(root().getArticles()[1]);
        awaitPage("walrus");
        search("giraffe");
        assertEquals("[-Article Title Search Results-, No Results, -Article Content Search Results-, No Results]",
                Arrays.toString(root().getArticles()));
        search("zo");
        // A two-letter query is expected to bring back the full contents rather than results.
        assertEquals("[Welcome, Guide]", Arrays.toString(root().getArticles()));
    }

    @Test
    public void printsTheShownPage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream service renders pageable documents as PostScript into the byte array, so
        // printing shows up as output size.
        printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);
        open(helpFolder);
        awaitPage("Hello there");
        print();
        await(() -> out.size() > 0 && info().getText().isEmpty());
        // Once disposed the service can no longer print, and the frame is expected to report that
        // in the message label.
        printer.dispose();
        print();
        await(() -> info().getText().equals("An error occured while trying to print."));
    }

    /** Presses the printer button, then Print in the print dialog that it opens. */
    private void print() throws Exception {
        // invokeLater, because the click opens a modal dialog and would not return until it
        // closes.
        SwingUtilities.invokeLater(button("Print this page")::doClick);
        JButton[] print = new JButton[1];
        // Scans every showing window but the frame for a Print button; the one-slot array carries
        // it out of the lambda.
        await(() -> Arrays.stream(Window.getWindows()).anyMatch(window -> window != frame && window.isShowing()
                && (print[0] = find(window, JButton.class, b -> "Print".equals(b.getText()))) != null));
        SwingUtilities.invokeAndWait(print[0]::doClick);
    }

    private void open(String helpFolder) throws Exception {
        SwingUtilities.invokeAndWait(() -> frame = new HelpFrame(helpFolder));
    }

    private void release(Article article) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            tree().setSelectionPath(new TreePath(article.getPath()));
            // A mouse release at 1,1 with one click follows the selection, the event these tests
            // use to stand for a user picking that article.
            tree().dispatchEvent(new MouseEvent(tree(), MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        });
    }

    private void followLink(String target) throws Exception {
        // The event has no URL, only the target as its description, and goes straight to the
        // pane's listeners as an activated link.
        SwingUtilities.invokeAndWait(() -> pane().fireHyperlinkUpdate(
                new HyperlinkEvent(pane(), HyperlinkEvent.EventType.ACTIVATED, null, target)));
    }

    /** Types the text and presses Enter, then waits for the background search to end. */
    private void search(String text) throws Exception {
        JTextField field = find(frame, JTextField.class, f -> true);
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            field.postActionEvent();
        });
        // Done once the last top-level entry no longer reads Searching..., the label expected
        // while a search runs.
        await(() -> !"Searching...".equals(root().getArticles()[root().getNumArticles() - 1].getName()));
    }

    private void awaitPage(String text) throws Exception {
        await(() -> pane().getText().contains(text));
    }

    private static void await(BooleanSupplier done) throws Exception {
        boolean[] met = new boolean[1];
        // Up to 200 tries 25 ms apart, about five seconds, each check run on the event thread; the
        // test fails if it never holds.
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

    private JButton button(String toolTip) {
        return find(frame, JButton.class, b -> toolTip.equals(b.getToolTipText()));
    }

    /** The message label, last on the toolbar. */
    private JLabel info() {
        JToolBar toolBar = find(frame, JToolBar.class, t -> true);
        // Found by position, so adding toolbar components after the label would break this lookup.
        return (JLabel) toolBar.getComponent(toolBar.getComponentCount() - 1);
    }

    private static <T> T find(Container container, Class<T> type, Predicate<T> test) {
        // Depth-first: a component is tested before its children, and the first match in component
        // order wins, else null.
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
