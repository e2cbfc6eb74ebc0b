/*
 * Shows what a paste is about to do: the kind of paste, the number and names of the entries, the
 * source and the destination. The answer is written into fields of the given Transfer. OK clears
 * t.confirmPaste. Cancel and the window's close button also set t.cancelFlag.
 */
package belveZa;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks before a paste starts: OK lets the transfer go on, Cancel or closing cancels it.
 */
public class TransferConfirmFrame extends JFrame {

	private static final long serialVersionUID = -1871390528871325624L;

	public TransferConfirmFrame(Desktop desktop, FileExplorerPasteObject FEPO, Transfer t) {
		setTitle(Text.t("CONFIRMPASTE"));
		String what = Text.t(FEPO.filesClipBoardMoveFlag ? "CONFIRMMOVE" : "CONFIRMCOPY");
		JPanel text = new JPanel(new GridLayout(0, 1));
		// One entry uses the ENTRY text and two or more use ENTRIES. The names follow, joined with
		// ", ".
		text.add(new JLabel(what + " " + FEPO.filesClipBoard.size() + " " + Text.t(FEPO.filesClipBoard.size() > 1 ? "ENTRIES" : "ENTRY")
				+ ": " + String.join(", ", FEPO.filesClipBoard)));
		text.add(new JLabel(Text.t("SOURCE") + " " + FEPO.filesClipBoardSourceBase.getPath()));
		text.add(new JLabel(Text.t("DESTINATION") + " " + FEPO.filesClipBoardDestinationBase.getPath()));
		add(text, BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		JButton ok = new JButton(Text.t("OKBUTTON"));
		ok.addActionListener(e -> {
			t.confirmPaste = false;
			dispose();
		});
		JButton cancel = new JButton(Text.t("CANCELBUTTON"));
		cancel.addActionListener(e -> cancel(t));
		buttons.add(ok);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);

		// With DO_NOTHING_ON_CLOSE the close button only triggers windowClosing, which routes
		// through cancel, so closing the window counts as a cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel(t);
			}
		});
		setIconImage(Os.getImage("/BelveZaUtil.gif", this));
		pack();
		setLocationRelativeTo(desktop);
		setAlwaysOnTop(true);
		setVisible(true);
	}

	/**
	 * cancelFlag is set first, then confirmPaste is cleared in the same way as OK does it, so both
	 * ways out leave confirmPaste false.
	 */
	private void cancel(Transfer t) {
		t.cancelFlag = true;
		t.confirmPaste = false;
		dispose();
	}
}
