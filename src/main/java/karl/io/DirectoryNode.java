package karl.io;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.EventObject;
import java.util.Vector;

import karl.util.ImmutableCollection;

public class DirectoryNode
{
   public static void main(String[] args)
   {
      long t0 = System.currentTimeMillis();

      // Test / root 
      DirectoryNode dn = new DirectoryNode(new File("/"));
      System.out.println(dn.getFile().getAbsolutePath());
      System.out.println(dn.getSize());
      System.out.println(dn);
      System.out.println(dn.getTotalSize());

      // Summary
      System.out.println("Time: " + (System.currentTimeMillis() - t0) + "ms");
   }

   private File _base = null;
   private DirectoryNode _cache = null; // To reduce number of explored nodes
   private boolean _cache_is_parent = false; // true if an existing ancestor of base
   private long _self_size = 0;
   private long _self_size_disk = 0; // on disk
   private long _total_size = SIZE_UNDESCENDED;
   private long _total_size_disk = SIZE_UNDESCENDED;
   private boolean _is_link = false; // Don't walk children to avoid recursion
   private EventListener _listener = null;
   /**
    * Indexed by mask value, 0 to MASK_ALL. Null until walked, and null again after close.
    */
   private DirectoryChildGroup[] _childGroups = null;
   
   static final File VIRTUAL_ROOT = new File("/");
   /**
    * Marks a node whose children have not been walked yet. Getters that see it call walkChildren
    * first.
    */
   static final long SIZE_UNDESCENDED = Long.MIN_VALUE;

   static final public int MASK_FILE  = 1;
   static final public int MASK_HIDDEN = 1 << 1;
   static final public int MASK_ALL    = 1 << 2;
   static final         int MASK_MAX    = MASK_ALL + 1;

   public DirectoryNode(File f)
   {
      this(f, null);
   }

   public DirectoryNode(File f, DirectoryNode cache)
   {
      if(f == null)
	// Creating the virtual root? Tough luck
	throw new NullPointerException("File cannot be Null");
      
      _cache = cache;

      DirectoryNode clone = null;
      if(_cache != null)
	clone = _cache.locateChild(f);
      // The clone is the cache itself when f is the cache's own file, and this node then becomes
      // the top. Otherwise the cache is an ancestor of f.
      if(clone != null)
      {
	 // "Found It! Field!"
	 // Beam him up, Scotty!
	 if(clone == cache)
	   _cache = this; // If another top-level is chosen, this is the new top
	 else
	   _cache_is_parent = true;
	 // The clone's child groups are shared by reference, so the walk already done under the cache
	 // is kept.
	 _base = clone._base;
	 _is_link = clone._is_link;
	 _childGroups = clone._childGroups;
	 _self_size = clone._self_size;
	 _self_size_disk = clone._self_size_disk;
	 _total_size = clone._total_size;
	 _total_size_disk = clone._total_size_disk;
	 return; // OK, now we _have_ a populated object
      }
      
      // Nope, gotta look for it ourselves.
      _base = f;

      _self_size = f.length();

      try
      {
	 // A path whose canonical form differs is treated as a link. Its size is zeroed so the target
	 // is not counted twice, and its children are never walked. If canonicalisation fails, the
	 // node counts as a plain entry.
	 if(!f.getAbsolutePath().equals(f.getCanonicalPath()))
	 {
	    // Symbolic link to another, already counted
	    _is_link = true;
	    _self_size = 0;
	 }
      }
      catch(IOException e) {}
      
      // If we are the first, then there is only one
      // This also catches the case of chase down to root that didn't lead
      // to a hit.

      if(_cache != null && !this.isParent(_cache.getFile()))
	_cache = null;
   }
   
   /**
    * Used for nodes built during a walk and for the virtual root (f null). Marking the cache as a
    * parent means walking this node never replaces the cache.
    */
   private DirectoryNode(File f, DirectoryNode cache, EventListener listener)
   {
      // Create a Dir Node without the necessity of a cache search
      _cache = cache;
      // This constructor is only used for generating other nodes, so there is
      // guaranteed to be a parent.
      _cache_is_parent = true;

      _base = f;
      
      _listener = listener;

      if(f == null)
	// Creating a virtual root
	return;
      
      _self_size = f.length();
      
      try
      {
	 if(!f.getAbsolutePath().equals(f.getCanonicalPath()))
	 {
	    // Symbolic link to another, already counted
	    _is_link = true;
	    _self_size = 0;
	 }
      }
      catch(IOException e) {}
   }
   
