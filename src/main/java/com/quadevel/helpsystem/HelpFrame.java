/*
 * Shows a help window with two sides: on the left, a tree of Article entries that ContentLoader
 * reads from the contents XML, with a search field above it; on the right, an HTML pane that shows
 * the selected article's file. Tree clicks, activated links and the previous and next toolbar
 * buttons all end in loadPage, which loads helpDocFolder plus the article's file name and then
 * sets the buttons from the shared History. Each new visit is added to History before the page
 * loads, so the button states read the new position. Searching swaps the model's root for a flat
 * result tree while helpTreeRoot keeps the full contents; a SwingWorker finds content matches and
 * appends them when it finishes.
 */
package com.quadevel.helpsystem;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class builds the GUI based on the passed parameters, and defaults when
 * applicable. The HelpFrame class provides options such as to where the help
 * files reside and to where the XML containing the table of contents for the
 * frame resides.
 * Default values for instances of this class place the folder where the help
 * files reside in help_docs/. The table of contents for this frame will be in
 * help_docs/contents.xml.
 * 
 * The default JFrame close operation is set to DISPOSE_ON_CLOSE, so the frame
 * is disposed of upon closing.
 */
public class HelpFrame extends JFrame implements ActionListener {

    /**
     * Also handed to the tree renderer, which uses it as the blank icon for search header and "No
     * Results" rows.
     */
    private ImageIcon spacer;
    private JTree helpContentsTree;
    private JTextPane helpContentsTxt;
    /**
     * Its root is either helpTreeRoot or a search result root built by searchHelp.
     */
    private DefaultTreeModel helpTreeModel;
    /**
     * The full table of contents as loaded; searches walk it, and a short search restores it as
     * the model root.
     */
    private Article helpTreeRoot;
    private JScrollPane helpTextScrollPane;
    private JScrollPane helpTreeScrollPane;
    private JLabel infoLabel;
    private JButton nextBtn;
    private JButton prevBtn;
    private JButton printBtn;
    private JSplitPane splitPane;
    private JToolBar.Separator separator1;
    private JLabel spacer1;
    private JLabel spacer2;
    private JToolBar toolBar;
    private JPanel treePane;
    private JPanel textPane;
    private JTextField searchTxt;
    private JLabel searchIcon;
    /**
     * Shared by tree clicks, links and the navigation buttons; its position decides whether the
     * previous and next buttons are enabled.
     */
    private final History history = new History();
    /**
     * Put directly in front of each article file name with no separator added, so it needs a
     * trailing slash, as the default "help_docs/" has.
     */
    private final String helpDocFolder;
    private final String helpContentFile;

    public HelpFrame() {
        this("help_docs/", "help_docs/contents.xml", true);
    }

    public HelpFrame(String helpFolder) {
        this(helpFolder, helpFolder + "/contents.xml", true);
    }

    public HelpFrame(String helpFolder, boolean loadFirstArticle) {
        this(helpFolder, helpFolder + "/contents.xml", loadFirstArticle);
    }

    /**
     * @param helpFolder the folder that the help files reside in. Article file
     * names are resolved relative to this folder.
     *
     * @param helpContentsXMLFile the help contents XML file holding the table
     * of contents.
     *
     * @param loadFirstArticle whether the first article is loaded on startup
     */
    public HelpFrame(String helpFolder, String helpContentsXMLFile, boolean loadFirstArticle) {
        super();
        this.helpDocFolder = helpFolder;
        this.helpContentFile = helpContentsXMLFile;
        // Runs after both paths are set because building the tree reads the contents file.
        initComponents();

		// A null model root means no contents tree was built, so nothing can be shown and only the
		// message is set.
		if (helpTreeModel.getRoot() == null)
		{
			//unable to load the components
			infoLabel.setText("Failed to load the help files.");
		} else {
            // The first child of the hidden root is the first top-level entry; it goes into
            // history first, so the previous button starts disabled once loadPage checks the
            // history.
            if (loadFirstArticle) {
                Article article = (Article) helpTreeModel.getRoot();
                article = (Article) article.getChildAt(0);
                this.history.addArticleToHistory(article);
                setSelectedArticleAndLoad(article);
            }
        }
    }

