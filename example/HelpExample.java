/*
 * Builds and shows the help window on the Swing event thread; the folder path resolves against the
 * working directory.
 */
import javax.swing.SwingUtilities;

import com.quadevel.helpsystem.HelpFrame;

/**
 * Does a host program's part: opens the help window on the example's help
 * folder and shows it. Run from the project's root.
 */
public class HelpExample {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new HelpFrame("example/help_docs/").setVisible(true));
    }
}