   public Collection getChildren(int mask)
   {
    // Masks index the five child groups, from 0 to MASK_ALL. Any other value gives null.
    if(mask < 0 || mask > MASK_ALL)
      return null;
    
      if(_total_size == SIZE_UNDESCENDED)
	walkChildren();
    
    // Links and plain files have no child groups, so an empty Vector stands in.
    if(_is_link || (_base != null && !_base.isDirectory()))
	return new Vector(0);

    return new ImmutableCollection(_childGroups[mask].children);
   }
   
   public long getChildrenSize(int mask)
   {
    if(mask < 0 || mask > MASK_ALL)
      return 0;
    
      if(_total_size == SIZE_UNDESCENDED)
	walkChildren();
    
      if(_childGroups != null)
	return _childGroups[mask].total_size;
    return 0;
   }

   // Path component starting at startoffset, skipping leading separators
   public static String subdirName(String path, int startoffset)
   {
      // For "/usr/lib" from offset 0, the leading separator is skipped and the result is "usr".
      // From offset 4 the result is "lib".
      int j = path.indexOf(File.separator, startoffset);
      
    while(j == startoffset)
      {
       startoffset += 1;
       j = path.indexOf(File.separator, startoffset);
      }
    
    if(j<0)
       return path.substring(startoffset); // End of string
    else
       return path.substring(startoffset, j);
   }

   public boolean isParent(File child)
   {
      if(_base == null)
	// the virtual root is parent of everything
	return true;

      if(child == null || child == VIRTUAL_ROOT)
	return false;

      // First Line of Checking: no files are parents
      if(!_base.isDirectory())
	return false;

      // Second Line of Checking: Absolute paths
      String next = child.getAbsolutePath();
      String base = _base.getAbsolutePath();

      if(!next.startsWith(base))
	return false;

      // I _think_ that's enough
      return true;
   }

   public DirectoryNode locateChild(File child)
   {
      if(!isParent(child))
	return null;

      if(_base == child || (_base != null && _base.equals(child)))
	return this;
      
      // Third Line: relative paths
      String next = child.getAbsolutePath();
      // Under the virtual root the component starts at offset 0. A separator is appended below so
      // that, e.g., "C:" becomes "C:\" and matches that root by absolute path.
      String base = (_base == null) ? "" : _base.getAbsolutePath();
      String s = subdirName(next, base.length());
      
      // Walking lists this node and descends every child as well, through the size totals kept by
      // the groups.
      if(_childGroups == null)
	// Got to walk
	walkChildren();
      if(_childGroups == null)
	// Links are not walked
	return null;
      
      // Calling parent? allow sep.
      if(_base == null)
	s += File.separator;
      
      // Yes, I'm a parent. I probably should do two searches.
      DirectoryNode n = _childGroups[DirectoryNode.MASK_ALL].get(s);
      // Only the MASK_ALL group is searched, since it holds every child. The search recurses one
      // path component per level.
      if(n == null)
	return null;
      return n.locateChild(child);
   }

   public File getFile()
   {
      if(_base == null)
	return VIRTUAL_ROOT;
      return _base;
   }
   
   public DirectoryNode getCache()
   {
      if(_cache == null)
	return this;
      return _cache;
   }

   public long getSize()
   {
      return _self_size;
   }
   
   /**
    * The next size or child request walks the node again.
    */
   public void close()
   {
      // Close the memory by chopping off the children
      _total_size = SIZE_UNDESCENDED;
      _childGroups = null;
   }

   public String toString()
   {
      if(_base == null)
	return "(virtual root) (" + getTotalSizeH() + ")";

      boolean d = _base.isDirectory();
      boolean h = _base.isHidden();
      boolean l = _is_link;
      
      String cp = "";
      try
      {
	 cp = _base.getCanonicalPath();
      }
      catch(IOException e) {}
      
      // The top node and filesystem roots print their full path. A root path already ends with a
      // separator, so none is appended.
      if(_cache == this || _base.getParent() == null) // filesystem roots have a null parent
	{
	 if(_base.getAbsolutePath().endsWith(File.separator))
	    d = false;
	 return _base.getAbsolutePath() +
	   (d ? File.separator : "") +
	       (h ? " (hidden)" : "") +
	       " (" + getTotalSizeH() + ")"
       + (l ? " -->" + cp : "");
	}
      else
      {
	 return _base.getName() +
	   (d ? File.separator : "") +
	       (h ? " (hidden)" : "") +
	       " (" + getTotalSizeH() + ")"
       + (l ? " -->" + cp : "");
	}
   }