    private void initComponents() {

        toolBar = new JToolBar();
        printBtn = new JButton();
        separator1 = new JToolBar.Separator();
        spacer1 = new JLabel();
        prevBtn = new JButton();
        nextBtn = new JButton();
        spacer2 = new JLabel();
        infoLabel = new JLabel();
        splitPane = new JSplitPane();
        treePane = new JPanel();
        searchIcon = new JLabel();
        searchTxt = new JTextField();
        helpTreeScrollPane = new JScrollPane();
        helpContentsTree = new JTree();
        textPane = new JPanel();
        helpTextScrollPane = new JScrollPane();
        helpContentsTxt = new JTextPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Help");
        setIconImage(new ImageIcon(getClass().getResource("/com/quadevel/helpsystem/resources/question.png")).getImage());
        setName("helpFrame");

        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        printBtn.setIcon(new ImageIcon(getClass().getResource("/com/quadevel/helpsystem/resources/printer.png")));
        printBtn.setToolTipText("Print this page");
        // Print stays disabled until a page loads; loadPage enables or disables it after each load
        // attempt.
        printBtn.setEnabled(false);
        printBtn.setFocusable(false);
        printBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        printBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        printBtn.addActionListener(this);
        toolBar.add(printBtn);
        toolBar.add(separator1);

        spacer = new ImageIcon(getClass().getResource("/com/quadevel/helpsystem/resources/spacer.gif"));
        spacer1.setIcon(spacer);
        toolBar.add(spacer1);

        prevBtn.setIcon(new ImageIcon(getClass().getResource("/com/quadevel/helpsystem/resources/arrow-180.png")));
        prevBtn.setToolTipText("Prev Page");
        // Both navigation buttons start disabled; loadPage switches them from the history state.
        prevBtn.setEnabled(false);
        prevBtn.setFocusable(false);
        prevBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        prevBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        prevBtn.addActionListener(this);
        toolBar.add(prevBtn);

        nextBtn.setIcon(new ImageIcon(getClass().getResource("/com/quadevel/helpsystem/resources/arrow.png")));
        nextBtn.setToolTipText("Next Page");
        nextBtn.setEnabled(false);
        nextBtn.setFocusable(false);
        nextBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        nextBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        nextBtn.addActionListener(this);
        toolBar.add(nextBtn);

        spacer2.setIcon(new ImageIcon(getClass().getResource("/com/quadevel/helpsystem/resources/spacer.gif")));
        toolBar.add(spacer2);
        toolBar.add(infoLabel);

        splitPane.setBorder(null);
        splitPane.setDividerLocation(225);

        searchIcon.setIcon(new ImageIcon(getClass().getResource("/com/quadevel/helpsystem/resources/magnifier.png")));

        // A text field fires its action on Enter, so a search runs only then, through
        // actionPerformed.
        searchTxt.addActionListener(this);

        //Build the tree
        helpTreeRoot = ContentLoader.loadContents(helpContentFile);
        // If ContentLoader gives no root, the model's root is null, which the constructor checks.
        helpTreeModel = new DefaultTreeModel(helpTreeRoot);
        helpContentsTree.setCellRenderer(new ArticleTreeRenderer(spacer));
        helpContentsTree.setModel(helpTreeModel);
        // With the root hidden, its children become the top rows, which includes the search
        // headers when a search root is shown.
        helpContentsTree.setRootVisible(false); //don't display the base element
		helpContentsTree.setRowHeight(18);
		// Single selection lets the mouse handler act on the one last selected article.
		helpContentsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        helpContentsTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                helpContentsTreeMouseReleased(evt);
            }
        });
        helpTreeScrollPane.setViewportView(helpContentsTree);

        javax.swing.GroupLayout treePaneLayout = new javax.swing.GroupLayout(treePane);
        treePane.setLayout(treePaneLayout);
        treePaneLayout.setHorizontalGroup(
            treePaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(treePaneLayout.createSequentialGroup()
                .addComponent(searchIcon)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(searchTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE))
            .addComponent(helpTreeScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)
        );
        treePaneLayout.setVerticalGroup(
            treePaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(treePaneLayout.createSequentialGroup()
                .addGroup(treePaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(searchIcon, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(searchTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(helpTreeScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 571, Short.MAX_VALUE))
        );

        splitPane.setLeftComponent(treePane);

        helpContentsTxt.setContentType("text/html");
        // Read-only is needed because a JEditorPane fires hyperlink events only when it is not
        // editable.
        helpContentsTxt.setEditable(false);
        helpContentsTxt.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent evt) {
                helpContentsTxtHyperlinkUpdate(evt);
            }
        });
        helpTextScrollPane.setViewportView(helpContentsTxt);

        javax.swing.GroupLayout textPaneLayout = new javax.swing.GroupLayout(textPane);
        textPane.setLayout(textPaneLayout);
        textPaneLayout.setHorizontalGroup(
            textPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(helpTextScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 505, Short.MAX_VALUE)
        );
        textPaneLayout.setVerticalGroup(
            textPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(helpTextScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
        );

        splitPane.setRightComponent(textPane);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(splitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 735, Short.MAX_VALUE)
            .addComponent(toolBar, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 735, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(toolBar, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(splitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE))
        );

        pack();
    }

    private void helpContentsTxtHyperlinkUpdate(HyperlinkEvent evt) {
		// Only clicks act; the entered and exited events from hovering are ignored.
		if (evt.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
			// The description is the href text as written, so it is compared with article file
			// names as they appear in the contents.
			String page = evt.getDescription();
			Article article = findArticleWithFileName((Article) helpTreeModel.getRoot(), page);
			// The tree shown may be the search results, so an article not among them is looked up
			// in the full contents.
			if (article == null) {
				article = findArticleWithFileName(helpTreeRoot, page);
			}
			if (article != null)
			{
				this.history.addArticleToHistory(article); //user is moving forward in history
                setSelectedArticleAndLoad(article);
			} else {
                //Try to open the link in the user's default web browser
                try {
                    // A link that matches no article goes to the desktop browser; a malformed URI
                    // or a failed browse is caught and falls through to the error message.
                    if(Desktop.isDesktopSupported()) {
                        Desktop desktop = Desktop.getDesktop();
                        if(desktop.isSupported(Desktop.Action.BROWSE)) {
                            desktop.browse(new URI(page));
                            return;
                        }
                    }
                } catch (Exception ignore) {

                }
                //Could not launch users browser
				this.infoLabel.setText("Unable to load the selected link.");
				// The previously loaded page stays in the pane, but printing is turned off.
				this.printBtn.setEnabled(false);
			}
		}
    }

    private void helpContentsTreeMouseReleased(MouseEvent evt) {
        Article node = (Article) helpContentsTree.getLastSelectedPathComponent();
        if (node == null) { //nothing selected
            return;
        }
		// Rows without a file name, such as the search headers and "No Results", load nothing.
		// Clicking the current article again adds no duplicate history entry; Article does not
		// override equals, so this compares identity.
		if (node.getFileName() != null && !node.equals(history.getLast()))
		{
			this.history.addArticleToHistory(node); //user is moving forward in history
            loadPage(node);
		}
    }

    private void loadPage(Article a) {
		// Clears any earlier error message before a new load attempt.
		if (!this.infoLabel.getText().isEmpty()) {
			this.infoLabel.setText("");
		}

        try {
            // A negative load priority makes setPage open the file before it returns, so a file
            // that can't be read throws here; the text still loads in the background.
            ((AbstractDocument) helpContentsTxt.getDocument()).setAsynchronousLoadPriority(-1);
            // Example: folder "help_docs/" and file "intro.html" give help_docs/intro.html, which
            // is loaded as a file URL.
            helpContentsTxt.setPage(new File(helpDocFolder + a.getFileName()).toURI().toURL());
			if (!printBtn.isEnabled()) {
				this.printBtn.setEnabled(true);
			}
        } catch (Exception e) {
			this.infoLabel.setText("An error occured while trying to load this page.");
			this.printBtn.setEnabled(false);
        }

        //update the navigation buttons from the history
		if (!this.history.canGoBack())
		{
			this.prevBtn.setEnabled(false);
		} else if (!this.prevBtn.isEnabled()) { //they can go back!
			this.prevBtn.setEnabled(true);
		}

		if (this.history.canGoForward()) {
			this.nextBtn.setEnabled(true);
		} else if (this.nextBtn.isEnabled()) {
			this.nextBtn.setEnabled(false);
		}
    }

    /**
     * Searches depth-first, each parent before its children, and returns the first article whose
     * file name equals page, or null. A null file name never matches, because page.equals(null) is
     * false.
     */
    private Article findArticleWithFileName(Article article, String page) {
        if (page.equals(article.getFileName())) {
            return article;
        }

        if (article.getNumArticles() > 0) {
            Article[] arts = article.getArticles();
            Article ar;
            for (int x = 0; x < arts.length; x++) {
                ar = findArticleWithFileName(arts[x], page);
                if (ar != null) {
                    return ar;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    private void printPage() {
        try {
            // There is no header; the footer numbers each printed page, for example "Page 2".
            helpContentsTxt.print(null, new java.text.MessageFormat("Page {0}"));
        } catch (PrinterException pe) {
            this.infoLabel.setText("An error occured while trying to print.");
        }
    }

    private void searchHelp() {
        String search = searchTxt.getText().toLowerCase();
        // Fewer than three characters, including an empty field, restores the full contents
        // instead of searching.
        if (search.length() < 3) {
            helpTreeModel.setRoot(helpTreeRoot);
        } else {
			// The result root has no name or file name. Its children are a title header, the title
			// matches or "No Results", a content header, and a "Searching..." placeholder that has
			// to stay the last child so that done removes it.
			Article searchRoot = new Article();
			searchRoot.add(new Article("-Article Title Search Results-", null));
            searchArticleNames(searchRoot, helpTreeRoot, search);
			// Only the header was added, so no title matched.
			if (searchRoot.getChildCount() == 1) {
				//no results
				searchRoot.add(new Article("No Results", null)); //no child elements
			}
			searchRoot.add(new Article("-Article Content Search Results-", null));
			searchRoot.add(new Article("Searching...", null));
            // Setting the root makes the tree show the title results at once, before the content
            // search begins.
            this.helpTreeModel.setRoot(searchRoot);

            // Example: searching "print" with two title matches gives the children header, match,
            // match, content header, Searching...; done removes index 4 and then appends the
            // content matches.
            new SearchContents(searchRoot, search).execute();
        }
    }

    /**
     * Walks the whole tree, each parent first, and adds a childless clone of each article whose
     * name contains the lowercased search, so the results form a flat list under root. The name is
     * checked for null because nameless entries can't match.
     */
    private void searchArticleNames(Article root, Article searchMe, String search) {
        if (searchMe.getName() != null) {
            if (searchMe.getName().toLowerCase().contains(search)) {
				// A clone is added because add sets the parent of what it receives, which would
				// detach the original from the full tree's parent chain.
				root.add(searchMe.clone());
            }
        }

        if (!searchMe.isLeaf()) {
            Article[] articles = searchMe.getArticles();
            for (int x = 0; x < articles.length; x++) {
                searchArticleNames(root, articles[x], search);
            }
        }
    }

    /**
     * Searches the article contents in a background thread so that the user
     * interface stays responsive.
     */
    private class SearchContents extends SwingWorker<Void, Void> {
        
        /**
         * The same root that searchHelp put in the model; this class changes it only in done.
         */
        private Article searchRoot;
        /**
         * Filled on the worker thread and read in done, after the background work has ended.
         */
        private ArrayList<Article> searchResults;
        private String search;

        public SearchContents(Article searchRoot, String search) {
            this.searchRoot = searchRoot;
            this.search = search;
            this.searchResults = new ArrayList<Article>();
        }

        /**
         * Lines are lowercased and joined with no separator, so text across a line break is
         * searched as one run: "help" ending one line and "file" starting the next match
         * "helpfile" but not "help file". A read error keeps whatever was read before it; a file
         * that can't be opened matches nothing.
         */
        private void searchArticles(Article searchMe) {
            if (searchMe.getFileName() != null) {
                StringBuilder file = new StringBuilder(1024);
                try {
                    BufferedReader in = new BufferedReader(new FileReader(helpDocFolder + searchMe.getFileName()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        file.append(line.toLowerCase());
                    }
                    in.close();
                } catch (IOException ioe) {
                    //ignore it
                }

                if (file.indexOf(search) != -1) {
                    // Cloned for the same reason as the title matches: adding it under the search
                    // root resets the parent.
                    searchResults.add(searchMe.clone());
                }
            }

            if (!searchMe.isLeaf()) {
                Article[] articles = searchMe.getArticles();
                for (int x = 0; x < articles.length; x++) {
                    searchArticles(articles[x]);
                }
            }
        }

        @Override
        protected Void doInBackground() throws Exception {
            // Runs off the event thread, so the window stays responsive while every file is read.
            searchArticles(helpTreeRoot);
            return null;
        }

        @Override
        public void done() {
			// done runs on the event thread after doInBackground returns, so the tree is changed
			// only there.
			searchRoot.remove(searchRoot.getChildCount()-1); //removes "Searching..." text
            if (searchResults.isEmpty()) {
				searchRoot.add(new Article("No Results", null));
            } else {
                for (int x = 0; x < searchResults.size(); x++) {
                    searchRoot.add(searchResults.get(x));
                }
            }
            // Article.add fires no model events, so reload is needed for the tree to show the
            // changed children.
            helpTreeModel.reload(); //refreshes the tree with the results
        }
    }

    private void setSelectedArticleAndLoad(Article article) {
        // getPath runs from the article up to its root, so the path matches the shown model when
        // the article belongs to it. Setting the selection in code doesn't fire mouseReleased, so
        // history isn't added to twice.
        this.helpContentsTree.setSelectionPath(new TreePath(article.getPath()));
        loadPage(article);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // The next and previous buttons are enabled only when History allows the move, so
        // goForward and goBack don't throw from here.
        if (source.equals(nextBtn)) {
            setSelectedArticleAndLoad(this.history.goForward());
        } else if (source.equals(prevBtn)) {
            setSelectedArticleAndLoad(this.history.goBack());
        } else if (source.equals(printBtn)) {
            printPage();
        } else if (source.equals(searchTxt)) {
            searchHelp();
        }
    }
}
