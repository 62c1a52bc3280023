/*
 * Drives a jDiskUsage window from the test thread, with all Swing work passed to the event thread.
 * tree builds a temp directory, browse presses Browse and approves the chooser it opens,
 * waitLoaded polls until the status says Finished for the expected path, and chart reads the
 * labels of the size pane's buttons. Tests then click buttons, press keys or toggle menu items and
 * check labels, heights and status text. waitUntil has no limit of its own, so the class timeout,
 * run on a separate thread, is what ends a wait that never succeeds.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import karl.swing.Splash;

/** What the window does, run under Xvfb. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class jDiskUsageTest {
    @TempDir
    Path tmp;

    @AfterEach
    void disposeWindows() throws Exception {
	// invokeAndWait makes sure every window is gone before the next test starts, so later window
	// scans and dialog cannot find a window left over from this test.
	SwingUtilities.invokeAndWait(() -> {
	    for (Window w : Window.getWindows()) w.dispose();
	});
    }

    // dir/ holds big/f (60 k), file.bin (20 k), .hidden/h (10 k) and three tiny files of 1 k
    File tree() throws Exception {
	// The sizes add up to 61440 + 20480 + 10240 + 3 × 1024 = 95232 bytes, which is the 93.0 k the
	// root button is expected to show.
	File dir = tmp.toRealPath().resolve("dir").toFile();
	file(new File(dir, "big/f"), 61440);
	file(new File(dir, "file.bin"), 20480);
	file(new File(dir, ".hidden/h"), 10240);
	for (int i = 1; i <= 3; i++) file(new File(dir, "t" + i), 1024);
	return dir;
    }

    static void file(File f, int size) throws Exception {
	// mkdirs creates every missing parent, so nested paths such as big/f need no separate step.
	f.getParentFile().mkdirs();
	Files.write(f.toPath(), new byte[size]);
    }

    /**
     * Polls every 20 ms on the calling thread and returns as soon as the condition holds.
     */
    static void waitUntil(BooleanSupplier condition) throws Exception {
	while (!condition.getAsBoolean()) Thread.sleep(20);
    }

    // the windows whose opening the event thread has passed on
    static final Set<Window> opened = Collections.synchronizedSet(new HashSet<>());
    static {
	// The listener sees WINDOW_OPENED for every window in the program. The set is synchronized
	// because it is filled on the event thread and read from the test thread.
	Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
	    if (e.getID() == WindowEvent.WINDOW_OPENED) opened.add((Window) e.getSource());
	}, AWTEvent.WINDOW_EVENT_MASK);
    }

    // the content of an open dialog that holds a component of the given type
    static Component dialog(Class<?> type) throws Exception {
	Component[] found = new Component[1];
	waitUntil(() -> {
	    // A window counts only if it is showing, its WINDOW_OPENED has been seen, and the first
	    // component of its content pane is of the wanted type; the last match in the window list
	    // wins.
	    for (Window w : Window.getWindows())
		if (w.isShowing() && opened.contains(w) && w instanceof JDialog
		    && type.isInstance(((JDialog) w).getContentPane().getComponent(0)))
		    found[0] = ((JDialog) w).getContentPane().getComponent(0);
	    return found[0] != null;
	});
	return found[0];
    }

    // presses browse and approves the chooser on dir
    static void browse(jDiskUsage f, File dir) throws Exception {
	// invokeLater, not invokeAndWait: the click is expected to open a modal chooser, and a modal
	// dialog keeps that event-thread task from returning until the dialog closes, so waiting on it
	// would block before the chooser could be approved.
	SwingUtilities.invokeLater(() -> f.browseButton.doClick());
	JFileChooser fc = (JFileChooser) dialog(JFileChooser.class);
	// approveSelection closes the chooser with the approve option, which lets the click handler go
	// on with dir.
	SwingUtilities.invokeAndWait(() -> {
	    fc.setSelectedFile(dir);
	    fc.approveSelection();
	});
    }

    static void waitLoaded(jDiskUsage f, File dir) throws Exception {
	// Checking the path as well keeps a Finished status left from an earlier load, as in the
	// cancel test, from ending the wait early.
	waitUntil(() -> f.statusBarText.startsWith("Finished")
		  && f.fileField.getText().equals(dir.getAbsolutePath()));
    }

    static jDiskUsage examine(File dir) throws Exception {
	jDiskUsage f = new jDiskUsage();
	browse(f, dir);
	waitLoaded(f, dir);
	return f;
    }

    static List<String> chart(jDiskUsage f) {
	List<String> texts = new ArrayList<>();
	for (Component c : f.fileSizePane.getComponents()) texts.add(((JButton) c).getText());
	return texts;
    }

    static JButton button(jDiskUsage f, String text) {
	for (Component c : f.fileSizePane.getComponents())
	    if (((JButton) c).getText().equals(text)) return (JButton) c;
	// fail throws, so the return after it only satisfies the compiler.
	fail("no button " + text + " in " + chart(f));
	return null;
    }

    @Test
    void startShowsSplashThenWindow() throws Exception {
	// No wait follows main, so by the time it returns the splash must already be disposed and the
	// main window showing.
	jdu.main(new String[0]);
	boolean splash = false, window = false;
	for (Window w : Window.getWindows()) {
	    if (w instanceof Splash) {
		splash = true;
		assertFalse(w.isDisplayable());
	    }
	    if (w instanceof jDiskUsage && w.isShowing())
		window = "Java Disk Usage".equals(((jDiskUsage) w).getTitle());
	}
	assertTrue(splash);
	assertTrue(window);
    }

    @Test
    void examineChartsTheDirectory() throws Exception {
	File dir = tree();
	jDiskUsage f = examine(dir);
	// The three directories are dir, big and .hidden. The three 1 k files are folded into one "(3
	// other - 3.0 k)" button.
	waitUntil(() -> f.statusBar.getText().equals("Finished loading 3 directories"));
	List<String> texts = chart(f);
	assertTrue(texts.containsAll(List.of(dir + "/ (93.0 k)", "big/ (60.0 k)", "f (60.0 k)",
					     "file.bin (20.0 k)", ".hidden/ (hidden) (10.0 k)",
					     "(3 other - 3.0 k)")), texts.toString());
	// The root button is expected to fill the pane less 4 pixels, and each child gets a share in
	// proportion to its bytes. With a pane 404 high, big gets 400 × 61440 / 95232 ≈ 258 and
	// file.bin gets 400 × 20480 / 95232 ≈ 86, each within 1 pixel.
	int height = f.fileSizePane.getHeight() - 4;
	assertEquals(height, button(f, dir + "/ (93.0 k)").getHeight());
	assertEquals(height * 61440 / 95232.0, button(f, "big/ (60.0 k)").getHeight(), 1);
	assertEquals(height * 20480 / 95232.0, button(f, "file.bin (20.0 k)").getHeight(), 1);
    }

    @Test
    void cancelStopsTheLoadAndKeepsTheChart() throws Exception {
	File dir = tree();
	CountDownLatch held = new CountDownLatch(1), go = new CountDownLatch(1);
	boolean[] hold = new boolean[1], onEventThread = { true };
	// Once hold is set, the next event signals held and blocks until go opens. Each endReload
	// clears onEventThread if it runs off the event thread, and &= keeps a false once it is set.
	jDiskUsage f = new jDiskUsage() {
	    public void event(EventObject e) {
		if (hold[0]) {
		    held.countDown();
		    try { go.await(); } catch (InterruptedException x) {}
		}
		super.event(e);
	    }
	    void endReload() {
		onEventThread[0] &= SwingUtilities.isEventDispatchThread();
		super.endReload();
	    }
	};
	File big = new File(dir, "big");
	browse(f, big);
	waitLoaded(f, big);
	hold[0] = true;
	browse(f, dir);
	held.await();
	// Cancel is pressed while the load of dir is parked inside event, and only then is the load
	// let go.
	SwingUtilities.invokeAndWait(() -> f.cancelButton.doClick());
	go.countDown();
	waitUntil(() -> f.statusBarText.equals("Stopped loading: Directory Load Canceled"));
	assertEquals(big.getAbsolutePath(), f.fileField.getText());
	assertEquals(List.of(big + "/ (60.0 k)", "f (60.0 k)"), chart(f));
	assertTrue(onEventThread[0]);
    }

    @Test
    void errorWhileLoadingOffersToExitAndStopsTheLoad() throws Exception {
	File dir = tree();
	// event throws OutOfMemoryError every time, so the load fails at its first event.
	jDiskUsage f = new jDiskUsage() {
	    public void event(EventObject e) {
		throw new OutOfMemoryError("no room");
	    }
	};
	browse(f, dir);
	JOptionPane pane = (JOptionPane) dialog(JOptionPane.class);
	assertTrue(pane.getMessage().toString().contains("Exit Program?"));
	// Setting the pane's value closes its dialog as choosing No would. The program is then
	// expected to stop the load rather than exit, and to enable Browse again.
	SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.NO_OPTION));
	waitUntil(() -> f.statusBarText.equals("Stopped loading: java.lang.OutOfMemoryError: no room"));
	assertTrue(f.browseButton.isEnabled());
    }

    @Test
    void clickingGoesToTheChildAndBackUp() throws Exception {
	File dir = tree();
	jDiskUsage f = examine(dir);
	// The big button is loaded from the cache filled by the first walk, so the status says cached
	// rather than giving a count of directories.
	SwingUtilities.invokeAndWait(() -> button(f, "big/ (60.0 k)").doClick());
	waitLoaded(f, new File(dir, "big"));
	assertEquals("Finished loading cached directories", f.statusBarText);
	assertTrue(chart(f).contains("f (60.0 k)"));
	// A second click on a button with the same label is expected to go back up to dir, again from
	// the cache.
	SwingUtilities.invokeAndWait(() -> button(f, "big/ (60.0 k)").doClick());
	waitLoaded(f, dir);
	assertEquals("Finished loading cached directories", f.statusBarText);
	assertTrue(chart(f).contains("file.bin (20.0 k)"));
    }

    @Test
    void arrowKeysWalkTheChart() throws Exception {
	File dir = tmp.toRealPath().toFile();
	for (String name : new String[] { "p", "q", "r" }) file(new File(dir, name + "/f"), 1000);
	File[] children = dir.listFiles();
	jDiskUsage f = examine(dir);
	Robot robot = new Robot();
	// Right goes into the first child, Down to the next one, Up back to the first and Left up to
	// dir. children[0] and children[1] are expected to match the chart's first two children.
	Object[][] steps = { { KeyEvent.VK_RIGHT, children[0] }, { KeyEvent.VK_DOWN, children[1] },
			     { KeyEvent.VK_UP, children[0] }, { KeyEvent.VK_LEFT, dir } };
	for (Object[] step : steps) {
	    // Robot sends real key events to whatever holds focus, so each press waits until the size
	    // pane has it.
	    waitUntil(f.fileSizePane::isFocusOwner);
	    robot.keyPress((Integer) step[0]);
	    robot.keyRelease((Integer) step[0]);
	    waitLoaded(f, (File) step[1]);
	}
    }

    @Test
    void showFilesAndShowHiddenFilterTheChart() throws Exception {
	File dir = tree();
	jDiskUsage f = examine(dir);
	// Both items start checked. Turning Show Files off keeps only directories, hidden ones
	// included.
	SwingUtilities.invokeAndWait(() -> f.showFilesCheckItem.doClick());
	List<String> texts = chart(f);
	assertTrue(texts.containsAll(List.of("big/ (60.0 k)", ".hidden/ (hidden) (10.0 k)")), texts.toString());
	assertFalse(texts.contains("file.bin (20.0 k)") || texts.contains("f (60.0 k)"), texts.toString());
	// Both clicks run in one event-thread task: together they turn files back on and hidden
	// entries off.
	SwingUtilities.invokeAndWait(() -> {
	    f.showFilesCheckItem.doClick();
	    f.showHiddenCheckItem.doClick();
	});
	texts = chart(f);
	assertTrue(texts.containsAll(List.of("big/ (60.0 k)", "f (60.0 k)", "file.bin (20.0 k)")), texts.toString());
	assertFalse(texts.contains(".hidden/ (hidden) (10.0 k)"), texts.toString());
    }

    @Test
    void aboutOpensAModalBoxThatOkCloses() throws Exception {
	jDiskUsage f = new jDiskUsage();
	// invokeLater because the about box is modal and would hold an invokeAndWait until it closed.
	SwingUtilities.invokeLater(() -> f.aboutItem.doClick());
	jDiskUsage_AboutBox[] box = new jDiskUsage_AboutBox[1];
	waitUntil(() -> {
	    for (Window w : Window.getWindows())
		if (w.isShowing() && w instanceof jDiskUsage_AboutBox) box[0] = (jDiskUsage_AboutBox) w;
	    return box[0] != null;
	});
	assertTrue(box[0].isModal());
	assertEquals("Java Disk Usage", box[0].nameLabel.getText());
	// OK is expected to hide the box before invokeAndWait returns.
	SwingUtilities.invokeAndWait(() -> box[0].okButton.doClick());
	assertFalse(box[0].isShowing());
    }
}
