package karl.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Delays some action for a given period of time.  The delay may be extended by triggering the timer
 */
public class TriggerTimer extends javax.swing.Timer {

	/** Time at which _child stops being notified. */
	long _triggerTime = 0;

	/** Time at which _child becomes active. */
	long _excludeTime = 0;

	/** Time after a trigger during which _child is not notified. */
  int _deadTime = 0;

	/** Variable set to indicate that the timer needs to be stopped internal to
  	* actionPerformed() */
	boolean _lazyStop = false;

	/**
	 * Constructor.  The child is notified on each timer event that falls within the
	 * triggered period.
	 */
	public TriggerTimer(int time, ActionListener child) {
		// The child is not handed to the Timer directly but wrapped, so it only runs for events
		// that fall inside the triggered period.
		super(time, null);
		super.addActionListener(new ConditionalActionListener(child));
	}

	/**
	 * Reset the timer to fire again in time milliseconds.
	 */
	public synchronized void trigger() {
		long time = System.currentTimeMillis();
		// With a delay of 500 and a dead time of 200, a trigger at time t mutes the child until
		// t+200 and passes events until t+700.
		_triggerTime = time + getDelay() + _deadTime;
		_excludeTime = time + _deadTime;
	}

	/**
	 * Override.
	 */
	public void addActionListener(ActionListener a) {
		super.addActionListener(new ConditionalActionListener(a));
	}

	/**
	 * Do not execute commands until trigger is next called.
	 */
	public synchronized void deTrigger() {
		_triggerTime = 0;
		_excludeTime = 0;
	}

	/**
	 * Override.  Stop at the next possible opportunity.
	 */
	public void stop() {
		// Only sets a flag. The timer keeps firing until the next event, whose listener calls
		// stopNow().
		_lazyStop = true;
	}

	/**
	 * Stop immediately.
	 */
	public void stopNow() {
		super.stop();
	}

	/**
	 * Override.  Restart immediately, without the lazy stop.
	 */
	public void restart() {
		// Calls super.stop() through stopNow(), because stop() here only sets the flag.
		stopNow();
		start();
	}

	/**
	 * Whether the current time lies within the triggered period.
	 */
	public boolean isTriggered() {
		long time = System.currentTimeMillis();
		// The window is half-open. After deTrigger() both bounds are 0, so this is false.
		return (time >= _excludeTime && time < _triggerTime);
	}

	/**
	 * ConditionalActionListener utilized for this instance, used to pass events on assuming the time limit has
	 * not been exceeded.
	 */
	class ConditionalActionListener implements ActionListener {

		/** Child ActionListener, to be notified if valid. */
		ActionListener _child;

		/**
		 * Constructor.
		 */
		public ConditionalActionListener(ActionListener child) {
			_child = child;
		}

		/**
		 * Pass action to the child if within the triggered period and stop if lazyStop is selected.
		 */
		public void actionPerformed(ActionEvent e) {
			// The child runs before the stop check, so the event that carries a pending stop is
			// still delivered.
			if (isTriggered() && _child != null) _child.actionPerformed(e);
			if (_lazyStop) {
				stopNow();
				_lazyStop = false;
			}
		}
	}

	/**
	 *  Set dead time
	 */
  public void setDeadtime(int deadtime) {
  	_deadTime = deadtime;
  }
}