   public boolean equals(Object o)
   {
    // Equality is by file, so a node rebuilt for the same path matches an existing one. The
    // sibling lookups depend on this through indexOf.
    if(o instanceof File)
      return getFile().equals(o);
    if(o instanceof DirectoryNode)
      return getFile().equals(((DirectoryNode)o).getFile());
    
    return false;
   }

   public long getTotalSize()
   {
    if(_total_size == SIZE_UNDESCENDED)
	walkChildren();
    
      return _total_size;
   }

   public String getTotalSizeH()
   {
     return sizeToSizeH(getTotalSize());
   }
   
   public static String sizeToSizeH(long s)
   {
      // Negative input, including SIZE_UNDESCENDED, prints as a plain number.
      if(s < 1024)
	return s + "";
      // 1536 gives 1536 / 102.4 = 15, shown as 1.5 k.
      if(s < 1024 * 1024)
	// 0.0Kb rounding
	return (Math.round(s / 102.4) / 10.0) + " k";
      // 1572864 gives (1572864 >> 10) / 10.24 = 150, shown as 1.5 M.
      if(s < 1024 * 1024 * 1024)
	// 0.00Mb rounding
	return (Math.round((s >> 10) / 10.24) / 100.0) + " M";
      // The long literal keeps the product in long; as an int it would overflow.
      if(s < 1024l * 1024 * 1024 * 1024)
	// 0.00Gb rounding
	return (Math.round((s >> 20) / 10.24) / 100.0) + " G";

      // Just go with the whole number
      return (s >> 30) + " G";
   }

   public void setEventListener(EventListener listener)
   {
      _listener = listener;
   }

   public static DirectoryNode[] getRoots(DirectoryNode cache)
   {
      File[] roots = File.listRoots();
      DirectoryNode[] dirs = new DirectoryNode[roots.length];
      for(int i=0; i < roots.length; i += 1)
	dirs[i] = new DirectoryNode(roots[i], cache);
      return dirs;
   }

   public DirectoryNode getRootNode()
   {
      if(_cache._base == null)
	return _cache; // Still virtual root
      
      // Usually returns multiple roots
      DirectoryNode[] roots = getRoots(_cache);
      // A single root is returned directly. Several roots get a virtual root with no file, which
      // is not a parent of its cache, so walking it makes it the new cache.
      if(roots.length == 1)
	return roots[0];
      
      // Windows and possibly other alternative scheme
      DirectoryNode rootNode = new DirectoryNode(null, _cache, _listener);
      rootNode._cache_is_parent = false;
      rootNode._self_size = 0;
      return rootNode;
   }

   public DirectoryNode getParent()
   {
      if(_base.getParent() == null)
	return getRootNode();
      // Passing the current cache lets the parent reuse this subtree instead of walking it again.
      return new DirectoryNode(_base.getParentFile(), getCache());
   }

   // This may not be robust, but its use in the GUI is such that only the
   // currently selected element has to be "fixed"
   public DirectoryNode getNextSibling(int mask1, int mask2, EventListener listener)
   {
      // A negative mask2 means only one group is stepped through.
      if(mask2 < 0) mask2 = mask1;
    // Todo: trim indexOf calls
      DirectoryNode n = getParent();
      n.setEventListener(listener);
      int mask = mask1; // I'm going to ASSUME the parent takes the same mask as me... for now
      if(n._total_size == SIZE_UNDESCENDED)
	n.walkChildren();
    if(n._childGroups == null)
      return null;
      // The order is all of mask1, then all of mask2, then back to the start of mask1.
      int me = n._childGroups[mask].children.indexOf(this);
    // After the last entry of mask1, continue from the start of mask2.
    if(me >= 0 && me >= n._childGroups[mask].children.size() - 1)
    {
      mask = mask2;
      me = -1;
    }
    else if(me < 0)
      {
	// Chicken out
	mask = mask2;
	// Not in mask1, so look in mask2. After its last entry, wrap to the start of mask1.
	me = n._childGroups[mask].children.indexOf(this);
	if(me >= n._childGroups[mask].children.size() - 1)
	{
	  mask = mask1;
	  me = -1;
	}
      }
    // An empty group falls through to the other group.
    if(n._childGroups[mask].children.isEmpty())
      mask = (mask == mask1) ? mask2 : mask1;
    if(n._childGroups[mask].children.isEmpty())
      return null;
      return (DirectoryNode)n._childGroups[mask].children.get(me + 1);
   }
   
