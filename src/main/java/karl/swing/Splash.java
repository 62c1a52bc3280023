/*
 * Shows an image in an undecorated window centered on screen, framed by a raised bevel border, and
 * closes it when the mouse is pressed on it. The constructor wraps the image in a label and then
 * calls jbInit, which lays out, sizes, positions and shows the window, so constructing a Splash
 * displays it at once; any exception is only printed.
 */
package karl.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A simple splash screen generator.
 */
public class Splash extends JWindow {

  JPanel labelPanel = new JPanel();
  JLabel imageLabel = new JLabel();
  Border border1;
  BorderLayout borderLayout1 = new BorderLayout();

  public Splash(ImageIcon image) {
    try {
    	// The image label must be set before jbInit, because jbInit adds whatever label this field
    	// holds.
    	imageLabel = new JLabel(image);
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createBevelBorder(BevelBorder.RAISED,SystemColor.inactiveCaptionBorder,SystemColor.inactiveCaptionBorder,new Color(156,156,158),new Color(109,109,110));
    labelPanel.setBorder(border1);
    labelPanel.addMouseListener(new MouseAdapter() {

      public void mousePressed(MouseEvent e) {
        labelPanel_mousePressed(e);
      }
    });
    labelPanel.setLayout(borderLayout1);
    getContentPane().add(labelPanel, BorderLayout.CENTER);
    labelPanel.add(imageLabel, BorderLayout.CENTER);
    pack();
    //Center splash window on screen:
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension labelSize = labelPanel.getPreferredSize();
    // For example, a 1920x1080 screen and a 400x300 panel give a location of (760, 390).
    setLocation(screenSize.width / 2 - (labelSize.width / 2),
                screenSize.height / 2 - (labelSize.height / 2));
    setVisible(true);
    toFront();
  }

  void labelPanel_mousePressed(MouseEvent e) {
  	// Any mouse press on the bordered panel releases the window.
  	dispose();
  }
}
