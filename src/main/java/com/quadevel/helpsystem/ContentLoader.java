/*
 * Parses the contents file with the JDK's DOM parser and builds the Article tree depth-first in
 * document order. loadContents makes the unnamed root and hands it to addArticles, which adds each
 * article child and recurses into it before moving to the next sibling.
 */
package com.quadevel.helpsystem;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class reads the XML table of contents into the tree of Articles shown
 * by the HelpFrame. Each article element becomes an Article under the Article
 * of its enclosing element; one without a file attribute is a heading.
 */
public class ContentLoader {

    /**
     * @param contentsFile the XML file holding the table of contents
     * @return a root Article with no name and no file holding the top-level
     * articles, or null when the file is missing or not well-formed
     */
    public static Article loadContents(String contentsFile) {
        try {
            Element contents = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(contentsFile)).getDocumentElement();
            Article root = new Article();
            addArticles(root, contents);
            return root;
        } catch (Exception e) {
            // A missing file, malformed XML or a parser setup error all end here as null, never as
            // a thrown exception.
            return null;
        }
    }

    private static void addArticles(Article parent, Element element) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Text nodes and other elements are skipped, and so is any article nested inside them.
            if (node.getNodeName().equals("article")) {
                Element child = (Element) node;
                Article article = new Article(child.getAttribute("name"),
                        child.hasAttribute("file") ? child.getAttribute("file") : null);
                parent.add(article);
                addArticles(article, child);
            }
        }
    }
}