   // reverse of above
   public DirectoryNode getPreviousSibling(int mask1, int mask2, EventListener listener)
   {
      if(mask2 < 0) mask2 = mask1;
    // Todo: trim indexOf calls
      DirectoryNode n = getParent();
      n.setEventListener(listener);
      int mask = mask2; // I'm going to ASSUME the parent takes the same mask as me... for now
      if(n._total_size == SIZE_UNDESCENDED)
	n.walkChildren();
    if(n._childGroups == null)
      return null;
      int me = n._childGroups[mask].children.indexOf(this);
    // The first entry of mask2 steps back to the end of mask1. me = size makes get(me - 1) the
    // last element.
    if(me == 0)
    {
      mask = mask1;
      me = n._childGroups[mask].children.size();
    }
    else if(me < 0)
      {
	// Chicken out
	mask = mask1;
	me = n._childGroups[mask].children.indexOf(this);
	if(me <= 0)
	{
	  mask = mask2;
	  me = n._childGroups[mask].children.size();
	}
      }
    if(n._childGroups[mask].children.isEmpty())
    {
      mask = (mask == mask1) ? mask2 : mask1;
      me = n._childGroups[mask].children.size();
    }
    if(n._childGroups[mask].children.isEmpty())
      return null;
      return (DirectoryNode)n._childGroups[mask].children.get(me - 1);
   }
   
   public DirectoryNode getFirstChild(int mask1, int mask2, EventListener listener)
   {
      _listener = listener;
      if(_total_size == SIZE_UNDESCENDED)
	walkChildren();
    if(_childGroups == null || _childGroups[mask1].children.isEmpty())
      return null;
      return (DirectoryNode)_childGroups[mask1].children.get(0);
   }

   private void setupChildGroups()
   {
      // One group per mask value, each filtering by its own index. MASK_MAX is the count, 5.
      _childGroups = new DirectoryChildGroup[MASK_MAX];
      for(int i=0; i < MASK_MAX; ++i)
      {
	_childGroups[i] = new DirectoryChildGroup(i);
      }
   }

   private void walkChildren()
   {
      // Set before walking, so the node counts as descended and is not walked again, even when it
      // returns early for a link or an unreadable directory.
      _total_size = 0;

      if(_is_link)
	return;

      if(_base == null)
      {
	 // All roots
	 setupChildGroups();
	 DirectoryNode[] roots = getRoots(_cache);
	 for(int i=0; i < roots.length; i += 1)
	 {
	    roots[i].setEventListener(_listener);
	    addChild(roots[i]);
	 }
	 _total_size += _childGroups[MASK_ALL].total_size;
	 if(_listener != null)
	   _listener.event(new DirectoryChangeEvent(this));
      }
      else if(_base.isDirectory())
      {
	 setupChildGroups();
	 File[] children = _base.listFiles();
	 	 
	 // listFiles gives null when the directory cannot be read
	 
	 if(children == null)
	   return;

	 for(int i=0; i < children.length; i += 1)
	 {
	 // The cache node's subtree is already walked, so it is reused in place of a new node.
	 if(_cache != null && _cache.getFile().equals(children[i]))
	   addChild(_cache); // Or any other element of _cache
	 else
	   addChild(new DirectoryNode(children[i], _cache, _listener));
	 }
	 // A directory's own length is not added. Its total is the sum of its children's totals.
	 _total_size += _childGroups[MASK_ALL].total_size; // getTotalSize()
	 if(_listener != null)
	   _listener.event(new DirectoryChangeEvent(this));
      }
      else
      {
	 _total_size = _self_size;
      }
      
      // Redundant but idea is if many errors (as on windows tend to happen) then
      // at least the UI gets updated.
      
      // Let the paint sequence happen.
      Thread.yield();

      // So now that we have populated ourself with all children, if we do not
      // have a parent, then we definitely point to it.
      // This can either be
      // 1 a parent/uncle and now we need to be it
      // 2 an unnecessary clone/cut-off brother and now it needs to be us
      // 3 the same thing as we in subclone form and now we need to be in this.

      if(!_cache_is_parent)
      {
	 // It's ourselves that's out of date
	 if(_cache != null)
	   _cache._cache = this;
	 // The old cache is pointed here as well, so later lookups start from this wider node.
	 _cache = this;
      }
   }

   private void addChild(DirectoryNode f)
   {
      // Each group filters the child itself. The first add descends the child through
      // getTotalSize, and the later adds reuse that total.
      for(int i=0; i < MASK_MAX; ++i)
    {
      // Pure copy won't do, because at the time we are making the copy, the child
      // is still open. So _total_size is no more enlightening than
      // _self_size, while we need the time descended size.
      _childGroups[i].add(f);
    }
   }

   /**
    * Fired after a directory or the virtual root has had its children walked.
    */
   public interface EventListener extends java.util.EventListener
   {
      public void event(EventObject e);
   }
}
