/*
 * Checks TriggerTimer with a 50 ms delay: listeners hear nothing until trigger and nothing after
 * deTrigger, and restart leaves it running; stopNow ends each test.
 */
package karl.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class TriggerTimerTest {
	@Test
	@Timeout(10)
	void passesEventsOnOnlyBetweenTriggerAndDeTrigger() throws Exception {
		TriggerTimer t = new TriggerTimer(50, null);
		AtomicInteger heard = new AtomicInteger();
		t.addActionListener(e -> heard.incrementAndGet());
		t.start();
		Thread.sleep(300);
		assertEquals(0, heard.get());
		t.trigger();
		while (heard.get() == 0) Thread.sleep(10);
		int[] seen = new int[1];
		// deTrigger and the count are taken in one event-thread task, so any later event would
		// show as a higher count.
		SwingUtilities.invokeAndWait(() -> {
			t.deTrigger();
			seen[0] = heard.get();
		});
		Thread.sleep(300);
		assertEquals(seen[0], heard.get());
		t.stopNow();
	}

	@Test
	@Timeout(10)
	void restartKeepsTheTimerRunning() throws Exception {
		TriggerTimer t = new TriggerTimer(50, null);
		t.start();
		t.restart();
		Thread.sleep(300);
		assertTrue(t.isRunning());
		t.stopNow();
	}
}
