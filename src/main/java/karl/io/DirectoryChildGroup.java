/*
 * Keeps one filtered list of child nodes with running size sums; add screens each node by the stat
 * mask, and get finds a member by its name or absolute path.
 */
package karl.io;

import java.util.Iterator;
import java.util.Vector;

class DirectoryChildGroup
{
   public DirectoryChildGroup(int stat)
   {
      this.stat = stat;
   }

   public boolean add(DirectoryNode f)
   {
    if(stat != DirectoryNode.MASK_ALL)
      {
	 // With MASK_FILE set only non-directories pass, otherwise only directories; the hidden test
	 // below works the same way on MASK_HIDDEN.
	 if(((stat & DirectoryNode.MASK_FILE) == 0) ^ f.getFile().isDirectory())
	   return false;
	 if(((stat & DirectoryNode.MASK_HIDDEN) != 0) ^ f.getFile().isHidden())
	   return false;
      }
      children.add(f);
      aggregate_size += f.getSize();
      total_size += f.getTotalSize();
      return true;
   }

   public DirectoryNode get(String name)
   {
      Iterator i = children.iterator();
      while(i.hasNext())
      {
	 DirectoryNode n = (DirectoryNode)i.next();
	 if(n.getFile().getName().equals(name))
	   return n;
	 if(n.getFile().getAbsolutePath().equals(name))
	   return n;
      }
      return null;
   }

   public int stat = 0;
   public long aggregate_size = 0;
   public long total_size = 0;
   public Vector children = new Vector(10, 100);
}
