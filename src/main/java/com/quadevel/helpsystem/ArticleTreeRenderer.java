package com.quadevel.helpsystem;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class is used in conjunction with a JTree to add images to the cells
 * that display a list of Articles.
 */
public class ArticleTreeRenderer extends DefaultTreeCellRenderer {

	private final ImageIcon blankIcon; //blank icon for the search header and "No Results" rows
	
	public ArticleTreeRenderer(ImageIcon blankIcon) {
		super();
		this.blankIcon = blankIcon;
		this.setClosedIcon(new ImageIcon(getClass().getResource("/com/quadevel/helpsystem/resources/book.png")));
        this.setOpenIcon(new ImageIcon(getClass().getResource("/com/quadevel/helpsystem/resources/book-open-text.png")));
        this.setLeafIcon(new ImageIcon(getClass().getResource("/com/quadevel/helpsystem/resources/blue-document-text.png")));
	}

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        // The superclass call resets the default icons and the text colour for every row, so the
        // grey set below does not carry over to other rows.
        JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value,
                sel, expanded, leaf, row, hasFocus);

		String text = value.toString();
		if (text != null) {
			// Matching is by text, which must equal the labels built in HelpFrame; an article with
			// the same title gets the same look.
			if (text.equals("-Article Title Search Results-") || text.equals("-Article Content Search Results-")) {
				label.setIcon(this.blankIcon);
			} else if (text.equals("No Results")) {
				label.setIcon(this.blankIcon);
				label.setForeground(new Color(153, 153, 153));
			}
		}

        return label;
    }
}
