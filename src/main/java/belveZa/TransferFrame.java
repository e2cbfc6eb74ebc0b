/*
 * Shows one transfer by reading the Transfer's public counters and its file list directly. It
 * changes the Transfer only through pause, stop, the problem-files crop and clearing
 * t.dataChanged. run() is meant for its own thread: it posts update() to the event thread while
 * polling t.status. It disposes the window if t.cancelFlag is set before "ended" is reached. Once
 * the status is "ended" it refreshes the explorers, draws a last update, turns pause and stop off
 * and turns problem files on.
 */
package belveZa;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import t.X;

/**
 * The window of one transfer: its progress while it runs, its files with their states, and after
 * it has ended the program's total. run() updates it until the transfer has ended.
 */
public class TransferFrame extends JFrame implements Runnable {

	private static final long serialVersionUID = 4398118416617402466L;
	private Transfer t;
	private FileExplorerManager FEM;
	private File source, destination;
	/**
	 * update fills labels 0 to 7. Label 8 stays blank until run() writes the program's total there
	 * after the end.
	 */
	private JLabel[] lines = new JLabel[9];
	private JButton pauseButton = new JButton(Text.t("PAUSEBUTTON"));
	private JButton stopButton = new JButton(Text.t("STOPBUTTON"));
	private JButton problemFilesButton = new JButton(Text.t("PROBLEMFILESBUTTON"));
	private JTable fileTable;
	private AbstractTableModel fileTableModel;

	public TransferFrame(Transfer t, FileExplorerManager FEM, File source, File destination) {
		this.t = t;
		this.FEM = FEM;
		this.source = source;
		this.destination = destination;
		setTitle(Text.t("TRANSFER") + ": " + source.getPath() + " -> " + destination.getPath());

		JPanel info = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < lines.length; i++) {
			lines[i] = new JLabel(" ");
			info.add(lines[i]);
		}
		add(info, BorderLayout.NORTH);

		String[] columns = {Text.t("COLUMNFILE"), Text.t("COLUMNSTATE"), Text.t("COLUMNTIMESCOPIED"), Text.t("COLUMNTIMESVERIFIED"),
				Text.t("COLUMNDISKERRORS"), Text.t("COLUMNVERIFYERRORS"), Text.t("COLUMNTIMEOUTERRORS")};
		fileTableModel = new AbstractTableModel() {
			private static final long serialVersionUID = 6152896253786003725L;
			// Rows are read from t.Copy.FilesToCopy on every call, so the list may grow or be
			// cropped between repaints.
			public int getRowCount() { return t.Copy.FilesToCopy.size(); }
			public int getColumnCount() { return columns.length; }
			public String getColumnName(int column) { return columns[column]; }
			public Object getValueAt(int row, int column) {
				FileToCopy FTC = t.Copy.FilesToCopy.get(row);
				switch (column) {
				case 0: return t.Copy.getSourceFile(FTC).getPath();
				case 1: return state(FTC);
				case 2: return FTC.getTimesCopied();
				case 3: return FTC.getTimesVerified();
				case 4: return FTC.getDiskErrors();
				case 5: return FTC.getVerifyErrors();
				default: return FTC.getTimeOutErrors();
				}
			}
		};
		fileTable = new JTable(fileTableModel);
		add(new JScrollPane(fileTable), BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		pauseButton.addActionListener(e -> {
			t.togglePauseFlag();
			// The label follows t.pauseFlag after the toggle, so a paused transfer shows the
			// continue text.
			pauseButton.setText(Text.t(t.pauseFlag ? "CONTINUEBUTTON" : "PAUSEBUTTON"));
		});
		stopButton.addActionListener(e -> t.stop());
		problemFilesButton.addActionListener(e -> {
			// The list is cropped first and the table is told afterwards, so the row count it asks
			// for matches the shortened list.
			t.cropTableToProblemFiles();
			fileTableModel.fireTableDataChanged();
		});
		// The button is off until run() sees the status "ended".
		problemFilesButton.setEnabled(false);
		buttons.add(pauseButton);
		buttons.add(stopButton);
		buttons.add(problemFilesButton);
		add(buttons, BorderLayout.SOUTH);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setIconImage(Os.getImage("/BelveZaUtil.gif", this));
		// Opens 40 pixels right of and below the desktop's corner, at 700 by 450 pixels.
		setBounds(FEM.desktop.getX() + 40, FEM.desktop.getY() + 40, 700, 450);
		setVisible(true);
	}

