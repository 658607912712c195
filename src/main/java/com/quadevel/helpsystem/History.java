package com.quadevel.helpsystem;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This class stores the history of the articles that have been loaded, for
 * moving back and forward between them.
 */
public class History implements Serializable {

    private Article[] history;
    private int historyLength;
    private int historyLoc;

    public History() {
        this.history = new Article[10];
        this.historyLength = 0;
        // A position of -1 means the history is empty; getLast then returns null.
        this.historyLoc = -1;
    }

    /**
     * Adding drops forward entries: with A, B, C, going back to B and adding D leaves A, B, D.
     * historyLength holds the index of the last entry, not a count, and the array grows by 10 when
     * the next index reaches its size.
     */
    public void addArticleToHistory(Article article) {
        this.historyLoc++;
        this.historyLength = historyLoc;
        if (this.historyLength == this.history.length) {
            this.history = Arrays.copyOf(this.history, this.historyLength + 10);
        }

        this.history[this.historyLoc] = article;
    }

    public boolean canGoBack() {
        return this.historyLoc > 0;
    }

    public boolean canGoForward() {
        return this.historyLoc < this.historyLength;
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
        if (this.historyLoc < this.historyLength) {
            this.historyLoc++;
            return this.history[this.historyLoc];
        } else {
            throw new IndexOutOfBoundsException("Unable to go forward in history");
        }
    }
}
