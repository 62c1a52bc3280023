/*
 * Builds small trees in a temp directory and checks DirectoryNode: total sizes, how masks split
 * children into groups, the text sizeToSizeH gives, the order in which a listener hears
 * directories, reuse of a filled cache, and how sibling steps wrap across the groups shown. Heard
 * records each directory a listener is told of, and it can throw at a chosen count to end a walk.
 */
package karl.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryNodeTest {
	@TempDir
	Path tmp;

	File dir() throws Exception {
		// Links in the temp directory's own path are resolved, so the only link in any test is one
		// the test makes itself.
		return tmp.toRealPath().toFile();
	}

	static void file(File f, int size) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[size]);
	}

	// the directories that a listener hears of, in order
	static class Heard implements DirectoryNode.EventListener {
		List files = new ArrayList();
		/**
		 * -1 never equals a list size, so by default the listener never throws; a value of 1 makes
		 * it throw at the first directory.
		 */
		int throwAt = -1;

		public void event(EventObject e) {
			files.add(((DirectoryNode) e.getSource()).getFile());
			if (files.size() == throwAt) throw new IllegalStateException("stop");
		}
	}

	@Test
	void totalSizeSumsSubdirectoriesAndCountsALinkAsNothing() throws Exception {
		File dir = dir();
		file(new File(dir, "a/x"), 100);
		file(new File(dir, "a/b/y"), 200);
		file(new File(dir, "z"), 50);
		// The link points at a, whose 300 bytes would be counted twice if the link were followed.
		Files.createSymbolicLink(new File(dir, "link").toPath(), new File(dir, "a").toPath());
		DirectoryNode n = new DirectoryNode(dir);
		// 100 + 200 + 50 = 350, so the link adds nothing.
		assertEquals(350, n.getTotalSize());
		DirectoryNode link = null;
		for (Object o : n.getChildren(DirectoryNode.MASK_ALL))
			if (((DirectoryNode) o).getFile().getName().equals("link")) link = (DirectoryNode) o;
		assertEquals(0, link.getTotalSize());
		assertTrue(link.getChildren(DirectoryNode.MASK_ALL).isEmpty());
		assertEquals(0, link.getChildrenSize(DirectoryNode.MASK_ALL));
		// A new node for the link built from the same cache has no children either, and a node for
		// link/x keeps that path as given.
		assertTrue(new DirectoryNode(link.getFile(), n.getCache()).getChildren(DirectoryNode.MASK_ALL).isEmpty());
		File below = new File(dir, "link/x");
		assertEquals(below, new DirectoryNode(below, n.getCache()).getFile());
	}

	@Test
	void maskGroupsSplitDirectoriesFilesAndHidden() throws Exception {
		File dir = dir();
		file(new File(dir, "d/f"), 1);
		file(new File(dir, "f"), 2);
		file(new File(dir, ".hd/f"), 3);
		file(new File(dir, ".hf"), 4);
		DirectoryNode n = new DirectoryNode(dir);
		String[] groups = { "d", "f", ".hd", ".hf" };
		// Masks 0 to 3 pick directories, files, hidden directories and hidden files, with one
		// entry each here. MASK_ALL gives all four and MASK_MAX gives null.
		for (int mask = 0; mask < groups.length; mask++) {
			Object[] c = n.getChildren(mask).toArray();
			assertEquals(1, c.length);
			assertEquals(groups[mask], ((DirectoryNode) c[0]).getFile().getName());
		}
		assertEquals(4, n.getChildren(DirectoryNode.MASK_ALL).size());
		assertNull(n.getChildren(DirectoryNode.MASK_MAX));
	}

	@Test
	void sizeToSizeHChangesUnitAtEachBoundary() {
		assertEquals("1023", DirectoryNode.sizeToSizeH(1023));
		assertEquals("1.0 k", DirectoryNode.sizeToSizeH(1024));
		// 1048575 is still under one M, so it stays in k, and 1048575 / 1024 ≈ 1023.999 shows as
		// 1024.0 at one decimal.
		assertEquals("1024.0 k", DirectoryNode.sizeToSizeH(1024 * 1024 - 1));
		assertEquals("1.0 M", DirectoryNode.sizeToSizeH(1024 * 1024));
		assertEquals("1.0 G", DirectoryNode.sizeToSizeH(1024 * 1024 * 1024));
		// 1024L keeps 2^40 from overflowing int. At that size the value stays in G, 1024 of them,
		// with no decimal.
		assertEquals("1024 G", DirectoryNode.sizeToSizeH(1024L * 1024 * 1024 * 1024));
	}

	@Test
	void listenerHearsEachDirectoryOnceAndItsExceptionEndsTheWalk() throws Exception {
		File dir = dir();
		file(new File(dir, "a/b/y"), 10);
		file(new File(dir, "a/x"), 10);
		Heard heard = new Heard();
		DirectoryNode n = new DirectoryNode(dir);
		n.setEventListener(heard);
		n.getTotalSize();
		// Each directory is heard after its subdirectories, and files are never heard: a/b, then
		// a, then dir.
		assertEquals(List.of(new File(dir, "a/b"), new File(dir, "a"), dir), heard.files);

		Heard stopping = new Heard();
		stopping.throwAt = 1;
		DirectoryNode m = new DirectoryNode(dir);
		m.setEventListener(stopping);
		// The listener's exception comes out of getTotalSize, and no directory is heard after it.
		assertThrows(IllegalStateException.class, m::getTotalSize);
		assertEquals(1, stopping.files.size());
	}

	@Test
	void nodeMadeWithACacheIsTakenFromItWithoutWalking() throws Exception {
		File dir = dir();
		file(new File(dir, "a/x"), 10);
		file(new File(dir, "y"), 5);
		DirectoryNode root = new DirectoryNode(dir);
		// This walk fills root's cache. Nodes made from that cache then give 10 for a and 15 (10 +
		// 5) for its parent, with no directory heard.
		root.getTotalSize();
		Heard heard = new Heard();
		DirectoryNode a = new DirectoryNode(new File(dir, "a"), root.getCache());
		a.setEventListener(heard);
		assertEquals(10, a.getTotalSize());
		DirectoryNode up = a.getParent();
		up.setEventListener(heard);
		assertEquals(15, up.getTotalSize());
		assertTrue(heard.files.isEmpty());
	}

	@Test
	void siblingsWrapBetweenTheTwoGroupsShown() throws Exception {
		File dir = dir();
		file(new File(dir, "d1/x"), 1);
		file(new File(dir, "d2/x"), 1);
		file(new File(dir, "f"), 1);
		DirectoryNode root = new DirectoryNode(dir);
		Object[] dirs = root.getChildren(0).toArray();
		DirectoryNode first = (DirectoryNode) dirs[0], last = (DirectoryNode) dirs[1];
		DirectoryNode f = (DirectoryNode) root.getChildren(1).iterator().next();
		// With groups 0 and 1 shown, the order is first, last, f, and stepping wraps both ways:
		// next from f is first, and previous from first is f.
		assertEquals(first, root.getFirstChild(0, 1, null));
		assertEquals(last, first.getNextSibling(0, 1, null));
		assertEquals(f, last.getNextSibling(0, 1, null));
		assertEquals(first, f.getNextSibling(0, 1, null));
		assertEquals(f, first.getPreviousSibling(0, 1, null));
		assertEquals(last, f.getPreviousSibling(0, 1, null));
	}

	@Test
	void siblingsSkipAnEmptyGroupAndNoFirstChildIsNull() throws Exception {
		File dir = dir();
		file(new File(dir, "d1/x"), 1);
		file(new File(dir, "d1/y"), 1);
		file(new File(dir, "d2/x"), 1);
		Object[] dirs = new DirectoryNode(dir).getChildren(0).toArray();
		DirectoryNode first = (DirectoryNode) dirs[0], last = (DirectoryNode) dirs[1];
		// With no files at the top, the empty group 1 is skipped and the two directories wrap to
		// each other.
		assertEquals(first, last.getNextSibling(0, 1, null));
		assertEquals(last, first.getPreviousSibling(0, 1, null));
		DirectoryNode d1 = new DirectoryNode(new File(dir, "d1"));
		Object[] files = d1.getChildren(1).toArray();
		DirectoryNode x = (DirectoryNode) files[0], y = (DirectoryNode) files[1];
		// d1 has no directories, and getFirstChild over groups 0 and 1 is expected to give null
		// even though group 1 holds x and y.
		assertNull(d1.getFirstChild(0, 1, null));
		assertEquals(y, x.getNextSibling(0, 1, null));
		// With two children in one group, both next and previous from x land on y.
		assertEquals(y, x.getPreviousSibling(0, 1, null));
		// A second group of -1 makes getNextSibling give null.
		assertNull(x.getNextSibling(0, -1, null));
	}
}
