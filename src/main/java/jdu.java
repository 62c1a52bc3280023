import javax.swing.ImageIcon;
import javax.swing.UIManager;

import karl.swing.GuiThreadGroup;
import karl.swing.Splash;

/**

The main function that calls "new jDiskUsage()".  A splash
window is displayed while this program loads.

*/

public class jdu {
    public static
    void
    main(String[] args)
    {
        try {
	    Splash splash = new Splash( new ImageIcon( jdu.class.getResource("jdu-loading.GIF") ) );
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    new jDiskUsage();
	    Thread.sleep( 1000 );
	    splash.dispose();
	} catch (Throwable e) {
            GuiThreadGroup.error( null, Thread.currentThread(), e );
        }
    }
};
