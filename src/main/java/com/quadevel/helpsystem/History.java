package com.quadevel.helpsystem;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This class stores the history of the articles that have been loaded, for
 * moving back and forward between them.
 */
public class History implements Serializable {

    private Article[] history;
    private int lastIndex;
    private int historyLoc;

    public History() {
        this.history = new Article[10];
        this.lastIndex = 0;
        // A position of -1 means the history is empty; getLast then returns null.
        this.historyLoc = -1;
    }

    /**
     * Adding drops forward entries: with A, B, C, going back to B and adding D leaves A, B, D.
     * The array grows by 10 when the last index reaches its size.
     */
    public void addArticleToHistory(Article article) {
        this.historyLoc++;
        this.lastIndex = historyLoc;
        if (this.lastIndex == this.history.length) {
            this.history = Arrays.copyOf(this.history, this.lastIndex + 10);
        }

        this.history[this.historyLoc] = article;
    }

    public boolean canGoBack() {
        return this.historyLoc > 0;
    }

    public boolean canGoForward() {
        return this.historyLoc < this.lastIndex;
    }

	public Article getLast()
	{
		if (this.historyLoc >= 0) {
			return this.history[this.historyLoc];
		} else {
			return null;
		}
	}

    public Article goBack() {
        if (this.historyLoc > 0) {
            this.historyLoc--;
            return this.history[this.historyLoc];
        } else {
            throw new IndexOutOfBoundsException("Unable to go back in history");
        }
    }

    public Article goForward() {
        if (this.historyLoc < this.lastIndex) {
            this.historyLoc++;
            return this.history[this.historyLoc];
        } else {
            throw new IndexOutOfBoundsException("Unable to go forward in history");
        }
    }
}