	private String state(FileToCopy FTC) {
		// The checks run in order of precedence: given up beats verified, and verified beats
		// copied. A file that was copied and then given up shows bad. After copyAgain clears both
		// flags, a file shows pending.
		if (FTC.getStayBad()) return Text.t("STATEBAD");
		if (FTC.getVerifiedOK()) return Text.t("STATEVERIFIED");
		if (FTC.getCopiedOK()) return Text.t("STATECOPIED");
		return Text.t("STATEPENDING");
	}

	/**
	 * Updates the window about twice a second until the transfer has ended, then once more.
	 */
	public void run() {
		while (!t.status.equals("ended")) {
			// a transfer cancelled in the confirm window ends without "ended"
			if (t.cancelFlag) {
				// A cancelled transfer returns here without the refresh and the final update
				// below.
				SwingUtilities.invokeLater(this::dispose);
				return;
			}
			SwingUtilities.invokeLater(this::update);
			X.sleepOwn(500);
		}
		// refresh posts its own work to the event thread, so it is called directly from this
		// thread.
		FEM.refresh(source, destination);
		SwingUtilities.invokeLater(() -> {
			update();
			// The update just before selected t.workingRow, and this clears that highlight in the
			// finished window.
			fileTable.clearSelection();
			lines[8].setText(Text.t("TOTALTRANSFERED") + " " + FEM.bytezTransfered.bytezTransfered());
			pauseButton.setEnabled(false);
			stopButton.setEnabled(false);
			problemFilesButton.setEnabled(true);
		});
	}

	private void update() {
		long end = System.currentTimeMillis();
		if (t.status.equals("ended")) end = t.transferEndTime;
		// The pause time is subtracted from the elapsed time. For example, start 10000, end 25000
		// and pause 3000 give 12.0 s. A start time of 0 shows 0 seconds.
		float seconds = t.transferStartTime == 0 ? 0 : (end - t.transferStartTime - t.transferPauseTime) / 1000f;
		String[] texts = {
				Text.t("SOURCE") + " " + source.getPath(),
				Text.t("DESTINATION") + " " + destination.getPath(),
				Text.t("STATUS") + " " + Text.t(t.status),
				Text.t("FILESDONE") + " " + (t.allFilesCopied + t.allFilesVerified) + " / " + t.allFilesToTransfer,
				Text.t("BYTESDONE") + " " + (t.allFileBytesCopied + t.allFileBytesVerified + t.currentFileBytesCopied + t.currentFileBytesVerified)
						+ " / " + t.allBytesToTransfer,
				Text.t("TIMETAKEN") + " " + X.toHumanReadableTime(Math.max(seconds, 0)),
				Text.t("ERRORS") + " " + t.errors + " (" + Text.t("DISKERRORS") + " " + t.diskErrors + ", "
						+ Text.t("VERIFYERRORS") + " " + t.verifyErrors + ")",
				Text.t("LASTIOERROR") + " " + (t.lastIOError == null ? "" : t.lastIOError)};
		for (int i = 0; i < texts.length; i++) lines[i].setText(texts[i]);
		if (t.dataChanged) {
			// The flag is cleared before the table is told, so a change the transfer marks during
			// the redraw is picked up by the next update.
			t.dataChanged = false;
			fileTableModel.fireTableDataChanged();
		}
		// setRowSelectionInterval throws for a row outside the table, and this test avoids that
		// after a crop or while the list is shorter than workingRow.
		if (t.workingRow < fileTable.getRowCount()) fileTable.setRowSelectionInterval(t.workingRow, t.workingRow);
	}
}
