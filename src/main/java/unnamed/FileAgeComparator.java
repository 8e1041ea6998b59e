/*
 * Orders File objects by last-modified time, oldest first.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

final class FileAgeComparator implements Comparator
{
	@Override
	public int compare( Object object1, Object object2 )
	{
		return compareModified( (File) object1, (File) object2 );
	}
	
	public int compareModified( File lhs, File rhs )
	{
		final long result = lhs.lastModified() - rhs.lastModified();
		// Mapping the sign to -1, 0 or 1 avoids casting a large long difference to int.
		return result > 0 ? 1 : result == 0 ? 0 : -1;
	}

}
