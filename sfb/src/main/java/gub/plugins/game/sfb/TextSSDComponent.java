/*
 * Shows a ship as text: its title, then one line per box summary with its label and the boxes
 * left out of the most it has.
 */
package gub.plugins.game.sfb;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextSSDComponent extends JComponent {
	public TextSSDComponent(SSD ssd) {
		StringBuilder text = new StringBuilder();
		if (ssd.getTitle() != null)
			text.append(ssd.getTitle()).append('\n');
		SSD.SystemBoxSummary[] summaries = ssd.createBoxSummary(SSD.SYSTEM_SUMMARY);
		if (summaries != null)
			for (SSD.SystemBoxSummary summary : summaries)
				text.append(summary.getLabel()).append(": ").append(summary.getNumOfBoxes()).append('/')
						.append(summary.getMaxBoxes()).append('\n');
		JTextArea area = new JTextArea(text.toString());
		area.setEditable(false);
		setLayout(new BorderLayout());
		add(new JScrollPane(area), BorderLayout.CENTER);
	}
}
