/*
 * Shows how disk space is divided below a chosen directory as columns of stacked buttons, with
 * each child's height proportional to its share of its parent's total size. A browse or navigation
 * action calls loadNewNode, which computes sizes on a worker thread. During that computation,
 * event() counts progress and can abort the load, and the result is drawn on the event thread by
 * rebuilding the pane through fileSizePane_componentResized and showDir. The fields _base, the two
 * display masks, _loadCanceled, _progressNumDirs and statusBarText are shared by both threads.
 * startReload must precede a load and endReload or stopReload must follow it, since they disable
 * and re-enable navigation.
 */
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import karl.io.DirectoryNode;
import karl.swing.GuiThreadGroup;
import karl.swing.TriggerTimer;

public class jDiskUsage extends JFrame
		     implements DirectoryNode.EventListener {
    // directory nodes to display
    // currently displaying directories and files
    // file bit mask, this displays files, also
    private int _displayColumns = 4;
    /**
     * Mask for the first child pass in showDir; MASK_ALL when both "Show" items are checked.
     */
    private int _displayMask = DirectoryNode.MASK_ALL;
    /**
     * Mask for a second child pass whose children are stacked below the first pass's; -1 means
     * showDir skips the second pass.
     */
    private int _secondDisplayMask = -1;
    // the base directory
    DirectoryNode _base = null;
    // the cache for directorynodes
    private DirectoryNode _cache = null;
    // bool for cancelling a load
    private boolean _loadCanceled = false;
    /**
     * Progress events counted in the current load; it is zero at endReload when no event arrived,
     * which the status text reports as "cached".
     */
    private int _progressNumDirs = 0;
    /**
     * statusBarText is written directly, and trigger() on this timer leads to
     * statusBarUpdate_actionPerformed, which copies the text into the label.
     */
    TriggerTimer statusBarUpdate = new TriggerTimer(400, null);
    /**
     * Its action hides the popup; it is triggered when the pointer leaves the menu and
     * de-triggered when it comes back.
     */
    TriggerTimer popupDissapear = new TriggerTimer(200, null);
    /** creates new form jDiskUsage*/
    public
    jDiskUsage()
	throws Exception
    {
	// Without this mask processWindowEvent would not see WINDOW_CLOSING.
	enableEvents(AWTEvent.WINDOW_EVENT_MASK); // required for Window close
	jbInit();
	// The timers are started only after jbInit has attached their action listeners.
	statusBarUpdate.start();
	popupDissapear.setDeadtime(200);
	popupDissapear.start();
	this.validate();
	this.setVisible(true);
    }

    /**use jbInit to initialize the components for GUI builder */
    JPanel    contentPane;
    JLabel    statusBar = new JLabel();
    String    statusBarText = " ";
    JPanel    fileSizePane = new JPanel();
    XYLayout  xYLayout1 = new XYLayout();
    JPanel    filePanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JButton jButton1 = new JButton();
    JTextField fileField = new JTextField();
    JButton browseButton = new JButton();
    JButton cancelButton = new JButton();
    JPopupMenu popupMenu = new JPopupMenu();
    JCheckBoxMenuItem showHiddenCheckItem = new JCheckBoxMenuItem();
    JCheckBoxMenuItem showFilesCheckItem = new JCheckBoxMenuItem();
    JMenuItem aboutItem = new JMenuItem();
    JMenuItem exitItem = new JMenuItem();

    private void
    jbInit() throws Exception
    {
	// The grid has four rows: fileField and browse in row 0, filePanel in row 1, the chart in row
	// 2 (weight 1,1 so it takes spare space), and status bar and cancel in row 3.
	contentPane = (JPanel) this.getContentPane();
	contentPane.setLayout( gridBagLayout1 );
	this.setSize( new Dimension( 400, 300 ) );
	this.setTitle( "Java Disk Usage" );
	statusBar.setBorder( BorderFactory.createEtchedBorder() );
	statusBar.setText( statusBarText );
	// The absolute layout lets showDir place each button at computed pixel coordinates through
	// XYConstraints.
	fileSizePane.setLayout(xYLayout1);
	filePanel.setLayout(borderLayout2);
	fileSizePane.setBackground( Color.gray );
	fileSizePane.setBorder( BorderFactory.createLoweredBevelBorder() );
	fileSizePane.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                fileSizePane_mouseReleased(e);
            }
	});
	// The arrow keys navigate, so the pane needs focus, which mouseReleased and endReload request.
	fileSizePane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                fileSizePane_keyPressed(e);
            }
	});
	// Any resize discards and rebuilds the whole chart; the method is also called directly after
	// loads and filter changes.
	fileSizePane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                fileSizePane_componentResized(e);
            }
	});
	// This placeholder is removed by the first removeAll in fileSizePane_componentResized.
	jButton1.setBorder( BorderFactory.createLineBorder( Color.black ) );
	jButton1.setRequestFocusEnabled( false );
	jButton1.setFocusPainted( false );
	jButton1.setText( "jButton1" );
	statusBarUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                statusBarUpdate_actionPerformed(e);
	    }
	});
	fileField.setVerifyInputWhenFocusTarget( false );
	fileField.setEditable( false );
	fileField.setText( "browse for a directory ---->" );
	browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browseButton_actionPerformed(e);
            }
	});
	browseButton.setMaximumSize( new Dimension( 82, 27 ) );
	browseButton.setMinimumSize( new Dimension( 82, 21 ) );
	browseButton.setPreferredSize( new Dimension( 75, 21 ) );
	browseButton.setText( "browse" );
	// Enabled only between startReload and endReload.
	cancelButton.setEnabled( false );
	cancelButton.setMinimumSize( new Dimension( 71, 21 ) );
	cancelButton.setPreferredSize( new Dimension( 71, 21 ) );
	cancelButton.setText( "cancel" );
	cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
	showHiddenCheckItem.setText( "Show Hidden" );
	// Both items start checked, matching the initial masks MASK_ALL and -1.
	showHiddenCheckItem.setState( true );
	showHiddenCheckItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCheckItem_actionPerformed(e);
            }
	});
	showFilesCheckItem.setText( "Show Files" );
	showFilesCheckItem.setState( true );
	showFilesCheckItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCheckItem_actionPerformed(e);
	    }
	});
	aboutItem.setText( "About..." );
	aboutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                aboutItem_actionPerformed(e);
            }
	});
	exitItem.setText( "Exit" );
	exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exitItem_actionPerformed(e);
	    }
	});
	// Leaving the menu schedules its hiding, and re-entering cancels that.
	popupMenu.addMouseListener(new MouseAdapter() {
            public void mouseExited(MouseEvent e) {
                popupMenu_mouseExited(e);
	    }
            public void mouseEntered(MouseEvent e) {
		popupMenu_mouseEntered( e );
            }
        });

	popupDissapear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popupDissapear_actionPerformed(e);
	    }
	});

	contentPane.add( statusBar,
			 new GridBagConstraints( 1, 3, 1, 1, 0.0, 0.0,
						 GridBagConstraints.WEST,
						 GridBagConstraints.HORIZONTAL,
						 new Insets(1, 2, 5, 0), 0, 0) );
	contentPane.add( fileSizePane,
			 new GridBagConstraints( 1, 2, 2, 1, 1.0, 1.0,
						 GridBagConstraints.CENTER,
						 GridBagConstraints.BOTH,
						 new Insets(1, 2, 1, 2), 0, 0) );
	fileSizePane.add( jButton1,      new XYConstraints(0, 0, -1, -1) );
	contentPane.add( filePanel,
			 new GridBagConstraints( 1, 1, 2, 1, 1.0, 0.0,
						 GridBagConstraints.CENTER,
						 GridBagConstraints.HORIZONTAL,
						 new Insets(0, 2, 1, 2), 0, 0) );
	contentPane.add( fileField,
			 new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
						 GridBagConstraints.CENTER,
						 GridBagConstraints.HORIZONTAL,
						 new Insets(2, 2, 1, 1), 0, 0) );
	contentPane.add( browseButton,
			 new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
						 GridBagConstraints.CENTER,
						 GridBagConstraints.NONE,
						 new Insets(2, 1, 1, 2), 0, 0) );
	contentPane.add( cancelButton,
			 new GridBagConstraints( 2, 3, 1, 1, 0.0, 0.0,
						 GridBagConstraints.CENTER,
						 GridBagConstraints.NONE,
						 new Insets(1, 1, 5, 2), 0, 0) );

	popupMenu.add( showFilesCheckItem );
	popupMenu.add( showHiddenCheckItem );
	popupMenu.add( aboutItem );
	popupMenu.addSeparator();
	popupMenu.add( exitItem );
    }
    public
    void  exitItem_actionPerformed(ActionEvent e)
    { System.exit( 0 ); }

    public
    void  aboutItem_actionPerformed(ActionEvent e)
    {
	// Centers the dialog over the frame, e.g. a frame 400 wide at x=100 and a dialog 200 wide give
	// x = (400-200)/2 + 100 = 200.
	jDiskUsage_AboutBox dlg = new jDiskUsage_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
	Point loc = getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
			(frmSize.height - dlgSize.height) / 2 + loc.y);
        // Modal, so show() blocks until the dialog is closed.
        dlg.setModal(true);
        dlg.show();
    }

    protected void
    processWindowEvent(WindowEvent e)
    {
	super.processWindowEvent(e);
	// Closing the window ends the JVM through the same path as the Exit item.
	if ( e.getID() == WindowEvent.WINDOW_CLOSING) {
	    exitItem_actionPerformed( null );
	}
    }

    private void
    showDir( DirectoryNode n, int x, int y, int height )
    {
	// Each recursion level is one column further right, so recursion stops once a column would
	// start at or beyond the pane's width.
	if ( x >= fileSizePane.getWidth() ) return ;
	// The width is split into _displayColumns equal columns after 4 pixels of border, e.g. pane
	// width 404 with 4 columns gives 100.
	int width  = ( fileSizePane.getWidth() - 4 ) / _displayColumns;
	n.getTotalSize();
	newButton( new FileButton( this, n ), x, y, width, height );
	Iterator i = n.getChildren( _displayMask ).iterator();
	// currentSize holds the bytes already drawn in this column, and miscSize/miscCount pool
	// children too small to draw.
	long currentSize = 0;
	long miscSize = 0;
	int  miscCount = 0;
	double oy = 0, oh = 0;
	while ( i.hasNext() ) {
	    DirectoryNode o = (DirectoryNode)i.next();
	    // Offset and height are scaled by size, e.g. height 200, parent total 1000, 250 bytes
	    // already drawn gives oy=50, and a 100-byte child gives oh=20.
	    oy = height * currentSize * 1.0 / n.getTotalSize();
	    oh = height * o.getTotalSize() * 1.0 / n.getTotalSize();
	    // A child under 3 pixels is pooled and not added to currentSize, so later children move up
	    // and the pool ends up below every drawn child.
	    if ( oh < 3 ) {
		miscSize += o.getTotalSize();
		miscCount++;
		continue;
	    }
	    showDir( o, x + width, y + (int)Math.round( oy ),
		     (int)Math.round( oh ) );
	    currentSize += o.getTotalSize();
	}
	// The second pass keeps stacking from the same currentSize, so its children follow the first
	// pass's in the same column.
	if ( _secondDisplayMask >= 0 ) {
	    i = n.getChildren( _secondDisplayMask ).iterator();
	    while ( i.hasNext() ) {
		DirectoryNode o = (DirectoryNode)i.next();
		oy = height * currentSize * 1.0 / n.getTotalSize();
		oh = height * o.getTotalSize() * 1.0 / n.getTotalSize();
		if ( oh < 3 ) {
		    miscSize += o.getTotalSize();
		    miscCount++;
		    continue;
		}
		showDir( o, x + width, y + (int)Math.round( oy ),
			 (int)Math.round( oh ) );
		currentSize += o.getTotalSize();
	    }
	}
	// The pooled children get one "(N other - size)" button, but only when their combined height
	// exceeds 3 pixels.
	oh = height * miscSize * 1.0 / n.getTotalSize();
	if ( oh > 3 ) {
	    JButton jb = new JButton( new StringBuffer("(").append( miscCount ).
				      append(" other - ").
				      append( DirectoryNode.sizeToSizeH( miscSize ) ).
				      append(")").toString() );
	    jb.setBorder( BorderFactory.createLineBorder(Color.black,1) );
	    jb.setRequestFocusEnabled( false );
	    jb.setFocusPainted( false );
	    oy = height * currentSize * 1.0 / n.getTotalSize();
	    newButton( jb, x + width, y + (int)Math.round( oy ),
		       width, (int)Math.round( oh ) );
	}
    }

    private void
    newButton( JButton b, int x, int y,
	       int width, int height )
    {
	// Chart buttons forward mouse releases so the popup menu opens over them as well as over the
	// empty pane.
	b.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                fileSizePane_mouseReleased(e);
            }
        });
	fileSizePane.add( b, new XYConstraints( x, y, width, height ) );
    }

    void
    fileSizePane_componentResized(ComponentEvent e)
    {
	// Every button is removed and the chart is rebuilt from _base, using the pane height minus 4
	// pixels of border.
	fileSizePane.removeAll();
	fileSizePane.repaint();
	if ( _base != null )
	    showDir( _base, 0, 0, fileSizePane.getHeight() - 4 );
	fileSizePane.validate();
    }

    void
    browseButton_actionPerformed( ActionEvent e )
    {
	// A chooser limited to directories, with no all-files filter.
	JFileChooser fc = new JFileChooser( "\\" );
	fc.setAcceptAllFileFilterUsed( false );
	fc.setControlButtonsAreShown( true );
	fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
	int ret = fc.showDialog(this, "examine");
	// A load starts only on approval of an existing directory.
	if ( (ret == JFileChooser.APPROVE_OPTION) &&
	     fc.getSelectedFile().exists() ) {
	    final DirectoryNode n =
		new DirectoryNode(fc.getSelectedFile() );
	    // This frame receives the node's events during the size computation, so progress and
	    // cancel work.
	    n.setEventListener( this );
	    loadNewNode( n );
	}
    }

    // counts loaded directories and updates the status bar
    public void
    event( EventObject e )
    {
	// Runs on whatever thread DirectoryNode calls it from. Throwing ActionCancelException here is
	// how a cancel escapes that caller; during loadNewNode it reaches the worker's catch and
	// becomes stopReload.
	_progressNumDirs++;
	statusBarText = new StringBuffer( "Loading directory " )
	    .append( _progressNumDirs ).append( " - " )
	    .append( e.toString() ).toString();
	statusBarUpdate.trigger();
	if ( _loadCanceled )
	    throw new ActionCancelException();
    }

    // the new node to load
    private void
    loadNewNode( final DirectoryNode n )
    {
	// Runs on the calling thread before the worker starts, so the cancel flag and counter are
	// reset before any event arrives.
	startReload() ;
	ThreadGroup ctg = Thread.currentThread().getThreadGroup();
	Thread t = new Thread( GuiThreadGroup.getInstance( jDiskUsage.this, ctg, "jdu" ),
			       new Runnable() {
				   public void
				   run() {
				       try {
					   // Sizes are computed off the event thread, and _base is assigned only on
					   // success, so a cancelled or failed load leaves the previous chart's base
					   // in place.
					   n.getTotalSize();
					   _base = n;
				       } catch ( ActionCancelException e ) {
					   stopReload( e.getMessage() );
					   return;
				       } catch ( VirtualMachineError e ) {
					   n.close();
					   System.gc();
					   GuiThreadGroup.error( jDiskUsage.this, Thread.currentThread(), e );
					   stopReload( e.toString() );
					   return;
				       }
				       // The text field and the chart are updated on the event thread, after _base
				       // is set.
				       SwingUtilities.invokeLater( new Runnable() {
					   public void
					   run() {
					       fileField.setText(_base.getFile().getAbsolutePath());
					       endReload() ;
					   }
				       } );
				   }
			       }, "jdu directory loading" );
	t.start();
    }

    void
    startReload()
    {
	// Disabling the pane blocks navigation, because directoryUp and its siblings and FileButton
	// all check isEnabled.
	fileSizePane.setEnabled( false );
	browseButton.setEnabled( false );
	cancelButton.setEnabled( true );
	statusBarText = "Loading new directory... ";
	statusBarUpdate.trigger();
	_loadCanceled = false;
	_progressNumDirs = 0;
    }

    void
    endReload()
    {
	// Rebuilds the chart from the current _base.
	fileSizePane_componentResized( null );
	fileSizePane.setEnabled( true );
	fileSizePane.requestFocus();
	browseButton.setEnabled( true );
	cancelButton.setEnabled( false );
	// e.g. 12 events give "Finished loading 12 directories", and 0 gives "Finished loading cached
	// directories".
	statusBarText = new StringBuffer( "Finished loading " )
	    .append( _progressNumDirs > 0 ? String.valueOf( _progressNumDirs ):"cached" )
	    .append( " directories" ).toString();
	statusBarUpdate.trigger();
	_loadCanceled = false;
	_progressNumDirs = 0;
    }

    // ends a load that did not finish, on the event thread
    void
    stopReload( final String reason )
    {
	SwingUtilities.invokeLater( new Runnable() {
	    public void
	    run() {
		// endReload runs first because it writes its own "Finished" text, which the stop reason
		// then replaces.
		endReload();
		statusBarText = new StringBuffer().append( "Stopped loading: " )
		    .append( reason ).toString();
		statusBarUpdate.trigger();
	    }
	} );
    }

    void
    statusBarUpdate_actionPerformed( ActionEvent e )
    { statusBar.setText( statusBarText ); }

    void
    cancelButton_actionPerformed( ActionEvent e )
    { _loadCanceled = true; }

    // button for a directory node; clicking it navigates to that node
    static class FileButton extends JButton
	implements ActionListener
    {
	DirectoryNode _node;
	private final jDiskUsage owner;
	public
	FileButton( jDiskUsage owner, DirectoryNode f )
	{
	    this.owner = owner;
	    _node = f;
	    this.setText( _node.toString() );
	    setBorder( BorderFactory.createLineBorder(Color.black,1) );
	    setRequestFocusEnabled( false );
	    setFocusPainted( false );
	    addActionListener( this );
	}
	public void
	actionPerformed( ActionEvent e )
	{
	    // Clicks are ignored while a load has the pane disabled.
	    if ( ! owner.fileSizePane.isEnabled() ) return;
	    // Clicking the current base's button goes to its parent; any other button loads a new node
	    // for the same file that shares the base's cache.
	    if ( _node == owner._base )
		owner.directoryUp();
	    else owner.goToNode(new DirectoryNode(_node.getFile(), owner._base.getCache()));
	}
    }

    void
    fileSizePane_mouseReleased( MouseEvent e )
    {
	fileSizePane.requestFocus();
	// Opens the popup on the platform popup trigger or on any release without button 1, 2 pixels
	// up-left so the pointer starts inside the menu.
	if ( e.isPopupTrigger() || ( e.getModifiers() & InputEvent.BUTTON1_MASK ) == 0 )
	    popupMenu.show( e.getComponent(), e.getX() - 2, e.getY() - 2 );
    }

    void
    fileSizePane_keyPressed( KeyEvent e )
    {
	// Left goes to the parent, right to the first child, and up and down to the previous and next
	// sibling.
	switch ( e.getKeyCode() ) {
	case KeyEvent.VK_LEFT:  directoryUp(); break;
	case KeyEvent.VK_RIGHT: directoryFirstChild(); break;
	case KeyEvent.VK_UP:    directoryPreviousSibling(); break;
	case KeyEvent.VK_DOWN:  directoryNextSibling(); break;
	}
    }

    void
    showCheckItem_actionPerformed( ActionEvent e )
    {
	boolean showFiles = showFilesCheckItem.getState();
	boolean showHidden = showHiddenCheckItem.getState();
	// Both checked gives one MASK_ALL pass. Files only or hidden only give a first mask of 0 plus
	// a second pass with MASK_FILE or MASK_HIDDEN. Neither checked gives mask 0 with no second
	// pass.
	boolean showAll = showFiles && showHidden;
	if ( showAll ) {
	    _displayMask = DirectoryNode.MASK_ALL;
	    _secondDisplayMask = -1;
	} else if ( showFiles ) {
	    _displayMask = 0;
	    _secondDisplayMask = DirectoryNode.MASK_FILE;
	} else if ( showHidden ) {
	    _displayMask = 0;
	    _secondDisplayMask = DirectoryNode.MASK_HIDDEN;
	} else {
	    _displayMask = 0;
	    _secondDisplayMask = -1;
	}
	// Only the drawing is refreshed; nothing is reloaded.
	fileSizePane_componentResized( null );
    }

    void
    popupMenu_mouseExited( MouseEvent e )
    {
	// An exit whose point still lies inside the menu's bounds does not schedule hiding.
	if ( ! e.getComponent().contains( e.getPoint() ) )
	    popupDissapear.trigger();
    }

    void
    popupDissapear_actionPerformed( ActionEvent e )
    { popupMenu.setVisible( false ); }

    void
    popupMenu_mouseEntered( MouseEvent e )
    {
	// A pending hide is cancelled when the pointer is back inside the menu.
	if ( e.getComponent().contains( e.getPoint() ) )
	    popupDissapear.deTrigger();
    }

    // ****          ****          ****          ****          ****
    // Accessory functions
    // ****          ****          ****          ****          ****

    void
    directoryUp()
    {
	// Ignored when nothing is loaded or while a load is running; the same guard precedes each move
	// below.
	if ( (_base == null) || ! fileSizePane.isEnabled() ) return;
	goToNode( _base.getParent() );
    }

    void
    directoryFirstChild()
    {
	if ( (_base == null) || ! fileSizePane.isEnabled() ) return;
	// Child and sibling lookups use the current masks, so navigation skips what the chart hides.
	goToNode( _base.getFirstChild( _displayMask, _secondDisplayMask, this ) );
    }

    void
    directoryPreviousSibling()
    {
	if ( (_base == null) || ! fileSizePane.isEnabled() ) return;
	goToNode( _base.getPreviousSibling( _displayMask, _secondDisplayMask,
					       this ) );
    }

    void
    directoryNextSibling()
    {
	if ( (_base == null) || ! fileSizePane.isEnabled() ) return;
	goToNode( _base.getNextSibling( _displayMask, _secondDisplayMask, this ) );
    }

    void
    goToNode( DirectoryNode n )
    {
	// A lookup that yields null leaves the current view unchanged.
	if ( n == null ) return;
	n.setEventListener( this );
	loadNewNode( n );
    }
};
