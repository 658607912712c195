package com.quadevel.helpsystem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * This class is used for the element that will be present on the tree menu. It
 * is also used to house the links and data for possible child elements.
 */
public class Article implements TreeNode, Cloneable, Serializable {

    private Article[] children;
    private Article parent;
    private int numArticles;
    private String name;
    private String fileName;

    public Article() {
        this.children = new Article[5]; //start with 5
        this.numArticles = 0;
    }

    public Article(String name, String fileName) {
        this();
        this.name = name;
        this.fileName = fileName;
    }

    /**
     * Grows the backing array by 5 when it is full, so adding a sixth child turns 5 slots into 10.
     */
    public void add(Article article) {
        if (numArticles == children.length) {
            //expand the array
            children = Arrays.copyOf(children, numArticles + 5); //5 more
        }
        children[numArticles] = article;
        numArticles++;
        // The child reports only the parent it was last added to.
        article.setParent(this);
    }

    @Override
    public Article clone() {
        // Copies only the name and file name, with no children and no parent, so adding the copy
        // elsewhere leaves the original's parent unchanged.
        return new Article(this.name, this.fileName);
    }

    public Article[] getArticles() {
        return Arrays.copyOf(children, numArticles);
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return name;
    }

    public int getNumArticles() {
        return numArticles;
    }

	public TreeNode getRoot() {
		TreeNode current = this;
		TreeNode check = current.getParent();

		while (check != null)
		{
			current = check;
			check = current.getParent();
		}

		return current;
	}

    public void setName(String name) {
        this.name = name;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return this.name;
    }

	//Required methods for implementation of TreeNode
	public TreeNode getChildAt(int childIndex) {
		return this.children[childIndex];
	}

	public int getChildCount() {
		return this.numArticles;
	}

	public TreeNode getParent() {
		return this.parent;
	}

	public int getIndex(TreeNode node) {
		for (int x = 0; x < numArticles; x++) {
			// Article does not override equals, so this matches by identity and a clone of a child
			// gives -1.
			if (node.equals(children[x])) {
				return x;
			}
		}

		//node is not a child of this article
		return -1;
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public boolean isLeaf() {
		return numArticles == 0;
	}

	public Enumeration children() {
		return new Enumeration() {
			int cursor = 0;

			public boolean hasMoreElements() {
				return cursor < numArticles;
			}

			public Object nextElement() {
				return children[cursor++];
			}
		};
	}
	//End of TreeNode methods

	/**
	 * Removes the child at the given index and shifts the later children down.
	 * 
	 * @param index the index of the child to remove
	 */
	public void remove(int index) {
		// The index must be below the child count. With 4 children, remove(1) shifts children 2
		// and 3 down and clears slot 3.
		numArticles--;
		if (index < numArticles)
		    System.arraycopy(children, index+1, children, index, numArticles-index);
		children[numArticles] = null;
	}

	public void setParent(Article newParent) {
		this.parent = newParent;
	}

	public TreeNode[] getPath() {
		return getPathToRoot(this, 0);
	}

    /**
     * The array is sized once the walk passes the root, and each node fills its slot from the end.
     * For root R, child C and grandchild G the path is R, C, G.
     */
    protected TreeNode[] getPathToRoot(TreeNode node, int depth) {
        if(node == null) {
            if(depth == 0)
                return null;
            else
                return new TreeNode[depth];
        }

        TreeNode[] path = getPathToRoot(node.getParent(), depth + 1);
        path[path.length - depth - 1] = node;
        return path;
    }
}
