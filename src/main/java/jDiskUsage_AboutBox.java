/*
 * Builds a dialog owned by the given frame, showing a padded name label in the centre and an OK
 * button below it that closes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class jDiskUsage_AboutBox extends JDialog {
    JPanel    buttonPanel = new JPanel();
    JLabel    nameLabel = new JLabel();
    JButton   okButton = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();

    public
    jDiskUsage_AboutBox( Frame parent )
    {
	super( parent );
	// The components must be added before pack, because pack sizes the window from its contents;
	// otherwise the dialog would be sized empty.
	jbInit();
	pack();
    }

    private void
    jbInit()
    {
	this.setTitle( "About" );
	this.getContentPane().setLayout( borderLayout1 );
	nameLabel.setText( "Java Disk Usage" );
	// Pads the label by 10 pixels top and bottom and 20 pixels left and right.
	nameLabel.setBorder( BorderFactory.createEmptyBorder( 10, 20, 10, 20 ) );
	okButton.setText( "OK" );
	okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
	});
	buttonPanel.add( okButton );
	this.getContentPane().add( nameLabel, BorderLayout.CENTER );
	this.getContentPane().add( buttonPanel, BorderLayout.SOUTH );
    }

    /**
     * Disposing releases the window rather than only hiding it.
     */
    void
    okButton_actionPerformed( ActionEvent e )
    { dispose(); }
};
