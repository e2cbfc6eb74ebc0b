/*
 * Shows a modal option dialog on the event thread while the calling thread waits in invokeAndWait.
 * It returns the index of the pressed answer, or -1 when the wait fails or no answer matches.
 * close() disposes a dialog that is still open.
 */
package belveZa;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The Swing dialog of a UserDecisionCommand: asked from the transfer thread, shown on the event
 * thread.
 */
public class SwingDecision implements UserDecisionCommand {

	private JDialog dialog;

	public int ask(String question, String[] answers) {
		JOptionPane pane = new JOptionPane(question, JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, answers);
		try {
			SwingUtilities.invokeAndWait(() -> {
				dialog = pane.createDialog(Text.t("QUESTION"));
				dialog.setAlwaysOnTop(true);
				dialog.setVisible(true);
				dialog = null;
			});
		} catch (InterruptedException | InvocationTargetException e) {
			return -1;
		}
		for (int i = 0; i < answers.length; i++)
			if (answers[i] == pane.getValue()) return i;
		return -1;
	}

	public void close() {
		SwingUtilities.invokeLater(() -> {
			if (dialog != null) dialog.dispose();
		});
	}
}
