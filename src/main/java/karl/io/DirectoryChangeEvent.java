/*
 * Event whose source is a DirectoryNode, printed as its absolute path and getTotalSizeH value.
 */
package karl.io;

import java.util.EventObject;

class DirectoryChangeEvent extends EventObject
{
   public DirectoryChangeEvent(Object source)
   {
      super(source);
   }

   public String toString()
   {
      // Any source other than a DirectoryNode makes this cast throw ClassCastException.
      DirectoryNode n = (DirectoryNode)source;
      return n.getFile().getAbsolutePath() + " (" + n.getTotalSizeH() + ")";
   }
}
