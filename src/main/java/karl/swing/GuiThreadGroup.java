package karl.swing;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * A ThreadGroup that ensures a modal popup occurs when an unexpected exception is thrown.
 */
public class GuiThreadGroup extends ThreadGroup {
	
	/** Collection of all ThreadGroup instances keyed by name. */
	private static final Map _groups = Collections.synchronizedMap(new HashMap());

	/** Parent component for any popups. */
	private Component _parent;

	/**
	 * Get an instance of the given name-id.
	 *
	 * @param   parent  Parent component of any popups.
 	 * @return  For first time, create the instance and return it, else return the existing instance.
	 * @throws  IllegalArgumentException  Parents do not match.
	 */
	public static synchronized ThreadGroup getInstance(Component parent, ThreadGroup p, String name) {
		ThreadGroup rtn = (ThreadGroup) _groups.get(name);
		if (rtn == null) {
			rtn = new GuiThreadGroup(parent, p, name);
			_groups.put(name, rtn);
		} else if (p != null) {
			while (p != null && rtn.getParent() != p) {
				p = p.getParent();
			}
			if (p == null) throw new IllegalArgumentException("Bad Parent");
		}
		return rtn;
	}

	/**
	 * Contructor.
	 */
	private GuiThreadGroup(Component parent, ThreadGroup p, String name) {
		super(p, name);
		_parent = parent;
	}

	/**
	 * Override.
	 *
	 * @param  t  Thread the exception occured in.
	 * @param  e  Contains the exception message.
	 */
	public void uncaughtException(Thread t, Throwable e) {
		error(_parent, t, e);
	}

	/**
	 * Display the Throwable e.
	 *
	 * @param   parent  Parent component of the popup.
	 * @param   t       Thread on which the Exception occured.
	 * @param   e       Throwable Exception.
	 */
	public static void error(Component parent, Thread t, Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		int choice = JOptionPane.showConfirmDialog(
			parent, "Exception in Thread " + t.getName() + ".\nExit Program?\n\n"
				+ sw.toString(), "Unexpected Exception.", JOptionPane.YES_NO_OPTION);
		if (choice != JOptionPane.NO_OPTION) System.exit(1);
	}
}
